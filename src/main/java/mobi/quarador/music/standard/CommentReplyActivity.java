/*
 * Shows the replies to one comment and lets the user post text or articon replies and boost the
 * comment's post with stars. onCreate copies the comment from the launching intent into
 * commentBean, finishes at once when its ids are not positive, then starts the first reply load,
 * wires the editor and list, and fetches the post for the star count. Replies are kept twice, in
 * commentBean's list and in the adapter's list, and every load or upload appends to both. The
 * flags isLoadingReplies, isLoadingMore and the static isNoMoreReplies decide whether
 * loadMoreReplies may fetch another page. onBackPressed hands any reply or boost changes back to
 * the caller through the result intent.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.analytics.EventBuilder;
import com.analytics.EventSource;
import com.refresh.LoadMoreRecyclerView;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.aggregate.PermissionRequest;
import mobi.quarador.music.api.AddSuperStarListener;
import mobi.quarador.music.api.ArticonTask;
import mobi.quarador.music.api.CommentLoadTask;
import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.api.ReplyType;
import mobi.quarador.music.api.ReplyUploadListener;
import mobi.quarador.music.api.ReplyUploadTask;
import mobi.quarador.music.api.RestClientBase;
import mobi.quarador.music.dynamo.user.UserInfoCallback;
import mobi.quarador.music.dynamo.user.UserInfoTask;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.domain.ReplyBean;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.events.Token;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.adapter.ReplyAdapter;
import mobi.quarador.music.standard.util.ActionCallback;
import mobi.quarador.music.standard.util.BoostDialog;
import mobi.quarador.music.standard.util.BoostSource;
import mobi.quarador.music.standard.util.DialogUtils;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.SubscriptionManager;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.fan2fan.F2FUtil;
import mobi.quarador.music.standard.util.input.InputValidator;
import mobi.quarador.music.standard.util.SessionStore;
import mobi.quarador.music.standard.popup.KeyboardPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的reply和发表reply
 * <p/>
 * extra variables:
 * comment
 * mentionUserId
 * mentionName
 * <p/>
 * bundle variables:
 * userId
 * userIcon
 * nickName
 * isArtist
 * articon
 * replyCount
 * msg
 * time
 * notzzId
 * commentId
 * message
 */
public class CommentReplyActivity extends BaseActivity implements PermissionCallbacks {

    /**
     * Static, so it is shared by every instance of this screen; onCreate resets it to false, and
     * loadMoreReplies sets it once a page comes back empty or fails, which then stops further
     * paging.
     */
    public static boolean isNoMoreReplies = false;
    @BindView(R.id.edit_text)
    public EditText editText;
    @BindView(R.id.swipelayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.send_button)
    ImageView sendButton;
    @BindView(R.id.articon_button)
    ImageView articonButton;
    @BindView(R.id.boost_button)
    ImageView boostButton;
    @BindView(R.id.my_star_count)
    TextView myStarCountView;
    @BindView(R.id.main_cover_layout)
    RelativeLayout mainCoverLayout;
    @BindView(R.id.recyclerview)
    LoadMoreRecyclerView recyclerView;
    @BindView(R.id.comment_edit_layout)
    LinearLayout commentEditLayout;

    /*----------- STATE -----------*/
    public boolean isLoadingMore;
    /**
     * Set by a successful upload; onBackPressed reads it to decide whether to return the newest
     * reply and the new reply count.
     */
    public boolean isReplyChanged = false;
    /**
     * Set after a successful boost; onBackPressed checks it before isReplyChanged, so when both
     * are true only the boost flag is returned.
     */
    public boolean isBoostChanged;
    /*----------- bean -----------*/
    CommentBean commentBean = new CommentBean();
    /**
     * The post this comment belongs to; loadNotzzBean fills it, and the boost popup reads its star
     * count and booster list.
     */
    Notzz notzzBean;
    /*--------- cache -----------*/
    Map<Long, SuperStar> userCache = new HashMap<>();
    /*----------- helper -----------*/
    private Handler handler;
    /**
     * True only while the first reply load started in onCreate is running; loadMoreReplies returns
     * early while it is set.
     */
    boolean isLoadingReplies;

    /**
     * Created in onCreate after the first load has started, so that load's callback handles the
     * case where it is still null.
     */
    ReplyAdapter replyAdapter;

    /*----------- UI -----------*/
    PopupWindow popupWindow;
    /**
     * Guards addLike2 so only one boost request runs at a time; every result callback of that
     * request clears it.
     */
    boolean isAddLiking = false;
    /**
     * Stays null until storage permission is held, so each use of it first checks for null.
     */
    KeyboardPopup inputPopup;
    // the state before onPermissionsDenied
    private final int MODE_INIT = 0;
    /**
     * Permission prompt has been denied once and the user chose to ask again; a second denial in
     * this state switches to keyboard mode.
     */
    private final int MODE_RETRY = 1;
    /**
     * Permission given up on; the articon button then only opens the soft keyboard.
     */
    private final int MODE_KEYBOARD = 2;

    /**
     * Holds the last mode passed to setArticonMode, and onPermissionsDenied reads it to choose
     * between a retry dialog and keyboard mode.
     */
    private int permissionState = 0;

    public CommentReplyActivity() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult() - requestCode: ").append(requestCode).append(", resultCode: ").append(resultCode);

        // The subscription manager gets the result first; if it does not claim it, the result goes
        // on to the in-app billing helper when one exists.
        if (SubscriptionManager.handleActivityResult(requestCode, resultCode, data))
            return;
        // Pass on the activity result to the helper for handling
        if (IapManager.iabHelper == null || !IapManager.iabHelper.handleActivityResult(requestCode, resultCode, data))
            return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notzz_comment_list);

        // Registers this screen as the app's current activity before anything else runs.
        AppState.currentActivity = this;
        // Clears the shared end-of-list flag, which a previous instance may have left set.
        isNoMoreReplies = false;

        ButterKnife.bind(this);
        setupHeader(false, "#10ececec", R.drawable.menu_back);
        SysApplication.getInstance().setBackground(mainCoverLayout);

        TextView pageName = (TextView) findViewById(R.id.backpress_pagename);
        pageName.setText(getResources().getText(R.string.reply));

        // Checks before registering so a second registration of the same subscriber is avoided;
        // onDestroy unregisters it the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        long mentionUserId = 0;
        String mentionName = null;
        // Reads the mention extras only when a comment bundle is present, so a mention without a
        // comment is ignored.
        if (intent != null && intent.hasExtra("comment")) {
            mentionUserId = intent.getLongExtra("mentionUserId", 0);
            mentionName = intent.getStringExtra("mentionName");

            Bundle bundle = intent.getExtras().getBundle("comment");
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                // Copies each known key into commentBean and silently skips unknown ones;
                // "isArtist" becomes accountType 1 for true and 0 for false.
                for (String key : keys) {
                    switch (key) {
                        case "commentId":
                            commentBean.commentId = bundle.getLong(key);
                            break;
                        case "notzzId":
                            commentBean.notzzId = bundle.getLong(key);
                            break;
                        case "userId":
                            commentBean.userId = bundle.getLong(key);
                            break;
                        case "time":
                            commentBean.createTime = bundle.getLong(key);
                            break;
                        case "articon":
                            commentBean.articon = bundle.getString(key);
                            break;
                        case "message":
                            commentBean.message = bundle.getString(key);
                            break;
                        case "nickName":
                            commentBean.nickName = bundle.getString(key);
                            break;
                        case "userIcon":
                            commentBean.userIcon = bundle.getString(key);
                            break;
                        case "isArtist":
                            commentBean.accountType = bundle.getBoolean(key) ? 1 : 0;
                            break;
                        case "replyCount":
                            commentBean.replyCount = bundle.getInt(key);
                            break;
                        case "msg":
                            commentBean.rawMsg = bundle.getString(key);
                            break;
                    }
                }

                // Starts with an empty reply list, which the first load and later pages fill in
                // order.
                commentBean.replies = new ArrayList<>();
            }
        }

        final long notzzId = commentBean.notzzId;
        final long commentId = commentBean.commentId;
        // Both ids must be positive. A missing bundle leaves them at zero, so the screen closes
        // right away and none of the setup below runs.
        if (!(commentId > 0) || !(notzzId > 0)) {
            finish();
            return;
        }

        // Loads replies only when the comment says it has some. The callback appends the page to
        // both lists and notifies only the inserted range, e.g. 3 replies added to an empty
        // adapter insert positions 0 to 2.
        if (commentBean.replyCount > 0) {
            isLoadingReplies = true;
            new CommentLoadTask() {

                @Override
                protected void onPositive(List<ReplyBean> reply) {
                    // An empty or missing page just clears the loading flag, leaving the list as
                    // it was.
                    if (reply == null || reply.size() == 0) {
                        isLoadingReplies = false;
                        return;
                    }

                    if (replyAdapter == null) {
                        isLoadingReplies = false;
                        return;
                    }

                    int oldSize = replyAdapter.replies.size();
                    commentBean.getReplies().addAll(reply);
                    replyAdapter.replies.addAll(reply);
                    replyAdapter.notifyItemRangeInserted(oldSize, reply.size());
                    isLoadingReplies = false;
                }

                @Override
                protected void onNegative(String msg) {
                    isLoadingReplies = false;
                }

            }.execute(notzzId, commentId);
        }

        findViewById(R.id.comment_video_layout).setVisibility(View.GONE);
        // Shows the send button at first; the text watcher below switches back to the articon
        // button once the field is empty.
        showSendButton(true);
        editText.setTypeface(SysApplication.typeface, Typeface.NORMAL);
        editText.setHint(R.string.reply);
        editText.setOnClickListener(v -> SysApplication.getInstance().tracker.track("ReplyInputTap",
                new EventBuilder().notzzId(commentBean.notzzId).commentId(commentBean.commentId)));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showSendButton(s.length() > 0);
            }
        });
        // Pre-fills the editor with a mention only when the caller passed both a positive user id
        // and a non-empty name.
        if (mentionUserId > 0 && !TextUtils.isEmpty(mentionName)) {
            F2FUtil.getInstance().insertMention(mentionUserId, mentionName, editText, true);
        }

        replyAdapter = new ReplyAdapter(CommentReplyActivity.this, commentBean);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(replyAdapter);
        // Load-more starts off; it is turned on after a page loads and stays off once
        // isNoMoreReplies is set.
        recyclerView.setEnableLoad(false);
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // softInputMode adjustResize will change height
                if (oldBottom != bottom && replyAdapter.getItemCount() > 1) {
                    ((RecyclerView) v).scrollToPosition(replyAdapter.getItemCount() - 1);
                }
            }
        });

        recyclerView.setOnLoadListener(new LoadMoreRecyclerView.LoadListener() {
            @Override
            public void onLoad() {
                loadMoreReplies();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        // Pulling to refresh fetches the next page of replies instead of reloading the list from
        // the start.
        mSwipeRefreshLayout
                .setOnRefreshListener(() -> loadMoreReplies());

        // With storage permission already held, the articon popup is built now; otherwise the
        // articon button starts the permission flow on first tap.
        if (PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            setupInputPopup();
        } else {
            articonButton.setOnClickListener(v -> setArticonMode(MODE_INIT));
        }

        F2FUtil.getInstance().addMentionWatcher(editText, this);

        // Non-artists are limited to 500 characters; artists get no length filter.
        if (!SysApplication.getInstance().isArtist()) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(500);
            editText.setFilters(filterArray);
        }
        sendButton.setOnClickListener(v -> sendReply());
        ViewUtils.expandTouchArea(sendButton, 100, 50, 100, 100);
        ViewUtils.expandTouchArea(articonButton, 100, 50, 100, 100);
        ViewUtils.expandTouchArea(boostButton, 100, 100, 100, 50);

        // Fetches the post last, since its star count decides the boost button's icon and click
        // handler.
        loadNotzzBean();
    }

    /**
     * Only one of the send and articon buttons is visible at a time; the two share the same place
     * in the input bar.
     */
    private void showSendButton(boolean show) {
        if (show) {
            sendButton.setVisibility(View.VISIBLE);
            articonButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);
            articonButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the launch source once. The extra is removed after it is used, so a later resume
        // of the same screen reports an organic source.
        Intent intent = getIntent();
        EventSource eventSource = EventSource.organic;
        if (intent != null && intent.hasExtra("fromPage")) {
            String sourceStr = intent.getStringExtra("fromPage");
            if ("ACTION".equalsIgnoreCase(sourceStr)) {
                eventSource = EventSource.activity;
                intent.removeExtra("fromPage");
            } else if ("DEEP_LINK".equalsIgnoreCase(sourceStr)) {
                eventSource = EventSource.deeplink;
                intent.removeExtra("fromPage");
            }
        }
        SysApplication.getInstance().tracker.track("ReplyPV",
                new EventBuilder().source(commentBean.notzzId, commentBean.commentId,
                        eventSource));
    }

    /**
     * Hands the grant results to PermissionHelper, which calls back onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @PermissionRequest(requestCode = 300)
    private void checkWriteExternalStorage() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.hasPermissions(this, perms)) {
            setupInputPopup();
        } else {
            PermissionHelper.requestPermissions(this, 300, perms);
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        new StringBuilder("onPermissionsGranted:").append(requestCode).append(":").append(perms.size());
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        new StringBuilder("onPermissionsDenied:").append(requestCode).append(":").append(perms.size());
        // On the first denial a dialog explains the need and, once confirmed, asks again in retry
        // mode. Any later denial switches the button to keyboard mode.
        if (permissionState == MODE_INIT) {
            DialogUtils.showConfirmDialog(this,
                    getString(R.string.permission_storage),
                    getString(R.string.ok), new ActionCallback() {
                        @Override
                        public void onAction() {
                            setArticonMode(MODE_RETRY);
                        }
                    });
        } else {
            setArticonMode(MODE_KEYBOARD);
        }
    }

    /**
     * Stores the mode before acting on it, so the permission result that follows can read which
     * step it came from.
     */
    final void setArticonMode(int mode) {
        permissionState = mode;
        switch (mode) {
            case MODE_INIT:
            case MODE_RETRY:
                checkWriteExternalStorage();
                break;

            case MODE_KEYBOARD:
                articonButton.setImageResource(R.drawable.keyboard_icon);
                articonButton.setOnClickListener(view -> {
                    // Opens the keyboard only if the editor actually took focus.
                    if (editText.requestFocus()) {
                        InputMethodManager imm = (InputMethodManager) view.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                });
                break;
        }
    }

    private void setupInputPopup() {
        // Builds the emoji and articon popup over the main layout and shows it straight away.
        this.inputPopup = new KeyboardPopup(mainCoverLayout, this, true);
        inputPopup.show();
        // When the popup closes, the button goes back to the emoji icon and reopens the popup on
        // tap. The send button is hidden only when the editor holds nothing but whitespace.
        inputPopup.setOnDismissListener(() -> {
            articonButton.setImageResource(R.drawable.iput_emoj_normal);
            articonButton.setOnClickListener(v -> {
                if (inputPopup != null) {
                    inputPopup.clickArticonBtn();
                }
            });

            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                showSendButton(false);
            }
        });
        inputPopup.onSend = () -> sendReply();
        // An articon reply is sent as a GIF reply whose text is the articon name. The image is
        // fetched first only when the popup had not preloaded it.
        inputPopup.onArticon = (articon, articonUrl, msg, articonPreLoaded) -> {
            if (commentBean.notzzId > 0
                    && commentBean.commentId > 0) {
                if (!articonPreLoaded) {
                    loadArticon(articon);
                }
                sendReplyToServer2(commentBean.notzzId,
                        commentBean.commentId, commentBean.userId,
                        articon,
                        ReplyType.GIF, null);
            }
        };
        // Tapping the articon button toggles the popup and hides the send button while it is up.
        articonButton.setOnClickListener(view -> {
            if (inputPopup != null) {
                inputPopup.clickArticonBtn();
                showSendButton(false);
            }
        });

        // 扩展键盘弹起后输入框的响应
        editText.setOnTouchListener((v, event) -> {
            // Touching the editor closes the popup; returning false lets the touch go on to place
            // the caret and bring up the keyboard.
            if (inputPopup != null) {
                inputPopup.dismiss();
            }
            return false;
        });

        // When the caller asks for the keyboard, the editor takes focus and the soft keyboard is
        // toggled so it is open when the page appears.
        if (getIntent() != null && getIntent().hasExtra("isPopupKeyboard")
                && getIntent().getExtras().getBoolean("isPopupKeyboard", false)) {
            editText.requestFocus();
            InputMethodManager inputMethodManager =
                    (InputMethodManager) editText.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Loads the articon image named by the file name without its extension
    private void loadArticon(String articon) {
        // Refreshes the reply list once the image has loaded, so a reply already shown picks up
        // the image. For "smile.gif" the task gets "smile".
        new ArticonTask(loaded -> {
            if (replyAdapter != null) {
                replyAdapter.refresh();
            }
        }).execute(articon.substring(0, articon.lastIndexOf(".")));
    }

    private void sendReply() {
        // Trimmed before the empty check, so a message of only spaces or newlines sends nothing
        // and leaves the editor untouched.
        String message = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(message)) {
            hideKeyboard();
            // collapse runs of empty lines to a single empty line
            while (message.contains("\n\n\n")) {
                message = message.replace("\n\n\n", "\n\n");
            }
            SysApplication.getInstance().tracker.track("ReplyInputSendTap",
                    new EventBuilder().notzzId(commentBean.notzzId).commentId(commentBean.commentId));
            // The validator receives the editor and both buttons; a reply is uploaded only when it
            // returns true.
            if (InputValidator.getInstance().validate(message, this, editText, articonButton, sendButton)) {
                String msgJson = null;
                // Turns the mentions held by F2FUtil into a JSON object; its "msg" array, when
                // present, goes to the upload as a string next to the plain text.
                JSONObject mentions = F2FUtil.getInstance().composeComment(message);
                if (!mentions.isNull("msg")) {
                    try {
                        msgJson = mentions.getJSONArray("msg").toString();
                    } catch (JSONException e) {
                        new StringBuilder("msg JSONException = ").append(e);
                    }
                }
                sendReplyToServer2(commentBean.notzzId, commentBean.commentId,
                        commentBean.userId,
                        message, ReplyType.Message, msgJson);
                AnalyticsTracker.setUserProperty("Post_Id", String.valueOf(commentBean.notzzId));
                AnalyticsTracker.setUserProperty("User_Id", String.valueOf(commentBean.userId));
                AnalyticsTracker.setUserProperty("Account_Type", commentBean.isArtistComment() ? "Artist" : "User");
                AnalyticsTracker.flush();
            }
            // The editor and stored mentions are cleared for any non-empty message, whether or not
            // validation let it be sent.
            editText.setText("");
            F2FUtil.getInstance().clearMentions();
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onBackPressed() {
        // While a reply is selected, Back scrolls to that reply and clears the selection 200 ms
        // later instead of leaving the screen.
        if (replyAdapter != null && replyAdapter.selectedPosition != -1) {
            scrollToItem(replyAdapter.selectedPosition);
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(() -> {
                replyAdapter.selectedPosition = -1;
                replyAdapter.refresh();
            }, 200);

        } else {
            hideKeyboard();
            // Puts a flag into the shared session store on every real exit, before the result is
            // built.
            SessionStore.getInstance().flags.put(1, 1);
            if (isBoostChanged) {
                Intent intent = getIntent();
                intent.putExtra("isBoostChange", isBoostChanged);
                setResult(RESULT_OK, intent);

            } else if (isReplyChanged) {
                Intent intent = getIntent();

                List<ReplyBean> replyBeans = commentBean.getReplies();
                Bundle replyBundle = null;
                // Walks the list from the newest end and returns only the last reply that carries
                // user info, so a reply still waiting for its author details is skipped.
                for (int i = replyBeans.size() - 1; i >= 0; i--) {
                    ReplyBean reply = replyBeans.get(i);
                    if (reply.hasUserInfo()) {
                        new StringBuilder("replyBeanToBundle = ").append(reply.toString());
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("accountType", reply.accountType);
                        mBundle.putLong("userId", reply.userId);
                        mBundle.putLong("notzzId", reply.notzzId);
                        mBundle.putLong("commentId", reply.commentId);
                        mBundle.putLong("replyId", reply.replyId);
                        mBundle.putLong("createTime", reply.createTime);
                        mBundle.putString("articon", reply.articon);
                        mBundle.putString("message", reply.message);
                        mBundle.putString("nickName", reply.nickName);
                        mBundle.putString("userIcon", reply.userIcon);
                        mBundle.putString("msg", reply.rawMsg);
                        replyBundle = mBundle;
                        break;
                    }
                }

                if (replyBundle != null) {
                    intent.putExtra("reply", replyBundle);
                }
                intent.putExtra("isReplyChange", isReplyChanged);
                intent.putExtra("notzzId", commentBean.notzzId);
                intent.putExtra("commentId", commentBean.commentId);
                // Returns the count after any uploads, which onSuccess has raised by one for each
                // reply sent.
                intent.putExtra("replyCount", commentBean.replyCount);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    /**
     * A value of -1 scrolls to the last item; any other value scrolls to that position and clears
     * the adapter's selection 200 ms later. Posting to the list runs the scroll after pending
     * layout work.
     */
    public void scrollToItem(int selectedItem) {
        if (replyAdapter != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (selectedItem == -1) {
                        recyclerView.scrollToPosition(replyAdapter.getItemCount() - 1);
                    } else {
                        recyclerView.scrollToPosition(selectedItem);
                        if (handler == null) {
                            handler = new Handler();
                        }
                        handler.postDelayed(() -> {
                            replyAdapter.selectedPosition = -1;
                            replyAdapter.refresh();
                        }, 200);
                    }
                }
            });
        }
    }

    final void hideKeyboard() {
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    final void sendReplyToServer2(final long notzzId, final long commentId, final long commentUserId,
                                  final String message, final ReplyType replyType,
                                  String msgJson) {
        new StringBuilder("sendReplyToServer(").append(notzzId).append(", ")
                .append(commentId).append(", ")
                .append(commentUserId).append(", ")
                .append(message).append(", ")
                .append(replyType).append(")");

        // Both ids must be positive and the message non-empty; a comment author id of 0 still
        // passes.
        if (!(notzzId > 0) || !(commentId > 0)
                || !(commentUserId >= 0) || TextUtils.isEmpty(message)) {
            return;
        }

        ReplyUploadTask replyUploadTask = new ReplyUploadTask(notzzId,
                commentId, commentUserId, replyType, message,
                new ReplyUploadListener() {

                    @Override
                    public void onSuccess(final ReplyBean reply) {
                        InputValidator.getInstance().clear(message);
                        // A reply without author details gets them from userCache, or from a
                        // UserInfoTask whose result is cached and then shown by refreshing the
                        // adapter.
                        if (!reply.hasUserInfo()) {
                            final long userId = reply.userId;
                            if (userCache.containsKey(userId)) {
                                reply.superStar = userCache.get(userId);
                            } else {
                                new UserInfoTask(userId, notzzId, new UserInfoCallback() {
                                    @Override
                                    public void onUserInfo(SuperStar superStar) {
                                        userCache.put(userId, superStar);
                                        reply.superStar = superStar;
                                        if (replyAdapter != null) {
                                            replyAdapter.refresh();
                                        }
                                    }
                                }).execute();
                            }
                        }

                        isReplyChanged = true;
                        // The comment's count goes up before it is compared with the list, so the
                        // count includes the reply just sent.
                        commentBean.replyCount++; // reply count for comment
                        // With earlier replies still on the server, the list's size is their
                        // offset: the next pages bring them, and this reply, in their order.
                        if (commentBean.getReplies().size() + 1 < commentBean.replyCount) {
                            loadMoreReplies();
                            return;
                        }
                        commentBean.getReplies().add(reply);
                        if (replyAdapter != null) {
                            ReplyAdapter adapter = replyAdapter;
                            int oldSize = adapter.replies.size();
                            adapter.replies.add(reply);
                            adapter.notifyItemRangeInserted(oldSize, 1);
                            // Scrolls to the last item so the new reply is on screen.
                            scrollToItem(-1);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        Log.e("CommentReplyActivity", "onFailed: " + errMsg);
                    }

                    @Override
                    public void onBlocked() {
                        DialogUtils.showConfirmDialog(CommentReplyActivity.this, getString(R.string.feed_block_notify),
                                getString(R.string.ok), new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                    }
                                });
                    }
                });

        // The mention JSON goes in as the task's argument, and the other fields go through the
        // constructor.
        replyUploadTask.execute(msgJson);
    }

    public final void loadMoreReplies() {
        // Ignores refresh or load-more triggers while a page or the initial load is in flight.
        if (isLoadingMore) {
            return;
        }

        // Also stops the swipe spinner, because a pull can reach this point while the first load
        // is still running.
        if (isLoadingReplies) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (isNoMoreReplies) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        final List<ReplyBean> replies = commentBean.getReplies();

        // Fetches a page only while fewer replies are held than the comment's count.
        if (replies.size() >= commentBean.replyCount) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        new AsyncTask<String, Void, Boolean>() {

            List<ReplyBean> newReplies;

            @Override
            protected void onPreExecute() {
                isLoadingMore = true;
            }

            @Override
            protected Boolean doInBackground(String... params) {
                // The page starts at the current list size, and the newest loaded reply's time is
                // sent as the end date; an empty list sends no date.
                Date endDate = null;
                if (!replies.isEmpty()) {
                    ReplyBean endReply = replies.get(replies.size() - 1);
                    if (endReply != null) {
                        endDate = new Date(endReply.createTime);
                    }
                }
                this.newReplies = RestClientBase.getInstance().getReplies(commentBean.notzzId,
                        commentBean.commentId, false,
                        replies.size(), endDate);

                if (newReplies == null) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {

                // An empty page and a failed request both end paging. Either way the flag is
                // cleared, the spinner stops, and load-more stays on only while more replies may
                // exist.
                if (isSuccess) {
                    if (newReplies == null || newReplies.size() == 0) {
                        isNoMoreReplies = true;
                    } else {
                        replies.addAll(newReplies);
                        replyAdapter.replies.addAll(newReplies);
                        replyAdapter.notifyDataSetChanged();
                    }
                } else {
                    isNoMoreReplies = true;
                }
                isLoadingMore = false;
                recyclerView.setLastItemType(false);
                mSwipeRefreshLayout.setRefreshing(false);
                recyclerView.setEnableLoad(!isNoMoreReplies);
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        if (inputPopup != null) {
            inputPopup.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        F2FUtil.getInstance().cancelQuery();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Token token) {
        if (commentBean.userId > 0 && !TextUtils.isEmpty(token.token)) {
            F2FUtil.getInstance().insertMention(commentBean.userId, token.token, editText, true);
        }
    }

    private void loadNotzzBean() {

        final long notzzId = commentBean.notzzId;

        // First uses the post cached in NotzzFragment if its id matches. Otherwise it searches
        // NotzzFragment's post list and caches any match there.
        if (NotzzFragment.notzzBean != null
                && NotzzFragment.notzzBean.notzzId == notzzId) {
            notzzBean = NotzzFragment.notzzBean;
        }

        if (notzzBean == null) {
            for (Notzz notzz : NotzzFragment.notzzBeans) {
                if (notzz.notzzId == notzzId) {
                    NotzzFragment.notzzBean = notzz;
                    notzzBean = notzz;
                    new StringBuilder("Already set NotzzFragment.notzzBean: notzzId:").append(notzzBean.notzzId);
                    break;
                }
            }
        }

        if (notzzBean == null) {
            new AsyncTask<Long, Void, Void>() {

                @Override
                protected Void doInBackground(Long... params) {
                    notzzBean = RestClientBase.getInstance().getNotzz(params[0]);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (notzzBean == null) {
                        notzzBean = new Notzz();
                        notzzBean.notzzId = commentBean.notzzId;
                        notzzBean.myStarCount = 0;
                    }
                    updateStarCount(notzzBean.myStarCount);
                }

            }.execute(notzzId);

        } else {
            updateStarCount(notzzBean.myStarCount);
        }
    }

    final void updateStarCount(int myStarCount) {
        myStarCountView.setText(BoostDialog.formatStars(myStarCount, false));
        // The icon depends on the count passed in, while the click handler reads the post's count
        // at tap time, so it always logs the current value.
        boostButton.setImageResource(myStarCount > 0 ? R.drawable.superstar_boost : R.drawable.notzz_unlike);
        boostButton.setOnClickListener(button -> {
            logBoostTap(notzzBean.myStarCount > 0);
            showBoostPopup();
        });
    }

    private void logBoostTap(boolean boosted) {
        SysApplication.getInstance().tracker.track("ReplyInputBoostTap",
                new EventBuilder().notzzId(notzzBean.notzzId).boosted(boosted));
    }

    private void showBoostPopup() {
        if (replyAdapter != null) {
            replyAdapter.hideOptions();
        }
        // Creates the popup only when none is showing; one already on screen is reused and bound
        // again below.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = BoostDialog.createPopup(this);
        }
        List<SuperStar> superStars = notzzBean.superStarList;
        int topBoostAmount;
        if (superStars.size() > 0) {
            SuperStar top = superStars.get(0);
            // stars needed to pass the top booster, none when already on top
            topBoostAmount = top.userId == SysApplication.userId ? 0 : top.starCount - notzzBean.myStarCount + 1;
        } else {
            topBoostAmount = 1;
        }
        // The stored heart count is parsed as a decimal and divided by 10; "35.0" gives 35 / 10 =
        // 3, and below 10 the option has no handler.
        int heartBoostAmount = (int) Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance())
                .getString("Hearts", "0")) / 10;
        BoostDialog.bindPopup(popupWindow, topBoostAmount,
                topBoostAmount <= 0 ? null : v -> onBoostMenuItemTap(topBoostAmount, null, "BecomeTop"),
                heartBoostAmount,
                heartBoostAmount > 0 ? v -> onBoostMenuItemTap(heartBoostAmount, null, "AllHearts") : null,
                v -> {
                    // The third option boosts by a single star and closes the popup.
                    addLike2(false, 1);
                    popupWindow.dismiss();
                });
        View contentView = popupWindow.getContentView();
        // Measures with unspecified sizes so the height is known before showing. Example: input
        // bar top at 1500 and popup height 400 put the popup at y = 1100, right above the bar.
        contentView.measure(0, 0);
        int[] location = new int[2];
        commentEditLayout.getLocationInWindow(location);
        popupWindow.showAtLocation(mainCoverLayout, Gravity.NO_GRAVITY, 0, location[1] - contentView.getMeasuredHeight());
    }

    private void onBoostMenuItemTap(int boostAmount, String confirmMsg, String menuItem) {
        // Checks the local star balance before calling the server; too few stars opens the buy
        // dialog instead of the boost.
        boolean enoughStars = BoostDialog.hasEnoughStars(boostAmount);
        SysApplication.getInstance().tracker.track("ReplyInputBoostMenuItemTap",
                new EventBuilder().notzzId(commentBean.notzzId).commentId(commentBean.commentId)
                        .enoughStars(enoughStars).menuItem(menuItem));
        if (enoughStars) {
            confirmBoost(boostAmount, confirmMsg);
        } else {
            showBoostNoStarsDialog(boostAmount, confirmMsg);
        }
    }

    private void addLike2(final boolean unLike, final int boostAmount) {
        new StringBuilder("addLike() ==> addLiking: ").append(isAddLiking);

        // Drops taps made while a boost request is still running.
        if (isAddLiking) {
            return;
        }

        isAddLiking = true;

        EscapexApi.addSuperStar(unLike, notzzBean.notzzId,
                boostAmount, 0, new AddSuperStarListener() {

                    @Override
                    public void onPositive(final int addScore, int superStars) {
                        // Adds the score the server returned, not the amount asked for. The button
                        // is then updated and the account queried so balances catch up.
                        notzzBean.myStarCount += addScore;
                        updateStarCount(notzzBean.myStarCount);
                        isBoostChanged = true;
                        EscapexApi.queryAccount(null);
                        isAddLiking = false;
                    }

                    @Override
                    protected void onNotEnough(int stars) {
                        isAddLiking = false;
                        // Offers to buy hearts for the same amount that was refused.
                        showBoostNoStarsDialog(boostAmount, null);
                    }

                    @Override
                    protected void onBlocked() {
                        isAddLiking = false;
                        DialogUtils.showConfirmDialog(CommentReplyActivity.this, getString(R.string.feed_block_notify),
                                getString(R.string.ok), () -> {
                                });
                    }

                    @Override
                    public void onNegative(String msg) {
                        isAddLiking = false;
                    }
                });
    }

    private void confirmBoost(final int boostAmount, final String confirmMsg) {
        // With no message the boost is sent at once; both callers in this class pass null, so they
        // skip the confirmation.
        if (TextUtils.isEmpty(confirmMsg)) {
            addLike2(false, boostAmount);
        } else {
            DialogUtils.showConfirmDialog(CommentReplyActivity.this, confirmMsg, getString(R.string.yes),
                    new ActionCallback() {
                        @Override
                        public void onAction() {
                            addLike2(false, boostAmount);
                        }
                    });
        }
    }

    /**
     * Confirming this dialog buys the hearts, then goes on to confirmBoost and addLike2. A server
     * onNotEnough reply opens this same dialog again.
     */
    private void showBoostNoStarsDialog(final int boostAmount, final String confirmMsg) {
        // Buys boostAmount * 10 hearts, e.g. 30 for a boost of 3, and retries the boost only after
        // the purchase completes.
        DialogUtils.showConfirmDialog(CommentReplyActivity.this, getString(R.string.boost_no_stars), getString(R.string.yes),
                () -> IapManager.buyHearts(BoostSource.BOOST_FROM_REPLY, boostAmount * 10,
                        () -> confirmBoost(boostAmount, confirmMsg)));
    }

}
