/*
 * Shows the Notzz feed in a RecyclerView and pages it through DDBManager.queryNotzz2. The list
 * state lives in NotzzFragment's static fields: notzzBeans, listAdapter, videoRecyclerView, and
 * the isLoading, isRequesting and isEnabled flags. setAdapter2 either rebuilds the adapter from
 * the cached notzzBeans or starts preloadNotzzByDDB for a first page of 9 with id -1. onReachedEnd
 * asks loadingNotzzHistoryByDDB for 14 items compared LT against the last item's notzzId.
 * isLoading guards the first-page load, isRequesting guards the next-page load, and isEnabled
 * stops paging once a page comes back empty. The scroll listener also reports visible positions to
 * the adapter 1.5 seconds after each scroll callback, and a fling turns auto-refresh off.
 */
package mobi.quarador.music.standard.mainView;

import static mobi.quarador.music.standard.mainView.NotzzFragment.hasPendingCommentOpen;
import static mobi.quarador.music.standard.mainView.NotzzFragment.isDetailOpening;
import static mobi.quarador.music.standard.mainView.NotzzFragment.isEnabled;
import static mobi.quarador.music.standard.mainView.NotzzFragment.isFeedLoaded;
import static mobi.quarador.music.standard.mainView.NotzzFragment.isLoading;
import static mobi.quarador.music.standard.mainView.NotzzFragment.isOpenedFromList;
import static mobi.quarador.music.standard.mainView.NotzzFragment.isRequesting;
import static mobi.quarador.music.standard.mainView.NotzzFragment.listAdapter;
import static mobi.quarador.music.standard.mainView.NotzzFragment.notzzBean;
import static mobi.quarador.music.standard.mainView.NotzzFragment.notzzBeans;
import static mobi.quarador.music.standard.mainView.NotzzFragment.progressBar;
import static mobi.quarador.music.standard.mainView.NotzzFragment.videoRecyclerView;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;

import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a125rkelly.R;

import java.util.Iterator;
import java.util.List;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.refresh.AutoRefresher;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.analytics.EventQueue;
import mobi.quarador.music.standard.analytics.EventType;
import mobi.quarador.music.standard.mainView.adapter.NotzzListAdapter;
import mobi.quarador.music.standard.util.SessionStore;
import mobi.quarador.music.standard.util.adconfig.AdPlacementManager;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;
import mobi.quarador.music.standard.util.extendobject.VideoRecyclerView;
import mobi.quarador.music.standard.util.scroll.RecyclerScrollListener;
import mobi.quarador.music.standard.video.VideoPlayerManager;

public final class NotzzListFragment extends Fragment {

    SwipeRefreshLayout refreshLayout;
    View footerProgressBar;
    LinearLayoutManager layoutManager;
    private Context context;
    /**
     * Created in onCreate and used both for the delayed view reports and by the adapters built
     * here.
     */
    Handler handler;
    RecyclerView.OnScrollListener scrollListener;


    public NotzzListFragment() {

        // Built in the constructor, before any view exists, so its callbacks rely on
        // layoutManager, handler and footerProgressBar being set later by onCreate and
        // onCreateView.
        scrollListener = new RecyclerScrollListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {

                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    // Only a settling scroll counts. It notifies NotzzFragment, and when an
                    // AutoRefresher exists it turns auto-refresh off and saves false to the
                    // preference. It then logs the fling to AnalyticsTracker and the EventQueue.
                    case RecyclerView.SCROLL_STATE_SETTLING:

                        NotzzFragment.onFeedFling();
                        final SharedPreferences pref = SysApplication.getInstance().appComponent.preferences;
                        if (pref.getBoolean("isAutorefreshEnabled", true)) {
                            AutoRefresher aref = SysApplication.getInstance().autoRefresher;
                            if (aref != null) {
                                aref.setEnabled(false);
                                // commit writes synchronously, so the flag is stored before the
                                // handler goes on; the SuppressLint above silences lint's advice
                                // to use apply.
                                pref.edit().putBoolean("isAutorefreshEnabled", false).commit();
                            }
                        }
                        AnalyticsTracker.increment("fhsTimes");
                        EventQueue.instance.logEvent(EventType.TYPE_FEED_UP_DOWN);

                        break;
                }
            }

            @Override
            public void onScrolled(int firstVisible, int lastVisible, int firstCompletelyVisible, int lastCompletelyVisible) {
                // Chooses which positions to report: every fully visible row when there is one;
                // otherwise the single partly visible row; otherwise, of two partly visible rows,
                // the one that covers the middle of the screen.
                if (firstCompletelyVisible >= 0) {
                    for (int i = firstCompletelyVisible; i <= lastCompletelyVisible; i++) {
                        scheduleAdapterNotify(i);
                    }
                } else if (firstVisible == lastVisible) {
                    scheduleAdapterNotify(firstVisible);
                } else {
                    // Example: with screenHeight 1920, screen2 is 960. If the last visible row's
                    // top is at window y 1200, the first row fills most of the screen and
                    // firstVisible is reported; if the top is at y 700, lastVisible is reported.
                    int screen2 = SysApplication.getInstance().screenHeight / 2;
                    //获取view和window的坐标
                    View viewItem = layoutManager.findViewByPosition(lastVisible);//取第lastVisible个的item
                    int loc[] = new int[2];
                    viewItem.getLocationInWindow(loc);
                    if (loc[1] > screen2) {
                        scheduleAdapterNotify(firstVisible);
                    } else {
                        scheduleAdapterNotify(lastVisible);
                    }
                }
            }


            // Reports the position 1.5 seconds later, and only if the list then has a
            // NotzzListAdapter; the adapter is looked up when the Runnable runs, not when it is
            // posted, so an adapter swapped in meanwhile receives the report.
            private void scheduleAdapterNotify(final int position) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (videoRecyclerView != null) {
                            final RecyclerView.Adapter adapter = videoRecyclerView.getAdapter();
                            if (adapter instanceof NotzzListAdapter) {
                                ((NotzzListAdapter) adapter).reportViewed(position);
                            }
                        }
                    }
                }, 1500);
            }

            @Override
            public void onReachedEnd() {
                super.onReachedEnd();
                // Loads more only when no load of either kind is running, paging is still enabled,
                // and there is a last item to page after.
                if (!isLoading && !isRequesting && isEnabled && notzzBeans.size() > 0) {
                    Notzz oldestNotzz = notzzBeans.get(notzzBeans.size() - 1);
                    loadingNotzzHistoryByDDB(oldestNotzz.notzzId);
                }
            }
        };
    }


    /**
     * Fetches the page after oldestId in the background and appends it to the adapter, or to
     * notzzBeans when no adapter exists yet. onPreExecute runs on the calling thread before
     * execute returns, so isRequesting is already true for any later call from the UI thread.
     */
    protected void loadingNotzzHistoryByDDB(final long oldestId) {
        final SysApplication app = SysApplication.getInstance();
        app.logInitTime("NotzzFragment", "loadingNotzzHistoryByDDB - begin");
        new StringBuilder("loadingNotzzHistoryByDDB(14,").append(oldestId).append(")");

        if (!isLoading && !isRequesting && isEnabled) {
            new AsyncTask<String, Void, List<Notzz>>() {
                @Override
                protected List<Notzz> doInBackground(String... ids) {
                    // Arguments arrive as strings: ids[0] is the page size and ids[1] the oldest
                    // id, in the order of the execute call below.
                    int pageSize = Integer.parseInt(ids[0]);
                    long oldestId = Long.parseLong(ids[1]);

                    return DDBManager.instance.queryNotzz2(pageSize, oldestId, ComparisonOperator.LT);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    isRequesting = true;
                    if (footerProgressBar != null) {
                        footerProgressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected void onPostExecute(List<Notzz> beans) {
                    app.logInitTime("NotzzFragment", "loadingNotzzHistoryByDDB.onPostExecute()");
                    // The page only applies if the list still ends at the item it was asked after;
                    // a reload in the meantime makes it no longer follow the list.
                    final boolean current = !notzzBeans.isEmpty()
                            && notzzBeans.get(notzzBeans.size() - 1).notzzId == oldestId;
                    // A non-empty current page is appended. A current page that is null or empty
                    // turns paging off until a refresh or a first-page load sets isEnabled again.
                    // A stale page is dropped and leaves isEnabled unchanged.
                    if (current && beans != null && beans.size() > 0) {
                        if (listAdapter != null) {
                            NotzzListAdapter adapter = listAdapter;
                            // itemCount counts adapter rows before the append and size counts
                            // Notzz before it. buildItemList is given size as its start index, so
                            // it builds rows only for the new Notzz, and the insert notice starts
                            // at the old row count.
                            int itemCount = adapter.getItemCount();
                            int size = adapter.notzzList.size();
                            adapter.notzzList.addAll(beans);
                            adapter.items.addAll(NotzzListAdapter.buildItemList(adapter.notzzList, size));
                            adapter.notifyItemRangeInserted(itemCount, beans.size());
                        } else {
                            notzzBeans.addAll(beans);
                        }

                        isEnabled = true;
                    } else if (current) {
                        isEnabled = false;
                    }
                    // Cleared on every outcome, stale pages included, so the next time the end of
                    // the list is reached a request can go out again.
                    isRequesting = false;
                    if (footerProgressBar != null) {
                        footerProgressBar.setVisibility(View.GONE);
                    }
                }
            }.execute("14", String.valueOf(oldestId));
            app.logInitTime("NotzzFragment", "loadingNotzzHistoryByDDB - end");
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        SysApplication.getInstance().logInitTime("NotzzFragment", "onCreate - begin");
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        // A no-argument Handler binds to the thread that runs onCreate, the main thread, so the
        // delayed reports run there.
        this.handler = new Handler();
        SysApplication.getInstance().logInitTime("NotzzListFragment", "onCreate()");
        SysApplication.getInstance().logInitTime("NotzzFragment", "onCreate - end");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SysApplication.getInstance().logInitTime("NotzzFragment", "onCreateView - end");
        View rootView = inflater.inflate(R.layout.notzz_list_fragment, container, false);
        SysApplication.getInstance().logInitTime("NotzzListFragment", "onCreateView()");
        // videoRecyclerView is a static field shared with NotzzFragment, so this replaces any
        // RecyclerView from an earlier view.
        videoRecyclerView = (VideoRecyclerView) rootView.findViewById(R.id.list_view);

        layoutManager = new LinearLayoutManager(context);
        videoRecyclerView.setLayoutManager(layoutManager);

        videoRecyclerView.addOnScrollListener(scrollListener);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.notzz_list_swipelayout);
        footerProgressBar = (View) rootView.findViewById(R.id.footer_progressBar);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh sets isDetailOpening so that setAdapter2 queries again instead
                // of reusing the cache. It also re-enables paging, clears the SessionStore and
                // increments the ad refresh count.
                isDetailOpening = true;
                isEnabled = true;
                hasPendingCommentOpen = true;

                AnalyticsTracker.increment("fhrTimes");
                isFeedLoaded = true;
                SessionStore.getInstance().clear();
                AdPlacementManager.refreshCount++;
                setAdapter2();
            }
        });

        // Runs on every view creation; with a non-empty cache and no pending reload it only
        // rebuilds the adapter and sends no query.
        setAdapter2();

        SysApplication.getInstance().logInitTime("NotzzFragment", "onCreateView - end");

        return rootView;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onResume() {
        SysApplication.getInstance().logInitTime("NotzzFragment", "onResume - begin");
        super.onResume();

        boolean changed = false;
        if (!isOpenedFromList) {
            if (notzzBean != null) {
                notzzBean.prepare();
                // Removes comments with commentId zero or less from the open Notzz until three
                // positive ids have been passed. For example, ids 0, 5, -1, 7, 9, 0 lose the first
                // 0 and the -1; the loop stops at 9, so the final 0 stays.
                Iterator<CommentBean> itr = notzzBean.getCommentList().iterator();
                // only the first three kept comments are checked
                int checked = 0;
                while (itr.hasNext() && checked < 3) {
                    final CommentBean comment = itr.next();
                    if (comment.commentId <= 0) {
                        itr.remove();
                        changed = true;
                        continue;
                    }
                    checked++;
                }
            }
        }
        // Order of checks: first, an adapter refresh when isOpenedFromList is set or comments were
        // removed. Otherwise, a full reload if isDetailOpening is set. Otherwise, ad handling:
        // with a SessionStore refresh flag set and flags entry 1 equal to 0, resetAds runs; when
        // the entry is 1, it is only reset to 0.
        if ((isOpenedFromList || changed) && listAdapter != null) {
            isOpenedFromList = false;
            listAdapter.notifyDataSetChanged();
        } else {
            if (isDetailOpening) {
                setAdapter2();
            } else {
                if ((SessionStore.needsFeedRefresh || SessionStore.needsActionRefresh) && SessionStore.getInstance().flags.get(1) == 0) {
                    if (listAdapter != null) {
                        listAdapter.resetAds(false);
                    }
                } else if (SessionStore.getInstance().flags.get(1) == 1) {
                    SessionStore.getInstance().flags.put(1, 0);
                }
            }
        }

        // Clears the current video id, then scrolls the list by one pixel; whenever the list can
        // move, that gives its scroll listeners a fresh scroll with the current positions.
        VideoPlayerManager player = VideoPlayerManager.getInstance();

        if (player != null) {
            player.currentVideoId = -1L;
        }
        if (videoRecyclerView!= null) {
            videoRecyclerView.scrollBy( 0, 1);
        }

        SysApplication.getInstance().logInitTime("NotzzFragment", "onResume - end");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused and released whenever the page leaves the foreground; onResume only
        // resets its currentVideoId.
        VideoPlayerManager.getInstance().pause();
        VideoPlayerManager.getInstance().release();

    }


    @Override
    public void onDestroy() {
        // Clearing the static flag keeps a later instance from being blocked by a load this
        // instance started.
        isLoading = false;
        super.onDestroy();
        ImageLoader loader = ImageLoader.getInstance();
        loader.clearMemoryCache();
        if (listAdapter != null) {
            // The adapter's popup and any IapManager progress dialog are dismissed, but only while
            // an adapter exists.
            if (listAdapter.popupWindow != null)
                listAdapter.popupWindow.dismiss();
            IapManager iapManager = IapManager.instance;
            if (iapManager != null) {
                ProgressDialog dialog = iapManager.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }


    /**
     * Does nothing while a first-page load runs. When offline it stops the refresh spinner and
     * shows a toast. It reuses the cached list when that list is non-empty and no reload was
     * requested. Otherwise it clears isDetailOpening and queries the first page.
     */
    final void setAdapter2() {

        SysApplication.getInstance().logInitTime("NotzzFragment", "setAdapter - begin");

        if (!SysApplication.getInstance().isNetworkAvailable()) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            ToastUtil.makeText(getActivity(), R.string.err_no_internet,
                    Toast.LENGTH_LONG).show();
        }  else {
            if (!isLoading) {
                SysApplication.getInstance().logInitTime("NotzzListFragment", "setAdapter()");
                // 判定是否需要刷新
                if (isDetailOpening || notzzBeans == null || notzzBeans.size() == 0) {
                    // Clearing isDetailOpening first makes a reload request one-shot; the query
                    // that follows replaces notzzBeans and the adapter when it returns.
                    isDetailOpening = false;
                    Context context = this.context;
                    preloadNotzzByDDB(context);
                } else {
                    // Reuse path: a fresh adapter over the cached notzzBeans, with no network
                    // query.
                    listAdapter = new NotzzListAdapter(context, handler, notzzBeans );
                    VideoPlayerManager player = VideoPlayerManager.getInstance();
                    if (player != null) {
                        player.currentVideoId = -1L;
                    }
                    if (videoRecyclerView != null) {
                        videoRecyclerView.setAdapter(listAdapter);
                    }
                }

                SysApplication.getInstance().logInitTime("NotzzFragment","setAdapter - end");
            }
        }
    }

    protected void preloadNotzzByDDB(final Context context) {
        final SysApplication app = SysApplication.getInstance();
        app.logInitTime("NotzzFragment", "preloadNotzzByDDB - begin");

        // isLoading is set before the task starts and cleared only in onPostExecute, so a second
        // call while loading does nothing.
        if (!isLoading) {
            isLoading = true;
            new AsyncTask<Void, Void, List<Notzz>>() {
                private final int pageSize = 9;

                @Override
                protected List<Notzz> doInBackground(Void... params) {
                    SysApplication.getInstance().logInitTime("NotzzFragment", "preloadNotzzByDDB.doInBackground()");

                    return DDBManager.instance.queryNotzz2(pageSize, -1L, ComparisonOperator.LT);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    SysApplication.getInstance().logInitTime("NotzzFragment", "preloadNotzzByDDB.onPreExecute()");
                    // The central progressBar appears only when a swipe refresh is not already
                    // showing its own spinner.
                    if (progressBar != null && (refreshLayout == null || !refreshLayout.isRefreshing())) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected void onPostExecute(List<Notzz> beans) {
                    super.onPostExecute(beans);
                    SysApplication.getInstance().logInitTime("NotzzFragment", "preloadNotzzByDDB.onPostExecute()");
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // A null result keeps the old list and adapter; in either case paging is
                    // enabled again and isLoading is cleared.
                    if (beans != null) {
                        notzzBeans.clear();
                        notzzBeans.addAll(beans);
                        listAdapter = new NotzzListAdapter(context, handler, notzzBeans);
                        VideoPlayerManager player = VideoPlayerManager.getInstance();
                        if (player != null) {
                            player.currentVideoId = -1L;
                        }
                        if (videoRecyclerView != null) {
                            videoRecyclerView.setAdapter(listAdapter);
                        }
                    }
                    isEnabled = true;
                    isLoading = false;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            app.logInitTime("NotzzFragment", "preloadNotzzByDDB - end");
        }
    }

}
