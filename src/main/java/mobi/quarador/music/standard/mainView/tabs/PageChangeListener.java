/*
 * Reacts to swipes on the main pager. When a page is selected, it logs analytics and stores the
 * new index and page name in MainPagerAdapter's static fields. It then stops the running playback
 * task and starts the one for the new page, toggles the bottom bar and footer, pauses the active
 * web view, updates first-run preference flags and hides the social page's keyboard. Scroll-state
 * changes drive the adapter's three floating action buttons: they hide while dragging and are
 * restored once idle. The idle branch reads the MainPagerAdapter.currentPage value that
 * onPageSelected wrote for that swipe.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.util.Iterator;

import com.b.b_2;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.refresh.AutoRefresher;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.WebHolder;
import mobi.quarador.music.standard.analytics.EventQueue;
import mobi.quarador.music.standard.analytics.EventType;
import mobi.quarador.music.standard.playback.MediaTask;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.ScrollToPositionRunnable;
import mobi.quarador.music.standard.mainView.SocialMediaFragment;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.SessionStore;

final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    /**
     * Holds the scroll state from the previous onPageScrollStateChanged call, so a settle that
     * starts straight from idle can be told apart from one that follows a drag.
     */
    private int lastState;

    final MainPagerAdapter adapter;

    PageChangeListener(final MainPagerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Delegates to the one-argument constructor; the byte is not used.
     */
    PageChangeListener(final MainPagerAdapter adapter, final byte ignored) {
        this(adapter);
    }

    /**
     * Switches only between GONE and VISIBLE. If the bar is INVISIBLE, neither branch touches it,
     * and repeated calls with the same value change nothing.
     */
    private static void setBottomBarVisible(final boolean visible) {
        if (visible) {
            if (MainActivity.bottomBar.getVisibility() == View.GONE) {
                MainActivity.bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (MainActivity.bottomBar.getVisibility() == View.VISIBLE) {
                MainActivity.bottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs in order: analytics for the index, then the page name from the fragment's "name"
     * argument, then teardown of the previous page (playback task, web view, pending reports),
     * then setup keyed by that name, then preference upkeep and keyboard hiding.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public final void onPageSelected(final int n) {
        super.onPageSelected(n);
        switch (n) {
            case 1:
                EventQueue.instance.logEvent(EventType.TYPE_TO_ACTIVITY);
                AnalyticsTracker.logEvent("ACTIVITY_Times");
                break;

            case 2:
                EventQueue.instance.logEvent(EventType.TYPE_TO_VIDEO);
                break;
            case 3:
                EventQueue.instance.logEvent(EventType.TYPE_TO_PLAYER);
                break;
            case 0:
                // Compares against the index stored by the previous selection, so this check must
                // run before currentIndex is overwritten below. For example, moving from 2 to 0
                // logs the feed event, but selecting 0 while currentIndex is already 0 does not.
                if (n != MainPagerAdapter.currentIndex) {
                    EventQueue.instance.logEvent(EventType.TYPE_TO_FEED);
                }
                break;
            default:
                break;
        }

        MainPagerAdapter.currentIndex = n;

        final SysApplication application = SysApplication.getInstance();
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
        final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        // While "first_time_open" is true, the swipe counter is logged with "0". The flag is
        // cleared near the end of this method, so only the first selection after it was set takes
        // this branch.
        if (defaultSharedPreferences.getBoolean("first_time_open", false)) {
            AnalyticsTracker.logEvent("NumOfSwipeRightOrLeft", "0");
        } else {
            AnalyticsTracker.logEvent("NumOfSwipeRightOrLeft");
        }

        final Fragment fragment = MainPagerAdapter.fragments.get(n);

        Bundle mBundle = fragment.getArguments();
        // The page is identified by the fragment's "name" argument, not by its index. A null or
        // empty name becomes "", which keeps null out of the string switches below.
        MainPagerAdapter.currentPage = mBundle.getString("name");
        if (TextUtils.isEmpty(MainPagerAdapter.currentPage)) {
            MainPagerAdapter.currentPage = "";
        }
        switch (MainPagerAdapter.currentPage) {
            case "Image":
                break;
        }

        // Stops the previous page's task before the switch below starts the new page's task;
        // "FanFeed" and unlisted names start none.
        adapter.playbackController.stopCurrentTask();

        boolean isFeedPage = "Notzz".equalsIgnoreCase(MainPagerAdapter.currentPage);
        ((MainActivity) adapter.activity).feedPageSelected = isFeedPage;
        // Refreshes the action fragment on every page change, whichever page was chosen, as long
        // as it and its empty-swipe layout exist.
        if (NotzzFragment.actionFragment != null && NotzzFragment.actionFragment.emptySwipeLayout != null) {
            NotzzFragment.actionFragment.onRefresh();
        }

        // Forces portrait only when landscape was explicitly requested; any other requested
        // orientation is left alone.
        if (adapter.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            adapter.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LinearLayout footerLayout = (LinearLayout) adapter.activity.findViewById(R.id.footer_layout);
        footerLayout.setVisibility("Image".equalsIgnoreCase(MainPagerAdapter.currentPage) ? View.VISIBLE : View.GONE);
        final WebHolder webHolder = ((MainActivity) adapter.activity).currentWebHolder;
        // Pauses the web view of the page being left and drops the reference, so a later selection
        // does not pause the same view again.
        if (webHolder != null) {
            webHolder.webView.onPause();
        }
        ((MainActivity) adapter.activity).currentWebHolder = null;

        SocialMediaFragment.reportPendingStats();
        NotzzFragment.sendPendingReport();

        final TextView textView = (TextView) adapter.activity.findViewById(R.id.backpress_pagename);
        textView.setText("");

        String s;
        if (TextUtils.isEmpty(MainPagerAdapter.currentPage)) {
            s = "";
        } else {
            s = MainPagerAdapter.currentPage;
        }

        switch (s) {
            default: {
                break;
            }
            case "Action": {
                SysApplication.getInstance().amplitudeClient.a("ActivityPV", new b_2().a(adapter.getPageTitle(n)));
                adapter.setActionDot(n, false);
                if (fragment instanceof ActionFragment) {
                    final ActionFragment actionFragment = (ActionFragment) fragment;
                    actionFragment.scrollToPosition(0);
                }
                adapter.playbackController.startTask(MediaTask.actionTask);
                setBottomBarVisible(true);
                break;
            }
            case "Notzz": {
                SysApplication.getInstance().amplitudeClient.a("FeedPV");
                if (fragment instanceof NotzzFragment) {
                    final NotzzFragment loadingHeaderView = (NotzzFragment) fragment;
                    try {
                        // Posts the scroll to NotzzFragment's handler instead of running it
                        // inline, and skips it when either static is null. Any exception is logged
                        // and swallowed so the rest of the feed setup still runs.
                        if (NotzzFragment.actionFragment != null && NotzzFragment.handler != null) {
                            NotzzFragment.handler.post(new ScrollToPositionRunnable(loadingHeaderView));
                        }

                    } catch (Exception e1) {
                        Log.e("NotzzFragment", "scrollMyListViewToPosition err: " + e1);
                    }
                }

                // update() refreshes the two SessionStore flags read next; if either is set, the
                // action page is refreshed.
                SessionStore.getInstance().update();
                if (SessionStore.needsFeedRefresh || SessionStore.needsActionRefresh) {
                    if (NotzzFragment.actionFragment != null && NotzzFragment.handler != null) {
                        NotzzFragment.actionFragment.refreshActionPage(true);
                    }
                }

                adapter.playbackController.startTask(MediaTask.notzzTask);
                setBottomBarVisible(false);
                // Resets the stored "fb_native_ad" counter to 0 each time the feed page is
                // selected.
                edit.putInt("fb_native_ad", 0).apply();
                break;
            }
            case "SocialMedia": {
                setBottomBarVisible(false);
                AnalyticsTracker.logEvent("Connect");
                adapter.playbackController.startTask(SocialMediaFragment.getCurrentTask());

                if(fragment instanceof SocialMediaFragment){
                    SocialMediaFragment sf =(SocialMediaFragment) fragment;
                    sf.goToDefaultPage();
                }

                break;
            }
            case "Image": {
                adapter.playbackController.startTask(MediaTask.playerTask);
                setBottomBarVisible(true);
                break;

            }
            case "FanFeed": {
                setBottomBarVisible(false);
                break;
            }
        }

        // A stored false re-enables auto-refresh when pages change, but only when the refresher
        // exists. Otherwise the stored false stays and is checked again on the next selection.
        if (!defaultSharedPreferences.getBoolean("isAutorefreshEnabled", true)) {
            AutoRefresher autoRefresher = SysApplication.getInstance().autoRefresher;
            if (autoRefresher != null) {
                autoRefresher.setEnabled(true);
                defaultSharedPreferences.edit().putBoolean("isAutorefreshEnabled", true).commit();
            }
        }

        // Gives the same answer as the check above, because nothing in between writes this key.
        // After the first-open run, the image demo flag is written once, and the temp key stops
        // later selections from writing it again.
        if (defaultSharedPreferences.getBoolean("first_time_open", false)) {
            edit.putBoolean("first_time_open", false);
            edit.commit();
        } else {
            if (!defaultSharedPreferences.getBoolean("temp_image_demo_right_gone", false)) {
                edit.putBoolean("image_demo_right_gone", true);
                edit.putBoolean("temp_image_demo_right_gone", true);
                edit.commit();
            }
        }


        // Clears the social page's keyboard and sends the analytics events queued during this
        // selection.
        hideKeyboard();
        AnalyticsTracker.flush();
    }

    /**
     * Drives the visibility of the three floating buttons through a swipe's drag, settle and idle
     * states.
     */
    @Override
    public final void onPageScrollStateChanged(final int i) {
        super.onPageScrollStateChanged(i);

        // Only feedFab's visibility decides whether all three buttons are hidden.
        final boolean fabShown = (adapter.feedFab != null) && adapter.feedFab.isShown();

        switch (i) {

            case ViewPager.SCROLL_STATE_DRAGGING:
                if (fabShown) {
                    adapter.feedFab.hide(null, true);
                    adapter.liveFab.hide(null, true);
                    adapter.engageFab.hide(null, true);
                }
                break;

            case ViewPager.SCROLL_STATE_SETTLING:
                // A lastState of 0 is SCROLL_STATE_IDLE, so this catches a settle that begins
                // without a drag, such as a programmatic page change. No drag has hidden the
                // buttons first, so they are removed at once instead of animated.
                if (this.lastState == 0 && fabShown) {
                    adapter.feedFab.setVisibility(View.GONE);
                    adapter.liveFab.setVisibility(View.GONE);
                    adapter.engageFab.setVisibility(View.GONE);
                }
                break;

            case ViewPager.SCROLL_STATE_IDLE:
                if ("Notzz".equalsIgnoreCase(MainPagerAdapter.currentPage)) {
                    // On the feed page, the buttons are restored by UpdateFabRunnable after 300
                    // ms; on any other page, all three are updated immediately with false.
                    new Handler().postDelayed(new UpdateFabRunnable(this), 300L);
                } else {
                    adapter.updateFeedFab(false);
                    adapter.updateLiveFab(false);
                    adapter.updateEngageFab(false);
                }
                break;
            default:
                break;
        }

        // Recorded after the switch, so the next call's SETTLING check sees this call's state.
        this.lastState = i;
    }

    /**
     * Examines only the first SocialMediaFragment in the adapter's list, because the loop breaks
     * after it. The soft keyboard is dismissed with its search field's window token and the field
     * loses focus; nothing happens if the list, holder, view or field is null.
     */
    private void hideKeyboard() {
        if (MainPagerAdapter.fragments != null) {
            Iterator<Fragment> iterator = MainPagerAdapter.fragments.iterator();

            while (iterator.hasNext()) {
                Fragment fragment = iterator.next();
                if (fragment instanceof SocialMediaFragment) {
                    SocialMediaFragment smFrag = (SocialMediaFragment) fragment;
                    WebHolder holder = smFrag.socialPage;
                    if (holder != null) {
                        View holderView = holder.view;
                        if (holderView != null) {
                            AutoCompleteTextView v = (AutoCompleteTextView) holderView.findViewById(R.id.webView_search);
                            if (v != null) {
                                InputMethodManager inputManager = (InputMethodManager) adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                v.clearFocus();
                            }
                        }
                    }
                    break;
                }
            }
        }

    }
}
