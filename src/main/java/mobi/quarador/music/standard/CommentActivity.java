/*
 * Shows and edits the comment thread of the post that NotzzFragment left in its static notzzBean,
 * and closes at once if there is none. The first page of comments loads in the background,
 * scrolling down fetches more, and pull-to-refresh clears the list and reloads it. Posting text or
 * an articon and boosting with stars all end in refresh(). For video posts it attaches the shared
 * VideoPlayerManager controller and switches fullscreen as the device rotates. The flags
 * initialized, initRunning and loadingMore keep loads from overlapping. On back it trims the
 * shared comment list, notifies NotzzFragment's adapter and can return a boost result.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.refresh.LoadMoreRecyclerView;
import com.tracking.EventBuilder;
import com.tracking.TrafficSource;

import quarador.android.a125rkelly.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.aggregate.PermissionRequest;
import mobi.quarador.music.api.ArticonTask;
import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.api.PostCommentTask;
import mobi.quarador.music.api.ReplyType;
import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.domain.ReplyBean;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.adapter.CommentAdapter;
import mobi.quarador.music.standard.popup.KeyboardPopup;
import mobi.quarador.music.standard.util.ArticonManager;
import mobi.quarador.music.standard.util.BoostDialog;
import mobi.quarador.music.standard.util.ActionCallback;
import mobi.quarador.music.standard.util.BoostCallback;
import mobi.quarador.music.standard.util.BoostSource;
import mobi.quarador.music.standard.util.DialogUtils;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.StickerManager;
import mobi.quarador.music.standard.util.SubscriptionManager;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.fan2fan.F2FUtil;
import mobi.quarador.music.standard.util.input.InputValidator;
import mobi.quarador.music.standard.util.SessionStore;
import mobi.quarador.music.standard.video.VideoController;
import mobi.quarador.music.standard.video.VideoPlayerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements PermissionCallbacks {

    /**
     * Static, so every instance shares it. LoadMoreRecyclerView is told a load is running while
     * this is false, and loadMore() also returns early, so no page is fetched before the post is
     * known.
     */
    public static boolean initialized;
    /**
     * When true and the keyboard popup exists, onResume clears it and resets the popup.
     */
    boolean needsRefresh;
    /**
     * Comes from the "mentionUserId" intent extra. A nonzero id makes the first load scroll to the
     * adapter's pending position. It is set back to 0 after that load and on every refresh, so
     * later reloads do not jump.
     */
    public long mentionUserId;

    String mentionName;
    /**
     * Recomputed from post.video in onCreate, onResume and onPause. It gates fullscreen, the
     * scroll-hiding of the input area and all player calls.
     */
    private boolean hasVideo;
    /**
     * This screen's own fullscreen flag. It is kept apart from VideoPlayerManager.isFullscreen(),
     * which several branches read as well.
     */
    private boolean isFullscreen;

    VideoPlayerManager videoManager;
    VideoController videoView;

    int lastState;
    /**
     * Holds the video frame's size from before fullscreen. It starts at 0x0, so leaving fullscreen
     * with height still 0 keeps the current layout size instead of collapsing the frame.
     */
    private FrameLayout.LayoutParams savedVideoLayoutParams;
    boolean videoCompleted;
    /**
     * The running initial-load task, which refresh() and leaving the screen cancel. The local
     * variable of the same name in postComment is a different task.
     */
    private AsyncTask commentTask;
    /**
     * True while loadInitialComments runs. refresh() does nothing during that time.
     */
    boolean initRunning;
    /**
     * Lets only one boost request run at a time. Both the success and failure callbacks clear it.
     */
    boolean likeInProgress;
    /**
     * Main-thread handler for the delayed orientation update and the delayed row redraw on back.
     * onBackPressed makes a new one if it is null.
     */
    public Handler handler;

    @BindView(R.id.articon_button)
    ImageView articonButton;
    @BindView(R.id.boost_button)
    ImageView boostButton;
    /**
     * Set after a successful boost. On leaving, it is sent back in the result as "isBoostChange".
     */
    public boolean boostChanged;

    @BindView(R.id.comment_edit_layout)
    LinearLayout commentEditLayout;

    /**
     * The boost menu popup. It is reused while showing, rebuilt otherwise, and dismissed in
     * onDestroy.
     */
    PopupWindow popupWindow;

    @BindView(R.id.edit_text)
    public EditText editText;

    CommentAdapter commentAdapter;
    @BindView(R.id.header)
    ViewGroup header;
    @BindView(R.id.swipelayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.main_cover_layout)
    RelativeLayout mainCoverLayout;

    @BindView(R.id.my_star_count)
    TextView myStarCountView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.recyclerview)
    LoadMoreRecyclerView recyclerView;
    @BindView(R.id.root_view_layout)
    RelativeLayout rootViewLayout;

    /**
     * The same object as NotzzFragment.notzzBean. Changes to its comment list, counts and star
     * count are therefore seen by that fragment.
     */
    Notzz post;

    @BindView(R.id.send_button)
    ImageView sendButton;

    /**
     * True while a load-more task runs, so extra scroll events do not start another.
     */
    boolean loadingMore;
    boolean resumed;
    @BindView(R.id.video_layout)
    AspectRatioFrameLayout videoLayout;

    /**
     * The articon keyboard popup. It exists only after setupKeyboardPopup, which needs the storage
     * permission.
     */
    KeyboardPopup menuPopup;

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    /**
     * Permission flow: STATE_NONE and STATE_GRANTED both lead to checking or requesting storage
     * access, and STATE_DENIED turns the articon button into a plain keyboard toggle.
     */
    private final int STATE_NONE = 0;
    private final int STATE_GRANTED = 1;
    private final int STATE_DENIED = 2;

    private int permissionState = STATE_NONE;

    /**
     * Posted by scheduleOrientationUpdate. It locks portrait while the player reports fullscreen
     * and otherwise lets the sensor choose.
     */
    public Runnable orientationRunnable = new Runnable() {
        @Override
        public void run() {
            setRequestedOrientation(VideoPlayerManager.getInstance().isFullscreen()
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    };

    Map<Long, SuperStar> commentMap = new HashMap<>();

    /**
     * Builds the screen from the shared post, wires the list, refresh, paging, input and boost
     * controls, and starts the first comment load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the post set by NotzzFragment there is nothing to show, so the activity ends
        // before inflating its layout.
        if (NotzzFragment.notzzBean == null) {
            finish();
            return;
        }
        setContentView(R.layout.notzz_comment_list);

        // Reset first because the static flag may still hold a previous instance's value. It is
        // set true once the post is taken.
        initialized = false;
        isFullscreen = false;
        lastState = 0;
        // A 0x0 start tells setFullscreen(false) that no earlier size has been saved.
        savedVideoLayoutParams = new FrameLayout.LayoutParams(0, 0);
        handler = new Handler();

        // Binding has to follow setContentView so the annotated views can be found.
        ButterKnife.bind(this);

        super.setupHeader(false, "#10ececec", R.drawable.menu_back);
        SysApplication.getInstance().setBackground(mainCoverLayout);

        ((TextView)findViewById(R.id.backpress_pagename)).setText(getResources().getText(R.string.comment));

        videoLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        editText.setTypeface(SysApplication.typeface, Typeface.NORMAL);
        editText.setHint(R.string.comment_hint);
        // Tapping the input while the video is fullscreen leaves fullscreen and re-evaluates the
        // orientation 3 seconds later.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullscreen) {
                    setFullscreen(false);
                    scheduleOrientationUpdate();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }


            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Optional mention extras. A nonzero id makes the first load scroll to that user's comment
        // position.
        Intent intent = getIntent();
        if (intent != null) {
            mentionUserId = intent.getLongExtra("mentionUserId", 0);
            mentionName = intent.getStringExtra("mentionName");
        }

        post = NotzzFragment.notzzBean;
        // A post counts as a video post only when its video string is non-empty.
        hasVideo = !TextUtils.isEmpty(post.video);
        initialized = true;

        // The load starts before commentAdapter is assigned below. Its onPostExecute runs on the
        // main thread only after onCreate returns, so the adapter exists by then.
        loadInitialComments();

        commentAdapter = new CommentAdapter(CommentActivity.this, post);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commentAdapter);
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });

        // Only a downward scroll, signalled by true, fetches the next page. The list treats the
        // screen as busy until initialized is true.
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.OnLoadingListener() {
            @Override
            public void onLoading(boolean scrollUpOrDown) {
                if (scrollUpOrDown) {
                    loadMore();
                }
            }

            @Override
            public boolean isLoading() {
                return !initialized;
            }

        });

        // For video posts, scrolling hides the header area and comment input and scrolling back
        // shows them. Posts without video keep both visible.
        recyclerView.addHidingScrollListener(new LoadMoreRecyclerView.HidingScrollListener() {
            @Override
            public void onHide() {
                if (hasVideo) {
                    rootViewLayout.setVisibility(View.GONE);
                    commentEditLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onShow() {
                if (hasVideo) {
                    rootViewLayout.setVisibility(View.VISIBLE);
                    commentEditLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        // With storage access already granted, the articon keyboard is built and shown now.
        // Otherwise the first tap on the articon button goes through
        // updatePermissionState(STATE_NONE), which requests the permission.
        if (PermissionHelper.hasPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE })) {
            setupKeyboardPopup();
        } else {
            articonButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updatePermissionState(STATE_NONE);
                }
            });
        }

        // Non-artist accounts are capped at 500 characters. Artists get no length filter.
        if (!SysApplication.getInstance().isArtist()) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(500);
            editText.setFilters(filters);
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // Tracks @-mentions typed into the input. sendComment later reads them through
        // composeComment and clears them.
        F2FUtil.getInstance().addMentionWatcher(editText, this);

        ViewUtils.expandTouchArea(sendButton, 100, 50, 100, 100);
        ViewUtils.expandTouchArea(articonButton, 100, 50, 100, 100);
        ViewUtils.expandTouchArea(boostButton, 100, 100, 100, 50);

        // Shows the user's current stars on the post and picks the boost icon from them.
        updateStarCount(post.myStarCount);

        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs whether the user had already boosted (stars above 0) before opening the
                // menu.
                logBoostTap(post.myStarCount > 0);
                showBoostPopup();
            }
        });
    }

    // Sets the image of an image button.
    private static void setButtonImage(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    /**
     * Posts without mention data. Used for articon replies.
     */
    private void postComment(long commentId, String message, ReplyType type) {
        postComment(commentId, message, type, null);
    }

    // Loads the articon by its file name without the extension.
    private void downloadArticon(String fileName) {
        // The name must contain a dot: "heart.png" is passed as "heart". The articon the task
        // returns is then posted as an articon reply on this post.
        new ArticonTask(new ArticonTask.Callback() {
            @Override
            public void onResult(String articon) {
                postComment(post.notzzId, articon, ReplyType.Articon);
            }
        }).execute(new String[]{ fileName.substring(0, fileName.lastIndexOf(".")) });
    }

    /**
     * Sends the typed comment. Blank or whitespace-only input does nothing at all.
     */
    private void sendComment() {
        String text = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            hideKeyboard();
            // collapse runs of blank lines
            while (text.contains("\n\n\n")) {
                text = text.replace("\n\n\n", "\n\n");
            }
            SysApplication.getInstance().tracker.track("CommentInputSendTap",
                    new EventBuilder().postId(post.notzzId));
            // When validation fails nothing is posted, but the input and mentions are still
            // cleared below.
            if (InputValidator.getInstance().validate(text, this, editText, articonButton, sendButton)) {
                String mentions = null;
                // If the composed JSON has a "msg" array, its string form goes to PostCommentTask
                // as the action argument. If not, null is sent.
                JSONObject mentionJson = F2FUtil.getInstance().composeComment(text);
                if (!mentionJson.isNull("msg")) {
                    try {
                        mentions = mentionJson.getJSONArray("msg").toString();
                    } catch (JSONException e) {
                        new StringBuilder("msg JSONException = ").append(e);
                    }
                }
                postComment(post.notzzId, text, ReplyType.Message, mentions);
                AnalyticsTracker.setUserProperty("Post_Id", String.valueOf(post.notzzId));
                AnalyticsTracker.setUserProperty("User_Id", String.valueOf(SysApplication.userId));
                AnalyticsTracker.setUserProperty("Account_Type",
                        SysApplication.getInstance().isArtist() ? "Artist" : "User");
                AnalyticsTracker.flush();
            }
            // Runs whether or not the comment passed validation.
            editText.setText("");
            F2FUtil.getInstance().clearMentions();
        }
    }

    private void logBoostTap(boolean boosted) {
        SysApplication.getInstance().tracker.track("CommentInputBoostTap",
                new EventBuilder().postId(post.notzzId).isBoosted(boosted));
    }

    /**
     * Opens the boost menu above the comment input with three choices: overtake the top booster,
     * spend stars from hearts, or a plain like.
     */
    private void showBoostPopup() {
        if (commentAdapter != null) {
            commentAdapter.dismissPopups();
        }
        // A menu already showing is rebound in place. A dismissed one is rebuilt.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = BoostDialog.createPopup(this);
        }
        List<SuperStar> superStars = post.superStarList;
        // stars needed to get ahead of the current top booster
        final int topUpAmount;
        if (superStars.size() > 0) {
            SuperStar top = superStars.get(0);
            // If the top booster has 50 stars and the user has 20, the user needs 50 - 20 + 1 =
            // 31. If the user already leads, the amount is 0 and the "top" option gets no click
            // handler.
            topUpAmount = top.userId == SysApplication.userId ? 0 : top.starCount - post.myStarCount + 1;
        } else {
            // With no boosters yet, one star is enough to lead.
            topUpAmount = 1;
        }
        // "Hearts" is stored as a string. The cast truncates before the integer division, so
        // "125.7" gives 125 and then 12 stars. Below 10 hearts the result is 0 and that option
        // gets no handler.
        final int heartStars = (int) Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance())
                .getString("Hearts", "0")) / 10;
        // The top and hearts options pass a null action, so after the star check they boost
        // without a confirm dialog. The last handler sends a plain like of 0.
        BoostDialog.bindPopup(popupWindow, topUpAmount, topUpAmount <= 0 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoostMenuItemTap(topUpAmount, null, "top");
            }
        }, heartStars, heartStars > 0 ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoostMenuItemTap(heartStars, null, "hearts");
            }
        } : null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLike(false, 0);
            }
        });
        View contentView = popupWindow.getContentView();
        // Measuring with 0, 0 (unspecified) gives the popup's natural height. The popup is then
        // placed so its bottom meets the top of the comment input.
        contentView.measure(0, 0);
        int[] location = new int[2];
        commentEditLayout.getLocationInWindow(location);
        popupWindow.showAtLocation(rootViewLayout, 0, 0, location[1] - contentView.getMeasuredHeight());
    }

    /**
     * Switches the video frame between its normal size and the full window, hiding or restoring
     * the header area and input. It does nothing for posts without video.
     */
    public final void setFullscreen(boolean fullscreen) {
        if (!hasVideo) {
            return;
        }

        isFullscreen = fullscreen;
        VideoPlayerManager playerManager = VideoPlayerManager.getInstance();

        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        // The current frame size is saved before it is widened to match_parent, so leaving
        // fullscreen can restore it.
        if (isFullscreen) {
            rootViewLayout.setVisibility(View.GONE);
            commentEditLayout.setVisibility(View.GONE);

            playerManager.setFullscreenMode(true);
            savedVideoLayoutParams.width = layoutParams.width;
            savedVideoLayoutParams.height = layoutParams.height;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            rootViewLayout.setVisibility(View.VISIBLE);
            commentEditLayout.setVisibility(View.VISIBLE);

            playerManager.setFullscreenMode(false);
            // Skipped when nothing was saved, so the layout is not set to 0 height.
            if (savedVideoLayoutParams.height != 0) {
                layoutParams.width = savedVideoLayoutParams.width;
                layoutParams.height = savedVideoLayoutParams.height;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        videoLayout.setLayoutParams(layoutParams);

        // Runs in both branches, so the header stays hidden after any switch.
        header.setVisibility(View.GONE);

        mainCoverLayout.invalidate();
        VideoPlayerManager.getInstance().videoController.refreshControls();
    }

    /**
     * Removing the pending runnable first means repeated calls leave one update, due 3 seconds
     * after the latest call.
     */
    public final void scheduleOrientationUpdate() {
        handler.removeCallbacks(orientationRunnable);
        handler.postDelayed(orientationRunnable, 3000);
    }

    /**
     * Rotation to landscape enters fullscreen unless the player already reports fullscreen. Any
     * other orientation leaves it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cleared first, so a landscape turn with the player already fullscreen leaves this flag
        // false.
        isFullscreen = false;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!VideoPlayerManager.getInstance().isFullscreen()) {
                isFullscreen = true;

                setFullscreen(true);
            }
        } else {
            setFullscreen(false);
        }
    }

    /**
     * Hands the outcome to PermissionHelper, with this activity as the callback target.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Attaches the shared player's controller for this post to this screen's video frame and loads
     * the post's video.
     */
    final void setupVideo() {
        videoManager = VideoPlayerManager.getInstance();
        videoManager.liveChannel = post.liveChannel;

        // The controller is looked up by post id from the shared manager, so the same view may
        // still sit in another screen's layout.
        videoView = videoManager.getController(post.notzzId);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {

            }
        });

        // Records that playback reached the end. Loading a new URI below clears the flag.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                videoCompleted = true;
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                return false;
            }
        });

        // The URI is set only for a non-empty video string. Center-crop is used while the player
        // is fullscreen.
        boolean isNewVideoPath = (post != null && !TextUtils.isEmpty(post.video));
        if (isNewVideoPath) {

            videoCompleted = false;
            videoView.setVideoURI(Uri.parse(post.video));

            if (VideoPlayerManager.getInstance().isFullscreen()) {
                videoView.setScaleType(ScaleType.CENTER_CROP);
            }
        }

        FrameLayout videoLayout = this.videoLayout;
        // A view can have only one parent, so the controller is detached from any other parent
        // before being added here. If it is already in this frame, it is left alone.
        ViewGroup videoParent = (ViewGroup) videoView.getParent();

        if (videoParent == null || videoParent != videoLayout) {
            if (videoParent != null) {
                videoParent.removeView(videoView);
            }
            videoLayout.addView(videoView);
        }
    }

    /**
     * Throws away the loaded comments and reloads from the start. It is ignored while an initial
     * load is still running.
     */
    final void refresh() {
        if (!initRunning) {

            // Cancels an older initial-load task so its result cannot land on the cleared list.
            if (commentTask != null && !commentTask.isCancelled()) {
                commentTask.cancel(true);
            }

            if (commentAdapter != null) {
                commentAdapter.pendingScrollPosition = -1;
            }

            initialized = true;
            // Clears the mention target so a refresh does not jump back to it. The star view is
            // redrawn from the post's current count.
            mentionUserId = 0;
            updateStarCount(post.myStarCount);
            post.getCommentList().clear();

            loadInitialComments();
        }
    }

    /**
     * Request code 200 is the same one passed to requestPermissions below. With access already
     * granted it builds the keyboard instead.
     */
    @PermissionRequest(requestCode = 200)
    private void checkWriteExternalStorage() {
        String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

        if (PermissionHelper.hasPermissions(this, perms)) {
            setupKeyboardPopup();
        } else {
            PermissionHelper.requestPermissions(this, 200, perms);
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        new StringBuilder("onPermissionsGranted:")
                .append(requestCode)
                .append(":")
                .append(perms.size());
    }

    /**
     * The first denial (state still NONE) explains why storage is needed and marks the state
     * denied once OK is pressed. Later denials mark it at once.
     */
    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        new StringBuilder("onPermissionsDenied:")
                .append(requestCode)
                .append(":")
                .append(perms.size());

        // permissionState is NONE only before any denial, so the explanation dialog appears at
        // most until the state changes.
        if (permissionState == STATE_NONE) {
            String content = getString(R.string.permission_storage);
            DialogUtils.showConfirmDialog(this, content, getString(R.string.ok), new ActionCallback() {
                @Override
                public void onAction() {
                    updatePermissionState(STATE_DENIED);
                }
            });
        } else {
            updatePermissionState(STATE_DENIED);
        }
    }

    /**
     * Stores the state and acts on it. NONE and GRANTED both check or request the permission
     * again.
     */
    final void updatePermissionState(int newState) {
        permissionState = newState;
        switch (permissionState) {
            case STATE_NONE:
            case STATE_GRANTED:
                checkWriteExternalStorage();
                break;
            case STATE_DENIED:
                // When denied, the button shows a keyboard icon and only dismisses the articon
                // popup, which stays null if it was never built.
                articonButton.setImageResource(R.drawable.keyboard_icon);
                articonButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuPopup != null) {
                            menuPopup.dismiss();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows the articon keyboard and wires the button, input and selection to it. It
     * must run only with storage access, since this is the only path that creates menuPopup.
     */
    private void setupKeyboardPopup() {
        menuPopup = new KeyboardPopup(mainCoverLayout, this, true);
        menuPopup.show();

        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setButtonImage(articonButton, R.drawable.articon_button);
            }
        });

        menuPopup.onShowListener = new KeyboardPopup.OnShowListener() {
            @Override
            public void onShow(String s) {
                hideKeyboard();
                // The default sticker folder string is used as a regular expression. A selection
                // matching it is downloaded first. Any other selection is posted directly, but
                // only if ArticonManager allows its use.
                if (Pattern.compile(StickerManager.getDefaultFolder()).matcher(s).find()) {
                    downloadArticon(s);
                } else if (ArticonManager.getInstance().canUseArticon(s, CommentActivity.this, editText, articonButton, sendButton)) {
                    // otherwise post the selection as an articon reply
                    postComment(post.notzzId, s, ReplyType.Articon);
                }
            }
        };

        menuPopup.onHideListener = new KeyboardPopup.OnHideListener() {
            @Override
            public void onHide() {
                setButtonImage(articonButton, R.drawable.articon_button);
            }
        };

        // The articon button toggles the popup open and closed.
        articonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuPopup.isShowing()) {
                    menuPopup.dismiss();
                } else {
                    menuPopup.show();
                }
            }
        });

        // Touching the input closes the popup. Returning false lets the text field still handle
        // the touch and show the soft keyboard.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                menuPopup.dismiss();
                return false;
            }
        });

        // An "isPopupKeyboard" extra set to true opens the soft keyboard on the input right away.
        if (getIntent() != null && getIntent().hasExtra("isPopupKeyboard")) {
            if (getIntent().getExtras().getBoolean("isPopupKeyboard", false)) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Back has three steps: leave fullscreen video first, then go to a pending comment position,
     * and only then leave the screen and hand results back.
     */
    @Override
    public void onBackPressed() {

        // Forces portrait and unlocks the player's fullscreen state. The sensor orientation comes
        // back 3 seconds later through the scheduled runnable.
        if (hasVideo && isFullscreen) {
            setFullscreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            VideoPlayerManager.getInstance().fullscreenLocked = false;

            scheduleOrientationUpdate();

        } else if (commentAdapter != null && commentAdapter.pendingScrollPosition != -1) {
            // Scrolls to the pending comment instead of leaving. That row is redrawn 200 ms later,
            // once the scroll has started.
            final int pos = commentAdapter.pendingScrollPosition;
            scrollToPosition(commentAdapter.pendingScrollPosition);

            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentAdapter.notifyItemChanged(pos);
                }
            }, 200);
        } else {
            super.onBackPressed();

            // Stops a running initial load so it does not touch the list after leaving.
            if (commentTask != null && !commentTask.isCancelled()) {
                commentTask.cancel(true);
            }
            hideKeyboard();

            if (post != null) {
                // Sorting first means the "first three" in the trim below follow the sorted order.
                post.sortComments();
                Iterator<CommentBean> it = post.getCommentList().iterator();

                // As on the post page: invalid comments (id 0 or less) before the first three valid
                // ones are removed, and anything after the third is left alone.
                for (int i = 0; it.hasNext() && i < 3; ) {
                    if (it.next().commentId <= 0) {
                        it.remove();
                    } else {
                        i++;
                    }
                }

                // The list and the comment count belong to the post shared with NotzzFragment, so
                // that fragment's adapter must be told of comments removed, posted or deleted.
                if (NotzzFragment.listAdapter != null) {
                    NotzzFragment.listAdapter.notifyDataSetChanged();
                }
            }

            // The caller gets RESULT_OK with "isBoostChange" only when a boost succeeded here.
            // Otherwise no result is set.
            if (boostChanged) {
                Intent intent = getIntent();
                intent.putExtra("isBoostChange", boostChanged);
                setResult(RESULT_OK, intent);
            }

            SessionStore.getInstance().flags.put(1, 1);

            // Video posts use a slide-out-right exit animation.
            if (hasVideo) {
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        }
    }

    /**
     * Logs a page view with its traffic source, then starts or hides the video.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        TrafficSource source;
        source = TrafficSource.organic;
        // A "fromPage" of ACTION or DEEP_LINK (any case) sets the source and removes the extra, so
        // later resumes count as organic. Other values stay organic and keep the extra.
        if (intent != null) {
            if (intent.hasExtra("fromPage")) {
                String fromPage = intent.getStringExtra("fromPage");
                if ("ACTION".equalsIgnoreCase(fromPage)) {
                    source = TrafficSource.activity;
                    intent.removeExtra("fromPage");
                } else if ("DEEP_LINK".equalsIgnoreCase(fromPage)) {
                    source = TrafficSource.deeplink;
                    intent.removeExtra("fromPage");
                }
            }
        }
        SysApplication.getInstance().tracker.track("CommentPV", new EventBuilder().postView(post.notzzId, source));

        // Rebuilds the popup's contents when a refresh was flagged.
        if (needsRefresh && menuPopup != null) {
            needsRefresh = false;
            menuPopup.reset();
        }

        // Video posts reattach the controller, mark the player active with this activity as owner
        // and start playback. Other posts hide the video frame.
        hasVideo = !TextUtils.isEmpty(post.video);
        if (hasVideo) {
            setupVideo();

            VideoPlayerManager playerManager = VideoPlayerManager.getInstance();
            if (playerManager != null) {
                playerManager.active = true;
                playerManager.setActive(true);
                playerManager.activity = this;
                playerManager.startPlayback();

                // Portrait while the player is fullscreen, sensor-driven otherwise. This is the
                // same rule used by orientationRunnable.
                int orientation = playerManager.isFullscreen() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                setRequestedOrientation(orientation);
            }
        } else {
            videoLayout.setVisibility(View.GONE);
        }
        // The header shows only for posts without video.
        header.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
    }

    /**
     * Pauses and stops the shared player and gives up audio focus, cancels any pending mention
     * query, and releases the manager kept by setupVideo.
     */
    @Override
    protected void onPause() {
        super.onPause();

        hasVideo = !TextUtils.isEmpty(post.video);
        if (hasVideo) {
            VideoPlayerManager playerManager = VideoPlayerManager.getInstance();
            if (playerManager != null) {
                if (playerManager.videoController != null) {
                    playerManager.videoController.pause();
                }

                playerManager.setActive(false);
                playerManager.active = false;
                playerManager.stopPlayback();

                AudioManager audioManager = playerManager.audioManager;
                audioManager.abandonAudioFocus(playerManager.audioFocusListener);
            }
        }

        // Cancels any running mention lookup so its result does not arrive while the screen is
        // paused.
        F2FUtil.getInstance().cancelQuery();

        // videoManager is set only in setupVideo, so posts without video skip this.
        if (videoManager != null) {
            videoManager.release();
        }
    }

    /**
     * Handles results coming back to this screen after the subscription and in-app purchase
     * helpers have had their turn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        new StringBuilder("onActivityResult() - requestCode: ")
                .append(requestCode)
                .append(", resultCode: ")
                .append(resultCode);

        // Only a result neither helper consumes is handled here.
        if (!SubscriptionManager.handleActivityResult(requestCode, resultCode, intent) &&
                !(IapManager.iabHelper != null && IapManager.iabHelper.handleActivityResult(requestCode, resultCode, intent))) {
            if (resultCode == RESULT_OK) {
                // When a reply screen returns, a boost change reloads everything. A reply change
                // updates just one comment's reply count and its latest reply.
                if (requestCode == ListType.REPLY.requestCode) {
                    if (intent != null && commentAdapter != null) {

                        if (intent.getBooleanExtra("isBoostChange", false)) {
                            refresh();
                        } else if (intent.getBooleanExtra("isReplyChange", false)) {
                            // Missing extras default to 0, and a missing reply bundle parses to
                            // null.
                            long commentId = intent.getLongExtra("commentId", 0);
                            int replyCount = intent.getIntExtra("replyCount", 0);
                            ReplyBean reply = parseCommentBundle(intent.getBundleExtra("reply"));
                            commentAdapter.updateReply(commentId, replyCount, reply);
                        }
                    }
                } else if (requestCode == ListType.REWARD_DETAIL.requestCode) {
                    // Returning from reward details rebuilds the articon popup's contents.
                    if (menuPopup != null) {
                        needsRefresh = false;
                        menuPopup.reset();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds a reply from a Bundle by copying only the known keys. Unknown keys are ignored,
     * missing keys keep the field defaults, and a null bundle gives null.
     */
    private static ReplyBean parseCommentBundle(Bundle bundle) {
        ReplyBean result;
        if (bundle == null) {
            result = null;
        } else {
            result = new ReplyBean();
            for (String k : bundle.keySet()) {
                switch(k) {
                    case "userId":
                        result.userId = bundle.getLong(k);
                        break;
                    case "nickName":
                        result.nickName = bundle.getString(k);
                        break;
                    case "userIcon":
                        result.userIcon = bundle.getString(k);
                        break;
                    case "accountType":
                        result.accountType = bundle.getInt(k);
                        break;
                    case "articon":
                        result.articon = bundle.getString(k);
                        break;
                    case "replyId":
                        result.replyId = bundle.getLong(k);
                        break;
                    case "commentId":
                        result.commentId = bundle.getLong(k);
                        break;
                    case "notzzId":
                        result.notzzId = bundle.getLong(k);
                        break;
                    case "createTime":
                        result.createTime = bundle.getLong(k);
                        break;
                    case "message":
                        result.message = bundle.getString(k);
                        break;
                    // The bundle key "msg" fills rawMsg, not message.
                    case "msg":
                        result.rawMsg = bundle.getString(k);
                        break;
                    default:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Posted to the list so it runs after any pending layout, such as the one from the
     * notifyDataSetChanged just before. It does nothing until both the list and the adapter exist.
     */
    public final void scrollToPosition(final int position) {
        if (recyclerView != null && commentAdapter != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Position 0 or below uses a smooth scroll. Any other position jumps straight
                    // there.
                    if (position <= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    } else {
                       recyclerView.scrollToPosition(position);
                    }
                }
            });
        }
    }

    /**
     * Only a focused view's window can close the soft keyboard. With no focus there is nothing to
     * hide.
     */
    final void hideKeyboard() {
        View view = CommentActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) CommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The action string goes to PostCommentTask as its only argument. sendComment passes the
     * mention JSON here, and articon replies pass null.
     */
    final void postComment(long commentId, final String message, ReplyType type, String action) {
        // Ids of zero or below post nothing and report nothing. A successful post counts one more
        // comment on the post and triggers a full refresh. A null result leaves the list as it is.
        if (commentId > 0) {
            AnalyticsTracker.logEvent("Comments");

            // This local task is separate from the field of the same name, so refresh() and back
            // do not cancel it.
            PostCommentTask commentTask = new PostCommentTask(commentId, type, message, new PostCommentTask.ICallback() {
                @Override
                public void callback(CommentBean comment) {
                    // The validator is cleared of this message whether or not the post succeeded.
                    InputValidator.getInstance().clear(message);
                    if (comment != null) {
                        post.updateCommentCount(post.commentCount + 1);
                        refresh();
                    }
                }

                @Override
                public void onBlocked() {
                    // A block notice is shown with only an OK button that does nothing more.
                    DialogUtils.showConfirmDialog(CommentActivity.this, getString(R.string.feed_block_notify),
                            getString(R.string.ok), () -> {
                            });
                }
            });

            commentTask.execute(new String[]{ action });
        }
    }

    /**
     * Loads the first page into post's comment list on a worker thread, then updates the list on
     * the main thread and clears the loading flags.
     */
    private void loadInitialComments() {
        new StringBuilder("initialCommentData(), initRunning = ").append(initRunning);
        initRunning = true;
        // Captured before the task starts, because mentionUserId is reset when the load finishes.
        final boolean shouldScroll = mentionUserId != 0;
        // Run on the thread pool so it does not wait behind the serial AsyncTasks such as
        // loadMore.
        commentTask = new AsyncTask<String, String, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                return EscapexApi.loadInitialComments(post, mentionUserId);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // EscapexApi fills post's list in the background. The adapter is told afterwards,
                // on the main thread.
                commentAdapter.notifyDataSetChanged();

                // check if pendingScrollPosition exists for mention routing
                if (commentAdapter.pendingScrollPosition != -1 && shouldScroll) {
                    scrollToPosition(commentAdapter.pendingScrollPosition);
                }
                // Also stops the pull-to-refresh spinner and allows paging again.
                mentionUserId = 0;
                resumed = true;
                initRunning = false;
                initialized = true;
                loadingMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Fetches the next page only after the first load, while no other page is loading and more
     * comments remain.
     */
    public final void loadMore() {
        if (!loadingMore) {
            if (!initialized) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            final List<CommentBean> comments = post.getCommentList();
            final int loadedSize = comments == null ? 0 : comments.size();
            final int commentCount = post.commentCount;
            // For example, 20 of 57 comments loaded fetches more. 57 of 57, or an empty list, just
            // stops the spinner.
            if (loadedSize == 0 || loadedSize >= commentCount) {
                initialized = true;
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            // Runs on AsyncTask's default serial executor. loadingMore is set in onPreExecute, on
            // the main thread, before the fetch.
            new AsyncTask<String, String, Integer>() {
                @Override
                protected void onPreExecute() {
                    loadingMore = true;
                    mSwipeRefreshLayout.setRefreshing(true);
                }

                @Override
                protected Integer doInBackground(String... params) {
                    // Gets a snapshot of the list size and total taken before the task started,
                    // plus the mention id, which is usually 0 by now.
                    return EscapexApi.loadMoreComments(post,
                            comments, loadedSize, commentCount, mentionUserId);
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    // Ends the list's loading state and scrolls if the new page set a pending
                    // position.
                    commentAdapter.setLoaded();
                    loadingMore = false;
                    commentAdapter.notifyDataSetChanged();

                    if (commentAdapter.pendingScrollPosition != -1) {
                        scrollToPosition(commentAdapter.pendingScrollPosition);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }.execute(new String[0]);
        }
    }

    /**
     * Popups still showing when the activity is destroyed would leak their windows, so both are
     * dismissed first.
     */
    @Override
    protected void onDestroy() {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sends a star boost for this post. On success it adds the granted stars locally, flags the
     * change, refreshes the account and reloads the comments.
     */
    private void sendLike(boolean isBoosting, int amount) {
        new StringBuilder("addLike() ==> addLiking: ").append(likeInProgress);
        // A tap while a request is pending is ignored.
        if (!likeInProgress) {
            likeInProgress = true;
            EscapexApi.addSuperStar(isBoosting, post.notzzId, amount, 0L, new BoostResponseListener() {
                @Override
                public void onSuccess(int stars, int heartsCost) {
                    likeInProgress = false;
                    // The local count changes before refresh(), so the star view that refresh
                    // redraws shows the new total.
                    post.myStarCount += stars;
                    boostChanged = true;
                    EscapexApi.queryAccount(null);
                    // refresh() touches views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    likeInProgress = false;
                }
            });
        }
    }

    /**
     * Any count above 0 shows the boosted icon, and 0 or less shows the plain one.
     */
    public final void updateStarCount(int starCount) {
        myStarCountView.setText(BoostDialog.formatStars(starCount, false));
        boostButton.setImageResource(starCount > 0 ? R.drawable.superstar_boost : R.drawable.notzz_unlike);
    }

    /**
     * A null or empty action boosts at once. Otherwise the action text is shown in a confirm
     * dialog first. The menu handlers here pass null.
     */
    private void confirmBoost(final int amount, final String action) {
        if (TextUtils.isEmpty(action)) {
            sendLike(false, amount);
        } else {
            DialogUtils.showConfirmDialog(this, action, getString(R.string.yes), new ActionCallback() {
                @Override
                public void onAction() {
                    sendLike(false, amount);
                }
            });
        }
    }

    /**
     * Offers to buy hearts when stars are short, at 10 hearts per star, so 31 stars buys 310
     * hearts. After the purchase flow finishes, the boost goes ahead.
     */
    private void showNoStarsDialog(final int amount, final String action) {
        DialogUtils.showConfirmDialog(this, getString(R.string.boost_no_stars), getString(R.string.yes), new ActionCallback() {
            @Override
            public void onAction() {
                IapManager.buyHearts(BoostSource.BOOST_FROM_COMMENT, amount * 10, new BoostCallback() {
                    @Override
                    public void onBoostFinished() {
                        confirmBoost(amount, action);
                    }
                });
            }
        });
    }

    /**
     * Logs the menu choice with whether the user can afford it, then boosts or offers a purchase.
     */
    private void onBoostMenuItemTap(int amount, String action, String itemName) {
        boolean hasEnoughStars = BoostDialog.hasEnoughStars(amount);
        SysApplication.getInstance().tracker.track("CommentInputBoostMenuItemTap",
                new EventBuilder().postId(post.notzzId).hasEnoughStars(hasEnoughStars).itemName(itemName));
        // Without enough stars nothing is sent. Confirming the dialog buys hearts, then boosts.
        if (hasEnoughStars) {
            confirmBoost(amount, action);
        } else {
            showNoStarsDialog(amount, action);
        }
    }
}
