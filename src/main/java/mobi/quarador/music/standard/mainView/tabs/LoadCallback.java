/*
 * Handles the engage-feed response only while the loading dialog is showing. It clears the owner's
 * handler and closes the dialog. If allComplete is "true" it shows the engage dialog; otherwise it
 * parses the deep link into SysApplication and posts a Marker event. A failure also closes the
 * dialog and shows the engage dialog.
 */
package mobi.quarador.music.standard.mainView.tabs;

import mobi.quarador.music.api.callback.TextListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.events.Marker;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadCallback implements TextListener {

    final MainPagerAdapter owner;

    LoadCallback(MainPagerAdapter callerObj) {
        owner = callerObj;
    }

    @Override
    public final void onResponse(String response) {
        String CAT = MainPagerAdapter.TAG;
        // If the dialog has already been dismissed elsewhere, the response or failure is ignored.
        if (owner.loadingDialog.isShowing()) {
            // Passing null removes every pending callback and message on that handler.
            owner.handler.removeCallbacksAndMessages(null);
            owner.loadingDialog.dismiss();

            String deeplink = "";
            int allComplete = 0;
            try {
                JSONObject jsonData = new JSONObject(response);
                // Parsing stops at the first get that throws and keeps what was read before it; if
                // allComplete was not read, the deep-link branch runs.
                allComplete = jsonData.get("allComplete").toString().equals("true") ? 1 : 0;
                deeplink = jsonData.get("deepLink").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String TAG = MainPagerAdapter.TAG;
            String TAG1 = MainPagerAdapter.TAG;
            if (allComplete != 0) {
                owner.showEngageDialog();
            } else {
                SysApplication.getInstance().deepLink = DeepLinkParser.parse(deeplink);
                EventBus.getDefault().post(new Marker());
            }
        }
    }

    @Override
    public final void onFailure() {
        String CAT = MainPagerAdapter.TAG;
        if (owner.loadingDialog.isShowing()) {
            owner.handler.removeCallbacksAndMessages(null);
            owner.loadingDialog.dismiss();
            owner.showEngageDialog();
        }
    }
}
