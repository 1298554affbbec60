/*
 * Lazily created singleton that copies share activity records into the static shareTargets map.
 * loadShareTargets takes the records from LyricsManager and keeps those whose package name equals
 * this app's package and whose action type is TYPE_ID or TYPE_IN_STREAM. It stores one Flags
 * object for each kept record. getInstance must run first, since it sets the appContext that the
 * constructor reads.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.playlist.LyricsManager;
import mobi.quarador.music.aggregate.content.ShareActionType;
import mobi.quarador.music.aggregate.content.ShareActivityRecord;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.Flags;

/**
 * Registry of the share targets of this package.
 */
public class ShareRegistry {

	private static final String TAG = ShareRegistry.class.getSimpleName();

	public static ShareRegistry instance;

	public static Context appContext;

	public static Map<String, Flags> shareTargets;

	/** key identifies using of key - unique or complex (unique + type). */
	private boolean keyByTypeId = false;

	private SysHttpClient settings;

	private SysApplication application;
	private AppComponent appComponent;

	private ShareRegistry() {
		this.application = (SysApplication) appContext.getApplicationContext();
		this.appComponent = application.appComponent;
        this.settings = appComponent.httpClient;
	}

	/**
	 * Collects the share activity records of this package into the share targets.
	 */
	public final void loadShareTargets() {
		Flags sp;
		// The map is created once and reused, so later loads overwrite entries with the same key
		// and keep the rest; a later record with a repeated name replaces the earlier one.
		if (shareTargets == null) {
			shareTargets = new HashMap<String, Flags>();
		}
		List<ShareActivityRecord> activityRecords = LyricsManager.getInstance().shareRecords;

		if (activityRecords != null) {
			for (ShareActivityRecord record : activityRecords) {
				if (!appContext.getPackageName().equals(record.packageName)) {
					// ignore other package activity
					continue;
				}
				if (ShareActionType.TYPE_ID == record.actionType
						|| ShareActionType.TYPE_IN_STREAM == record.actionType) {
					sp = new Flags();
					sp.key = record.name;
					if (record.typeId != null) {
						sp.level = Integer.valueOf(record.typeId);
					}

					sp.value = String.valueOf(record.value);
					sp.enabled = record.enabled;
					sp.dirty = true;
					// keyByTypeId is only assigned false at its declaration, so every entry here
					// is keyed by record name.
					if (sp.level < 0 || !keyByTypeId) {

						shareTargets.put(record.name, sp);

					} else {

						shareTargets.put(String.valueOf(record.typeId), sp);

					}
				}

			}
		}
		
	}

	public static synchronized ShareRegistry getInstance(Context context) {
		// appContext is replaced on every call, but the instance keeps the application object it
		// took on the first call.
		appContext = context;
		if (instance == null) {
			instance = new ShareRegistry(); // lazy initialization
		}
		return instance;
	}

}
