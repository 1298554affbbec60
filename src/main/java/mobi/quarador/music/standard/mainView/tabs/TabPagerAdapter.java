/*
 * Feeds the ViewPager from MainPagerAdapter's static fragment list and decorates the TabLayout's
 * tabs. getItem and getCount index straight into that list, so the list must be filled before this
 * adapter is attached, and its order is the page order. setupTabs must run after
 * TabLayout.setupWithViewPager. It replaces each tab's view with an inflated custom view whose
 * icon is a state list built from drawable names in the fragment's arguments. It also restores the
 * Action tab's notification dot and reports tab taps to the application's tracker.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.analytics.EventBuilder;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.application.SysApplication;

final class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Supplies the tab layout, the activity for resources and inflation, and showNotifyIcon for
     * the dot animation.
     */
    final MainPagerAdapter owner;

    TabPagerAdapter(MainPagerAdapter adapter, FragmentManager fm) {
        super(fm);
        owner = adapter;
    }

    @Override
    public final Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
        // position, so the list's instances are used on first creation.
        return MainPagerAdapter.fragments.get(i);
    }

    @Override
    public final int getCount() {
        return MainPagerAdapter.fragments.size();
    }

    /**
     * Does nothing when the tab bar is hidden, the case MainPagerAdapter uses for a single page.
     */
    final void setupTabs() {
        if (owner.tabLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        int tabCount = owner.tabLayout.getTabCount();

        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = owner.tabLayout.getTabAt(i);
            if (tab != null) {
                View customView = LayoutInflater.from(owner.activity).inflate(R.layout.custom_tab, null);
                setTabIcon(customView, i);
                tab.setCustomView(customView);

                if (customView != null) {
                    final String name = MainPagerAdapter.fragments.get(i).getArguments().getString("name");
                    View notify_icon = customView.findViewById(R.id.notify_icon);
                    if ("Action".equals(name)) {
                        SysApplication application = SysApplication.getInstance();
                        // A null showActionDot means the dot state was not loaded in this process
                        // yet, so the stored "isShowActionDot" value (default false) is read once
                        // and cached.
                        if (application.showActionDot == null) {
                            application.showActionDot = PreferenceManager.getDefaultSharedPreferences(application).getBoolean("isShowActionDot", false);
                        }
                        if (application.showActionDot) {
                            owner.showNotifyIcon(notify_icon);
                        }
                    }
                    ((View) customView.getParent()).setTag(name);
                    ((View) customView.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            new StringBuilder("onTabSelected name = ").append(name);
                            SysApplication.getInstance().tracker
                                    .track("NavOptionTap", new EventBuilder().setName(name));
                        }
                    });
                }
            }
        }
    }

    /**
     * StateListDrawable uses the first entry whose states match. The pressed, focused and selected
     * entries therefore come first, and the empty state set, which matches anything, comes last as
     * the fallback.
     */
    private void setTabIcon(View customView, int index) {
        ImageView tabIcon = (ImageView) customView.findViewById(R.id.tab_icon);
        StateListDrawable iconDrawable = new StateListDrawable();
        Resources res = owner.activity.getResources();
        Bitmap iconBitmap = BitmapFactory.decodeResource(res, getTabIcon(index, true));
        BitmapDrawable backgroundDrawableSelected = new BitmapDrawable(res, iconBitmap);
        //selected states
        iconDrawable.addState(new int[]{android.R.attr.state_pressed}, backgroundDrawableSelected);
        iconDrawable.addState(new int[]{android.R.attr.state_focused}, backgroundDrawableSelected);
        iconDrawable.addState(new int[]{android.R.attr.state_selected}, backgroundDrawableSelected);
        iconBitmap = BitmapFactory.decodeResource(res, getTabIcon(index, false));
        BitmapDrawable backgroundDrawableNormal = new BitmapDrawable(res, iconBitmap);
        //default state
        iconDrawable.addState(new int[]{}, backgroundDrawableNormal);
        tabIcon.setImageDrawable(iconDrawable);
    }

    /**
     * Resolves the "tabFocus" or "tabNormal" argument as a drawable name in the app package;
     * getIdentifier returns 0 when no such drawable exists.
     */
    private int getTabIcon(int index, boolean isFocus) {
        Bundle bundle = MainPagerAdapter.fragments.get(index).getArguments();
        String iconAttr = isFocus ? "tabFocus" : "tabNormal";
        String resId = bundle.getString(iconAttr);
        return owner.activity.getResources().getIdentifier(resId, "drawable", owner.activity.getPackageName());
    }
}
