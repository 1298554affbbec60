/*
 * Shows a pull-to-refresh list of fan feed items in a VideoRecyclerView. The list is filled from
 * sample data built locally by getNotzzItems rather than fetched. onCreateView binds the views,
 * turns the spinner on, attaches an adapter over the shared feedItems list and schedules a first
 * load after 500 ms. onRefresh schedules the same load after 2000 ms. Both loads clear feedItems
 * and hand a fresh page to itemsListener, which appends it, notifies the adapter and stops the
 * spinner. ButterKnife.bind must run before any bound view is touched, and the adapter must exist
 * before itemsListener fires.
 */
package mobi.quarador.music.standard.mainView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.callback.ItemsListener;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.FanFeedItem;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.adapter.FanFeedAdapter;
import mobi.quarador.music.standard.util.extendobject.VideoRecyclerView;

public class FanFeedListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in onCreateView over feedItems; itemsListener dereferences it, so a load must not be
     * delivered before onCreateView has run.
     */
    FanFeedAdapter adapter;
    /**
     * Added to the list only if it is already non-null when the view is created; a listener
     * assigned afterwards is not attached.
     */
    RecyclerView.OnScrollListener scrollListener;

    /**
     * Null until ButterKnife.bind in onCreateView fills it from the inflated layout.
     */
    @BindView(R.id.notzz_list_swipelayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.list_view)
    VideoRecyclerView recyclerView;

    private Activity activity;
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so the
     * delayed loads run on that thread and touch views from there.
     */
    private Handler handler = new Handler();

    /**
     * The same list object is passed to the adapter and is then only cleared and refilled in
     * place, never reassigned.
     */
    List<FanFeedItem> feedItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because onCreateView uses it for both the layout manager and the adapter,
        // and onCreate always runs first in the fragment lifecycle.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayoutManager mLayoutManager;
        final View view = inflater.inflate(R.layout.notzz_list_fragment, container, false);
        // Must come before the calls below, which all use the fields this fills.
        ButterKnife.bind(this, view);

        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        // Deferred to the view's message queue, so the spinner is switched on after inflation;
        // itemsListener switches it off when the first page arrives.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);

        mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new FanFeedAdapter(activity, feedItems, this);
        recyclerView.setAdapter(adapter);
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }

        // The first page appears 500 ms after the view is created, with the spinner showing until
        // then.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Clearing first means the list holds exactly one page after each load instead of
                // accumulating pages.
                feedItems.clear();

                itemsListener.onItemsLoaded(getNotzzItems());
            }
        }, 500);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    /**
     * The single delivery point for pages from both the initial load and refresh: it appends the
     * items, redraws, hides the spinner and resets the loading flag.
     */
    ItemsListener itemsListener = new ItemsListener()
    {
        @Override
        public void onItemsLoaded(List<FanFeedItem> items)
        {
            feedItems.addAll(items);
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            adapter.notifyItemRemoved(adapter.getItemCount());

            loading = false;
        }
    };

    boolean loading;

    @Override
    public final void onRefresh() {
        // A pull gesture has already shown the spinner; it stays visible for the 2000 ms delay
        // until itemsListener hides it.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // As in the initial load, a refresh replaces the list contents rather than adding
                // to them.
                feedItems.clear();

                itemsListener.onItemsLoaded(getNotzzItems());
            }
        }, 2000);
    }

    // Builds a page of sample feed items
    private List<FanFeedItem> getNotzzItems() {
        // lastId is fixed at -1, so the loop always starts at id 30 and every call returns the
        // same six items.
        long lastId = -1;
        List<FanFeedItem> items = new ArrayList<>();
        int count = 0;
        // The loop stops after six items or at id 0, whichever comes first; from 30 this yields
        // ids 30 down to 25.
        for (long id = lastId == -1 ? 30 : lastId - 1; count < 6 && id > 0; id--, count++) {
            FanFeedItem item = new FanFeedItem();
            item.feedId = id;
            List<SuperStar> superStars = new ArrayList<>();
            // The list is attached before it is filled, so the additions inside the switch show up
            // on the item; cases that add nothing leave it empty rather than null.
            item.superStars = superStars;
            // Added before the switch sets its fields; the later assignments still reach this same
            // object.
            items.add(item);
            // Ids are positive, so the remainder is 0 to 5; ids 30 through 25 give 0, 5, 4, 3, 2,
            // 1 and produce one item of each kind.
            switch ((int) (id % 6)) {
                case 0:
                    // Remainder 0 (id 30) is a locked video with three super stars.
                    item.mediaType = 1;
                    item.videoFlag = 1;
                    item.videoUrl = "https://stream.media.example/testenv/sampleartist/video/75437fb8843540349d1a6b6db5f1385d_playlist.m3u8";
                    item.userName = "SAMPLE ARTIST";
                    item.userAvatarUrl = "https://images.media.example/sampleartist.png";
                    item.thumbnailUrl = "https://stream.media.example/testenv/sampleartist/video/75437fb8843540349d1a6b6db5f1385d_hls-3500_feed_thumbnail_0_1280x720.png";
                    item.locked = 1;
                    // The caption is JSON array text holding one object with "t" and "w" keys.
                    item.caption = "[{\"t\":0,\"w\":\"video (lock) \\ud83d\\ude03\\ud83d\\ude05\\ud83d\\ude0d\\ud83d\\ude18\\ud83d\\ude0d\"}]";
                    superStars.add(new SuperStar(id, 12269098L,
                            "http://graph.facebook.com/100000000000001/picture?height=100&width=100", 51));
                    superStars.add(new SuperStar(id, 12269098L,
                            "http://graph.facebook.com/100000000000002/picture?height=100&width=100", 22));
                    superStars.add(new SuperStar(id, 12269098L,
                            "http://graph.facebook.com/100000000000003/picture?height=100&width=100", 3));
                    break;
                // Remainder 1 (id 25) is an unlocked video with no super stars.
                case 1:
                    item.mediaType = 1;
                    item.videoFlag = 1;
                    item.videoUrl = "https://stream.media.example/testenv/sampleartist/video/c3a1e270ab8b44dd9c8fba1dc16d6d6b_playlist.m3u8";
                    item.userName = "Jordan Example";
                    item.userAvatarUrl = "https://photos.example/p100x100/fan1.jpg";
                    item.thumbnailUrl = "https://stream.media.example/testenv/sampleartist/video/c3a1e270ab8b44dd9c8fba1dc16d6d6b_hls-3500_feed_thumbnail_0_1080x1920.png";
                    item.locked = 0;
                    item.caption = "[{\"t\":0,\"w\":\"video\"}]";
                    break;
                // Remainder 2 (id 26) is a locked photo; the photo cases set neither mediaType nor
                // videoUrl.
                case 2:
                    item.userName = "Riley Example";
                    item.userAvatarUrl = "https://photos.example/p100x100/fan2.jpg";
                    item.thumbnailUrl = "https://feeds.media.example/testenv/sampleartist/photo/sampleartist_6a393c9a-e363-47a8-a547-b3533566712f.png";
                    item.locked = 1;
                    item.caption = "[{\"t\":0,\"w\":\"photo (lock)\"}]";
                    superStars.add(new SuperStar(id, 12269098L,
                            "http://graph.facebook.com/100000000000001/picture?height=100&width=100", 51));
                    superStars.add(new SuperStar(id, 12269088L,
                            "http://graph.facebook.com/100000000000004/picture?height=100&width=100", 42));
                    break;
                case 3:
                    item.userName = "Casey Example";
                    item.userAvatarUrl = "https://photos.example/p100x100/fan3.jpg";
                    item.thumbnailUrl = "https://feeds.media.example/testenv/sampleartist/photo/sampleartist_d4bc93d6-85b2-44b7-893a-637661fc41b5.png";
                    item.locked = 0;
                    item.caption = "[{\"t\":0,\"w\":\"photo bbbbbbbb\"}]";
                    break;
                case 4:
                    item.userName = "Morgan Example";
                    item.userAvatarUrl = "https://photos.example/p100x100/fan4.jpg";
                    item.thumbnailUrl = "https://feeds.media.example/testenv/sampleartist/photo/sampleartist_d8b20710-1674-443f-8d78-f3eb64ec7432.JPEG";
                    item.locked = 0;
                    item.caption = "[{\"t\":0,\"w\":\"photo aaaaaaaaaa\"}]";
                    break;
                // Remainder 5 (id 29) is the only case that attaches comments; it adds three in a
                // fixed order.
                case 5:
                    item.mediaType = 1;
                    item.videoFlag = 1;
                    item.videoUrl = "https://stream.media.example/testenv/sampleartist/video/f281f4f1a9e244379f2f8ce4be31624a_playlist.m3u8";
                    item.userName = "Taylor Example";
                    item.userAvatarUrl = "https://photos.example/p100x100/fan5.jpg";
                    item.thumbnailUrl = "https://stream.media.example/testenv/sampleartist/video/f281f4f1a9e244379f2f8ce4be31624a_hls-3500_feed_thumbnail_0_1280x720.png";
                    item.locked = 0;
                    item.caption = "[{\"t\":0,\"w\":\"May Day\"}]";
                    List<CommentBean> comments = new ArrayList<>();
                    CommentBean firstComment = new CommentBean();
                    firstComment.commentId = 1587418L;
                    firstComment.userId = 12269098L;
                    firstComment.nickName = "Rabbit";
                    firstComment.message = "Hey, I just became a top fan!";
                    CommentBean secondComment = new CommentBean();
                    secondComment.commentId = 1587419L;
                    secondComment.userId = 12269098L;
                    secondComment.nickName = "Snoopy";
                    secondComment.message = "Hey, 11111111111111!";
                    CommentBean thirdComment = new CommentBean();
                    thirdComment.commentId = 1587420L;
                    thirdComment.userId = 12269098L;
                    thirdComment.nickName = "Kitty";
                    thirdComment.message = "Hey, 2222222222222!";
                    comments.add(firstComment);
                    comments.add(secondComment);
                    comments.add(thirdComment);
                    item.comments = comments;
                    break;
                default:
                    break;
            }
        }
        return items;
    }
}
