/*
 * Launch screen that sets up analytics and crash reporting, stores any deep link, and on each
 * resume decides whether the app may continue. It compares the built-in version with the
 * configured mandatory and optional versions. A mandatory update shows a blocking dialog and
 * schedules reminders, an optional one is handed to ReminderManager, and otherwise a
 * StartMainEvent is posted. That event returns through EventBus to onMessageEvent, which opens
 * MainActivity and finishes.
 */
package mobi.quarador.music.standard.util.reminder;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.b.b_2;
import com.crashlytics.android.Crashlytics;
import com.uxcam.UXCam;

import quarador.android.a125rkelly.R;

import io.fabric.sdk.android.Fabric;

import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.StartMainEvent;
import mobi.quarador.music.standard.util.deeplink.DeepLink;
import mobi.quarador.music.standard.util.deeplink.DeepLinkParser;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends AppCompatActivity {
	
	public static String screenName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().logInitTime("SplashActivity", "onCreate - begin");
		
		if(SysApplication.getInstance().isSpecialAppId()) {
			UXCam.startWithKey(getString(R.string.uxcam_key));
        }
		
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_splash);

		// The flag lives on the application object, so AppBegin is sent once per process even if
		// the splash is created again.
		if (!SysApplication.getInstance().appBeginLogged) {
			SysApplication.getInstance().amplitudeClient.a("AppBegin");
    		SysApplication.getInstance().appBeginLogged = true;
        }

		Uri data = this.getIntent().getData();
        new StringBuilder("data = ").append(data);
        // A deep link in the launch URI is parsed and stored for later screens. onMessageEvent may
        // replace it with one from a notification.
        if (data != null) {
        	DeepLink deepLink = DeepLinkParser.parse(data.toString());

        	// store data
        	SysApplication.getInstance().deepLink = deepLink; 
        }
		SysApplication.getInstance().logInitTime("SplashActivity", "onCreate - end");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here, before onResume, lets the event posted from onResume reach
		// onMessageEvent. Unregistering in onStop pairs with this.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			ReminderManager mReminderManager = ReminderManager.getInstance();
			SysApplication.getInstance().logInitTime("ReminderUtil", "checkVersion - begin");
			boolean networkCheck = SysApplication.getInstance().isNetworkAvailable();
			// Versions are compared as numbers after the dots are removed, so "2.1.3" becomes 213.
			Long currentVersion = Long.parseLong(("1.9181.0001").replace(".", ""));
			Long targetMustVersion;
			Long targetOptionVersion;
			// A missing or non-numeric config version skips both checks, as without network.
			try {
				targetMustVersion = Long.parseLong((ConfigManager.config.checkVersion.android.mustVersion).replace(".", ""));
				targetOptionVersion = Long.parseLong((ConfigManager.config.checkVersion.android.optionalVersion).replace(".", ""));
			} catch (RuntimeException e) {
				ReminderManager.postStartMainEvent();
				return;
			}
			// Without a network the checks are skipped and the app proceeds. A mandatory update
			// takes precedence over an optional one.
			if (networkCheck) {
				if (targetMustVersion > currentVersion) {
					if (Build.VERSION.SDK_INT >= 17 && this.isDestroyed()) {
						// no-op
					} else {
						if (this != null && !this.isFinishing()) {
							String preferencesKey = "MANDATORY_NOTIFICATION";
							boolean preferencesValue = SysApplication.getInstance().appComponent.preferences
									.getBoolean(preferencesKey, false);
							// Reminders are scheduled once per switch to mandatory. As in
							// showOptionalDialog, the loop stops after the day count equal to
							// mustMaxPeriod.
							if (!preferencesValue) {
								for (int i = 0; i < ReminderManager.MAX_PERIOD; i++) {
			                        Notification mNotification = ReminderManager.buildNotification(i, preferencesKey, this);
			                        ReminderManager.scheduleNotification(mNotification, i, this);
			                        if (ReminderManager.FIBONACCI[i].equals(ConfigManager.config.checkVersion.android.mustMaxPeriod)) {
			                        	new StringBuilder("break - MANDATORY -- ConfigManager.config.getCheckVersion().getAndroid().getMustMaxPeriod() = ").append(ConfigManager.config.checkVersion.android.mustMaxPeriod);
			                            break;
			                        }
								}
								// Clearing the optional flag lets a later optional state schedule
								// its own batch again.
								mReminderManager.preferences.edit().putBoolean(preferencesKey, true).putBoolean("OPTIONAL_NOTIFICATION", false).commit();
							}

							try {
								if (ReminderManager.dialog != null) {
									ReminderManager.dialog.dismiss();
								}
								AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
								// The dialog cannot be cancelled and has only an update button. No
								// StartMainEvent is posted on this path, so the app does not move
								// on to MainActivity from here.
								dialogBuilder.setCancelable(false)
									.setTitle(this.getString(R.string.reminder_mandatory_dialog_title))
									.setMessage(this.getString(R.string.reminder_mandatory_dialog_message))
									.setPositiveButton(this.getString(R.string.reminder_mandatory_dialog_btn_update), new MandatoryUpdateClickListener(mReminderManager, this));
								ReminderManager.dialog = dialogBuilder.create();
								ReminderManager.dialog.show();
							} catch (Exception e) {
								Log.e("ReminderUtil", "mandatoryDialog Exception e = "+e);
							}
						}
					}
				} else if (targetOptionVersion > currentVersion) {
					mReminderManager.showOptionalDialog(this);
				} else {
					ReminderManager.postStartMainEvent();
				}
			} else {
				ReminderManager.postStartMainEvent();
			}
			SysApplication.getInstance().logInitTime("ReminderUtil", "checkVersion - end");
		} catch (Exception e) {
			new StringBuilder("onResume Exception e = ").append(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing and clearing the shared static dialog stops it from holding this destroyed
		// activity's window. ReminderManager treats null as no dialog shown.
		if (ReminderManager.dialog != null) {
			ReminderManager.dialog.dismiss();
			ReminderManager.dialog.cancel();
			ReminderManager.dialog = null;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(StartMainEvent event) {
		SysApplication.getInstance().logInitTime("SplashActivity", "StartMainEvent - begin");
		
		Intent intent = getIntent();
		// For launches from a push notification (action "NOTIFICATION"), the message id and deep
		// link extras are read, and the deep link is parsed and stored. Removing the extras and
		// clearing the action makes a repeat delivery of the same intent skip this block.
		if (intent != null && "NOTIFICATION".equals(intent.getAction())) {
			String messageId = intent.getStringExtra("MESSAGE_ID"); 
			String deepLinkStr = intent.getStringExtra("DEEP_LINK_SCHEME"); 

			b_2 ev = new b_2();
			if (messageId != null) {
				ev.a("messageid", messageId);
				intent.removeExtra("MESSAGE_ID");
	        }
			if (deepLinkStr != null) {
				ev.a("deeplink", deepLinkStr);
				DeepLink deepLink = DeepLinkParser.parse(deepLinkStr);
	        	SysApplication.getInstance().deepLink = deepLink;
	        	intent.removeExtra("DEEP_LINK_SCHEME");
	        }
	        SysApplication.getInstance().amplitudeClient.a("Notification", ev);
	        intent.setAction(null);
		}
		
		// Calling finish() after starting MainActivity takes the splash off the back stack.
		startActivity(new Intent(this, MainActivity.class));
		SysApplication.getInstance().logInitTime("SplashActivity", "StartMainEvent - end");
		finish();
	}
}
