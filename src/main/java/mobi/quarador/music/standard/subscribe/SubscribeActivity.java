/*
 * Shows the subscription landing screen with the artist title and local price, and starts an
 * in-app subscription purchase through the shared SubscriptionManager when the subscribe button is
 * tapped. onCreate disposes the manager's IabHelper, builds a new one and starts its setup each
 * time the activity is created. Purchase results come back through onActivityResult, which
 * forwards them to SubscriptionManager.handleActivityResult; the manager's purchase listener then
 * calls this activity's subsListener, which logs the outcome and either finishes the activity or
 * shows an information dialog. The close button, back press, subscribe tap and successful purchase
 * all set the same SessionStore flag entry.
 */
package mobi.quarador.music.standard.subscribe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.analytics.EventBuilder;
import com.analytics.SessionManager;
import com.analytics.tracker.AnalyticsLogger;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.IabHelper;
import mobi.quarador.music.standard.util.IabHelper.IabAsyncInProgressException;
import mobi.quarador.music.standard.util.SetupListener;
import mobi.quarador.music.standard.util.SubscriptionManager;
import mobi.quarador.music.standard.util.amplitude.session.AmplitudeSession;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.listener.SubsListener;
import mobi.quarador.music.standard.util.SessionStore;

public class SubscribeActivity extends Activity {

  private final String tag = getClass().getSimpleName();

  SubsListener subsListener;

  public SubscribeActivity() {
    // Built in the constructor so the listener already exists when the subscribe tap hands it to
    // the manager.
    subsListener = new SubsListener() {
      @Override
      public void onSubscribed() {

        // Marks the subscription, logs the tap under both the status event and the dedicated event
        // name, enables autoSubscribe and flushes the tracker before closing the screen.
        SysApplication.getInstance().setSubscriptionStatus(1);
        SysApplication.getInstance().tracker
            .track("SubsButtonTap", new EventBuilder().put("status", "subscribe"));
        SysApplication.getInstance().tracker.track("SubsButtonTapSubscribe");
        AnalyticsLogger.instance.logEvent("SubsButtonTapSubscribe");
        SessionManager.getInstance().autoSubscribe = true;

        SysApplication.getInstance().tracker.flush();


        SessionStore.getInstance().flags.put(1, 1);

        SubscribeActivity.this.finish();
      }

      @Override
      public void onPurchaseCanceled() {
        SysApplication.getInstance().tracker
            .track("SubsButtonTap", new EventBuilder().put("status", "cancel"));
        SysApplication.getInstance().tracker.track("SubsButtonTapCancel");
        AnalyticsLogger.instance.logEvent("SubsButtonTapCancel");
        AlertDialog.Builder builder = new AlertDialog.Builder(SubscribeActivity.this);

        LayoutInflater inflater = LayoutInflater.from(SubscribeActivity.this);
        // Inflated without a parent because the view is handed to the dialog builder, which
        // attaches it itself.
        View layout = inflater.inflate(R.layout.common_comfirm_dialog, null);

        builder.setView(layout);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        TextView tvMsg = (TextView) layout.findViewById(R.id.tvMessage);
        tvTitle.setText(R.string.subscribe_dialog_title);
        tvMsg.setText(R.string.subscribe_dialog_msg);

        TextView tvOk = (TextView) layout.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            alertDialog.dismiss();
          }
        });

        alertDialog.show();
      }
    };
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.subscribe_activity);

    TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
    // The landing title resource is a format string whose placeholder receives the artist name;
    // the result is parsed as HTML so markup in the resource is rendered.
    tvTitle.setText(
        Html.fromHtml(String.format(getResources().getString(R.string.subscribe_landing_title),
            getResources().getString(R.string.artistName))));


    String localPrice = SubscriptionManager.instance.getLocalPrice();
    TextView tvPrice = (TextView) findViewById(R.id.tvPrice);
    tvPrice.setText(localPrice);


    View btnClose = findViewById(R.id.btnClose);
    btnClose.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        SessionStore.getInstance().flags.put(1, 1);
        SubscribeActivity.this.finish();
      }
    });

    View tvSubscribe = findViewById(R.id.tvSubscribe);
    tvSubscribe.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        AnalyticsTracker.logEvent("MARK", "MARK");

        SubscriptionManager manager = SubscriptionManager.instance;
        // Same flag entry as the close button, set before the purchase is attempted, so it is
        // recorded even if the launch fails.
        SessionStore.getInstance().flags.put(1, 1);
        try {
          // Set before the purchase starts so its outcome reaches this activity's onSubscribed or
          // onPurchaseCanceled.
          manager.subsListener = subsListener;
          // 10002 is the request code for the purchase screen and the developer payload is empty;
          // the result comes back through onActivityResult below.
          manager.iabHelper.launchPurchaseFlow(SubscribeActivity.this, manager.productId, "subs", 10002,
              manager.purchaseListener, "");
        } catch (IabAsyncInProgressException e) {
          Log.e("IAPSubsManager",
              "Error launching purchase flow. Another async operation in progress.");
        }
      }
    });


    SubscriptionManager subsManager = SubscriptionManager.instance;
    // The previous helper is disposed before it is replaced, so each creation of this activity
    // starts billing setup again with the app's public key.
    subsManager.dispose();
    subsManager.iabHelper = new IabHelper(subsManager.context, subsManager.context.getString(
            R.string.base64EncodedPublicKey));
    subsManager.iabHelper.enableDebugLogging(false);

    subsManager.iabHelper.startSetup(new SetupListener(subsManager));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The manager handles billing results; the empty body means nothing else happens here, whether
    // or not the result was consumed.
    if (SubscriptionManager.handleActivityResult(requestCode, resultCode, data)) {
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Set after the superclass call, which finishes the activity, so leaving by back matches
    // leaving by the close button.
    SessionStore.getInstance().flags.put(1, 1);
  }

  @Override
  protected void onResume() {

    // Resumes the analytics session before the superclass onResume.
    AmplitudeSession.getInstance().resume();
    super.onResume();
  }
}
