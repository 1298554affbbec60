/*
 * Fetches items newer than the first one in ActionFragment's list and starts a LoadNewerItemTask
 * for each. With an empty list there is no id to compare against, so nothing is queried.
 */
package mobi.quarador.music.standard.mainView;

import android.os.AsyncTask;

import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;

import java.util.List;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.NotzzActionBean;

final class LoadNewerTask extends AsyncTask
{

    final ActionFragment fragment;

    LoadNewerTask(ActionFragment actionfragment)
    {
        super();
        fragment = actionfragment;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        if(fragment.actions.size() == 0)
        {
            return null;
        } else
        {
            // GT on the first item's id asks for items with larger ids than the current head.
            return DDBManager.instance.queryNotzzActions(((NotzzActionBean)fragment.actions.get(0)).getId(), ComparisonOperator.GT);
        }
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        obj = (List)obj;
        super.onPostExecute(obj);
        // A null result, whether from an empty list or from the query, adds nothing; unlike
        // LoadOlderTask, this task leaves the footer alone.
        if(obj != null)
        {
            int j = ((List) (obj)).size();
            int i = 0;
            while(i < j) 
            {
                NotzzActionBean notzzactionbean = (NotzzActionBean)((List) (obj)).get(i);
                (new LoadNewerItemTask(this, notzzactionbean)).execute(new Long[0]);
                i++;
            }
        }
    }
}
