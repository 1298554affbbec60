/*
 * Builds the main tabbed screen and manages its floating action buttons. The constructor first
 * restores the image/text sharing preferences, then refills the shared fragment list with four
 * pages, attaches a TabPagerAdapter and a page-change listener to the activity's ViewPager, and
 * links the TabLayout. It then wires the live, engage and feed buttons and registers on the
 * default EventBus. The static fragment list and the currentPage string are shared with
 * TabPagerAdapter and the page listener. The feed, live and engage update methods show their
 * button only when currentPage equals "Notzz" (ignoring case), so currentPage must be set before
 * they run.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import quarador.android.a125rkelly.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.api.ResponseCallback;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.env.EnvManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.events.ServiceHolder;
import mobi.quarador.music.standard.playback.PlaybackController;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.mainView.ImageSharingFragment;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.SlidingDrawLayout;
import mobi.quarador.music.standard.mainView.SocialMediaFragment;
import mobi.quarador.music.standard.util.ContextHelper;
import mobi.quarador.music.standard.util.FragmentHolder;
import mobi.quarador.music.standard.util.extendobject.LoadingDialog;
import mobi.quarador.music.standard.util.extendobject.ScrollAwareFABBehavior;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPagerAdapter {

    static final String TAG = MainPagerAdapter.class.getSimpleName();
    /**
     * Same list object as FragmentHolder.fragments; each construction replaces its contents, and
     * its order is the page order that TabPagerAdapter indexes into.
     */
    public static List<Fragment> fragments;
    /**
     * Compared case-insensitively with "Notzz" and "SocialMedia" to decide which buttons may show;
     * within this class only initFabs writes it.
     */
    public static String currentPage;
    public static int currentIndex;
    public ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Created by requestEngageFeed just before the 7-second delayed runnable is posted.
     */
    LoadingDialog loadingDialog;
    /**
     * initFabs declares a local of the same name, so its lookup result is not stored here.
     */
    int tabIndex;
    /** The header's height last applied as the sliding playlist's top offset. */
    int headerHeight;
    PlaybackController playbackController;

    /**
     * The three buttons stay null until initFabs looks them up, which is why each update method
     * returns early on null.
     */
    FloatingActionButton feedFab;
    FloatingActionButton liveFab;
    FloatingActionButton engageFab;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this object, and
     * delayed posts run on that thread.
     */
    Handler handler = new Handler();

    FragmentActivity activity;

    /**
     * Assigning activity before loadSharingPreferences matters because that method reads the
     * activity's SharedPreferences.
     */
    public MainPagerAdapter(FragmentActivity activity) {
        SysApplication.getInstance().logInitTime(TAG, "Contain() - begin");
        this.activity = activity;
        loadSharingPreferences();
        playbackController = SysApplication.getInstance().playbackController;
        // Reusing and clearing the holder list keeps a second construction from appending a second
        // set of four pages.
        if (FragmentHolder.fragments == null) {
            FragmentHolder.fragments = new ArrayList<>();
        } else {
            FragmentHolder.fragments.clear();
        }
        // Adding order fixes the page indices: Notzz 0, Action 1, SocialMedia 2, ImageSharing 3.
        FragmentHolder.fragments.add(NotzzFragment.newInstance());
        FragmentHolder.fragments.add(ActionFragment.newInstance());
        FragmentHolder.fragments.add(SocialMediaFragment.newInstance());
        FragmentHolder.fragments.add(ImageSharingFragment.newInstance());
        fragments = FragmentHolder.fragments;
        // The adapter reads the static list on demand, so the list must be filled before
        // setAdapter runs below.
        final TabPagerAdapter adapter = new TabPagerAdapter(this, activity.getSupportFragmentManager());
        viewPager = (ViewPager) activity.findViewById(R.id.pager);
        PageChangeListener pageChangeListener = new PageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout) activity.findViewById(R.id.tabs);
        // setupWithViewPager creates one plain tab per adapter page; setupTabs must come after it,
        // because it replaces those tabs' views with custom ones.
        tabLayout.setupWithViewPager(viewPager);

        // The tab bar is hidden for a single page, and setupTabs also bails out on a hidden bar;
        // with the four pages added above, the else branch runs.
        if (fragments.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            adapter.setupTabs();
        }

        // initFabs sets currentPage and finds the buttons, so it must precede the first
        // page-selection call below.
        initFabs();
        // The pager reports no selection for the page it shows first; that page gets the same work.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());

        SlidingDrawLayout slidingDrawLayout = (SlidingDrawLayout) activity.findViewById(R.id.slidingdraw);
        ViewTreeObserver observer = slidingDrawLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new HeaderLayoutListener(this, slidingDrawLayout));
        // EventBus refuses to register the same subscriber twice, so the check lets a rebuilt
        // adapter on the same bus reach this line safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SysApplication.getInstance().logInitTime(TAG, "Contain() - end");
    }

    public static List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Returns null for a missing list or an out-of-range index, for example index 4 when there are
     * four pages.
     */
    public static Fragment getFragment(int index) {
        if (fragments != null && index >= 0 && index < fragments.size()) {
            return fragments.get(index);
        }
        return null;
    }

    /**
     * The "name" argument of the fragment at index, such as "Notzz" or "Action".
     */
    public final String getPageTitle(int index) {
        // Needs a valid index and a fragment with an arguments bundle; unlike getFragment, it does
        // no range check.
        return fragments.get(index).getArguments().getString("name");
    }

    /**
     * Returns -1 only when no pager view was found in the constructor.
     */
    public final int getCurrentItem() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }

    /**
     * Posting to the pager's queue defers the switch until pending UI work has run; negative
     * indices are dropped here, but no upper bound is checked here.
     */
    public final void scrollToPage(final int index) {
        if (viewPager == null || index < 0) {
            return;
        }
        viewPager.post(new ScrollToPageRunnable(this, index));
    }

    /**
     * Shows the feed button only when asked and the current page is Notzz; setFeedFabVisible only
     * detaches the behavior when hiding, so visibility is also set explicitly here.
     */
    public final void updateFeedFab(boolean show) {
        if (feedFab == null) {
            return;
        }
        if (show && "Notzz".equalsIgnoreCase(currentPage)) {
            bindFeedFabClick();
            setFeedFabVisible(true);
            feedFab.setVisibility(View.VISIBLE);
        } else {
            setFeedFabVisible(false);
            feedFab.setVisibility(View.GONE);
        }
    }

    /**
     * Showing resets any leftover translation and attaches a fresh ScrollAwareFABBehavior; hiding
     * only removes an attached behavior and leaves the view's visibility to the caller.
     */
    private void setFeedFabVisible(boolean visible) {
        if (feedFab == null) {
            return;
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) feedFab.getLayoutParams();
        if (visible) {
            feedFab.setTranslationY(0);
            feedFab.show(null, true);
            if (layoutParams != null) {
                layoutParams.setBehavior(new ScrollAwareFABBehavior(activity, null));
            }
            bindFeedFabClick();
        } else if (layoutParams != null && layoutParams.mBehavior != null) {
            layoutParams.setBehavior(null);
        }
    }

    /**
     * Uses the "position" argument of the first NotzzFragment; Bundle.getInt yields 0 when the key
     * is absent. Position 0 sets currentPage to "Notzz", so updateFeedFab(true) can show the feed
     * button. Without a NotzzFragment the index stays -1 and the feed button is hidden.
     */
    private void initFabs() {
        int tabIndex = -1;
        for (Fragment fragment : fragments) {
            if (fragment instanceof NotzzFragment) {
                tabIndex = fragment.getArguments().getInt("position");
                if (tabIndex == 0) {
                    currentPage = "Notzz";
                }
                break;
            }
        }

        liveFab = (FloatingActionButton) activity.findViewById(R.id.fab_live);
        updateLiveFab(true);

        engageFab = (FloatingActionButton) activity.findViewById(R.id.fab_engage);
        updateEngageFab(true);

        feedFab = (FloatingActionButton) activity.findViewById(R.id.feed_fab);
        // Artists get the upload icon on the feed button; others keep the icon from the layout.
        if (SysApplication.getInstance().isArtist()) {
            feedFab.setImageResource(R.drawable.notzz_nav_upload);
        }
        updateFeedFab(tabIndex >= 0);
    }

    /**
     * Requires feedFab to be non-null; every caller checks this first.
     */
    private void bindFeedFabClick() {
        feedFab.setOnClickListener(new NotzzNavClickListener(this));
    }

    /**
     * runOnUiThread runs the dialog runnable at once on the UI thread, or queues it there from any
     * other thread.
     */
    final void showEngageDialog() {
        activity.runOnUiThread(new EngageDialogRunnable(this));
    }

    /**
     * All four conditions must hold to show: show requested, Notzz page, goLiveEnable equal to 1,
     * and an artist user; otherwise the button is hidden with animation and its behavior removed.
     */
    public final void updateLiveFab(boolean show) {
        if (liveFab == null) {
            return;
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) liveFab.getLayoutParams();
        if (show && "Notzz".equalsIgnoreCase(currentPage)
                && ConfigManager.config.misc.goLiveEnable == 1
                && SysApplication.getInstance().isArtist()) {
            liveFab.setTranslationY(0);
            liveFab.show(null, true);
            if (layoutParams != null) {
                layoutParams.setBehavior(new ScrollAwareFABBehavior(activity, null));
            }
            liveFab.setOnClickListener(new GoLiveClickListener(this));
        } else {
            liveFab.hide(null, true);
            if (layoutParams != null && layoutParams.mBehavior != null) {
                layoutParams.setBehavior(null);
            }
        }
    }

    public final void updateEngageFab(boolean show) {
        if (engageFab == null) {
            return;
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) engageFab.getLayoutParams();
        if (show && "Notzz".equalsIgnoreCase(currentPage)
                && SysApplication.getInstance().isArtist()) {
            // Without the live button, the engage button gets an 85dp bottom margin and is
            // re-anchored to the feed button. Clearing the cached anchor views makes the layout
            // look the anchor up again by mAnchorId. At a density of 2.0, 85dp is 170px.
            if (ConfigManager.config.misc.goLiveEnable != 1) {
                // Without the live button, the engage button sits above the feed button.
                int marginEngageFab = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, activity.getResources().getDisplayMetrics());
                layoutParams.setMargins(0, 0, 0, marginEngageFab);
                layoutParams.mAnchorView = null;
                layoutParams.mAnchorDirectChild = null;
                layoutParams.mAnchorId = R.id.feed_fab;
            }
            engageFab.setTranslationY(0);
            engageFab.show(null, true);
            if (layoutParams != null) {
                layoutParams.setBehavior(new ScrollAwareFABBehavior(activity, null));
            }
            engageFab.setOnClickListener(new ReloadClickListener(this));
        } else {
            engageFab.hide(null, true);
            if (layoutParams != null && layoutParams.mBehavior != null) {
                layoutParams.setBehavior(null);
            }
        }
    }

    /**
     * Only the Action page's dot state is kept, both in the application field and under
     * "isShowActionDot", which setupTabs reads to restore it. Showing animates the dot in, while
     * hiding is immediate.
     */
    public final void setActionDot(int index, boolean showDot) {
        if (index == MainActivity.INDEX_PAGE_ACTION && index >= 0) {
            SysApplication application = SysApplication.getInstance();
            application.showActionDot = showDot;
            PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("isShowActionDot", showDot).apply();
        }
        // getTabAt returns null for an index outside the tab range, so such calls only touch the
        // preference.
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            View customView = tab.mCustomView;
            if (customView != null) {
                View notify_icon = customView.findViewById(R.id.notify_icon);
                if (showDot) {
                    showNotifyIcon(notify_icon);
                } else {
                    notify_icon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True only when the tab exists, has a custom view, and its dot view is VISIBLE.
     */
    public final boolean isActionDotShown(final int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            View customView = tab.mCustomView;
            if (customView != null) {
                View notify_icon = customView.findViewById(R.id.notify_icon);
                return (notify_icon != null && notify_icon.getVisibility() == View.VISIBLE);
            }
        }
        return false;
    }

    void showNotifyIcon(final View view) {
        if (view != null) {
            // Scales the dot from 0 to 1.2 of its size around its center over 500 ms; the view is
            // made visible first so the animation can be seen.
            ScaleAnimation animation = new ScaleAnimation(0f, 1.2f, 0f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500L);
            animation.setAnimationListener(new ClearAnimationListener(this, view));
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }
    }

    // Restores the image/text sharing preferences from their serialized backup file.
    @SuppressLint("CommitPrefEdits")
    private boolean loadSharingPreferences() {
        FileInputStream istream = null;
        ObjectInputStream ois = null;
        boolean status;
        // Reads a serialized Map from ".escapex/ImageTextSharingPref" under the app's files
        // directory.
        String storePath = SysApplication.getInstance().getFilesDirPath() + File.separator + ".escapex" + File.separator + "ImageTextSharingPref";
        File prefFile = new File(storePath);
        try {
            istream = new FileInputStream(prefFile);
            ois = new ObjectInputStream(istream);
            SharedPreferences prefs = activity.getSharedPreferences("ImageTextSharingPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The clear is staged in the editor and only applied by commit, so a read failure
            // leaves the existing preferences unchanged.
            editor.clear();
            Map<String, Object> entries = (Map<String, Object>) ois.readObject();
            for (Map.Entry<String, Object> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();
                // Only Boolean, Float, Integer, Long and String values are copied; entries of any
                // other type are dropped.
                if (v instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) v);
                } else if (v instanceof Float) {
                    editor.putFloat(key, (Float) v);
                } else if (v instanceof Integer) {
                    editor.putInt(key, (Integer) v);
                } else if (v instanceof Long) {
                    editor.putLong(key, (Long) v);
                } else if (v instanceof String) {
                    editor.putString(key, ((String) v));
                }
            }
            // commit writes synchronously before returning; the constructor ignores the returned
            // status.
            editor.commit();
            status = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "loadSharedPreferencesFromFile - FileNotFoundException");
            status = false;
        } catch (IOException e) {
            Log.e(TAG, "loadSharedPreferencesFromFile - IOException");
            status = false;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "loadSharedPreferencesFromFile - ClassNotFoundException");
            status = false;
        } finally {
            // Closing the object stream also closes the file stream under it, so the file stream
            // is closed directly only when the object stream was never created.
            try {
                if (ois != null) {
                    ois.close();
                } else if (istream != null) {
                    istream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "loadSharedPreferencesFromFile - IOException");
            }
        }
        return status;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTriggerFAB(ServiceHolder received) {
        new StringBuilder("onEventTriggerFAB - pageEnum: ").append(received.service);
        if ("Notzz".equalsIgnoreCase(currentPage)
                || "SocialMedia".equalsIgnoreCase(currentPage)) {
            boolean showFanFeed = (received.service == ContextHelper.Exclusive);

            if (feedFab == null) {
                return;
            }
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) feedFab.getLayoutParams();
            if (showFanFeed) {
                feedFab.setTranslationY(0);
                feedFab.show(null, true);
                if (layoutParams != null) {
                    layoutParams.setBehavior(new ScrollAwareFABBehavior(activity, null));
                }
                feedFab.setOnClickListener(new FanFeedClickListener(this));
            } else {
                feedFab.hide(null, true);
                if (layoutParams != null && layoutParams.mBehavior != null) {
                    layoutParams.setBehavior(null);
                }
                bindFeedFabClick();
            }
        }
    }

    // Fetches the user's engage feed, or shows the engage dialog when that is not possible.
    void requestEngageFeed() {
        // Logged-out users get the engage dialog instead of a network request.
        if (!SysApplication.isLogin) {
            showEngageDialog();
        } else {
            loadingDialog = LoadingDialog.show(activity, "");
            // The delayed runnable fires 7000 ms after the loading dialog appears, whether or not
            // the response has arrived.
            handler.postDelayed(new DismissRunnable(this), 7000L);
            // With no stored id, the default 0 is used; a stored id of 42 builds
            // <base>/feed/42/ew.
            long userId = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance()).getLong("userId", 0L);
            LoadCallback listener = new LoadCallback(this);
            String url = EnvManager.getBaseUrl() + "/feed/" + String.valueOf(userId) + "/ew";
            Request request = new Request.Builder().header("Content-Type", "application/json").url(url).build();
            // enqueue returns at once; OkHttp runs the call on its own threads, and the result
            // reaches LoadCallback through ResponseCallback.
            new OkHttpClient().newCall(request).enqueue(new ResponseCallback(listener));
        }
    }

}
