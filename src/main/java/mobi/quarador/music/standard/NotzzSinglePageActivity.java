/*
 * Shows one post in full (its photo or auto-playing muted video, optional background music,
 * caption, top three supporters, latest comments and like count) and lets the user star it, spend
 * hearts to boost it, open comments, follow its link or, for the artist account, delete it. The
 * post is the static NotzzFragment.notzzBean. onCreate only finds views, and onResume re-renders
 * everything each time the page returns, because lock state, comments and stars can change on
 * other pages. A star goes through onStarTap, then showBoostPopup, checkBoostStars, redeemLike2
 * and finally addLike3, whose success callback updates the counts and supporter rows in place.
 * Background music uses a MediaPlayer prepared off the UI thread. The app's own music is paused
 * for it and resumed by stopPlayback, onPause, completion or a failed load.
 */
package mobi.quarador.music.standard;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.api.LikeSyncListener;
import mobi.quarador.music.api.LikeSyncTask;
import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.PageType;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.ActionCallback;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.BoostCallback;
import mobi.quarador.music.standard.util.BoostSource;
import mobi.quarador.music.standard.util.DialogUtils;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.StickerManager;
import mobi.quarador.music.standard.util.StringFormatUtil;
import mobi.quarador.music.standard.util.SubscriptionManager;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;
import mobi.quarador.music.standard.util.fan2fan.F2FUtil;
import mobi.quarador.music.standard.util.redirect.RedirectListener;
import mobi.quarador.music.standard.util.share.ShareHelper;
import mobi.quarador.music.standard.util.amplitude.events.LockedPostTracker;
import mobi.quarador.music.standard.util.amplitude.session.SessionTracker;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;
import mobi.quarador.music.standard.util.task.DelayListener;
import mobi.quarador.music.standard.util.task.DelayTask;
import mobi.quarador.music.standard.util.task.RedirectCheckTask;
import mobi.quarador.music.standard.video.VideoController;
import mobi.quarador.music.standard.video.VideoPlayerManager;

public class NotzzSinglePageActivity extends BaseActivity implements View.OnClickListener, RedirectListener {
  /**
   * Tag used by the Log.e calls in this class.
   */
  protected static final String TAG = NotzzSinglePageActivity.class.getSimpleName();

  private RelativeLayout imageLayout;
  ProgressBar imageProgressBar;
  ProgressBar musicProgressBar;
  private ImageView notzzImage;

  private View blurView;
  private View lockLayout;

  /* 超级明星 */
  private ConstraintLayout fanLayout1, fanLayout2, fanLayout3, myStarLayout;
  /**
   * Each of the three supporter rows has a layout, an avatar, a sub icon and a star count; the my*
   * views show the current user's own star total and sub icon.
   */
  private ImageView fanIcon1, fanIcon2, fanIcon3, myIcon, seeMoreFansButton, subIcon1, subIcon2, subIcon3, mySubIcon;
  private TextView fanStarCount1, fanStarCount2, fanStarCount3;

  private ImageView notzzArtistIcon;
  private TextView shareTime, caption;
  private Button deepLinkButton;
  private LinearLayout likeLayout, editCommentLayout;
  private ImageView likeImage;
  TextView likeCount, myStarCount;

  AspectRatioFrameLayout videoLayout;
  private View blurVideo;
  private ImageView videoLikeShiningImage;
  EscapeImageView videoThumbnail;
  ProgressBar videoProgressBar;

  /**
   * The post being shown. It is the same object as NotzzFragment.notzzBean, so the star counts,
   * sorted comments and supporter changes made here are visible to the list that opened this page.
   */
  Notzz notzzBean;
  /**
   * Set from the "isPopupSuperstarExplain" intent extra and consumed once in onWindowFocusChanged.
   */
  private boolean showSuperstarExplain;
  /**
   * True when the post is locked for this user: it is feed-permitted and the user is on the free
   * tier. Locked content gets the blur, the lock overlay and taps that lead to the subscribe flow.
   */
  boolean isSuperStar;

  /* 评论 */
  private ImageView commentIcon3, commentIcon2, commentIcon1, shareSocialImage;
  private TextView commentView3, commentView2, commentView1, commentCount;

  /**
   * Kept so showBoostPopup can reuse a popup that is already showing and onDestroy can dismiss it.
   */
  private PopupWindow superStarPopup;
  /**
   * Stops redeemLike2 from starting a second redemption while one is running; cleared when the
   * like is sent or the sync fails.
   */
  boolean isRedeeming;

  /**
   * This activity, kept for the toast shown from addLike3's callback.
   */
  NotzzSinglePageActivity activityContext;
  SharedPreferences prefs;
  /**
   * Set by a first tap on the photo or video and cleared by a second tap or when the 250 delay
   * ends; a second tap while it is set counts as a double tap.
   */
  boolean clickPending;

  /**
   * True from the music task's onPreExecute until it delivers or playback is stopped. onResume
   * reads it to decide whether to show the play button, and onPause reads it to decide whether to
   * stop.
   */
  boolean isPlayerLoading = false;
  /**
   * The player that currently owns this page's audio, or null. It is assigned only in the music
   * task's onPostExecute, on the UI thread, and released by stopPlayback or on completion.
   */
  MediaPlayer player = null;
  ImageView playerImage;
  private View blurPlayerView;
  /**
   * The pending music preparation; cancelling it makes its onCancelled release any player that was
   * prepared but not handed over.
   */
  AsyncTask playerTask;

  private ImageLoader imageLoader = ImageLoader.getInstance();
  private DisplayImageOptions imageOptions, thumbnailOptions;

  /**
   * "#rrggbb" strings built once from colour resources and embedded in HTML for names and message
   * text.
   */
  private String mainColorHex, secondaryColorHex;

  // Locked posts lead to the subscribe page
  private View.OnClickListener lockedClickListener = new View.OnClickListener() {
    // Logs the locked-post tap. A logged-in user goes straight to subscribe; otherwise login opens
    // first, with "nextPage" naming the subscribe page.
    @Override
    public final void onClick(View view) {
      AnalyticsTracker.logEvent("SOCIAL_LOGIN_PV", "Activity_Single_Post");
      AnalyticsTracker.logEvent("CLICKED_LOCKED_POST", "1");
      LockedPostTracker.getInstance().track();
      Intent intent;
      if (SysApplication.isLogin) {
        AnalyticsTracker.logEvent("SUBSCRIBE_PAGE_PV", "Locked_Post");
        intent = new Intent(context, SubscribeActivity.class);
      } else {
        intent = new Intent(context, FanBoardLoginActivity.class);
        intent.putExtra("nextPage", "SubscribeActivity");
      }
      startActivity(intent);
    }
  };

  /**
   * Blocks a second addSuperStar request until the first reports success or failure.
   */
  boolean likeInProgress;
  /**
   * Boost kinds passed through checkBoostStars, redeemLike2 and addLike3. TYPE_TO_FIRST buys
   * enough stars to lead the supporter list, TYPE_ALL_STARS spends every whole star the heart
   * balance allows, and TYPE_ADD_ONE adds one. They choose the confirmation text, the analytics
   * prefix and whether the boost popup reopens.
   */
  private static final int TYPE_TO_FIRST = 1;
  private static final int TYPE_ALL_STARS = 2;
  private static final int TYPE_ADD_ONE = 3;
  private static final int TYPE_NONE = 0;
  /**
   * Read from the "isFirstLikeNotzz" preference, which defaults to true. showFirstBoostPopup sets
   * both it and the preference to false, so the introduction popup appears only once.
   */
  private boolean isFirstLike;//是否是该用户第一次对 notzz like

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.notzz_gallery_single_page);

    // Full-size images skip the memory cache and use RGB_565 (two bytes per pixel instead of four)
    // to save memory on screen-wide bitmaps. EXIF orientation is honoured.
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    builder.cacheInMemory(false);
    builder.cacheOnDisk(true);
    builder.considerExifParams(true);
    imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
    // Avatars use the same settings but are drawn as circles.
    DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
    builder2.displayer(new CircleBitmapDisplayer());
    builder2.cacheInMemory(false);
    builder2.cacheOnDisk(true);
    builder2.considerExifParams(true);
    thumbnailOptions = builder2.bitmapConfig(Bitmap.Config.RGB_565).build();

    setupHeader(false, "#10ececec", R.drawable.menu_back);
    activityContext = this;
    prefs = PreferenceManager.getDefaultSharedPreferences(AppState);

    // Drops the alpha byte of the ARGB colour so it fits an HTML font colour: 0xFF112233 gives
    // "ff112233", which becomes "#112233".
    mainColorHex =
        "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.main_color)).substring(2);
    secondaryColorHex = "#"
        + Integer.toHexString(ContextCompat.getColor(this, R.color.secondary_color)).substring(2);
    notzzBean = NotzzFragment.notzzBean;
    Intent intent = getIntent();
    isFirstLike = prefs.getBoolean("isFirstLikeNotzz", true);
    // First calculation of the lock. onResume calculates it again because the user may subscribe
    // on another page and come back.
    isSuperStar =
        notzzBean.isFeedPermitted() && SysApplication.getInstance().isFreeUser();

    videoLayout = (AspectRatioFrameLayout) findViewById(R.id.video_layout);
    blurVideo = findViewById(R.id.blur_video);

    // If the blur drawable cannot be set, a flat blur colour is used, so a locked video is still
    // covered.
    try {
      blurVideo.setBackgroundResource(R.drawable.feed_blur_view);
    } catch (Exception ex) {
      blurVideo.setBackgroundColor(ContextCompat.getColor(this, R.color.color_blur_square));
    }

    videoThumbnail = (EscapeImageView) findViewById(R.id.video_thumbnail);
    videoLikeShiningImage = (ImageView) findViewById(R.id.video_notzz_like_shining_image);
    videoProgressBar = (ProgressBar) findViewById(R.id.video_progress_bar);

    imageLayout = (RelativeLayout) findViewById(R.id.notzz_image_layout);
    imageProgressBar = (ProgressBar) findViewById(R.id.notzz_image_progress_bar);
    musicProgressBar = (ProgressBar) findViewById(R.id.notzz_music_progress_bar);
    notzzImage = (ImageView) findViewById(R.id.notzz_image);
    playerImage = (ImageView) findViewById(R.id.notzz_player_image);
    blurPlayerView = findViewById(R.id.blur_player_view);
    blurView = findViewById(R.id.blur_view);
    lockLayout = findViewById(R.id.feed_lock_layout);
    // Both imageLayout and notzzImage should have the same size
    ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
    // The photo area is a square as wide as the screen, for example 1080 by 1080 pixels on a
    // display 1080 pixels wide.
    params.height = screenWidth;
    params.width = screenWidth;
    imageLayout.setLayoutParams(params);
    AppComponent.setViewSize(notzzImage, screenWidth, screenWidth);

    fanLayout1 = (ConstraintLayout) findViewById(R.id.fan_layout_1);
    fanLayout2 = (ConstraintLayout) findViewById(R.id.fan_layout_2);
    fanLayout3 = (ConstraintLayout) findViewById(R.id.fan_layout_3);
    fanIcon1 = (ImageView) findViewById(R.id.fan_icon_1);
    fanIcon2 = (ImageView) findViewById(R.id.fan_icon_2);
    fanIcon3 = (ImageView) findViewById(R.id.fan_icon_3);
    subIcon1 = (ImageView) findViewById(R.id.sub_icon_1);
    subIcon2 = (ImageView) findViewById(R.id.sub_icon_2);
    subIcon3 = (ImageView) findViewById(R.id.sub_icon_3);

    fanStarCount1 = (TextView) findViewById(R.id.fan_star_count_1);
    fanStarCount2 = (TextView) findViewById(R.id.fan_star_count_2);
    fanStarCount3 = (TextView) findViewById(R.id.fan_star_count_3);

    seeMoreFansButton = (ImageView) findViewById(R.id.see_more_fans_button);
    // Widens the small arrow's touch area beyond its bounds.
    ViewUtils.expandTouchArea(seeMoreFansButton, 200, 200, 200, 100);

    myStarLayout = (ConstraintLayout) findViewById(R.id.my_star_layout);
    myIcon = (ImageView) findViewById(R.id.my_icon);
    mySubIcon = (ImageView) findViewById(R.id.my_sub_icon);
    myStarCount = (TextView) findViewById(R.id.my_star_count);
    // The current user's avatar in their own star row.
    imageLoader.displayImage(SysApplication.getInstance().getMyIcon(),
        myIcon, thumbnailOptions);

    notzzArtistIcon = (ImageView) findViewById(R.id.notzz_artist_icon);
    shareTime = (TextView) findViewById(R.id.notzz_share_time);
    caption = (TextView) findViewById(R.id.caption);
    deepLinkButton = (Button) findViewById(R.id.deep_link);

    commentView3 = (TextView) findViewById(R.id.notzz_comment_3);
    commentView2 = (TextView) findViewById(R.id.notzz_comment_2);
    commentView1 = (TextView) findViewById(R.id.notzz_comment_1);
    commentIcon3 = (ImageView) findViewById(R.id.notzz_comment_articon_3);
    commentIcon2 = (ImageView) findViewById(R.id.notzz_comment_articon_2);
    commentIcon1 = (ImageView) findViewById(R.id.notzz_comment_articon_1);

    likeLayout = (LinearLayout) findViewById(R.id.notzz_like_layout);
    likeImage = (ImageView) findViewById(R.id.notzz_like_image);
    likeCount = (TextView) findViewById(R.id.notzz_like_count);

    editCommentLayout = (LinearLayout) findViewById(R.id.notzz_edit_comment_layout);
    commentCount = (TextView) findViewById(R.id.notzz_comment_count);

    shareSocialImage = (ImageView) findViewById(R.id.feed_share_social_image);
    ViewUtils.expandTouchArea(shareSocialImage, 50, 50, 50, 50);

    // Both the artist row and the comment block open the comments page.
    findViewById(R.id.artist_layout).setOnClickListener(this);
    findViewById(R.id.notzz_comment_layout).setOnClickListener(this);

    // The spinner shown while music loads also works as a cancel button.
    musicProgressBar.setOnClickListener(this);

    fanLayout1.setOnClickListener(this);
    fanLayout2.setOnClickListener(this);
    fanLayout3.setOnClickListener(this);

    seeMoreFansButton.setOnClickListener(this);
    myStarLayout.setOnClickListener(this);

    likeLayout.setOnClickListener(this);
    editCommentLayout.setOnClickListener(this);
    deepLinkButton.setOnClickListener(this);

    // Sharing needs the post's tag, so the share icon appears only when a tag is present.
    if (!TextUtils.isEmpty(notzzBean.tag)) {
      shareSocialImage.setVisibility(View.VISIBLE);
      shareSocialImage.setOnClickListener(this);
    } else {
      shareSocialImage.setVisibility(View.GONE);
    }

    // Read here but acted on in onWindowFocusChanged, once the window can host a popup.
    showSuperstarExplain = intent != null && intent.getBooleanExtra("isPopupSuperstarExplain", false);
  }


  @Override
  protected void onResume() {
    super.onResume();

    // Update lock state
    isSuperStar =
        notzzBean.isFeedPermitted() && SysApplication.getInstance().isFreeUser();

    if (notzzBean != null) {
      // 排序后移除前三条中无效的评论
      notzzBean.sortComments();
      // Removes comments with commentId of 0 or less until three valid ones have been counted;
      // invalid comments after the third valid one are kept. For example, ids [5, 0, 7, -1, 9, 0]
      // become [5, 7, 9, 0]: 0 and -1 are removed, the walk stops after 9, and the last 0 stays.
      Iterator<CommentBean> iterator = notzzBean.getCommentList().iterator();
      int count = 0;
      while (iterator.hasNext() && count < 3) {
        CommentBean comment = iterator.next();
        if (comment.commentId <= 0) {
          iterator.remove();
        } else {
          count++;
        }
      }
    }

    // When locked, both the thumbnail and the video frame send the user to subscribe; when
    // unlocked, the thumbnail has no tap action of its own.
    videoThumbnail.setOnClickListener(isSuperStar? lockedClickListener : null);
    // When unlocked, the video frame tells single taps from double taps. The first tap sets
    // clickPending and starts a 250 delay. A second tap before the delay ends stars the post; a
    // lone tap opens the comments when the delay ends.
    videoLayout.setOnClickListener(isSuperStar? lockedClickListener : new View.OnClickListener() {
      @Override
      public final void onClick(final View view) {
        if (clickPending) {
          clickPending = false;
          boolean hasMusic = false;
          if (notzzBean.music != null && notzzBean.music.startsWith("http")) {
            hasMusic = true;
          }
          final boolean _hasMusic = hasMusic;
          // The shining overlay shows until the 1000 delay ends. While it shows, the music button
          // is hidden if the post has music.
          updateLikeOverlay(view, true, hasMusic);
          new DelayTask(new DelayListener() {
            @Override
            public final void onDelayFinished() {
              updateLikeOverlay(view, false, _hasMusic);
            }
          }).execute(1000);

          onStarTap();

          AnalyticsTracker.logEvent("sso_Feed_Post_Star", "sso_Feed_Post_Star");
        } else {
          clickPending = true;

          new DelayTask(new DelayListener() {
            @Override
            public final void onDelayFinished() {
              if (clickPending) {
                clickPending = false;
                openComments(notzzBean);
              }
            }
          }).execute(250);
        }
      }
    });
    // Only the artist account can delete, by long-pressing the thumbnail, the video frame or the
    // photo.
    if (SysApplication.getInstance().isArtist()) {
      videoThumbnail.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {

          // The id is captured before the dialog opens, so the post deleted is the one shown at
          // the time of the press; ids of 0 or less send nothing.
          final long notzzId = notzzBean.notzzId;
          DialogUtils.showConfirmDialog(NotzzSinglePageActivity.this, getString(R.string.feed_delete_confirm), getString(R.string.feed_delete_button),
              new ActionCallback() {
                @Override
                public final void onAction() {
                  if (notzzId > 0) {

                    // A modal spinner that cannot be cancelled covers the page until the task's
                    // onPostExecute removes it.
                    final ProgressDialog progressDialog = new ProgressDialog(NotzzSinglePageActivity.this);
                    progressDialog.setMessage(getString(R.string.feed_delete_confirm));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    new AsyncTask<String, Void, Boolean>() {
                      @Override
                      protected Boolean doInBackground(String... strings) {

                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("notzzid", strings[0]);

                        // A one-element array lets the anonymous callback store the parsed result,
                        // because locals used in inner classes must be effectively final. A body
                        // such as {"response": true} stores true; an empty body, a missing or null
                        // "response", or JSON that fails to parse stores false.
                        final boolean[] result = new boolean[1];

                        httpClient.deleteNotification(paramsMap,
                            new ResponseCallback() {
                              @Override
                              public void onResponse(String responseString) {
                                if (!TextUtils.isEmpty(responseString)) {
                                  try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    result[0] = !jsonObject.isNull("response") && jsonObject.getBoolean("response");
                                  } catch (JSONException e) {
                                    e.printStackTrace();
                                    result[0] = false;
                                  }
                                } else {
                                  result[0] = false;
                                }
                              }
                            }
                        );

                        // The task waits 3000 ms after sending, then returns the stored flag.
                        try {
                          Thread.sleep(3000);
                        } catch (InterruptedException e) {
                          e.printStackTrace();
                        }
                        return result[0];
                      }

                      @Override
                      protected void onPostExecute(Boolean b) {
                        super.onPostExecute(b);
                        // Whatever the result, NotzzFragment.isDetailOpening is set to true, the
                        // spinner closes and the page finishes.
                        NotzzFragment.isDetailOpening = true;
                        progressDialog.cancel();
                        finish();
                      }
                    }.execute(String.valueOf(notzzId));

                  }
                }
              });

          return true;
        }
      });

      // The video frame gets the same confirm-and-delete flow as the thumbnail's long press.
      videoLayout.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {

          final long notzzId = notzzBean.notzzId;
          DialogUtils.showConfirmDialog(NotzzSinglePageActivity.this, getString(R.string.feed_delete_confirm), getString(R.string.feed_delete_button),
              new ActionCallback() {
                @Override
                public final void onAction() {
                  if (notzzId > 0) {

                    final ProgressDialog progressDialog = new ProgressDialog(NotzzSinglePageActivity.this);
                    progressDialog.setMessage(getString(R.string.feed_delete_confirm));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    new AsyncTask<String, Void, Boolean>() {
                      @Override
                      protected Boolean doInBackground(String... strings) {

                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("notzzid", strings[0]);

                        final boolean[] result = new boolean[1];

                        httpClient.deleteNotification(paramsMap,
                            new ResponseCallback() {
                              @Override
                              public void onResponse(String responseString) {
                                if (!TextUtils.isEmpty(responseString)) {
                                  try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    result[0] = !jsonObject.isNull("response") && jsonObject.getBoolean("response");
                                  } catch (JSONException e) {
                                    e.printStackTrace();
                                    result[0] = false;
                                  }
                                } else {
                                  result[0] = false;
                                }
                              }
                            }
                        );

                        try {
                          Thread.sleep(3000);
                        } catch (InterruptedException e) {
                          e.printStackTrace();
                        }
                        return result[0];
                      }

                      @Override
                      protected void onPostExecute(Boolean b) {
                        super.onPostExecute(b);
                        NotzzFragment.isDetailOpening = true;
                        progressDialog.cancel();
                        finish();
                      }
                    }.execute(String.valueOf(notzzId));

                  }
                }
              });

          return true;
        }
      });
    }
    // When unlocked, the photo uses the same double-tap detection as the video frame, except that
    // a lone tap only clears clickPending and opens nothing.
    imageLayout.setOnClickListener(isSuperStar? lockedClickListener : new View.OnClickListener() {
      @Override
      public final void onClick(final View view) {

        if (clickPending) {
          clickPending = false;
          boolean hasMusic = false;
          if (notzzBean.music != null && notzzBean.music.startsWith("http")) {
            hasMusic = true;
          }
          final boolean _hasMusic = hasMusic;
          updateLikeOverlay(view, true, hasMusic);
          new DelayTask(new DelayListener() {
            @Override
            public final void onDelayFinished() {
              updateLikeOverlay(view, false, _hasMusic);
            }
          }).execute(1000);

          onStarTap();

          AnalyticsTracker.logEvent("sso_Feed_Post_Star", "sso_Feed_Post_Star");
        } else {
          clickPending = true;

          new DelayTask(new DelayListener() {
            @Override
            public final void onDelayFinished() {
              if (clickPending) {
                clickPending = false;
              }
            }
          }).execute(250);
        }
      }
    });
    if (SysApplication.getInstance().isArtist()) {
      // The photo area gets the same confirm-and-delete flow.
      imageLayout.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {

          final long notzzId = notzzBean.notzzId;
          DialogUtils.showConfirmDialog(NotzzSinglePageActivity.this, getString(R.string.feed_delete_confirm), getString(R.string.feed_delete_button),
              new ActionCallback() {
                @Override
                public final void onAction() {
                  if (notzzId > 0) {

                    final ProgressDialog progressDialog = new ProgressDialog(NotzzSinglePageActivity.this);
                    progressDialog.setMessage(getString(R.string.feed_delete_confirm));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    new AsyncTask<String, Void, Boolean>() {
                      @Override
                      protected Boolean doInBackground(String... strings) {

                        Map<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("notzzid", strings[0]);

                        final boolean[] result = new boolean[1];

                        httpClient.deleteNotification(paramsMap,
                            new ResponseCallback() {
                              @Override
                              public void onResponse(String responseString) {
                                if (!TextUtils.isEmpty(responseString)) {
                                  try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    result[0] = !jsonObject.isNull("response") && jsonObject.getBoolean("response");
                                  } catch (JSONException e) {
                                    e.printStackTrace();
                                    result[0] = false;
                                  }
                                } else {
                                  result[0] = false;
                                }
                              }
                            }
                        );

                        try {
                          Thread.sleep(3000);
                        } catch (InterruptedException e) {
                          e.printStackTrace();
                        }
                        return result[0];
                      }

                      @Override
                      protected void onPostExecute(Boolean b) {
                        super.onPostExecute(b);
                        NotzzFragment.isDetailOpening = true;
                        progressDialog.cancel();
                        finish();
                      }
                    }.execute(String.valueOf(notzzId));

                  }
                }
              });

          return true;
        }
      });
    }

    new StringBuilder("initData(): ").append(notzzBean);

    // With no video URL, the video frame and its blur are hidden. With one, the frame shows, and
    // the blur shows only when the post is locked.
    String videoUrl = notzzBean.video;
    if (TextUtils.isEmpty(videoUrl)) {
      videoLayout.setVisibility(View.GONE);
      blurVideo.setVisibility(View.GONE);
    } else {
      blurVideo.setVisibility(isSuperStar? View.VISIBLE : View.GONE);
      videoLayout.setVisibility(View.VISIBLE);

      // Clearing photo makes the photo code below take its else branch and hide the photo area, so
      // a video post never shows both.
      notzzBean.photo = null;

      String thumbnailUrl = notzzBean.photoThumbnail;
      new StringBuilder("showVideoThumbnail - thumbnailUrl: ").append(thumbnailUrl).append(", id: ").append(notzzBean.notzzId);
      ImageLoader.getInstance().displayImage(thumbnailUrl, videoThumbnail, new ImageLoadingListener() {
        @Override
        public final void onLoadingStarted(String s, View view) {
        }

        @Override
        public final void onLoadingFailed(String s, View view, FailReason failReason) {
        }

        @Override
        public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
          // Landscape thumbnails get the cover height. Portrait or square ones get
          // portraitVideoHeight, and the blur view in the same parent takes the same layout params
          // so it still covers the frame.
          int width = bitmap.getWidth();
          int height = bitmap.getHeight();
          ImageView thumbnailView = (ImageView) view;
          ViewGroup.LayoutParams layoutParams = thumbnailView.getLayoutParams();
          if (width > height) {
            layoutParams.height = SysApplication.getInstance().getCoverSizePx();
          } else {
            layoutParams.height = SysApplication.getInstance().portraitVideoHeight;
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof View) {
              View blur = ((View) parent).findViewById(R.id.blur_video);
              if (blur != null) {
                blur.setLayoutParams(layoutParams);
              }
            }
          }
          thumbnailView.setLayoutParams(layoutParams);
          thumbnailView.setImageBitmap(bitmap);
          // If a shared controller exists, it decides how the thumbnail shows over the player.
          VideoPlayerManager manager = VideoPlayerManager.getInstance();
          if (manager != null) {
            VideoController controller = manager.videoController;
            if (controller != null) {
              controller.toggleThumbnail(true, thumbnailView, videoProgressBar, videoLayout);
            }
          }
        }

        @Override
        public final void onLoadingCancelled(String s, View view) {
        }
      });

      // Each post id gets its controller from the shared manager. A view can have only one parent,
      // so the controller is detached from whatever frame held it before it is added here.
      final VideoPlayerManager videoManager = VideoPlayerManager.getInstance();
      videoManager.liveChannel = notzzBean.liveChannel;
      final VideoController videoController = videoManager.getController(notzzBean.notzzId);

      ViewGroup parent = (ViewGroup) videoController.getParent();
      if (parent != null) {
        parent.removeView(videoController);
      }
      videoLayout.addView(videoController);

      videoController.setVideoURI(Uri.parse(videoUrl));
      // When prepared, the video starts muted, the thumbnail and spinner give way to it, and the
      // manager is told playback began.
      videoController.setOnPreparedListener(new com.devbrackets.android.exomedia.listener.OnPreparedListener() {
        @Override
        public final void onPrepared() {
          videoController.setVolumeLevel(0.0f);
          videoController.toggleThumbnail(false, videoThumbnail, videoProgressBar, videoLayout);
          videoController.play();
          videoManager.onVideoStarted();
        }
      });
      // At the end the video rewinds and stops instead of looping, and the manager is told it
      // stopped.
      videoController.setOnCompletionListener(new com.devbrackets.android.exomedia.listener.OnCompletionListener() {
        @Override
        public final void onCompletion() {
          videoController.rewind();
          videoController.stop();
          videoManager.onVideoStopped();
        }
      });
      videoController.setOnErrorListener(new com.devbrackets.android.exomedia.listener.OnErrorListener() {
        @Override
        public final boolean onError(Exception e) {
          return false;
        }
      });
    }

    // The artist avatar is one of two bundled drawables, chosen by whether the post is
    // feed-permitted.
    imageLoader.displayImage(notzzBean.isFeedPermitted()? "drawable://2130837909" : "drawable://2130837794", notzzArtistIcon,
        thumbnailOptions);

    // The photo's blur and lock overlay follow the lock flag.
    if (isSuperStar) {
      blurView.setVisibility(View.VISIBLE);
      lockLayout.setVisibility(View.VISIBLE);
    } else {
      blurView.setVisibility(View.GONE);
      lockLayout.setVisibility(View.GONE);
    }

    // Only photo URLs starting with "http" are loaded; anything else, including the null set for
    // video posts, hides the photo area.
    String imageUrl = notzzBean.photo;
    if (imageUrl != null && imageUrl.startsWith("http")) {
      imageLoader.displayImage(imageUrl, notzzImage, imageOptions, new SimpleImageLoadingListener() {
        @Override
        public final void onLoadingStarted(String s, final View view) {
          // The music controls stay hidden while the photo loads.
          imageProgressBar.setVisibility(View.VISIBLE);
          setPlayerState(false, false);
        }

        @Override
        public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
          // The photo spinner stays visible only when resType is 1 and feedState is 3; in every
          // other case it hides once the bitmap arrives.
          boolean isVideo = notzzBean.resType == 1 && notzzBean.feedState == 3;
          if (!isVideo) {
            imageProgressBar.setVisibility(View.GONE);
          }

          boolean hasMusic = false;
          if (notzzBean.music != null && notzzBean.music.startsWith("http")) {
            hasMusic = true;
          }

          // With music, the play button's icon reflects whether the player is running. The button
          // shows unless the music is still loading, and its blur follows the lock.
          if (hasMusic) {
            boolean isPlaying = (player != null && player.isPlaying());

            // 设置MusicPlayerImage的播放暂停背景
            playerImage.setBackgroundResource(
                (isPlaying) ? R.drawable.notzz_pause : R.drawable.notzz_play);
            playerImage.setOnClickListener(NotzzSinglePageActivity.this);
            musicProgressBar.setVisibility(isPlayerLoading ? View.VISIBLE : View.GONE);

            // 背景音乐正在加载时，播放器不作处理
            // 背景音乐正在播放时，显示播放器的背景
            setPlayerState(!isPlayerLoading, isSuperStar);
          }
        }
      });
    } else {
      // 如果不存在imageUrl，就不显示该布局
      imageLayout.setVisibility(View.GONE);
    }

    // The current user's sub icon follows their subscription state.
    mySubIcon.setVisibility(SysApplication.getInstance().isSubscribed()? View.VISIBLE : View.GONE);

    // 设置我的星数
    int myStars = notzzBean.myStarCount;
    // Shortens the count to at most one decimal place, truncated rather than rounded. For example:
    // 999 gives "999", 1250 gives "1.2K", 1000 gives "1K", 25300 gives "25K", 1500000 gives
    // "1.5M", 1000000 gives "1M", and 12000000 gives "12M".
    String myStarsText;
    if (myStars < 1000) {
      myStarsText = String.valueOf(myStars);
    } else if (myStars < 10000) {
      int thousands = myStars / 1000;
      int hundreds = myStars % 1000 / 100;
      myStarsText = hundreds > 0 ? thousands + "." + hundreds + "K" : thousands + "K";
    } else if (myStars < 1000000) {
      myStarsText = myStars / 1000 + "K";
    } else if (myStars < 10000000) {
      int millions = myStars / 1000000;
      int hundredThousands = myStars % 1000000 / 100000;
      myStarsText = hundredThousands > 0 ? millions + "." + hundredThousands + "M" : millions + "M";
    } else {
      myStarsText = myStars / 1000000 + "M";
    }
    myStarCount.setText(myStarsText);

    // 获取超级明星
    updateFans(notzzBean.superStarList);

    // 设置创建时间
    shareTime.setText(StringFormatUtil.formatElapsedTime(System.currentTimeMillis(),
        notzzBean.createTime));

    // 设置备注(用户昵称)
    String name = getString(R.string.notzz_name);
    // Feed-permitted posts add a prefix string after the artist name.
    if (notzzBean.isFeedPermitted()) {
      name += " " + getString(R.string.FeedSuperArticlePrefix);
    }

    String artistComment = notzzBean.artistComment == null ? "" : notzzBean.artistComment;
    // 引用翻译F2F 直接text显示
    String comment = notzzBean.msg == null? "" : notzzBean.msg;

    // A message that is empty or exactly "[]" falls back to the artist's own comment shown as
    // HTML; any other message is rendered by F2FUtil together with the name.
    if (TextUtils.isEmpty(comment) || comment.equals("[]")) {
      if (!TextUtils.isEmpty(artistComment)) {
        // Collapses runs of blank lines to one blank line before newlines become <br>. For
        // example, "a\n\n\n\nb" becomes "a\n\n\nb" on the first pass and "a\n\nb" on the second.
        while (artistComment.contains("\n\n\n")) {
          artistComment = artistComment.replace("\n\n\n", "\n\n");
        }
        artistComment = artistComment.replace("\n", "<br>");
        // Keep double spaces visible in HTML.
        artistComment = artistComment.replace("  ", " &nbsp;");
        // The decoded artist text follows the bold name in the secondary colour.
        artistComment = " <font color='" + secondaryColorHex + "'>" +
            StringFormatUtil.decodeText(artistComment) + "</font>";
      }
      caption.setText(Html.fromHtml("<b><font color='" + mainColorHex + "'>" + name +
          "</font></b> " + artistComment));
    } else {
      caption.setText(F2FUtil.getInstance().renderComment(name, comment));
    }

    String deepLink = getShareUrl(notzzBean);
    boolean isVisible = !TextUtils.isEmpty(deepLink) && (deepLink.startsWith("http://") || deepLink.startsWith("https://"));
    deepLinkButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);

    // 获取评论
    List<CommentBean> commentList = NotzzFragment.notzzBean.getCommentList();
    // The number shown is the post's commentCount, which can differ from how many comments the
    // list holds.
    commentCount.setText(String.valueOf(NotzzFragment.notzzBean.commentCount));
    int commentSize = 0;
    if (commentList != null) {
      commentSize = commentList.size();
    }
    // The newest comments are at the end of the list, so the last comment goes in the first row
    // and the second-to-last in the second; rows without a comment are hidden.
    if (commentSize > 0) {
      bindComment(commentView1, commentIcon1, commentList.get(commentSize - 1));
      if (commentSize > 1) {
        bindComment(commentView2, commentIcon2, commentList.get(commentSize - 2));
        if (commentSize > 2) {
          bindComment(commentView3, commentIcon3, commentList.get(commentSize - 3));
        } else {
          commentView3.setVisibility(View.GONE);
          commentIcon3.setVisibility(View.GONE);
        }
      } else {
        commentView3.setVisibility(View.GONE);
        commentView2.setVisibility(View.GONE);
        commentIcon3.setVisibility(View.GONE);
        commentIcon2.setVisibility(View.GONE);
      }
    } else {
      commentView3.setVisibility(View.GONE);
      commentView2.setVisibility(View.GONE);
      commentView1.setVisibility(View.GONE);
      commentIcon3.setVisibility(View.GONE);
      commentIcon2.setVisibility(View.GONE);
      commentIcon1.setVisibility(View.GONE);
    }

    // The like icon shows the superstar drawable once the user has given at least one star.
    int notzzResId = notzzBean.myStarCount > 0 ? R.drawable.superstar : R.drawable.notzz_unlike;
    imageLoader.displayImage("drawable://" + notzzResId, likeImage);
    likeCount.setText(String.valueOf(notzzBean.likeCount));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent intent) {

    // Subscription results are consumed first and end the handling; other results go to the in-app
    // billing helper when it exists.
    super.onActivityResult(requestCode, resultCode, intent);
    new StringBuilder("onActivityResult....,requestCode ==").append(requestCode).append(" ,resultCode ==").append(resultCode);
    if (SubscriptionManager.handleActivityResult(requestCode, resultCode, intent)) {
      return;
    }

    if (IapManager.iabHelper == null || !IapManager.iabHelper.handleActivityResult(requestCode, resultCode, intent)) {
    }
  }

  /**
   * Returns the post's deep link with a leading "Http" changed to "http", so a link beginning
   * "Https:" ends up beginning "https:". Null, empty and other links come back unchanged.
   */
  private static String getShareUrl(Notzz notzz) {
    String deepLink = notzz.deepLink;
    if (!TextUtils.isEmpty(deepLink) && deepLink.startsWith("Http")) {
      deepLink = deepLink.replaceFirst("Http", "http");
    }
    return deepLink;
  }

  /**
   * Showing the button also shows the blur over it when isBlur is set, and hides the loading
   * spinner. Hiding removes the button and blur but leaves the spinner as it is.
   */
  public void setPlayerState(boolean isVisible, boolean isBlur) {
    if (isVisible) {
      playerImage.setVisibility(View.VISIBLE);
      blurPlayerView.setVisibility(isBlur? View.VISIBLE : View.GONE);
      musicProgressBar.setVisibility(View.GONE);
    } else {
      playerImage.setVisibility(View.GONE);
      blurPlayerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus && showSuperstarExplain) {
      showSuperstarExplain = false;
      showFirstBoostPopup();
    }
  }

  /**
   * Fills up to three supporter rows from the list in order and hides unused rows; the "see more"
   * arrow shows only when at least one supporter exists. A null list counts as empty.
   */
  public void updateFans(List<SuperStar> fans) {

    int fanSize = fans == null? 0 : fans.size();
    if (fanSize > 0) {
      SuperStar superStar1 = fans.get(0);
      bindFan(fanLayout1, fanIcon1, subIcon1, fanStarCount1, superStar1);
      seeMoreFansButton.setVisibility(View.VISIBLE);
      if (fanSize > 1) {
        SuperStar superStar2 = fans.get(1);
        bindFan(fanLayout2, fanIcon2, subIcon2, fanStarCount2, superStar2);
        if (fanSize > 2) {
          SuperStar superStar3 = fans.get(2);
          bindFan(fanLayout3, fanIcon3, subIcon3, fanStarCount3, superStar3);
        } else {
          fanLayout3.setVisibility(View.GONE);
        }
      } else {
        fanLayout2.setVisibility(View.GONE);
        fanLayout3.setVisibility(View.GONE);
      }
    } else {
      fanLayout1.setVisibility(View.GONE);
      fanLayout2.setVisibility(View.GONE);
      fanLayout3.setVisibility(View.GONE);
      seeMoreFansButton.setVisibility(View.GONE);
    }
  }

  private void bindFan(ConstraintLayout fanLayout, ImageView fanIcon, ImageView subIcon, TextView fanStarCount, SuperStar superStar) {
    String userIconUrl = superStar.userIcon;
    long userId = superStar.userId;
    // For the current user's own entry, the locally stored avatar is used instead of the list's
    // URL.
    String showUrl = (userId > 0L && userId == SysApplication.userId) ? SysApplication.getInstance().getMyIcon() : userIconUrl;
    imageLoader.displayImage(showUrl, fanIcon, thumbnailOptions);
    fanStarCount.setText(StringFormatUtil.formatCount(superStar.starCount));
    // The sub icon shows for the user's own entry, or when the entry has no avatar URL.
    subIcon.setVisibility(SysApplication.getInstance().isSelfUser(userId) || StringFormatUtil.isBlank(userIconUrl) ? View.VISIBLE : View.GONE);
    fanLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onClick(final View v) {

    boolean isFeed = notzzBean.isFeedPermitted() && SysApplication.getInstance().isFreeUser();
    if (isFeed) {
      Intent intent;
      if (SysApplication.isLogin) {
        intent = new Intent(context, SubscribeActivity.class);
      } else {
        intent = new Intent(context, FanBoardLoginActivity.class);
        intent.putExtra("nextPage", "SubscribeActivity");
      }
      startActivity(intent);
    } else {
      switch (v.getId()) {
        case R.id.artist_layout:
        case R.id.notzz_comment_layout:
          SysApplication.getInstance()
              .trackAFSong("notzz_comment_v", "v", "" + NotzzFragment.notzzBean.notzzId);
          AnalyticsTracker.logEvent("ViewAllComments");
          openComments(NotzzFragment.notzzBean);
          break;

        // updateFans fills the rows in list order and hides any row the list is too short for, so
        // a visible row always has its index in superStarList.
        case R.id.fan_layout_1:
          NotzzFragment.openNotzzWithBean(this, notzzBean, ListType.NOTZZ_SINGLE, notzzBean.superStarList.get(0).userId);
          break;

        case R.id.fan_layout_2:
          NotzzFragment.openNotzzWithBean(this, notzzBean, ListType.NOTZZ_SINGLE, notzzBean.superStarList.get(1).userId);
          break;

        case R.id.fan_layout_3:
          NotzzFragment.openNotzzWithBean(this, notzzBean, ListType.NOTZZ_SINGLE, notzzBean.superStarList.get(2).userId);
          break;

        // The supporter board needs a login; otherwise login opens first with the board as the
        // next page. The post id goes with either intent.
        case R.id.see_more_fans_button:
          AnalyticsTracker.logEvent("SUPERSTAR_FANBOARD", "1");
          SessionTracker.getInstance().track();
          Intent intent;
          if (SysApplication.isLogin) {
            intent = new Intent(this, SuperStarBoardActivity.class);
          } else {
            intent = new Intent(this, FanBoardLoginActivity.class);
            intent.putExtra("nextPage", "SuperStarBoardActivity");
          }
          intent.putExtra("notzzId", notzzBean.notzzId);
          startActivity(intent);
          break;

        case R.id.my_star_layout:
          onStarTap();
          AnalyticsTracker.logEvent("sso_Boots_Up_1", "sso_Boots_Up_1");
          break;

        case R.id.notzz_edit_comment_layout:
          SysApplication.getInstance()
              .trackAFSong("notzz_comment_c", "c", "" + NotzzFragment.notzzBean.notzzId);
          AnalyticsTracker.logEvent("CommentButton");
          openComments(NotzzFragment.notzzBean);
          break;

        // The link is resolved in the background, and the result comes back through
        // onRedirectComplete.
        case R.id.deep_link:
          new RedirectCheckTask(this).execute(getShareUrl(notzzBean));
          break;

        case R.id.notzz_like_layout:
          onStarTap();
          AnalyticsTracker.logEvent("sso_Comment_Star", "sso_Comment_Star");
          break;

        case R.id.feed_share_social_image:
          if (notzzBean.tag != null && !TextUtils.isEmpty(notzzBean.tag)) {
            ShareHelper.getInstance();
            ShareHelper.share(notzzBean.tag, this);
          }
          break;

        case R.id.notzz_music_progress_bar:
          // Tapping the loading spinner cancels the load: the play button returns, playback stops,
          // and cancelling the task makes it release the player it was preparing.
          v.setVisibility(View.GONE);
          playerImage.setBackgroundResource(R.drawable.notzz_play);
          playerImage.setVisibility(View.VISIBLE);
          stopPlayback();
          if (playerTask != null) {
            playerTask.cancel(true);
          }
          break;

        case R.id.notzz_player_image:
          // Flips the icon first, then cancels any earlier load so two preparations never run at
          // once. A running player is stopped; otherwise loading starts.
          boolean isPlaying1 = (player != null && player.isPlaying());
          playerImage.setBackgroundResource(
              (isPlaying1) ? R.drawable.notzz_play : R.drawable.notzz_pause);

          if (playerTask != null) {
            playerTask.cancel(true);
          }
          if (isPlaying1) {
            isPlayerLoading = false;
            stopPlayback();
          } else {
            playerImage.setVisibility(View.GONE);
            musicProgressBar.setVisibility(View.VISIBLE);
            // App music is paused before loading, and pausedForNotzz records this so the music can
            // resume when this post's audio stops, completes or fails to load.
            if (AppState.musicPlaying) {
              PlayPanelLayout.triggerPlay(PageType.None);
              AppState.setMusicPlaying(false);
              AppState.pausedForNotzz = true;
            }
            playerTask = new AsyncTask<Void, Void, Boolean>() {
              MediaPlayer preparing;

              @Override
              protected Boolean doInBackground(Void... params) {
                String url = notzzBean.music;
                // A new player is prepared here and handed to the activity only in onPostExecute,
                // so the UI thread never releases it while it prepares. prepare() blocks, which is
                // why this runs in a background task.
                MediaPlayer newPlayer = new MediaPlayer();
                newPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                  newPlayer.setDataSource(url);
                  newPlayer.prepare();

                  // On natural completion the tapped button returns to play, app music resumes if
                  // it was paused for this post, and the finished player is released.
                  newPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public final void onCompletion(MediaPlayer mp) {
                      if (v != null) {
                        v.setBackgroundResource(R.drawable.notzz_play);
                      }
                      if (AppState.pausedForNotzz) {
                        AppState.pausedForNotzz = false;
                        if (!AppState.musicPlaying) {
                          PlayPanelLayout.triggerPlay(PageType.None);
                          AppState.setMusicPlaying(true);
                        }
                      }
                      player.release();
                      player = null;
                      playerTask.cancel(true);
                    }
                  });

                  newPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public final boolean onError(MediaPlayer mp, int what, int extra) {
                      return false;
                    }
                  });
                  // preparing stays null when setDataSource or prepare throws, and onPostExecute
                  // treats that as a failed load.
                  preparing = newPlayer;
                } catch (Exception ex) {
                  Log.e(TAG, "Exception: " + ex);
                  newPlayer.release();
                }

                return true;
              }

              @Override
              protected void onPostExecute(Boolean result) {
                // doInBackground returns true on every path, so this runs whenever the task was
                // not cancelled. A prepared player replaces the previous one, which is released
                // first, and starts playing; a failed load resumes app music if it was paused
                // here.
                if (result) {
                  isPlayerLoading = false;
                  // App music is checked again because it may have been started while the track
                  // was loading.
                  if (AppState.musicPlaying) {
                    PlayPanelLayout.triggerPlay(PageType.None);
                    AppState.setMusicPlaying(false);
                    AppState.pausedForNotzz = true;
                  }
                  v.setBackgroundResource(R.drawable.notzz_play);
                  if (preparing != null) {
                    if (player != null) {
                      player.release();
                    }
                    player = preparing;
                    preparing = null;
                    player.start();
                    v.setBackgroundResource(R.drawable.notzz_pause);
                  } else if (AppState.pausedForNotzz) {
                    AppState.pausedForNotzz = false;
                    if (!AppState.musicPlaying) {
                      PlayPanelLayout.triggerPlay(PageType.None);
                      AppState.setMusicPlaying(true);
                    }
                  }
                  musicProgressBar.setVisibility(View.GONE);
                  v.setVisibility(View.VISIBLE);
                }
                super.onPostExecute(result);
              }

              @Override
              protected void onPreExecute() {
                // Shows the spinner in place of the tapped button before background work begins.
                isPlayerLoading = true;
                musicProgressBar.setVisibility(View.VISIBLE);
                v.setVisibility(View.GONE);
                super.onPreExecute();
              }

              @Override
              protected void onCancelled() {
                // A player that was prepared but never handed over is released here, and the
                // button returns to play.
                super.onCancelled();
                if (preparing != null) {
                  preparing.release();
                  preparing = null;
                }
                musicProgressBar.setVisibility(View.GONE);
                v.setBackgroundResource(R.drawable.notzz_play);
                v.setVisibility(View.VISIBLE);
              }
            }.execute();
          }
          break;
        default:
          break;
      }
    }
  }

  @Override
  public final void onRedirectComplete(String link) {
    if (!TextUtils.isEmpty(link)) {
      try {
        String decodeLink = URLDecoder.decode(link, "UTF-8");
        Intent intent;
        if (SysApplication.isEscapexDeepLink(decodeLink)) {
          intent = new Intent(this, MainActivity.class);
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(decodeLink));
        } else {
          intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        startActivity(intent);
      } catch (UnsupportedEncodingException ex) {
        Log.e(TAG, "UnsupportedEncodingException - ex: " + ex);
      }
    }
  }

  /**
   * Shows or hides the double-tap star overlay. The shining image is looked up inside the tapped
   * view; when the view has none (as with the video frame), the video's own overlay is used.
   */
  private void updateLikeOverlay(View v, boolean show, boolean hasMusic) {
    if (hasMusic) {
      View playerImage = v.findViewById(R.id.notzz_player_image);
      playerImage.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    // Look for shining imageview for single page
    View shining = v.findViewById(R.id.notzz_like_shining_image);

    // Default to video shining imageview
    if (shining == null) {
      shining = videoLikeShiningImage;
    }

    if (shining != null) {
      shining.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  protected void onPause() {
    // Music stops when the page leaves the screen, even while it is still loading, which also
    // hands audio back to app music. The video manager is told playback stopped.
    super.onPause();
    // Stop player
    if (isPlayerLoading || (player != null && player.isPlaying())) {
      stopPlayback();
    }

    VideoPlayerManager videoManager = VideoPlayerManager.getInstance();
    if (videoManager != null) {
      videoManager.onVideoStopped();
    }
  }

  /**
   * Fills one comment row with the bold name in the main colour, followed by either a sticker
   * image or the message text.
   */
  private void bindComment(TextView commentView, ImageView commentIcon, CommentBean comment) {
    //设置备注(用户昵称)
    String commentName = comment.nickName;
    long userId = comment.userId;
    String newName = commentName;
    // Artist comments show the artist name. The user's own comments show their current nickname
    // when it is set, and otherwise the stored one.
    if (comment.isArtistComment()) {
      newName = getString(R.string.notzz_name);
    } else if (userId > 0 && userId == SysApplication.userId) {
      newName = SysApplication.getInstance().getMyNickName();
      if (TextUtils.isEmpty(newName)) {
        newName = commentName;
      }
    }
    String userName = "<b><font color='" + mainColorHex + "'>" + newName + "</font></b>";

    // 设置评论
    String commentMsg = comment.message;

    // 网络图片或者文件图片
    String commentIconUrl = comment.articon;

    // The icon counts as a sticker when it is an http or drawable URI, or when the whole string
    // matches StickerManager's watermark-folder pattern (String.matches treats it as a regular
    // expression). A sticker row shows the image and only the name; local sticker paths are
    // converted to asset paths first.
    if (!TextUtils.isEmpty(commentIconUrl)
        && (commentIconUrl.startsWith("http")
        || (commentIconUrl.startsWith("drawable"))
        || commentIconUrl.matches(StickerManager.getWatermarkFolder()))) {
      // 显示表情
      commentIcon.setVisibility(View.VISIBLE);
      if (commentIconUrl.startsWith("http") || commentIconUrl.startsWith("drawable")) {
        imageLoader.displayImage(commentIconUrl, commentIcon, imageOptions);
      } else {
        imageLoader.displayImage(StickerManager.resolveAssetPath(commentIconUrl), commentIcon, imageOptions);
      }
      commentView.setText(Html.fromHtml(userName));
    } else {
      // 显示评论
      commentIcon.setVisibility(View.GONE);
      // 引用翻译F2F 直接text显示
      String comment_string = comment.rawMsg == null? "" : comment.rawMsg;
      // Without a raw F2F message (empty or "[]"), the message is decoded and formatted like the
      // caption; for example, "hi  there" becomes "hi &nbsp;there" so both spaces survive HTML.
      // Otherwise F2FUtil renders it.
      if (TextUtils.isEmpty(comment_string) || comment_string.equals("[]")) {
        commentMsg = StringFormatUtil.decodeText(commentMsg);
        while (commentMsg.contains("\n\n\n")) {
          commentMsg = commentMsg.replace("\n\n\n", "\n\n");
        }
        commentMsg = commentMsg.replace("\n", "<br>");
        // Keep double spaces visible in HTML.
        commentMsg = commentMsg.replace("  ", " &nbsp;");
        commentMsg = " <font color='" + secondaryColorHex + "'>" + commentMsg + "</font>";
        commentView.setText(Html.fromHtml(userName + commentMsg));
      } else {
        commentView.setText(F2FUtil.getInstance().renderComment(newName, comment_string));
      }
    }
    commentView.setVisibility(View.VISIBLE);
  }

  /**
   * Can be called with no player or task. It always resets the icon and loading flag, and resumes
   * app music only when it was paused for this post.
   */
  private void stopPlayback() {
    // Cancelling the task first means a load in progress ends in onCancelled instead of handing
    // over a new player after the stop.
    if (playerTask != null) {
      playerTask.cancel(true);
    }
    isPlayerLoading = false;
    findViewById(R.id.notzz_player_image)
        .setBackgroundResource(R.drawable.notzz_play);
    if (player != null) {
      player.stop();
      player.release();
      player = null;
    }
    if (AppState.pausedForNotzz) {
      AppState.pausedForNotzz = false;
      if (!AppState.musicPlaying) {
        PlayPanelLayout.triggerPlay(PageType.None);
        AppState.setMusicPlaying(true);
      }
    }
  }

  final void onStarTap() {
    // The first star on a post is free. The icon switches at once, addLike3 sends one star without
    // spending hearts, and then the user sees either the one-time introduction popup or the boost
    // panel. Later taps go straight to the boost panel.
    if (notzzBean.myStarCount == 0) {
      // star
      imageLoader.displayImage("drawable://2130837915", likeImage);
      addLike3(false, 1, TYPE_ADD_ONE, null);

      if (isFirstLike) {
        showFirstBoostPopup();
      } else {
        // superstar boots
        openBoostPanel();
      }
    } else {
      // superstar boots
      openBoostPanel();
    }

  }

  final void openBoostPanel() {
    // Boosting needs an account, so logged-out users are sent to login with the "action" extra set
    // to "finish".
    if (SysApplication.isLogin) {
      showBoostPopup();
    } else {
      Intent intent = new Intent(this, FanBoardLoginActivity.class);
      intent.putExtra("action", "finish");
      startActivity(intent);
    }
  }


  private void showFirstBoostPopup() {
    // The flag is saved before anything is shown, so the popup appears once even if the page
    // closes while it is open.
    prefs.edit().putBoolean("isFirstLikeNotzz", false).apply();
    isFirstLike = false;

    String artistName = getString(R.string.artistName);
    // One fixed artist name gets the wording meant for everyone; any other name is formatted into
    // the standard message, followed by the bold exchange-rate text.
    String message = "Bob Marley".equals(artistName) ?
        getString(R.string.first_boost_message_everyone) :
        String.format(getString(R.string.first_boost_message), artistName);
    message +=  "<b> " + getString(R.string.boost_exchange_rate) + "</b>";
    String buttonName = getString(R.string.first_boost_button);

    View contentLayout = View.inflate(this, R.layout.popup_window, null);
    TextView messageTextView = (TextView) contentLayout.findViewById(R.id.message_text_view);
    TextView moreLaterTextView = (TextView) contentLayout.findViewById(R.id.confirm_text_view);
    final PopupWindow popupWindow = new PopupWindow(this);

    // 设置参数
    popupWindow.setWidth(screenWidth);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setContentView(contentLayout);

    // need an opaque background
    int background = ContextCompat.getColor(this, R.color.color_playlist_group_background);
    // The background colour is given alpha 242 out of 255, about 95 percent opaque.
    popupWindow.setBackgroundDrawable(
        new ColorDrawable(ColorUtils.setAlphaComponent(background, 242)));
    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
    popupWindow.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);

    messageTextView.setText(Html.fromHtml(message));
    messageTextView.setTextColor(ContextCompat.getColor(this, R.color.color_super_star_popup_window_message));
    moreLaterTextView.setText(buttonName);
    moreLaterTextView.setTextColor(ContextCompat.getColor(this, R.color.color_super_star_popup_window_confirm));

    moreLaterTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // 确定
        openBoostPanel();
        // The button opens the boost panel, then dismisses this popup.
        popupWindow.dismiss();
      }
    });
  }

  final void showBoostPopup() {
    // Builds the popup only when none is showing, but refreshes both offers on every call, so
    // addLike3 can call it after spending hearts to update the numbers in a popup that is already
    // open.
    if (superStarPopup == null || !superStarPopup.isShowing()) {
      View addOneView = View.inflate(this, R.layout.popup_window_super_star, null);
      TextView messageTextView = (TextView) addOneView.findViewById(R.id.message_text_view);
      LinearLayout addOneLayout = (LinearLayout) addOneView.findViewById(R.id.add_one_layout);

      String artistName = getString(R.string.artistName);
      if ("Bob Marley".equals(artistName)) {
        messageTextView.setText(getResources().getString(R.string.boost_message_everyone));
      } else {
        messageTextView.setText(
            String.format(getResources().getString(R.string.boost_message), artistName));
      }

      superStarPopup = new PopupWindow(this);
      // 设置参数
      superStarPopup.setWidth(screenWidth);
      superStarPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      superStarPopup.setTouchable(true);
      superStarPopup.setFocusable(true);
      superStarPopup.setOutsideTouchable(true);
      superStarPopup.setContentView(addOneView);

      superStarPopup.setBackgroundDrawable(new BitmapDrawable());
      superStarPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
      superStarPopup.showAtLocation(addOneView, Gravity.BOTTOM, 0, 0);

      addOneLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          // The fixed row boosts by one star through checkBoostStars.
          checkBoostStars(NotzzSinglePageActivity.this, 1, TYPE_ADD_ONE);
        }
      });

    }
    View contentView = superStarPopup.getContentView();
    LinearLayout firstFanLayout = (LinearLayout) contentView.findViewById(R.id.first_fan_layout);
    LinearLayout maxHeartsLayout = (LinearLayout) contentView.findViewById(R.id.maximum_hearts_layout);

    final List<SuperStar> superStars = notzzBean.superStarList;
    int superStarsSize = superStars.size();

    // The "become first" offer hides when the user already leads. Otherwise it offers one star
    // more than the gap, never less than 1: with the top supporter at 50 and the user at 20, it
    // offers 31 stars, shown as "+31" for 310 hearts, and 1250 stars shows as "+1.2K". With no
    // supporters it offers 1.
    if (superStarsSize > 0 && superStars.get(0).userId == SysApplication.userId) {
      firstFanLayout.setVisibility(View.GONE);
    } else {
      int stars = superStarsSize > 0? superStars.get(0).starCount - notzzBean.myStarCount + 1 : 1;
      if (stars <= 0) {
        stars = 1;
      }
      final int finalStars = stars;
      String firstStars;
      if (stars < 1000) {
        firstStars = "+" + stars;
      } else {
        int decimal = stars / 1000;
        int point = (stars % 1000) / 100;
        if (point > 0) {
          firstStars = "+" + decimal + "." + point + "K";
        } else {
          firstStars = "+" + decimal + "K";
        }
      }
      ((TextView) contentView.findViewById(R.id.first_fan_stars_text_view)).setText(firstStars);
      ((TextView) contentView.findViewById(R.id.first_fan_hearts_text_view)).setText(String.valueOf(stars * 10));
      firstFanLayout.setVisibility(View.VISIBLE);
      firstFanLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          checkBoostStars(NotzzSinglePageActivity.this, finalStars, TYPE_TO_FIRST);
        }
      });
    }

    // The cast binds before the division, so the stored balance is truncated and then divided as
    // an int: "237.0" gives 237, then 23 stars. Fewer than 10 hearts hides the offer.
    int stars = (int) Double.parseDouble(prefs.getString("Hearts", "0")) / 10;
    if (stars <= 0) {
      maxHeartsLayout.setVisibility(View.GONE);
    } else {
      String allStars;
      if (stars < 1000) {
        allStars = "+" + stars;
      } else {
        int decimal = stars / 1000;
        int point = (stars % 1000) / 100;
        if (point > 0) {
          allStars = "+" + decimal + "." + point + "K";
        } else {
          allStars = "+" + decimal + "K";
        }
      }
      ((TextView) contentView.findViewById(R.id.maximum_stars_text_view)).setText(allStars);
      ((TextView) contentView.findViewById(R.id.maximum_hearts_text_view)).setText(String.valueOf(stars * 10));
      maxHeartsLayout.setVisibility(View.VISIBLE);
      final int finalStars = stars;
      maxHeartsLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          checkBoostStars(NotzzSinglePageActivity.this, finalStars, TYPE_ALL_STARS);
        }
      });
    }
  }

  /**
   * Sends a star request unless one is already in flight. The first argument to addSuperStar is
   * the opposite of needHearts, so the free first star and heart-paid boosts are sent differently.
   */
  final void addLike3(final boolean needHearts, final int stars, final int type, final String message) {
    new StringBuilder("addLike(), star:").append(stars).append(", needHearts:").append(needHearts);
    if (likeInProgress) {
      return;
    }
    likeInProgress = true;

    EscapexApi.addSuperStar(needHearts? false : true, notzzBean.notzzId, stars, 0L, new BoostResponseListener() {
      @SuppressLint("CommitPrefEdits")
      @Override
      public void onSuccess(int stars, int newFansCount) {
        // The callback's stars parameter, the amount passed back on success, hides the method's
        // parameter, and local counts grow by it. For example, myStarCount 4, likeCount 100 and
        // stars 3 become 7 and 103.
        final int myStars = notzzBean.myStarCount + stars;
        int finalLikeCount = notzzBean.likeCount + stars;
        notzzBean.myStarCount = myStars;
        notzzBean.updateLikeCount(finalLikeCount);
        myStarCount.setText(String.valueOf(myStars));
        likeCount.setText(String.valueOf(finalLikeCount));

        final List<SuperStar> superStars = notzzBean.superStarList;
        final int superStarsSize = superStars.size();
        int loopSize = superStarsSize > 3? 3 : superStarsSize;
        boolean isFound = false;
        // Searches the whole list for the user's entry; a found entry gets the new total, and the
        // list is re-sorted and the rows re-bound.
        for (int i = 0; i < superStarsSize; i++) {
          SuperStar fan = superStars.get(i);
          if (fan.userId == SysApplication.userId) {
            fan.starCount = myStars;
            notzzBean.sortSuperStars();
            updateFans(superStars);
            isFound = true;
            break;
          }
        }

        // A new entry is added only when it can reach the top three: there are fewer than three
        // supporters, or the user has more stars than the third. The size check is evaluated
        // first, so get(2) runs only when there are at least three entries. For example, if the
        // third has 10 stars and the user reaches 11, the user is added.
        if (!isFound && (loopSize < 3 || myStars > superStars.get(2).starCount)) {
          superStars.add(new SuperStar(notzzBean.notzzId, SysApplication.userId, SysApplication.getInstance().getMyIcon(), myStars));
          notzzBean.sortSuperStars();
          updateFans(superStars);
        }

        if (needHearts) {
          // Ten hearts are deducted per star, with a floor of 0; "237.0" minus 3 stars stores
          // "207.0". commit writes the value before returning, so the popup refreshed below reads
          // the new balance.
          double latestHearts = Double.parseDouble(prefs.getString("Hearts", "0")) - stars * 10;
          if (latestHearts < 0) {
            latestHearts = 0;
          }

          prefs.edit().putString("Hearts", String.valueOf(latestHearts)).commit();
          TextView hearts = (TextView) findViewById(R.id.hearts_counter);
          hearts.setText(SysHttpClient.getHearts(prefs));

          // Every type except TYPE_NONE refreshes the boost popup with the new balance.
          if (type > 0) {
            showBoostPopup();
          }
        }

        if (!TextUtils.isEmpty(message)) {
          ToastUtil.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
        }

        // Each type logs under its own prefix. Hearts are logged as stars times 10, or as 0 for a
        // free star.
        switch (type) {
          case TYPE_NONE:
          case TYPE_ADD_ONE:
            AnalyticsTracker.logEvent("sso_Status", "Success");
            if (needHearts) {
              AnalyticsTracker.logEvent("sso_Total_of_heart", String.valueOf(stars * 10));
            } else {
              AnalyticsTracker.logEvent("sso_Total_of_heart", "0");
            }
            break;

          case TYPE_TO_FIRST:
            AnalyticsTracker.logEvent("ssno_Status", "Success");
            AnalyticsTracker.logEvent("ssno_Total_of_heart", String.valueOf(stars * 10));
            break;

          case TYPE_ALL_STARS:
            AnalyticsTracker.logEvent("ssal_Status", "Success");
            AnalyticsTracker.logEvent("ssal_Total_of_heart", String.valueOf(stars * 10));
            break;

          default:
            break;
        }

        likeInProgress = false;
        AnalyticsTracker.flush();
      }

      @Override
      public void onFailure() {
        // Failure only releases the guard; the counts stay as they were.
        likeInProgress = false;
      }
    });
  }

  private void redeemLike2(final int stars, final int type, final String message) {
    // Spends hearts on stars. The available balance is Hearts minus syncHearts; when it is below
    // stars times 10, a LikeSyncTask runs first and addLike3 follows only if the sync succeeds.
    // For example, 100 hearts with 40 syncHearts and a 7-star boost gives 60, which is below 70,
    // so the sync runs first. Either way addLike3 gets needHearts true.
    new StringBuilder("redeemLike(").append(stars).append(") isRedeeming ==> ").append(isRedeeming);
    if (isRedeeming) {
      return;
    }
    isRedeeming = true;

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppState);
    double currentStars = Double.parseDouble(prefs.getString("Hearts", "0")) -
        Double.parseDouble(SysHttpClient.getHeartsValue(prefs, "syncHearts"));

    boolean isNotEnoughHearts = (new BigDecimal(currentStars).compareTo(new BigDecimal(stars * 10)) < 0);

    if (isNotEnoughHearts) {
      new LikeSyncTask(new LikeSyncListener() {
        @Override
        public void onSuccess() {
          addLike3(true, stars, type, message);
          isRedeeming = false;
        }

        @Override
        public void onFailure() {
          isRedeeming = false;
        }
      }).execute();
    } else {
      addLike3(true, stars, type, message);
      isRedeeming = false;
    }
  }

  final void openComments(Notzz notzz) {
    // Publishes the post to NotzzFragment.notzzBean before opening the comments page, or opens
    // login first with "CommentActivity" as the next page.
    NotzzFragment.notzzBean = notzz;
    new StringBuilder("Already set NotzzFragment.notzzBean: notzzId:").append(notzz.notzzId);
    Intent intent;
    if (SysApplication.isLogin) {
      intent = new Intent(context, CommentActivity.class);
    } else {
      intent = new Intent(context, FanBoardLoginActivity.class);
      intent.putExtra("nextPage", "CommentActivity");
    }
    startActivity(intent);
  }

  @Override
  final void setupHeader(final boolean isButtonVisible, String titleColor, int titleRes) {
    // The arguments are ignored: the header always gets the same colour and back icon, then the
    // cover background and the page title are set.
    super.setupHeader(false, "#10ececec", R.drawable.menu_back);

    LinearLayout coverLayout = (LinearLayout) findViewById(R.id.main_cover_layout);
    SysApplication.getInstance().setBackground(coverLayout);

    ((TextView) findViewById(R.id.backpress_pagename)).setText(getResources().getText(R.string.menu_notzz));
  }

  @Override
  protected void onDestroy() {
    // Dismissing the boost popup before the activity is destroyed keeps its window from staying
    // attached to a destroyed activity.
    if (superStarPopup != null) {
      superStarPopup.dismiss();
    }
    super.onDestroy();
  }

  /**
   * stars => amount
   */
  private static void checkBoostStars(final NotzzSinglePageActivity activity, final int stars, final int type) {
    // Entry point for a boost of the given number of stars at ten hearts each. With enough hearts,
    // all-stars and to-first boosts ask for confirmation, while add-one goes straight to
    // redeemLike2. Without enough, a dialog offers hearts: accepting logs a failure for the type,
    // buys exactly the hearts needed, and calls this method again when the purchase finishes.
    final String message;
    final String successMessage;
    final int hearts = stars * 10;
    // Enough means the stored balance is greater than or equal to the cost. BigDecimal compares
    // numerically, so 23 stars cost 230 hearts and a balance of "237.0" is enough.
    boolean enough = new BigDecimal(activity.prefs.getString("Hearts", "0")).compareTo(new BigDecimal(hearts)) == 1 ||
        new BigDecimal(activity.prefs.getString("Hearts", "0")).compareTo(new BigDecimal(hearts)) == 0;
    if (enough) {
      switch (type) {
        case NotzzSinglePageActivity.TYPE_ALL_STARS:
          message = activity.getString(R.string.boost_self_all_stars);
          successMessage = activity.getString(R.string.boost_completed);
          break;

        case NotzzSinglePageActivity.TYPE_TO_FIRST:
          // The to-first message is formatted with the heart cost.
          message = String.format(activity.getString(R.string.boost_self_to_first), hearts);
          successMessage = activity.getString(R.string.boost_completed_to_first);
          break;

        case NotzzSinglePageActivity.TYPE_NONE:
        case NotzzSinglePageActivity.TYPE_ADD_ONE:
          successMessage = activity.getString(R.string.boost_completed_add_one);
          message = null;
          break;

        default:
          message = null;
          successMessage = null;
          break;
      }

      if (TextUtils.isEmpty(message)) {
        // 无需确认，直接兑换
        activity.redeemLike2(stars, type, successMessage);
      } else {
        // 确认后再兑换
        DialogUtils.showConfirmDialog(activity, message, activity.getString(R.string.yes), new ActionCallback() {
          @Override
          public final void onAction() {
            activity.redeemLike2(stars, type, successMessage);
          }
        });
      }
    } else {
      // 没有足够的hearts
      DialogUtils.showConfirmDialog(activity, activity.getString(R.string.boost_no_stars), activity.getString(R.string.boost_no_stars_button),
          new ActionCallback() {
            @Override
            public final void onAction() {
              switch (type) {
                case NotzzSinglePageActivity.TYPE_NONE:
                case NotzzSinglePageActivity.TYPE_ADD_ONE:
                  AnalyticsTracker.logEvent("sso_Status", "Fail");
                  break;

                case NotzzSinglePageActivity.TYPE_TO_FIRST:
                  AnalyticsTracker.logEvent("ssno_Status", "Fail");
                  break;

                case NotzzSinglePageActivity.TYPE_ALL_STARS:
                  AnalyticsTracker.logEvent("ssal_Status", "Fail");
                  break;

                default:
                  break;
              }
              AnalyticsTracker.flush();

              BoostCallback boostCallback = new BoostCallback() {
                @Override
                public final void onBoostFinished() {
                  checkBoostStars(activity, stars, type);
                }
              };

              IapManager.buyHearts(BoostSource.BOOST_FROM_NOTZZ_SINGLE, hearts, boostCallback);
            }
          });
    }
  }

}
