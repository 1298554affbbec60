/*
 * Reacts to the autoStart broadcast and ignores every other action. If the sender equals this
 * app's own package name, the broadcast is turned into an internal autoStartSelf broadcast.
 * Otherwise the play-mode extra picks a rule. In random-disc mode, MainActivity starts when the
 * target names this app. In assigned-list mode, it starts when this app comes right after the
 * sender in the given list.
 */
package mobi.quarador.music.standard.apkCommunication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.IntentActions;

public class ApkCommunicationReceiver extends BroadcastReceiver {
  @Override
  public void onReceive (Context context, Intent intent) {
    ViewUtils.debugLog();

    //-------------------------------------------------------------------------
    if (intent.getAction().equals("mobi.quarador.music.standard.apkCommunication.autoStart")) {
    	ViewUtils.debugLog();

      final String startFrom = intent.getStringExtra("mobi.quarador.music.standard.apkCommunication.autoStartFrom");
      // The package name read from resources is what the sender and target extras are compared
      // against.
      final String selfApkName = context.getString(R.string.selfApkPackageName);
      final String startPlayMode = intent.getStringExtra("mobi.quarador.music.standard.apkCommunication.autoStartPlayMode");

      ViewUtils.debugLog();
      ViewUtils.debugLog();
      ViewUtils.debugLog();

      // This check comes before the play mode, so a broadcast sent by this app never launches the
      // activity directly.
      if (startFrom.equals(selfApkName)) {
        ViewUtils.debugLog();
        context.sendBroadcast(new Intent(IntentActions.autoStartSelf));

      }
      else if (startPlayMode.equals("mobi.quarador.music.standard.apkCommunication.autoStartPlayModeRandomDisc")) {
        final String startTarget = intent.getStringExtra("mobi.quarador.music.standard.apkCommunication.autoStartTarget");
        ViewUtils.debugLog();

        if (startTarget != null && selfApkName.equals(startTarget)) {
          ViewUtils.debugLog();

          final Intent intent1 = new Intent(context, MainActivity.class);
          // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP reuses a
          // running MainActivity by finishing the activities above it.
          intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          context.startActivity(intent1);
        }
      }
      else if (startPlayMode.equals("mobi.quarador.music.standard.apkCommunication.autoStartPlayModeAssingDiscListRandomSong")) {
        // In this mode the target extra holds a list of package names rather than a single name.
        final ArrayList<String> startList = intent.getStringArrayListExtra("mobi.quarador.music.standard.apkCommunication.autoStartTarget");
        ViewUtils.debugLog();

        if (startList != null && startList.size() > 0) {
          // A name missing from the list leaves its index at -1. With [A, B, C], sender C (2) and
          // self A (0), the wrap-around rule starts this app.
          int selfIndex = -1;

          // Only the first match counts when a name appears more than once.
          for (int i = 0; i < startList.size(); i++) {
            if (startList.get(i).equals(startFrom)) {
              selfIndex = i;
              break;
            }
          }
          int selfIndex2 = -1;

          for (int i = 0; i < startList.size(); i++) {
            if (startList.get(i).equals(selfApkName)) {
              selfIndex2 = i;
              break;
            }
          }
          // Start only when this app directly follows the sender in the list (wrapping around)
          if (selfIndex >= 0 && selfIndex2 >= 0 && (selfIndex2 == selfIndex + 1 ||
            (selfIndex2 == 0 && selfIndex == startList.size() - 1))) {
            final String lastApkName = startList.get(selfIndex2);
            ViewUtils.debugLog();
            ViewUtils.debugLog();

            final Intent intent1 = new Intent(context, MainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent1);
          }
        }
      }
    }
  }
}
