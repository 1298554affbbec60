/*
 * Shows a paged list of activity items in a RecyclerView with pull-to-refresh and load-on-scroll.
 * InitDataTask loads the first page. LoadOlderTask loads older pages when ActionScrollListener
 * reaches the end, and LoadNewerTask loads newer items. Each item is then resolved into SuperStar
 * user info through starCache before it is added to the shared actions list. initRunning and
 * finalDownload gate these loads. Static flags let other screens ask for a repaint or a read mark,
 * which is applied on the next onResume.
 */
package mobi.quarador.music.standard.mainView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.adapter.NotzzActionAdapter;
import mobi.quarador.music.standard.mainView.adapter.WrapperAdapter;
import mobi.quarador.music.standard.mainView.tabs.FooterState;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.util.ContextHelper;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.RecyclerViewStateUtils;
import mobi.quarador.music.standard.util.SubscriptionManager;

public final class ActionFragment extends Fragment
    implements SwipeRefreshLayout.OnRefreshListener
{

    /**
     * The one list the adapter displays. The task classes add, insert and clear entries on it and
     * send the matching adapter notification each time, so any new mutation must notify the
     * adapter too.
     */
    List<NotzzActionBean> actions;
    public NotzzActionAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Set in onPause and cleared in onResume, so the page-view event is logged only when the
     * fragment comes back from a pause, not on its first resume.
     */
    private boolean paused;
    RecyclerView recyclerView;
    RecyclerView.OnScrollListener scrollListener;
    /**
     * Index that markPendingItemRead marks as read on the next onResume when pendingReadUpdate is
     * set; it is -1 until assigned.
     */
    public static int pendingReadPosition = -1;
    private static final String pageName;
    /**
     * Cache of resolved user info keyed by source user id, then by notzz id. The item tasks fill
     * it from their background threads, and refreshActionPage(true) empties it.
     */
    Map<Long, Map<Long, SuperStar>> starCache;
    /**
     * Becomes true once a query returns fewer than 12 items or none, which stops further
     * load-older requests; refreshActionPage resets it.
     */
    boolean finalDownload;
    /**
     * True from initData until the item task for the last index finishes or the first query comes
     * back empty. While it is true, initData, refreshAdapter and load-older do nothing.
     */
    boolean initRunning;
    public static boolean pendingReadUpdate = false;
    SwipeRefreshLayout swipeLayout;
    public SwipeRefreshLayout emptySwipeLayout;
    ProgressBar progressBar;
    /**
     * Static request for a full repaint, honored in onResume by refreshAdapter.
     */
    public static boolean adapterDirty = false;
    public Handler handler;
    Activity activity;

    public ActionFragment()
    {
        // The collections exist before onCreate starts the first load, because tasks may write to
        // them before any view is created.
        actions = new ArrayList<>();
        starCache = new HashMap<>();
        scrollListener = new ActionScrollListener(this);
    }

    public static synchronized ActionFragment newInstance()
    {
        ActionFragment actionfragment = new ActionFragment();
        Bundle bundle = new Bundle();
        // The position is compared with the pager's current item in onResume to decide whether
        // this tab is on screen.
        bundle.putInt("position", 1);
        bundle.putString("tabNormal", "notzz_tab_activity_0");
        bundle.putString("tabFocus", "notzz_tab_activity_1");
        bundle.putString("name", pageName);
        actionfragment.setArguments(bundle);
        return actionfragment;
    }

    @Override
    public final void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // Result handlers run in order, and the first one to consume the result stops the rest; a
        // result reaches the boost check only if neither billing handler took it.
        if(SubscriptionManager.handleActivityResult(i, j, intent))
        {
            return;
        }
        if(IapManager.iabHelper != null && IapManager.iabHelper.handleActivityResult(i, j, intent))
        {
            return;
        }
        // -1 is Activity.RESULT_OK. A returned isBoostChange extra forces a full reload that also
        // drops cached user info.
        if(j == -1 && intent != null && intent.getBooleanExtra("isBoostChange", false))
        {
            refreshActionPage(true);
            return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        activity = getActivity();
        handler = new Handler();
        // Publishes this instance and its handler through NotzzFragment's static fields; onDestroy
        // clears them only if they still point here.
        NotzzFragment.actionFragment = this;
        NotzzFragment.handler = handler;
        // The first load starts before the view exists, so the tasks null-check every view they
        // touch.
        initData();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.recycler_view, viewgroup, false);
        paused = false;
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipelayout);
        emptySwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipelayout_emptyView);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        // If the load already finished empty before the view was built, showEmptyView found no
        // view to show, so the empty layout is made visible here.
        if(finalDownload && (actions == null || actions.size() == 0))
        {
            emptySwipeLayout.setVisibility(View.VISIBLE);
        }
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps the same actions list the tasks fill, so items added before the view
        // existed appear at once.
        adapter = new NotzzActionAdapter(activity, actions, this);
        // WrapperAdapter holds the footer whose state ActionScrollListener and LoadOlderTask read
        // and set.
        recyclerView.setAdapter(new WrapperAdapter(adapter));
        swipeLayout.setColorSchemeResources(R.color.main_color);
        swipeLayout.setOnRefreshListener(this);
        emptySwipeLayout.setColorSchemeResources(R.color.main_color);
        // Pull-to-refresh on both the list and the empty view goes through onRefresh.
        emptySwipeLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        return view;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Avoids clearing a registration made by a newer instance that was created before this one
        // was destroyed.
        if(NotzzFragment.actionFragment == this)
        {
            NotzzFragment.actionFragment = null;
        }
        if(NotzzFragment.handler == handler)
        {
            NotzzFragment.handler = null;
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        paused = true;
    }

    @Override
    public final void onRefresh()
    {
        // With nothing loaded there is no newest or oldest id to page from, so a fresh initial
        // load is scheduled 500 ms later. Otherwise the page is reloaded and the user cache is
        // kept.
        if(actions.size() == 0)
        {
            (new Handler()).postDelayed(new DelayedInitRunnable(this), 500L);
            return;
        } else
        {
            refreshActionPage(false);
            return;
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        if(paused)
        {
            paused = false;
            // The page-view event is logged only when this fragment's tab, found by its position
            // argument, is the pager's current item.
            if(activity instanceof MainActivity)
            {
                MainPagerAdapter pageradapter = ((MainActivity)activity).pagerAdapter;
                if(pageradapter != null)
                {
                    int i = pageradapter.getCurrentItem();
                    int j = getArguments().getInt("position");
                    if(i == j)
                    {
                        SysApplication.getInstance().amplitudeClient.a("ActivityPV", (new com.b.b_2()).a(pageradapter.getPageTitle(j)));
                    }
                }
            }
        }
        // Requests posted through the static flags while the fragment was away are applied here.
        if(pendingReadUpdate)
        {
            markPendingItemRead();
        }
        if(adapterDirty)
        {
            refreshAdapter();
        }
    }

    public final void refreshAdapter()
    {
        // The flag is cleared even when no notify happens. During an initial load, or with an
        // empty list, the loading tasks already notify for each change.
        adapterDirty = false;
        if(!initRunning && adapter != null && actions.size() > 0)
        {
            adapter.notifyDataSetChanged();
        }
    }

    public final void markPendingItemRead()
    {
        pendingReadUpdate = false;
        // Skips when the index is at or past the end. With 5 actions, index 5 is skipped and index
        // 4 is marked and redrawn.
        if(adapter == null || actions.size() <= pendingReadPosition)
        {
            return;
        } else
        {
            adapter.getAction(pendingReadPosition).setIsRead(1);
            adapter.notifyItemChanged(pendingReadPosition);
            return;
        }
    }

    public final void refreshActionPage(boolean flag)
    {
        (new StringBuilder("refreshActionPage(")).append(flag).append(")");
        try
        {
            // Resetting finalDownload and the footer lets paging past the new first page work
            // again after a reload.
            finalDownload = false;
            if(flag)
            {
                // A true flag also drops cached user info, so every item's SuperStar is queried
                // again.
                starCache.clear();
            }
            RecyclerViewStateUtils.setFooterViewState(recyclerView, FooterState.Normal);
            // Does nothing if a load is already running.
            initData();
        }
        catch(Exception exception)
        {
            Log.e("ActionFragment", "refreshActionPage - Exception:" + exception);
        }
    }

    public final void scrollToPosition(int i)
    {
        if(adapter != null)
        {
            // Posting to the RecyclerView defers the scroll until after pending layout passes.
            // ScrollToPositionRunnable clamps the index to the last item, so with 10 items a
            // request for 15 scrolls to 9.
            recyclerView.post(new ScrollToPositionRunnable(this, i));
        }
    }

    // Shows the new-activity dot on the action tab, or clears it when the list is already at the top
    final void updateActionTabDot(boolean hasNew)
    {
        if(activity instanceof MainActivity)
        {
            MainPagerAdapter pageradapter = ((MainActivity)activity).pagerAdapter;
            if(pageradapter != null)
            {
                int current = pageradapter.getCurrentItem();
                // atTop is true only when the action tab is showing and its first visible row is
                // row 0.
                boolean atTop = current == MainActivity.actionTabIndex && layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0;
                if(hasNew && !atTop)
                {
                    // When another tab is showing, the list is moved to the top so the new items
                    // are first in view when the tab is next shown.
                    if(current != MainActivity.actionTabIndex)
                    {
                        scrollToPosition(0);
                    }
                    pageradapter.setActionDot(MainActivity.actionTabIndex, true);
                } else
                {
                    // Reached when there are no new items, or when there are new items but the
                    // showing action tab is already at the top. In both cases the list moves to
                    // the top and the dot is cleared.
                    scrollToPosition(0);
                    pageradapter.setActionDot(MainActivity.actionTabIndex, false);
                }
            }
        }
    }

    static 
    {
        // pageName is passed to every instance as its name argument in newInstance.
        pageName = ContextHelper.Action.pageName;
    }

    void initData() {
        (new StringBuilder("initData - isInitRunning: "))
                .append(initRunning);
        // Only one initial load may run at a time; a refresh during a load is dropped rather than
        // queued.
        if (initRunning) {
            return;
        } else {
            initRunning = true;
            // The reload rebuilds the whole list, so a pending repaint request is no longer
            // needed.
            adapterDirty = false;
            (new InitDataTask(this)).execute(new String[0]);
            return;
        }
    }
}
