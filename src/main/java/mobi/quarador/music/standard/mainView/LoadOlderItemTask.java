/*
 * Resolves one item of an older page to its source user's SuperStar through ActionFragment's
 * starCache. It queries DDBManager on a miss and stores the result under the user id and notzz id.
 * An item with user info is appended to the end of the list with a matching insert notification;
 * an item whose lookup returned null is dropped.
 */
package mobi.quarador.music.standard.mainView;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.SuperStar;

final class LoadOlderItemTask extends AsyncTask
{

    final LoadOlderTask owner;
    final NotzzActionBean bean;

    LoadOlderItemTask(LoadOlderTask loadoldertask, NotzzActionBean notzzactionbean)
    {
        super();
        owner = loadoldertask;
        bean = notzzactionbean;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        long l = bean.getSourceUserId();
        long l1 = bean.getNotzzId();
        SuperStar superstar;
        // A stored null is returned as a hit, so a user that failed to resolve is not queried
        // again until the cache is cleared.
        if(owner.fragment.starCache.containsKey(Long.valueOf(l)))
        {
            if(((Map)owner.fragment.starCache.get(Long.valueOf(l))).containsKey(Long.valueOf(l1)))
            {
                return (SuperStar)((Map)owner.fragment.starCache.get(Long.valueOf(l))).get(Long.valueOf(l1));
            } else
            {
                superstar = DDBManager.instance.queryUserInfoAndStarCount2(l, l1);
                ((Map)owner.fragment.starCache.get(Long.valueOf(l))).put(Long.valueOf(l1), superstar);
                return superstar;
            }
        } else
        {
            superstar = DDBManager.instance.queryUserInfoAndStarCount2(l, l1);
            HashMap hashmap = new HashMap();
            hashmap.put(Long.valueOf(l1), superstar);
            owner.fragment.starCache.put(Long.valueOf(l), hashmap);
            return superstar;
        }
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        obj = (SuperStar)obj;
        super.onPostExecute(obj);
        if(obj != null)
        {
            bean.setSourceUser((SuperStar)obj);
            owner.fragment.actions.add(bean);
            if(owner.fragment.adapter != null)
            {
                // size - 1 after the append is the new row's index; for example, 12 items become
                // 13 and row 12 is announced.
                owner.fragment.adapter.notifyItemInserted(owner.fragment.actions.size() - 1);
            }
        }
    }
}
