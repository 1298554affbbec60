/*
 * Resolves one newer item's SuperStar through ActionFragment's starCache, querying DDBManager on a
 * miss and caching the result. It then puts the item at the top of the list. Unlike the first-page
 * task, it drops any item whose lookup returned null. Each item it adds shows the action tab's
 * new-activity dot.
 */
package mobi.quarador.music.standard.mainView;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.SuperStar;

final class LoadNewerItemTask extends AsyncTask
{

    final LoadNewerTask owner;
    final NotzzActionBean bean;

    LoadNewerItemTask(LoadNewerTask loadnewertask, NotzzActionBean notzzactionbean)
    {
        super();
        owner = loadnewertask;
        bean = notzzactionbean;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        long l = bean.getSourceUserId();
        long l1 = bean.getNotzzId();
        SuperStar superstar;
        // Same two-level lookup as the other item tasks: the outer key is the source user id and
        // the inner key is the notzz id, and a stored null counts as a hit.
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
            // Each item goes to index 0, so items from one batch end up in reverse order of
            // completion, with the last to finish on top.
            owner.fragment.actions.add(0, bean);
            if(owner.fragment.adapter != null)
            {
                owner.fragment.adapter.notifyItemInserted(0);
            }
            // Called for every item added. The dot is shown unless the action tab is at the top,
            // in which case the list is scrolled up and the dot cleared.
            owner.fragment.updateActionTabDot(true);
        }
    }
}
