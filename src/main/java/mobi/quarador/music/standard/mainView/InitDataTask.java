/*
 * Loads the first page of activity items for ActionFragment. onPreExecute hides the empty view,
 * shows the progress bar unless a pull-to-refresh spinner is already showing, and empties the
 * list. doInBackground queries with id 0 and no comparison operator. onPostExecute either ends the
 * load as empty or starts one InitItemTask per item, passing its index and the page size. The item
 * tasks call back into stopLoading and showEmptyView through their owner field.
 */
package mobi.quarador.music.standard.mainView;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.NotzzActionBean;

final class InitDataTask extends AsyncTask
{

    final ActionFragment fragment;

    InitDataTask(ActionFragment actionfragment)
    {
        super();
        fragment = actionfragment;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return DDBManager.instance.queryNotzzActions(0L, null);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        obj = (List)obj;
        super.onPostExecute(obj);
        int j;
        // A null result is handled like an empty page.
        if(obj == null)
        {
            j = 0;
        } else
        {
            j = ((List) (obj)).size();
        }
        if(j == 0)
        {
            // No item tasks will run, so initRunning has to be cleared here or initData would
            // never start again.
            fragment.initRunning = false;
            fragment.finalDownload = true;
            stopLoading();
            showEmptyView();
            return;
        }
        // Less than a full page means there is nothing older to load
        if(j < 12)
        {
            fragment.finalDownload = true;
        }
        int i = 0;
        while(i < j) 
        {
            // Each item gets its own task with its index and the page size; index 0 and the last
            // index trigger the end-of-load steps in InitItemTask.
            NotzzActionBean notzzactionbean = (NotzzActionBean)((List) (obj)).get(i);
            (new InitItemTask(this, notzzactionbean)).execute(new Integer[] {
                Integer.valueOf(i), Integer.valueOf(j)
            });
            i++;
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        if(fragment.emptySwipeLayout != null)
        {
            fragment.emptySwipeLayout.setVisibility(View.GONE);
        }
        // The progress bar stays hidden when either swipe layout is already showing its own
        // spinner, so only one loading indicator is visible.
        if(fragment.progressBar != null && (fragment.swipeLayout == null || !fragment.swipeLayout.isRefreshing()) && (fragment.emptySwipeLayout == null || !fragment.emptySwipeLayout.isRefreshing()))
        {
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
        // Clearing and notifying before the query lets the item tasks append onto an empty list.
        fragment.actions.clear();
        if(fragment.adapter != null)
        {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    final void showEmptyView()
    {
        if(fragment.emptySwipeLayout != null)
        {
            fragment.emptySwipeLayout.setVisibility(View.VISIBLE);
        }
    }

    final void stopLoading()
    {
        if(fragment.swipeLayout != null)
        {
            fragment.swipeLayout.setRefreshing(false);
        }
        if(fragment.emptySwipeLayout != null)
        {
            fragment.emptySwipeLayout.setRefreshing(false);
        }
        // 0 is View.VISIBLE.
        if(fragment.progressBar != null && fragment.progressBar.getVisibility() == 0)
        {
            fragment.progressBar.setVisibility(View.GONE);
        }
    }
}
