/*
 * Sets up the app's navigation drawer on a host activity and routes menu selections to screens,
 * dialogs or the feedback form. The constructor looks up drawer_layout and nvView in the host, so
 * the host's content view must already contain them. It then applies the custom font to every item
 * and its submenu items, and hides items based on device, subscription state and fixed choices.
 * Finally it installs the selection listener. The listener builds an Intent per item and launches
 * it after closing the drawer; logout goes through a confirmation dialog first. updateLoginItem
 * refreshes the login title, and clear drops the held views and activity.
 */
package mobi.quarador.music.standard.util.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.Session;
import com.uservoice.uservoicesdk.activity.ContactActivity;
import com.uservoice.uservoicesdk.babayaga.Babayaga;

import com.escapex.sdk.dev.DeviceInfo;

import quarador.android.a125rkelly.R;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.aggregate.LinkSettings;
import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.ArticonActivity;
import mobi.quarador.music.standard.FanBoardActivity;
import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.HistoryActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.RewardActivity;
import mobi.quarador.music.standard.SettingsActivity;
import mobi.quarador.music.standard.WebViewActivityNew;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.SessionStore;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.extendobject.CustomTypefaceSpan;

public final class DrawerMenu {
    /**
     * These public fields are read by the selection listener at click time and are set to null by
     * clear.
     */
    public Activity activity;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * Loads the typeface named by the font_type resource on every call and spans the whole title
     * with it. For example, "Settings" gets a span from 0 to 8; INCLUSIVE_INCLUSIVE extends the
     * span to text later inserted at either edge.
     */
    private void applyTypeface(MenuItem item){
        Typeface font = Typeface.
                createFromAsset(activity.getAssets(), activity.getString(R.string.font_type));
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }
    public DrawerMenu(Activity host) {
        this.activity = host;
        drawerLayout = (DrawerLayout) host.findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) host.findViewById(R.id.nvView);
        Menu menu = navigationView.getMenu();
        // Only one level of nesting is styled: each submenu's items get the font before their
        // parent item does, and deeper submenus are not visited.
        for (int i = 0, count = menu.size(); i < count; i++) {
            MenuItem item = menu.getItem(i);
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null && subMenu.size() > 0){
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyTypeface(subMenuItem);
                }
            }
            applyTypeface(item);
        }
        //Hide hearts menu item for Amazon
        if (SysApplication.isAmazonDevice()){
            MenuItem hearts = menu.findItem(R.id.nav_hearts);
            hearts.setVisible(false);
        }
        // The superfan entry shows only when the user is not subscribed and subscription is
        // enabled in config.
        if(((SysApplication)host.getApplication()).isSubscribed() || !ConfigManager.config.subscription.enabled) {
            MenuItem it = menu.findItem(R.id.nav_superfan);
            it.setVisible(false);
        }
        // These four items are hidden regardless of state; their cases in the listener still run
        // if they are shown again.
        menu.findItem(R.id.nav_playlist).setVisible(false);
        menu.findItem(R.id.nav_articons).setVisible(false);
        menu.findItem(R.id.nav_rewards).setVisible(false);
        menu.findItem(R.id.nav_purchases).setVisible(false);

        // Sets the login item's title before the drawer is first shown, so it matches the current
        // login state.
        updateLoginItem();

        // Each case either builds an intent, which is launched after the drawer closes, or acts
        // directly; the intent stays null when the host already is the target activity, so a
        // screen is not reopened on top of itself.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        Intent intent = null;
                        int id = menuItem.getItemId();
                        switch (id) {
                            case R.id.nav_playlist:
                                // Inside MainActivity the playlist is shown in place; from
                                // anywhere else MainActivity is started with menuToMain set to -1.
                                if (activity instanceof MainActivity) {
                                    MainActivity.navigator.showPlaylist();
                                } else {
                                    intent = new Intent(activity, MainActivity.class);
                                    intent.putExtra("menuToMain", -1);
                                }
                                // The badge flag is read and then cleared, so "Playlist_withN" is
                                // logged only for the first open after the badge is set.
                                if (LinkSettings.getInstance().preferences.getBoolean(LinkSettings.KEY_PLAYLIST_BADGE, false)) {
                                    AnalyticsTracker.logEvent("Playlist_withN");
                                    LinkSettings.getInstance().setPlaylistBadge(false);
                                } else {
                                    AnalyticsTracker.logEvent("Playlist_withoutN");
                                }
                                AnalyticsTracker.logEvent("Playlist_UpLeft");
                                break;
                            case R.id.nav_superfan:
                                AnalyticsTracker.logEvent("SOCIAL_LOGIN_PV", "Menu");

                                AnalyticsTracker.logEvent("Superfan");
                                AnalyticsTracker.logEvent("SUBSCRIBE_PAGE_PV", "Menu");
                                // A user who is not logged in goes to the login screen with
                                // nextPage set, instead of going straight to SubscribeActivity.
                                if (SysApplication.isLogin) {
                                    intent = new Intent(activity, SubscribeActivity.class);
                                } else {
                                    intent = new Intent(activity, FanBoardLoginActivity.class);
                                    intent.putExtra("nextPage", "SubscribeActivity");
                                }
                                break;
                            case R.id.nav_articons:
                                if (!(activity instanceof ArticonActivity)) {
                                    AnalyticsTracker.logEvent("Articon");
                                    intent = new Intent(activity,
                                            ArticonActivity.class);
                                    SysApplication.setEntrySource("1");
                                    AnalyticsTracker
                                            .logEvent("ComeFromChannel", "MenuArticon");
                                }
                                break;
                            case R.id.nav_rewards:
                                AnalyticsTracker.logEvent("MenuRewards");
                                if (!(activity instanceof RewardActivity)) {
                                    intent = new Intent(activity, RewardActivity.class);
                                }
                                break;
                            // Hearts and purchases both open HistoryActivity.
                            case R.id.nav_hearts:
                                AnalyticsTracker.logEvent("Hearts");
                                if (!(activity instanceof HistoryActivity)) {
                                    intent = new Intent(activity, HistoryActivity.class);
                                }
                                break;
                            case R.id.nav_purchases:
                                AnalyticsTracker.logEvent("Purchases");
                                if (!(activity instanceof HistoryActivity)) {
                                    intent = new Intent(activity, HistoryActivity.class);
                                }
                                break;
                            case R.id.nav_fanboard:
                                AnalyticsTracker.logEvent("FanBoard");
                                String fanName = AccountManagerHelper.instance.getUserAccount();
                                // The no-internet message is also shown when the device has no
                                // account name, even if the network is up.
                                if(!SysApplication.getInstance().networkAvailable
                                        || TextUtils.isEmpty(fanName)){
                                    showMessage(activity.getString(R.string.err_no_internet));
                                }else{
                                    if (SysApplication.isLogin) {
                                        if (!(activity instanceof FanBoardActivity)) {
                                            intent = new Intent(activity, FanBoardActivity.class);
                                        }
                                    } else {
                                        if (!(activity instanceof FanBoardLoginActivity)) {
                                            intent = new Intent(activity, FanBoardLoginActivity.class);
                                        }
                                    }
                                }
                                break;
                            case R.id.nav_www:
                                AnalyticsTracker.logEvent("Help");
                                String url = activity.getString(R.string.FaqLink);
                                if (!(activity instanceof WebViewActivityNew)) {
                                    intent = new Intent(activity, WebViewActivityNew.class);
                                    intent.putExtra("url", url);
                                }
                                break;
                            // Unlike the other cases, this one starts ContactActivity itself and
                            // leaves intent null, so the common launch code below does nothing for
                            // it.
                            case R.id.nav_feedback:
                                AnalyticsTracker.logEvent("Feedback");
                                SysApplication mApp = SysApplication.getInstance();
                                SessionStore.getInstance().flags.put(1, 0);
                                Map<String, String> customFields = new HashMap<>();
                                customFields.put(
                                        "User ID",
                                        mApp.getAppId());
                                customFields.put(
                                        "Device model name",
                                        DeviceInfo.deviceModel);
                                customFields.put("OS version",
                                        Build.VERSION.RELEASE);
                                customFields.put(
                                        "App name",
                                        DeviceInfo.appName);
                                customFields.put(
                                        "App version",
                                        DeviceInfo.appVersion);
                                Config config = new Config(
                                        "feedback-site.example");
                                config.setCustomFields(customFields);
                                // Reset the UserVoice session and bind it to this config
                                Session.reset();
                                Session uv = Session.getInstance();
                                uv.config = config;
                                uv.persistIdentity(activity, config.getName(), config.getEmail());
                                config.persist(uv.getSharedPreferences(activity), "config", "config");
                                // commit writes synchronously, so the site is stored before
                                // ContactActivity starts.
                                SharedPreferences.Editor editor = activity.getSharedPreferences("uv_site", Context.MODE_PRIVATE).edit();
                                editor.putString("site", uv.config.getSite());
                                editor.commit();
                                Babayaga.init(activity);
                                activity.startActivity(new Intent(activity, ContactActivity.class));
                                break;
                            case R.id.nav_settings:
                                AnalyticsTracker.logEvent("Menu_Notifications");
                                if (!(activity instanceof SettingsActivity)) {
                                    intent = new Intent(activity, SettingsActivity.class);
                                }
                                break;
                            // With network and an account, this opens the login screen; if the
                            // user is already logged in, the loginEvent extra marks the trip as a
                            // logout, which is confirmed below.
                            case R.id.nav_login:
                                AnalyticsTracker.logEvent("SOCIAL_LOGIN_PV", "Menu");

                                String name = AccountManagerHelper.instance
                                        .getUserAccount();
                                if (!SysApplication.getInstance().networkAvailable
                                        || TextUtils.isEmpty(name)) {
                                    showMessage(activity.getString(R.string.err_no_internet));
                                } else {
                                    if (!(activity instanceof FanBoardLoginActivity)) {
                                        intent = new Intent(activity, FanBoardLoginActivity.class);
                                        intent.putExtra("nav_login", "nav_login");
                                        if (SysApplication.isLogin) {
                                            intent.putExtra("loginEvent", "logout");
                                        }
                                    }
                                }
                                break;
                            // These items return right away, without unchecking the item or
                            // closing the drawer.
                            case R.id.nav_region_check:
                            case R.id.nav_server_hint:
                                return true;
                        }
                        // Returning true below would normally show the item as selected; making it
                        // non-checkable keeps the drawer from highlighting it.
                        menuItem.setCheckable(false);
                        drawerLayout.closeDrawers();
                        if (intent != null) {
                            String tip = activity.getString(R.string.logout_confirm);
                            // The flag is set before any launch, including the logout dialog path,
                            // even if the user then cancels.
                            NotzzFragment.isDetailOpening = true;
                            // Both extras must match, so only a logout from the login item asks
                            // for confirmation; a login from the same item starts at once.
                            if ("nav_login".equals(intent.getStringExtra("nav_login")) &&
                                    "logout".equals(intent.getStringExtra("loginEvent"))) {
                                final Intent logoutIntent = intent;
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(tip);
                                builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        activity.startActivity(logoutIntent);
                                    }
                                });
                                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            } else {
                                activity.startActivity(intent);
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Public so callers can refresh the title after the login state changes; it uses the same font
     * span as applyTypeface, applied to the new text.
     */
    public final void updateLoginItem() {
        MenuItem it = navigationView.getMenu().findItem(R.id.nav_login);
        String loginString;
        if (SysApplication.isLogin) {
            loginString = activity.getString(R.string.menu_logout);
        }else{
            loginString = activity.getString(R.string.menu_login);
        }
        Typeface font = Typeface.
                createFromAsset(activity.getAssets(), activity.getString(R.string.font_type));
        SpannableString mNewTitle = new SpannableString(loginString);
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        it.setTitle(mNewTitle);
    }


    /**
     * Shows a dialog with a single OK button whose null listener only dismisses it.
     */
    final void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.ok, null);
        builder.create().show();
    }

    /**
     * After this, the listener and updateLoginItem fail with NullPointerException on these fields,
     * so call it only once the menu is no longer in use.
     */
    public final void clear(){
        this.activity = null;
        this.drawerLayout = null;
        this.navigationView = null;
    }
}
