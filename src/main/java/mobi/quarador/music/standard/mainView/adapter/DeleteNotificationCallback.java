/*
 * Response handler for the request sent by DeleteNotificationTask; it ignores the response body.
 */
package mobi.quarador.music.standard.mainView.adapter;

import mobi.quarador.music.standard.util.ResponseCallback;

final class DeleteNotificationCallback
  implements ResponseCallback
{
  final DeleteNotificationTask task;
  
  DeleteNotificationCallback(DeleteNotificationTask task)
  {
    this.task = task;
  }
  
  @Override
  public final void onResponse(String response) {}
}
