/*
 * Background task that sends a delete-notification request for one post through the app's HTTP
 * client, with the id as the "notzzid" parameter. doInBackground always returns null and
 * onPostExecute adds nothing, so the response goes only to DeleteNotificationCallback.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

final class DeleteNotificationTask
  extends AsyncTask<Object, Void, Object>
{
  final NotzzListAdapter adapter;
  final long notzzId;
  
  DeleteNotificationTask(NotzzListAdapter adapter, long notzzId)
  {
    this.adapter = adapter;
    this.notzzId = notzzId;
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    Map<String, String> requestParams = new HashMap<String, String>();
    
    requestParams.put("notzzid", String.valueOf(notzzId));
    adapter.config.httpClient.deleteNotification(requestParams, new DeleteNotificationCallback(this));
    
    return null;
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    super.onPostExecute(result);
  }
}
