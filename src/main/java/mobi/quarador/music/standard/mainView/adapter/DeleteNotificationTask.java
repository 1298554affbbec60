package mobi.quarador.music.standard.mainView.adapter;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a delete-notification request for one post id off the main thread. The reply goes to
 * DeleteNotificationCallback.
 */
final class DeleteNotificationTask
  extends AsyncTask<Object, Void, Object>
{
  final NotzzListAdapter adapter;
  final long notzzId;
  
  DeleteNotificationTask(NotzzListAdapter paramNotzzListAdapter, long paramLong)
  {
    this.adapter = paramNotzzListAdapter;
    this.notzzId = paramLong;
  }
  
  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    Map<String, String> localMap = new HashMap<String, String>();
    
    localMap.put("notzzid", String.valueOf(notzzId));
    adapter.config.httpClient.deleteNotification(localMap, new DeleteNotificationCallback(this));
    
    return null;
  }
  
  @Override
  protected final void onPostExecute(Object paramObject)
  {
    super.onPostExecute(paramObject);
  }
}
