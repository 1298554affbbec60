/*
 * Schedules escalating update reminders and shows the optional update dialog. Each reminder is a
 * built notification handed to AlarmManager as a broadcast to ReminderNotification, one per entry
 * of a Fibonacci table of days. A SharedPreferences flag records that a batch was scheduled, so it
 * is not scheduled again. Setting the optional flag clears the mandatory one and vice versa, so a
 * later switch of update type schedules a new batch. The static dialog is shared with
 * SplashActivity.
 */
package mobi.quarador.music.standard.util.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.StartMainEvent;

import org.greenrobot.eventbus.EventBus;

public final class ReminderManager {

	/**
	 * Eager singleton. Its preferences field is read from the application component when this
	 * class initializes, so SysApplication must be set up by then.
	 */
	private static ReminderManager INSTANCE = new ReminderManager();	
	/**
	 * Reminder delays in days. Index i is the i-th alarm and also its request code. MAX_PERIOD is
	 * 9, so valid ids are 0 to 8.
	 */
	public static final Integer[] FIBONACCI = { 1, 2, 3, 5, 8, 13, 21, 34, 55 }; 
	public static final int MAX_PERIOD = FIBONACCI.length;

    public SharedPreferences preferences = SysApplication.getInstance().appComponent.preferences;
    /**
     * Holds the optional or mandatory update dialog currently shown. SplashActivity.onDestroy dismisses it and sets it
     * to null.
     */
    public static AlertDialog dialog;

	// opens this app's store page and closes the activity
	static void openStoreLink(Activity activity) {
		new StringBuilder("google play link = ").append(activity.getString(R.string.store_link))
				.append(activity.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(activity.getString(R.string.store_link) + activity.getPackageName()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	static void postStartMainEvent() {
		EventBus.getDefault().post(new StartMainEvent());
	}

	public static ReminderManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Does nothing for a destroyed or finishing activity. The flag check means reminders are
	 * scheduled once per switch to optional, while the dialog is shown on every call.
	 */
	final void showOptionalDialog(Activity activity) {
		if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
			// no-op
		} else {
		    if (activity != null && !activity.isFinishing()) {
			    String preferencesKey = "OPTIONAL_NOTIFICATION";
		        boolean preferencesValue = SysApplication.getInstance().appComponent.preferences.getBoolean(preferencesKey, false);
		        if (!preferencesValue) {
			        // Schedules alarms up to and including the day count equal to
			        // optionalMaxPeriod. A value of 5 schedules days 1, 2, 3 and 5 (i = 0..3).
			        // With no match, all nine are scheduled.
			        for (int i = 0; i < MAX_PERIOD; i++) {
				        Notification mNotification = ReminderManager.buildNotification(i, preferencesKey, activity);
			            ReminderManager.scheduleNotification(mNotification, i, activity);
                        if (FIBONACCI[i].equals(ConfigManager.config.checkVersion.android.optionalMaxPeriod)) {
                        	new StringBuilder("break - OPTION -- ConfigManager.config.getCheckVersion().getAndroid().getOptionalMaxPeriod() = ").append(ConfigManager.config.checkVersion.android.optionalMaxPeriod);
                            break;
                        }
			        }
			        // Clearing MANDATORY_NOTIFICATION lets a later mandatory check schedule its
			        // own batch. commit() writes synchronously.
			        preferences.edit().putBoolean(preferencesKey, true).putBoolean("MANDATORY_NOTIFICATION", false).commit();
		        }

		        try {
			        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
			        // The dialog is not cancelable, so the back key or an outside touch cannot
			        // dismiss it; the user must pick a button.
			        dialogBuilder.setCancelable(false)
				        .setTitle(activity.getString(R.string.reminder_optional_dialog_title))
				        .setMessage(activity.getString(R.string.reminder_optional_dialog_message))
				        .setNegativeButton(activity.getString(R.string.reminder_optional_dialog_btn_later), new OptionalLaterClickListener(this))
				        .setPositiveButton(activity.getString(R.string.reminder_optional_dialog_btn_ok), new OptionalUpdateClickListener(this, activity));
	                // A dialog already held, such as the mandatory one, is dismissed so that only
	                // one is on screen and the field points at the visible one.
	                if (dialog != null) {
	                    dialog.dismiss();
	                }
	                dialog = dialogBuilder.create();
	                dialog.show();
			    } catch (Exception e) {
			        Log.e("ReminderUtil", "optionalDialog Exception e = "+e);
			    }
		    }
        }
	}

	/**
	 * id must be 0..8, or FIBONACCI[id] throws. The same id with FLAG_UPDATE_CURRENT gives an
	 * equal PendingIntent, so a new batch replaces the pending alarm of the other kind instead of
	 * adding a second one.
	 */
	public static void scheduleNotification(Notification notification, int id, Context context) {
		new StringBuilder("scheduleNotification fib[").append(id).append("] = ").append(FIBONACCI[id]);
	    Intent notificationIntent = new Intent(context, ReminderNotification.class);

	    new StringBuilder("SystemClock.elapsedRealtime() = ").append(SystemClock.elapsedRealtime());
	    // The trigger time is on the since-boot clock. For id 4 the delay is 8 days, which is 8 ×
	    // 86,400,000 = 691,200,000 ms from now.
	    long futureInMillis = SystemClock.elapsedRealtime() + (AlarmManager.INTERVAL_DAY * FIBONACCI[id]);
	    new StringBuilder("SystemClock.elapsedRealtime() = ").append(SystemClock.elapsedRealtime());
	    new StringBuilder("(AlarmManager.INTERVAL_DAY * FIBONACCI_ARRAY[id]) = ").append(AlarmManager.INTERVAL_DAY * FIBONACCI[id]);
	    notificationIntent.putExtra("reminder_notification_id", id);
	    notificationIntent.putExtra("reminder_notification", notification);
	   
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    // ELAPSED_REALTIME does not wake the device, so the broadcast fires when the device is
	    // next awake. Alarms set here do not survive a reboot.
	    alarmManager.set(AlarmManager.ELAPSED_REALTIME, futureInMillis, pendingIntent);
	}

    /**
     * The MANDATORY_NOTIFICATION key opens SplashActivity, so the version check runs again. Any
     * other key opens MainActivity with the optional banner.
     */
    public static Notification buildNotification(int mRequestCode, String preferencesKey, Context context) {
        Bitmap mLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.gcm_icon);
        Resources mResources = context.getResources();
        int height = (int) mResources.getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) mResources.getDimension(android.R.dimen.notification_large_icon_width);
        width = width / 2;
        height = height / 2;
        // The large icon is scaled, without filtering, to half the platform large-icon size, so
        // 64×64 becomes 32×32.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(mLargeIcon, width, height, false);  

        String title;
        Class<? extends Activity> targetActivity;
        if (preferencesKey.equals("MANDATORY_NOTIFICATION")) {
        	targetActivity = SplashActivity.class;
            title = context.getString(R.string.reminder_mandatory_banner);
        } else {
        	targetActivity = MainActivity.class;
            title = context.getString(R.string.reminder_optional_banner);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.b(Notification.FLAG_AUTO_CANCEL);
        NotificationCompat.Builder contentBuilder = notificationBuilder
            .a()
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(title)
            .setSmallIcon(R.drawable.push_icon);
        contentBuilder.mLargeIcon = resizedBitmap;
        // The request code matches the alarm's, and FLAG_UPDATE_CURRENT overwrites the extras of
        // an existing equal intent. The action and extra are the same for both kinds of reminder.
        // CLEAR_TOP reuses a running instance of the target activity.
        contentBuilder.mContentIntent = PendingIntent.getActivity(
                context, 
                mRequestCode, 
                new Intent(context, targetActivity)
                    .setAction("OPTIONAL_NOTIFICATION")
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra 
                    	("OPTIONAL_NOTIFICATION", "OPTIONAL_NOTIFICATION"), 
                PendingIntent.FLAG_UPDATE_CURRENT
            );
        Notification mNotification = contentBuilder.build();

        return mNotification;
	}
}
