/*
 * Fetches the page of items older than the last one in ActionFragment's list; ActionScrollListener
 * starts it when the list reaches its end. It starts a LoadOlderItemTask per item. It then sets
 * the footer to TheEnd when no further page is expected, or back to Normal otherwise.
 */
package mobi.quarador.music.standard.mainView;

import android.os.AsyncTask;

import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;

import java.util.List;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.mainView.tabs.FooterState;
import mobi.quarador.music.standard.util.RecyclerViewStateUtils;

final class LoadOlderTask extends AsyncTask
{

    final ActionFragment fragment;

    LoadOlderTask(ActionFragment actionfragment)
    {
        super();
        fragment = actionfragment;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        int i = fragment.actions.size();
        if(i == 0)
        {
            return null;
        } else
        {
            // LT on the last item's id asks for items with smaller ids than the current tail.
            return DDBManager.instance.queryNotzzActions(((NotzzActionBean)fragment.actions.get(i - 1)).getId(), ComparisonOperator.LT);
        }
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        obj = (List)obj;
        super.onPostExecute(obj);
        // A null result, which is also returned for an empty list, ends paging.
        if(obj == null)
        {
            fragment.finalDownload = true;
            RecyclerViewStateUtils.setFooterViewState(fragment.activity, fragment.recyclerView, FooterState.TheEnd);
            return;
        }
        int j = ((List) (obj)).size();
        // A page with fewer than 12 items is taken as the last one; for example, 7 items sets
        // finalDownload and the footer shows TheEnd.
        if(j < 12)
        {
            fragment.finalDownload = true;
        }
        int i = 0;
        while(i < j) 
        {
            NotzzActionBean notzzactionbean = (NotzzActionBean)((List) (obj)).get(i);
            (new LoadOlderItemTask(this, notzzactionbean)).execute(new Long[0]);
            i++;
        }
        // The footer is set right after the item tasks are started, not after they finish.
        if(fragment.finalDownload)
        {
            RecyclerViewStateUtils.setFooterViewState(fragment.activity, fragment.recyclerView, FooterState.TheEnd);
            return;
        } else
        {
            RecyclerViewStateUtils.setFooterViewState(fragment.recyclerView, FooterState.Normal);
            return;
        }
    }
}
