/*
 * Resolves one item of the first page to its source user's SuperStar and appends it to
 * ActionFragment's list. The lookup checks the fragment's two-level starCache and queries
 * DDBManager only on a miss. It stores the result, including a null one, for later items with the
 * same user and notzz ids. The task for index 0 also stops the loading indicators and updates the
 * persisted lastActionId. The task for the last index clears initRunning so another initial load
 * can start.
 */
package mobi.quarador.music.standard.mainView;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.SuperStar;

final class InitItemTask extends AsyncTask
{

    final InitDataTask owner;
    final NotzzActionBean bean;
    /**
     * Page size minus one, read from the execute arguments; the task whose position equals it ends
     * the initial load.
     */
    private int lastIndex;
    private int position;

    InitItemTask(InitDataTask initdatatask, NotzzActionBean notzzactionbean)
    {
        super();
        owner = initdatatask;
        bean = notzzactionbean;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        Integer[] indexes = (Integer[])aobj;
        // Without both arguments, position and lastIndex stay 0, so this task acts as both the
        // first and the last item.
        if(indexes.length >= 2)
        {
            position = indexes[0].intValue();
            lastIndex = indexes[1].intValue() - 1;
        }
        long l = bean.getSourceUserId();
        long l1 = bean.getNotzzId();
        SuperStar superstar;
        // A cache hit returns without a query. A null SuperStar stored earlier also counts as a
        // hit, because containsKey is checked rather than the value.
        if(owner.fragment.starCache.containsKey(Long.valueOf(l)))
        {
            if(((Map)owner.fragment.starCache.get(Long.valueOf(l))).containsKey(Long.valueOf(l1)))
            {
                superstar = (SuperStar)((Map)owner.fragment.starCache.get(Long.valueOf(l))).get(Long.valueOf(l1));
                (new StringBuilder()).append(position).append(": get data from map, userId:").append(l).append(", notzzId:").append(l1).append(", bean = ").append(superstar);
                return superstar;
            } else
            {
                (new StringBuilder()).append(position).append(": get star from DDB, userId:").append(l).append(", notzzId:").append(l1);
                superstar = DDBManager.instance.queryUserInfoAndStarCount2(l, l1);
                ((Map)owner.fragment.starCache.get(Long.valueOf(l))).put(Long.valueOf(l1), superstar);
                return superstar;
            }
        } else
        {
            (new StringBuilder()).append(position).append(": get data from DDB, userId:").append(l).append(", notzzId:").append(l1);
            superstar = DDBManager.instance.queryUserInfoAndStarCount2(l, l1);
            // First item for this user, so a new inner map is created holding this notzz id.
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
        // An item without user info is dropped unless its action type id is 4.
        if(obj != null || bean.getActionTypeId() == 4)
        {
            bean.setSourceUser((SuperStar)obj);
            owner.fragment.actions.add(bean);
            if(owner.fragment.adapter != null)
            {
                // Appends, so rows appear in the order the tasks finish.
                owner.fragment.adapter.notifyItemInserted(owner.fragment.actions.size() - 1);
            }
        }
        if(position == 0)
        {
            owner.stopLoading();
            SysApplication application = SysApplication.getInstance();
            // lastActionId is read from default shared preferences only when the in-memory copy is
            // zero or below; -1 is used when nothing was saved.
            if(application.lastActionId <= 0L)
            {
                application.lastActionId = PreferenceManager.getDefaultSharedPreferences(application).getLong("lastActionId", -1L);
            }
            long l = application.lastActionId;
            long id = bean.getId();
            // A first item newer than the last one seen is stored in memory and in preferences.
            // For example, with 120 stored and a first item of 125, the value 125 is saved, and if
            // that item is unread the tab dot is shown.
            if(id > l)
            {
                SysApplication application1 = SysApplication.getInstance();
                application1.lastActionId = id;
                PreferenceManager.getDefaultSharedPreferences(application1).edit().putLong("lastActionId", id).apply();
                if(!bean.isRead())
                {
                    owner.fragment.updateActionTabDot(true);
                }
            }
        }
        // Clears initRunning once the last index finishes; if every item was dropped, the empty
        // view is shown.
        if(position == lastIndex)
        {
            owner.fragment.initRunning = false;
            if(owner.fragment.actions.size() == 0)
            {
                owner.showEmptyView();
            }
        }
    }
}
