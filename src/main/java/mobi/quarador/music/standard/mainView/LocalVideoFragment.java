/*
 * Shows a refreshable list of videos stored on the device and shows or hides the bottom bar as the
 * user scrolls. loadVideoList builds the list once: it reads a saved count and indexed fields from
 * LinkSettings preferences, and if nothing is saved it uses one default entry built from string
 * resources. onCreateView loads the list and wraps it in a VideoListAdapter kept in a static
 * field. The pull-to-refresh listener builds a new adapter and logs the refresh. An
 * AppBarStateTracker listener, added in onViewCreated and removed in onDestroyView, records
 * whether the app bar is expanded, and the scroll callbacks use that to set the bottom bar's
 * visibility when a touch ends.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.RequestParameters;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.aggregate.LinkSettings;
import mobi.quarador.music.aggregate.YouTubeVideo;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.analytics.EventQueue;
import mobi.quarador.music.standard.analytics.EventType;
import mobi.quarador.music.standard.mainView.adapter.VideoListAdapter;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.appbar.AppBarCallback;
import mobi.quarador.music.standard.util.appbar.AppBarStateTracker;
import mobi.quarador.music.standard.util.extendobject.RecyclerViewWithTitle;
import mobi.quarador.music.standard.util.extendobject.ScrollCallbacks;

public final class LocalVideoFragment extends Fragment {
    /**
     * Static, so it holds whichever adapter was built last by any instance, in onCreateView or in
     * a refresh.
     */
    public static VideoListAdapter adapter;

    Context activityContext;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to true by the refresh listener; nothing in this class clears it.
     */
    public static boolean refreshed;

    int scrollY, scrollYAtStart;
    /**
     * controlsVisible follows the app bar: true when expanded and false when collapsed, and it
     * sets the bottom bar's visibility when a touch ends.
     */
    boolean scrolled, controlsVisible;
    ViewGroup bottomBar;

    RecyclerViewWithTitle recyclerView;
    List<YouTubeVideo> videoList;
    AppBarLayout.OnOffsetChangedListener appBarListener;

    /**
     * Starts as visible, so the bottom bar is shown if a touch ends before any app bar callback
     * has fired.
     */
    public LocalVideoFragment() {
        controlsVisible = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityContext = getActivity();
        scrolled = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.local_video_list, container, false);

        // init and setup recycler view
        recyclerView = (RecyclerViewWithTitle)v.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));

        // Has to run before the adapter is built below, because the adapter is given videoList.
        loadVideoList();
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.video_list_swipelayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Once videoList is set, loadVideoList leaves it alone, so a refresh puts a new
                // adapter over the same list object.
                loadVideoList();
                adapter = new VideoListAdapter(activityContext, videoList);
                refreshed = true;
                recyclerView.setAdapter(adapter);
                // Loading is synchronous, so the spinner can be stopped right after the new
                // adapter is set.
                swipeRefreshLayout.setRefreshing(false);
                AnalyticsTracker.getInstance().refreshTriggered = true;
                AnalyticsTracker.logEvent("evr_Times");
            }
        });

        adapter = new VideoListAdapter(activityContext, videoList);
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The returned listener is kept so onDestroyView can remove it; otherwise the tracker
        // would keep changing controlsVisible after the view is gone.
        appBarListener = AppBarStateTracker.addListener(new AppBarCallback() {
            @Override
            public void onExpanded() {
                controlsVisible = true;
            }

            @Override
            public void onCollapsed() {
                controlsVisible = false;
            }
        });

        recyclerView.setCallbacks(new ScrollCallbacks() {
            @Override
            public void onScrollYChanged(int scrollY) {
                LocalVideoFragment.this.scrollY = scrollY;
           }

            @Override
            public void onDownMotionEvent() {
                // The offset at finger down is compared with the offset at finger up to tell
                // whether the list moved.
                scrollYAtStart = recyclerView.getScrollY();
            }

            @Override
            public void onUpOrCancelMotionEvent() {
                scrollY = recyclerView.getScrollY();
                // The bar is looked up again on each touch end and can be null, so it is only
                // changed when present.
                bottomBar = SocialMediaFragment.getContainerBar();
                if (bottomBar != null) {
                    // For example, if the app bar collapsed during the drag, controlsVisible is
                    // false and the bar becomes GONE.
                    bottomBar.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
                }
                // For example, an offset of 0 at down and 240 at up marks the list as scrolled;
                // equal offsets leave the flag as it was.
                if (scrollYAtStart != scrollY) {
                    scrolled = true;
                }
                AnalyticsTracker.logEvent("vsTimes");
                EventQueue.instance.logEvent(EventType.TYPE_VIDEO_UP_DOWN);
            }
        });

    }

    @Override
    public void onResume() {
        new RequestParameters.Builder().keywords(SysApplication.getInstance().getKeywords()).build();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppBarStateTracker.removeListener(appBarListener);
    }

    public void loadVideoList() {
        // init and load local video list
        if (videoList == null) {
            List<YouTubeVideo> savedList = null;
            LinkSettings settings = LinkSettings.getInstance();
            // A missing count reads as 0, which means nothing is saved and the default entry is
            // used.
            int size = settings.preferences.getInt(LinkSettings.keyPrefix + "list_size", 0);
            if (size != 0) {
                savedList = new ArrayList<>();
                // Each field key is the prefix, the field name and the index, so index 2 reads
                // keyPrefix + "title2"; a missing key leaves that field null.
                for (int index = 0; index < size; index++) {
                    YouTubeVideo saved = new YouTubeVideo();
                    saved.id = settings.preferences.getString(LinkSettings.keyPrefix + "keyId" + index, null);
                    saved.title = settings.preferences.getString(LinkSettings.keyPrefix + "title" + index, null);
                    saved.content = settings.preferences.getString(LinkSettings.keyPrefix + "content" + index, null);
                    saved.type = settings.preferences.getString(LinkSettings.keyPrefix + "type" + index, null);
                    savedList.add(saved);
                }
            }
            // savedList is still null when the count was 0, and that sends control into the
            // default branch below.
            videoList = savedList;

            if (videoList == null) {
                videoList = new ArrayList<>();

                // The default item's type is left at whatever YouTubeVideo sets by default.
                YouTubeVideo item = new YouTubeVideo();
                // getResources needs the fragment to be attached, which holds when this is called
                // from onCreateView or from the refresh listener.
                item.id = getResources().getString(R.string.youtube_link_keyword);
                item.title = getResources().getString(R.string.local_youtube_title);
                item.content = getResources().getString(R.string.local_youtube_content);

                videoList.add(item);
            }
        }
    }
}
