/*
 * Loads a user's first SuperStar off the main thread and hands it to a FirstFanCallback on the
 * main thread. Execute the task with exactly one Long user id; the callback receives null when the
 * query finds nothing.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.os.AsyncTask;

import java.util.List;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.domain.SuperStar;

final class FirstSuperUserTask extends AsyncTask<Long, Void, SuperStar> {
  final ActionHolder holder;

  private FirstFanCallback callback;

  FirstSuperUserTask(final ActionHolder holder, final FirstFanCallback callback) {
    this.holder = holder;
    this.callback = callback;
  }

  protected final SuperStar doInBackground(Long[] params) {
    DDBManager manager = DDBManager.instance;
    // The id is unboxed here, so executing with a null Long throws inside the background step.
    long userId = params[0];
    new StringBuilder().append("queryFirstSuperUser(").append(userId).append(", ").append(false).append(")");
    List<SuperStar> result = manager.querySuperStarList2(userId, 1, null, false);
    // A null list and an empty list both map to a null result.
    if(null != result && result.size() > 0) {
      return result.get(0);
    }
    return null;
  }

  protected final void onPostExecute(SuperStar result) {
    final SuperStar firstFan = result;
    new StringBuilder().append("firstFan:").append(firstFan);
    // Without a callback the loaded result is simply dropped.
    if(null != callback) {
      callback.onFirstFanLoaded(firstFan);
    }
  }
}
