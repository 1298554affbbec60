/*
 * Feeds a RecyclerView with a mixed list of posts and native ad slots. buildItemList places ads
 * among the posts by the placement rules, setItems installs the result, and onBindViewHolder fills
 * post rows (caption, comments, photo or video, music button, fans) or ad rows and wires the small
 * listener classes of this package to them. The adapter also holds the state those listeners
 * share: the current post and holder for the star flow (handleStarTap → showBoostPopup → boost →
 * checkHeartsAndBoost → sendLike), one MediaPlayer and its play state, the double-tap marks, and
 * the attach times used for view analytics.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.EventBuilder;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a125rkelly.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.api.LikeSyncListener;
import mobi.quarador.music.api.LikeSyncTask;
import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.PageType;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.mainView.viewHolder.NativeAdViewHolder;
import mobi.quarador.music.standard.mainView.viewHolder.FeedPostViewHolder;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.ActionCallback;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.BoostDialog;
import mobi.quarador.music.standard.util.DialogUtils;
import mobi.quarador.music.standard.util.StringFormatUtil;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.config.PlacementItem;
import mobi.quarador.music.standard.util.ads.AdManager;
import mobi.quarador.music.standard.util.adconfig.AdPlacementManager;
import mobi.quarador.music.standard.util.ads.AdItem;
import mobi.quarador.music.standard.util.amplitude.tracking.FeedTimeTracker;
import mobi.quarador.music.standard.util.amplitude.tracking.ViewedPostStore;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.amplitude.utilities.EscapeImageView;
import mobi.quarador.music.standard.util.fan2fan.F2FUtil;
import mobi.quarador.music.standard.util.redirect.RedirectListener;
import mobi.quarador.music.standard.util.SessionStore;
import mobi.quarador.music.standard.video.VideoItem;
import mobi.quarador.music.standard.video.VideoItemProvider;
import mobi.quarador.music.standard.video.VideoPlayerManager;

/**
 * Implements RedirectListener to open resolved links, and VideoItemProvider so that the video list
 * can look up video items by position.
 */
@SuppressLint({ "CommitPrefEdits" })
public final class NotzzListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RedirectListener,
		VideoItemProvider {

	// getItemViewType returns viewTypeZero for posts and for any other item that is not an ad, and
	// viewTypeOne for ads; onCreateViewHolder accepts only these two.
	private final int viewTypeOne = 1;
	private final int viewTypeTwo = 2;
	private final int viewTypeThree = 3;
	private final int viewTypeZero = 0;

	// Used to inflate rows, read resources and start activities; some flows first check that it is
	// an Activity or a MainActivity.
	Context context;

	// Posts ReportViewedRunnable; when it is null, no view report is scheduled.
	Handler handler;

	SysApplication app;

	// Target of the star and boost flow: set by handleStarTap and read by boost, showBoostPopup,
	// sendLike and LikeResponseCallback; boost does nothing while either is null.
	FeedPostViewHolder currentHolder;

	Notzz currentBean;

	AppComponent config;

	// Colors as #rrggbb strings, built in the constructor and used in the ad caption HTML.
	private String mainColorHex;

	private String secondaryColorHex;

	// One player shared by all rows: PlayTask creates it, and stopPlayback (only while it is
	// playing) and PlayCompletionListener release it and set it to null.
	public MediaPlayer mediaPlayer;

	public PopupWindow popupWindow;

	// Latest PlayTask; it is cancelled before a new one starts and on stop.
	AsyncTask playTask;

	// Play button of the row whose track was last loaded; it is reset to the play icon when
	// another row starts or playback stops.
	View playingView;

	// True from PlayTask.onPreExecute until playback starts or is stopped; clearing it during
	// loading makes PlayTask stop the player instead of starting it.
	boolean playPending;

	String playingUrl;

	// Post id whose track is loading or playing; 0 means none.
	long playingId;

	// Comes from the app component; used as the photo area height, the explainer popup width and,
	// when positive, the ad media width.
	private int cardHeight;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private SysHttpClient heartsStore;

	// Mirrors the isFirstLikeNotzz preference, so the explainer popup shows only once.
	private boolean isFirstLike;

	// Guards sendLike: it is set before a star request and cleared by LikeResponseCallback, so
	// taps made during a request are dropped.
	boolean likeInProgress;

	// Guards checkHeartsAndBoost through a hearts sync; LikeSyncCallback clears it, or it is
	// cleared right after a direct send.
	boolean boostInProgress;

	// Rows in display order, posts mixed with AdItem slots; adapter positions index this list, not
	// notzzList.
	public final List<Object> items = new ArrayList<Object>();

	// Post list from which the rows with ads are rebuilt.
	public List<Notzz> notzzList;

	// Double-tap marks keyed by post id as a string, shared by CommentClickListener,
	// StarClickListener and their delay listeners; true means a first tap is waiting for a second.
	Map<String, Boolean> commentClicked = new HashMap<String, Boolean>();

	SharedPreferences prefs;

	// Positions attached and not yet reported; reportViewed sets an entry false, so each attach
	// reports at most once.
	private LongSparseArray<Boolean> visibleItems = new LongSparseArray<Boolean>();

	// Time of the most recent attach of any row; ad rows measure their view time from it.
	private long attachTime = 0;

	// Attach time in milliseconds per post id; the entry is removed on detach.
	private LongSparseArray attachTimes;

	// Position of the first post row ever bound, so that PhotoLoadListener logs the first photo
	// load once; -1 until then.
	int firstBoundPosition = -1;

	// Reads shared services from the application, caches the colors and preferences, and builds
	// the first rows from notzzList with no posts skipped.
	public NotzzListAdapter(Context context, Handler handler,
			List<Notzz> notzzList) {
		SysApplication.getInstance().logInitTime("NotzzListAdapter",
				"NotzzListAdapter() - begin");

		SysApplication.getInstance().logInitTime("NotzzListAdapter",
				"new NotzzListAdapter()");

		this.context = context;
		this.handler = handler;

		this.notzzList = notzzList;

		this.app = SysApplication.getInstance();

		this.config = app.appComponent;

		this.heartsStore = this.config.httpClient;

		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

		this.cardHeight = config.cardHeight;

		this.isFirstLike = this.prefs.getBoolean("isFirstLikeNotzz", true);

		// The ARGB color is printed in hex and its first two digits, the alpha, are dropped; e.g.
		// 0xFF1A2B3C gives "ff1a2b3c" and then "#1a2b3c".
		this.mainColorHex = ("#" + Integer.toHexString(ContextCompat.getColor(context,
				R.color.main_color)).substring(2));

		this.secondaryColorHex = ("#" + Integer.toHexString(ContextCompat.getColor(context,
				R.color.secondary_color)).substring(2));

		List<Object> itemList = buildItemList(notzzList, 0);

		setItems(itemList);

		this.attachTimes = new LongSparseArray(40);

		SysApplication.getInstance().logInitTime("NotzzListAdapter",
				"NotzzListAdapter() - end");
	}

	// Refreshes the ad slots. When placements changed, all rows are rebuilt. Otherwise each
	// existing AdItem gets a fresh feed ad when one is available and keeps its old ad when not,
	// and rows are redrawn only if at least one ad was replaced.
	public void resetAds(boolean isChangeAdPosition) {
		SysApplication.getInstance().logInitTime("NotzzListAdapter",
				"resetAd, isChangeAdPosition = " + isChangeAdPosition);
		if (isChangeAdPosition) {
			List<Object> itemList = buildItemList(notzzList, 0);
			setItems(itemList);
		} else {
			boolean hasAd = false;
			for (Object item : items) {
				if (item instanceof AdItem) {
					NativeAd ad = AdManager.getInstance().getNativeAd("feed");
					if (ad != null) {
						((AdItem) item).ad = ad;
						hasAd = true;
					}
				}
			}
			if (hasAd) {
				notifyDataSetChanged();
			}
		}
	}

	// Places native ads among the posts from index handledCount on; earlier posts are left out of
	// the result. Before each post, every active placement whose rule matches that post index adds
	// one AdItem when a feed ad is available, so several placements can put several ads before the
	// same post. With no placements or no ads, the result holds only the posts.
	public static List<Object> buildItemList(List<Notzz> feedPostList,
			int handledCount) {
		SysApplication.getInstance().logInitTime("NotzzListAdapter",
				"conjugate() - begin");

		SessionStore.getInstance().flags
				.put(Integer.valueOf(1), Integer.valueOf(1));

		List<Object> itemList = new ArrayList<Object>();

		int postCount = feedPostList.size();

		List<PlacementItem> feedPlacements = AdPlacementManager.getInstance().placements;

		int placementCount = feedPlacements == null ? 0 : feedPlacements.size();

		// i is an index in the post list, so the ad rules count posts, not rows that already hold
		// ads.
		for (int i = handledCount; i < postCount; i++) {
			int j = 0;
			while (true) {
				if (j < placementCount) {
					try {
						PlacementItem feedPlacement = feedPlacements.get(j);

						AdPlacementManager.getInstance();
						if (AdPlacementManager.isPlacementActive(feedPlacement)) {
							int startIndex = feedPlacement.startPosition;
							int adInterval = feedPlacement.frequency;

							// A start below 0 never matches. With start 2 and frequency 5, ads go
							// before posts 2, 7, 12 and so on; with a frequency of 0 or less, only
							// before post 2.
							boolean isAdIndex = (startIndex >= 0)
									&& (i >= startIndex)
									&& (((adInterval > 0) && (((i - startIndex) % adInterval == 0)))
											|| (i == startIndex));
							if (isAdIndex) {
								NativeAd myAd = AdManager.getInstance()
										.getNativeAd("feed");

								if (myAd != null) {
									AdItem adBean = new AdItem();
									adBean.ad = myAd;
									adBean.pid = feedPlacement.placementId;
									itemList.add(adBean);
								}

							}

						}

					} catch (Exception e) {
						// A failing placement is logged and skipped, so the other placements and
						// the post are still added.
						Log.e("NotzzListAdapter",
								"conjugate feedPlacements.get(" + j
										+ ") === Exception e = " + e);
					}

					j++;
				} else {
					// The loop ends only here, after all placements were tried, so the post always
					// follows its ads.
					itemList.add(feedPostList.get(i));
					break;
				}
			}

		}

		SysApplication.getInstance().logInitTime("NotzzListAdapter",
				"conjugate() - end");

		return itemList;
	}

	// A null item, which getItem returns for out-of-range positions, throws; any other item that
	// is not an AdItem maps to viewTypeZero.
	@Override
	public final int getItemViewType(int position) {
		Object obj = getItem(position);
		if (obj == null) {
			throw new IllegalStateException("Null object added");
		}
		if (!(obj instanceof Notzz)) {
			if ((obj instanceof AdItem)) {
				return viewTypeOne;
			}
		} else {
			return viewTypeZero;
		}
		return viewTypeZero;
	}

	// Returns null for out-of-range positions and for items that are not VideoItem instances.
	@Override
	public final VideoItem getVideoAt(int position) {
		Object obj = getItem(position);
		if (obj != null) {
			if ((obj instanceof VideoItem)) {
				return (VideoItem) obj;
			}
		}
		return null;
	}

	// Bounds-checked lookup: negative or too-large positions return null instead of throwing.
	public final Object getItem(int index) {
		int i;
		if (index >= 0 && index < this.items.size())
			i = 1;
		else {
			i = -1;
		}
		return i != -1 ? this.items.get(index) : null;
	}

	// Reports a row only while visibleItems still marks it true, then marks it false; posts are
	// tracked with their own data, ads with their placement id.
	public final void reportViewed(int pos) {
		if (this.visibleItems.get(pos, Boolean.valueOf(false))
				.booleanValue()) {
			this.visibleItems.put(pos, false);
			Object obj = getItem(pos);
			if ((obj instanceof Notzz)) {
				SysApplication
						.getInstance()
						.tracker
						.track("FeedPostView", new EventBuilder().build((Notzz) obj));
			} else if ((obj instanceof AdItem)) {
				SysApplication
						.getInstance()
						.tracker
						.track("FeedPostView", new EventBuilder().build(
								((AdItem) obj).pid));
			}
		}
	}

	@Override
	public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);

		// getAdapterPosition can be -1 here, and then the item id is 0.
		int position = holder.getAdapterPosition();

		this.visibleItems.put(position, true);

		// Only position 0 gets a delayed report, and only while the feed page is current and the
		// fragment is not paused; ReportViewedRunnable checks after 1500 ms that the row is still
		// on screen.
		if ("Notzz".equalsIgnoreCase(MainPagerAdapter.currentPage))
			if ((!NotzzFragment.wasPaused)
					&& (this.handler != null)
					&& (position == 0))
				this.handler.postDelayed(new ReportViewedRunnable(this,
						position), 1500L);

		// All rows share this field, so it holds the last attach of any row, not of one ad.
		this.attachTime = System.currentTimeMillis();

		if ((holder instanceof FeedPostViewHolder)) {
			Object obj = getItem(holder.getAdapterPosition());
			Notzz currNotzz = null;
			if (obj instanceof Notzz) {
				currNotzz = (Notzz) obj;
			} else {
				currNotzz = null;
			}

			// Items that are not posts have id 0, and onViewDetachedFromWindow skips that id.
			attachTimes.put(getItemId(holder.getAdapterPosition()),
					System.currentTimeMillis());

			if (currNotzz != null) {

				ViewedPostStore.getInstance().viewedPosts.put(
						getItemId(holder.getAdapterPosition()), currNotzz);

			}

		}

	}

	// Ends the view timing started on attach. A post row that stayed longer than 1500 ms logs
	// PV_Post_Id and resets the viewed-post store; e.g. attached at 10 000 ms and detached at 12
	// 000 ms gives 2000 ms and logs, while 1200 ms would not. Either way its timing and
	// viewed-post entries are removed. Ad rows instead count time with FeedTimeTracker when at
	// least 1000 ms passed since the last attach of any row.
	@Override
	public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		int position = holder.getAdapterPosition();
		visibleItems.remove(position);
		long entertime = System.currentTimeMillis();
		if (holder instanceof FeedPostViewHolder) {
			// Rows with id 0 or with no recorded attach time are skipped; indexOfKey returns a
			// negative value for missing keys.
			if (getItemId(holder.getAdapterPosition()) != 0
					&& attachTimes.size() > 0
					&& attachTimes
							.indexOfKey(getItemId(holder.getAdapterPosition())) >= 0) {
				if (System.currentTimeMillis()
						- (Long) attachTimes.valueAt(attachTimes
								.indexOfKey((getItemId(holder
										.getAdapterPosition())))) > 1500L) {
					AnalyticsTracker.logEvent("PV_Post_Id",
							String.valueOf(attachTimes.keyAt(attachTimes
									.indexOfKey(getItemId(holder
											.getAdapterPosition())))));
					ViewedPostStore.getInstance().reset();
				}
				attachTimes.remove(attachTimes.indexOfKey(getItemId(holder
						.getAdapterPosition())));
				ViewedPostStore.getInstance().viewedPosts.remove(getItemId(holder
						.getAdapterPosition()));
			}
		} else if (holder instanceof NativeAdViewHolder) {
			if ((entertime - this.attachTime) >= 1000L)
				FeedTimeTracker.getInstance().trackTime();
		}
	}

	@Override
	public final long getItemId(int position) {
		Object obj = getItem(position);
		if ((obj instanceof Notzz)) {
			return ((Notzz) obj).notzzId;
		}
		return 0L;
	}

	@Override
	public final int getItemCount() {
		return this.items.size();
	}

	// viewTypeZero inflates a post row and viewTypeOne an ad row; any other type throws, and
	// getItemViewType never returns one.
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == viewTypeZero) {
			holder = new FeedPostViewHolder(this, LayoutInflater
					.from(context).inflate(R.layout.notzz_list_item,
							parent, false));
		} else {
			if (viewType == viewTypeOne) {
				holder = NativeAdViewHolder.create(LayoutInflater
						.from(parent.getContext()).inflate(
								R.layout.ad_list_item, parent, false));
			} else {
				throw new RuntimeException(
						"there is no type that matches the type " + viewType
								+ " + make sure your using types correctly");
			}
		}
		return holder;
	}

	// Fills a post row or an ad row. Holders are recycled, so most visibility and listener choices
	// are set on both branches to clear what the previous item left behind.
	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof FeedPostViewHolder) {
			FeedPostViewHolder feedHolder = (FeedPostViewHolder) holder;

			// Only the first bind is recorded; PhotoLoadListener compares its own position with
			// it.
			if (firstBoundPosition == -1) {
				firstBoundPosition = position;
				SysApplication.getInstance().logInitTime("NotzzListAdapter",
						"onBindItemHolder() ==> show first feed");
			}

			// The photo area height is fixed to cardHeight for each post row.
			ViewGroup.LayoutParams layoutParams = feedHolder.feedImageLayout
					.getLayoutParams();
			layoutParams.height = this.cardHeight;
			feedHolder.feedImageLayout.setLayoutParams(layoutParams);

			Object obj = getItem(position);
			if (!(obj instanceof Notzz))
				return;

			final Notzz notzz = (Notzz) obj;

			boolean isFeedVisible = notzz.isFeedPermitted();
			// A post is locked only when isFeedPermitted() is true and the user is a free user.
			// Locked posts show the blur and lock layers and route taps to ItemClickListener.
			boolean isFeedLocked = isFeedVisible
					&& SysApplication.getInstance().isFreeUser();

			long notzzId = notzz.notzzId;

			if (!"release_env".equals("release_env")
					&& !"release_india_env".equals("release_env")) {
				feedHolder.feedId.setText(String.valueOf(notzzId));
				feedHolder.feedId.setVisibility(View.VISIBLE);
			}

			String artistIconUri;
			if (isFeedVisible) {
				artistIconUri = "drawable://2130837909";
			} else {
				artistIconUri = "drawable://2130837794";
			}

			feedHolder.imageLoader.displayImage(artistIconUri, feedHolder.feedArtistIcon,
					feedHolder.avatarOptions);

			if (isFeedLocked) {
				feedHolder.blurView.setVisibility(View.VISIBLE);
				feedHolder.feedLockLayout.setVisibility(View.VISIBLE);
			} else {
				feedHolder.blurView.setVisibility(View.GONE);
				feedHolder.feedLockLayout.setVisibility(View.GONE);
			}

			int likeCount = notzz.likeCount;
			feedHolder.setLikeCount(likeCount);

			String myIconUri = SysApplication.getInstance().getMyIcon();
			feedHolder.imageLoader.displayImage(myIconUri, feedHolder.myIcon, feedHolder.avatarOptions);

			boolean isSubscribed = SysApplication.getInstance().isSubscribed();

			feedHolder.mySubIcon.setVisibility(isSubscribed ? View.VISIBLE
					: View.GONE);

			int myStarCount = notzz.myStarCount;
			feedHolder.setStarCount(myStarCount);

			List<SuperStar> list = notzz.superStarList;
			feedHolder.bindFans(list);

			long createTime = notzz.createTime;
			CharSequence timeText = StringFormatUtil.formatElapsedTime(
					System.currentTimeMillis(), createTime);
			feedHolder.feedShareTime.setText(timeText);

			String header1 = notzz.artistComment;

			String header2 = notzz.msg;

			// Permitted posts get an extra suffix after the author name in the caption.
			String authorName = feedHolder.context
					.getString(R.string.notzz_name);
			if (isFeedVisible) {
				authorName += " "
						+ feedHolder.context.getString(R.string.FeedSuperArticlePrefix);
			}

			CharSequence caption;
			// A non-empty msg other than "[]" is rendered by F2FUtil; otherwise the artist comment
			// becomes HTML, with the author in bold main color.
			if (!TextUtils.isEmpty(header2) && !"[]".equals(header2)) {

				caption = F2FUtil.getInstance().renderComment(authorName,
						header2);

				feedHolder.caption.setText(caption);
			} else {
				if (header1 == null) {
					header1 = "";
				} else if (header1.length() > 0) {
					// replace makes one pass, so the loop repeats until no triple newline is left;
					// e.g. four newlines become three, then two.
					while (header1.contains("\n\n\n")) {
						header1 = header1.replace("\n\n\n", "\n\n");
					}

					header1 = header1.replace("\n", "<br>");
					// Html.fromHtml collapses runs of spaces, so each double space keeps its
					// second space as &nbsp;.
					header1 = header1.replace("  ", " &nbsp;");
					header1 = " <font color='" + feedHolder.secondaryColorHex
							+ "'>" + StringFormatUtil.decodeText(header1)
							+ "</font>";
				}
				String html = "<b><font color='" + feedHolder.mainColorHex
						+ "'>" + authorName + "</font></b> " + header1;
				html = html.replace("\n", "<br>");

				caption = Html.fromHtml(html);
				feedHolder.caption.setText(caption);
			}

			String deepLink = FeedPostViewHolder.normalizeLink(notzz);

			if (!TextUtils.isEmpty(deepLink)
					&& (deepLink.startsWith("http://") || deepLink
							.startsWith("https://"))) {
				feedHolder.deepLink.setVisibility(View.VISIBLE);
			} else {
				feedHolder.deepLink.setVisibility(View.GONE);
			}

			List<CommentBean> commentList = notzz.getCommentList();

			int commentCount = notzz.commentCount;

			feedHolder.feedCommentCount
					.setText(String.valueOf(commentCount));

			// A leading comment with id 0 is removed from the post's own list, so the change lasts
			// across binds.
			if ((commentList != null) && (commentList.size() > 0)) {
				CommentBean commentBean = commentList.get(0);
				if (commentBean.commentId == 0L) {
					commentList.remove(0);
				}
			}

			int comments = commentList == null ? 0 : commentList.size();

			if (comments > 0) {
				// The three slots read the list from its end backwards; e.g. comments [a, b, c, d,
				// e] put e in slot 1, d in slot 2 and c in slot 3. With fewer comments, the unused
				// slots are hidden.
				CommentBean c1 = commentList.get(comments - 1);
				feedHolder.bindPost(feedHolder.feedComment1,
						feedHolder.feedCommentAvatar1, c1);

				if (comments > 1) {
					CommentBean c2 = commentList.get(comments - 2);

					feedHolder.bindPost(feedHolder.feedComment2,
							feedHolder.feedCommentAvatar2, c2);

					if (comments > 2) {
						CommentBean c3 = commentList.get(comments - 3);

						feedHolder.bindPost(feedHolder.feedComment3,
								feedHolder.feedCommentAvatar3, c3);
					} else {
						feedHolder.feedComment3.setVisibility(View.GONE);
						feedHolder.feedCommentAvatar3.setVisibility(View.GONE);
					}
				} else {
					feedHolder.feedComment3.setVisibility(View.GONE);
					feedHolder.feedComment2.setVisibility(View.GONE);

					feedHolder.feedCommentAvatar3.setVisibility(View.GONE);
					feedHolder.feedCommentAvatar2.setVisibility(View.GONE);
				}
			} else {
				feedHolder.feedComment3.setVisibility(View.GONE);
				feedHolder.feedComment2.setVisibility(View.GONE);
				feedHolder.feedComment1.setVisibility(View.GONE);

				feedHolder.feedCommentAvatar3.setVisibility(View.GONE);
				feedHolder.feedCommentAvatar2.setVisibility(View.GONE);
				feedHolder.feedCommentAvatar1.setVisibility(View.GONE);
			}

			// The social share image shows only for posts that have a tag.
			String tag = notzz.tag;
			feedHolder.feedShareSocialImage
					.setVisibility(TextUtils.isEmpty(tag) ? View.GONE
							: View.VISIBLE);

			String videoPath = notzz.video;

			final RelativeLayout imageLayout = feedHolder.feedImageLayout;
			AspectRatioFrameLayout videoLayout = feedHolder.videoLayout;
			// The video frame starts hidden and is shown again below only for a video with a
			// thumbnail.
			videoLayout.setVisibility(View.GONE);
			final View blurVideoView = feedHolder.blurVideoView;
			ImageView playerImage = feedHolder.feedPlayerImage;
			EscapeImageView thumb = feedHolder.videoThumbnail;
			feedHolder.rootView.setTag(feedHolder);

			// A post without a video path shows its photo; the video listeners are cleared so that
			// a recycled row does not keep them.
			if (TextUtils.isEmpty(videoPath)) {
				blurVideoView.setVisibility(View.GONE);

				thumb.setVisibility(View.GONE);
				feedHolder.videoProgressBar.setVisibility(View.GONE);

				videoLayout.setOnClickListener(null);
				videoLayout.setOnLongClickListener(null);

				final String path = notzz.photo;

				// Photos load only from URLs starting with "http"; anything else hides the image.
				if ((path != null) && (path.startsWith("http"))) {
					imageLayout.setVisibility(View.VISIBLE);
					feedHolder.feedImageProgressBar.setVisibility(View.VISIBLE);
					final FeedPostViewHolder holderFront = feedHolder;

					// The player button stays hidden until PhotoLoadListener sees the photo
					// loaded.
					feedHolder.setPlayerVisible(false, false);

					if (!TextUtils.isEmpty(path)) {
						PhotoLoadListener photoLoadListener = new PhotoLoadListener(
								this, feedHolder, position, notzz);

						try {
							ImageRequest imageRequest = ImageRequestBuilder
									.newBuilderWithSource(Uri.parse(path))
									.setProgressiveRenderingEnabled(true)
									.build();

							// Fresco's builder methods return the base builder type, hence the
							// casts; a ClassCastException is logged and the photo is left unset.
							AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco
									.newDraweeControllerBuilder()
									.setImageRequest(imageRequest))
									.setControllerListener(photoLoadListener))
									.setTapToRetryEnabled(true)
									.setAutoPlayAnimations(true).build();

							feedHolder.feedImage.setController(controller);
						} catch (ClassCastException cce) {
							Log.e("NotzzListAdapter",
									"setMainImage ClassCastException e = " + cce);
						}
					}

					bindLongClick(feedHolder.feedImageLayout, notzz);
					// Locked posts send photo taps to ItemClickListener; unlocked posts use a
					// double tap for a star.
					if (isFeedLocked) {
						imageLayout.setOnClickListener(new ItemClickListener(
								this, notzz));
					} else {
						imageLayout.setOnClickListener(new StarClickListener(
								this, notzz, holderFront));
					}

					String musicUrl = notzz.music;

					if ((!TextUtils.isEmpty(musicUrl))
							&& (musicUrl.startsWith("http"))) {

						// The button shows pause when this URL is what the shared player is
						// playing or when this post's load is pending, so a rebound row matches
						// the player's real state.
						boolean isPlaying = (this.mediaPlayer != null)
								&& (this.mediaPlayer.isPlaying())
								&& (musicUrl.equalsIgnoreCase(this.playingUrl));

						boolean playPending = (this.playingId == notzz.notzzId)
								&& (this.playPending);

						playerImage.setBackgroundResource((isPlaying)
								|| (playPending) ? R.drawable.notzz_pause
								: R.drawable.notzz_play);

						if (playPending) {
							feedHolder.setPlayerVisible(false, false);
							feedHolder.feedMusicProgressBar
									.setVisibility(View.VISIBLE);
						} else {
							feedHolder.feedMusicProgressBar
									.setVisibility(View.GONE);
						}

						// Locked posts send play taps to ItemClickListener; unlocked posts play or
						// pause, and a tap on the loading bar stops playback.
						if (isFeedLocked)
							playerImage
									.setOnClickListener(new ItemClickListener(
											this, notzz));
						else {
							playerImage.setOnClickListener(new PlayClickListener(
									this, notzz, holderFront));

							feedHolder.feedMusicProgressBar
									.setOnClickListener(new StopPlaybackListener(
											this, holderFront));
						}

					} else {
						feedHolder.setPlayerVisible(false, false);
					}

				} else {
					feedHolder.hideFeedImage();
				}

			} else {
				// For video posts, long presses are bound as for photos. Locked posts send taps on
				// both the frame and the thumbnail to ItemClickListener under a blur; unlocked
				// posts use the comment-or-star double-tap handler on the frame.
				feedHolder.hideFeedImage();

				bindLongClick(videoLayout, notzz);
				bindLongClick(thumb, notzz);

				if (isFeedLocked) {
					videoLayout.setOnClickListener(new ItemClickListener(this,
							notzz));
					thumb.setOnClickListener(new ItemClickListener(this, notzz));
					blurVideoView.setVisibility(View.VISIBLE);
				} else {
					videoLayout
							.setOnClickListener(new CommentClickListener(this,
									notzz, feedHolder));
					thumb.setOnClickListener(null);
					thumb.setClickable(false);
					blurVideoView.setVisibility(View.GONE);
				}

				final String videoThumbPath = notzz.photoThumbnail;

				if (NotzzFragment.videoRecyclerView != null) {
					VideoPlayerManager playerManager = VideoPlayerManager
							.getInstance();
					// If the shared player is on this post, its playback is paused because this
					// holder is being rebound.
					if (playerManager.currentVideoId == notzz.notzzId) {
						NotzzFragment.videoRecyclerView.pausePlayback(true);
					}

				}

				if (!TextUtils.isEmpty(videoThumbPath)) {
					videoLayout.setVisibility(View.VISIBLE);
					thumb.setVisibility(View.VISIBLE);
					feedHolder.videoProgressBar.setVisibility(View.VISIBLE);

					// VideoThumbnailListener sizes the thumbnail and then asks the video
					// controller to show video on this holder.
					VideoThumbnailListener thumbListener = new VideoThumbnailListener(
							this, feedHolder);

					try {
						ImageRequest imageRequest = ImageRequestBuilder
								.newBuilderWithSource(Uri.parse(videoThumbPath))
								.setProgressiveRenderingEnabled(true).build();

						AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco
								.newDraweeControllerBuilder()
								.setImageRequest(imageRequest))
								.setControllerListener(thumbListener)
								.setAutoPlayAnimations(true)).build();

						thumb.setController(controller);
					} catch (Exception ex) {
						Log.e("NotzzListAdapter", "showVideoThumbnail Exception:" + ex);
					}
				}

			}

			// The like area always uses StarTapListener, which checks for locked posts itself; the
			// my-star area picks its listener here.
			feedHolder.feedLikeLayout
					.setOnClickListener(new StarTapListener(this, notzz,
							feedHolder));

			feedHolder.myStarLayout
					.setOnClickListener(isFeedLocked ? new ItemClickListener(
							this, notzz) : new HandleStarClickListener(this,
							feedHolder, notzz));

		} else if (holder instanceof NativeAdViewHolder) {
			NativeAdViewHolder adViewHolder = (NativeAdViewHolder) holder;

			// Rows of viewTypeOne hold only AdItem, so this cast matches getItemViewType.
			AdItem adBean = (AdItem) items.get(position);

			NativeAd ad = adBean.ad;

			if (ad != null) {

				String adPid = adBean.pid;
				AnalyticsTracker.logEvent("Ad_Click_pid",  context
						.getString(R.string.facebook_native_ad_api_key));

				// The holder may come from another ad, so the old registration is dropped before
				// this ad registers.
				ad.unregisterView();

				// Index 1 of the image layout holds the AdChoices view once it is added; this
				// check keeps recycled holders from stacking a second one.
				if (!(adViewHolder.adImageLayout.getChildAt(1) instanceof AdChoicesView)) {
					AdChoicesView adChoicesView = new AdChoicesView(context,
							ad, true);

					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adChoicesView
							.getLayoutParams();
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					adChoicesView.setLayoutParams(layoutParams);
					adViewHolder.adImageLayout.addView(adChoicesView, 1);
				}
				NativeAd.downloadAndDisplayImage(ad.getAdIcon(),
						adViewHolder.adIconView);

				String adTitle = ad.getAdTitle();
				String adSubTitle = ad.getAdSubtitle();
				String html = "<b><font color='" + mainColorHex + "'>"
						+ adTitle + "</font></b>" + "<br>" + "<font color='"
						+ secondaryColorHex + "'>" + adSubTitle
						+ "</font></b>" + "<br>" + "<font color='"
						+ secondaryColorHex + "'>Sponsored</font>" + "<br>";

				CharSequence adTextCharSequence = Html.fromHtml(html);
				adViewHolder.adTitleView.setText(adTextCharSequence);

				String adCallToAction = ad.getAdCallToAction();
				adViewHolder.callToActionButton.setText(adCallToAction);

				List<View> clickableViews = new ArrayList<View>();
				clickableViews.add(adViewHolder.adIconView);
				clickableViews.add(adViewHolder.adTitleView);
				clickableViews.add(adViewHolder.callToActionButton);
				clickableViews.add(adViewHolder.adMediaView);
				// Only these four views pass ad clicks to the ad SDK.
				ad.registerViewForInteraction(adViewHolder.adUnitLayout,
						clickableViews);

				ad.setOnTouchListener(new SessionTouchListener(this));
				adViewHolder.adUnitLayout.setOnClickListener(new AdClickListener(this));

				int coverImageWidth = ad.getAdCoverImage().getWidth();
				int coverImageHeight = ad.getAdCoverImage().getHeight();

				Resources resources = context.getResources();
				DisplayMetrics displayMetrics = resources.getDisplayMetrics();

				int calculatedWidth;
				if (this.cardHeight > 0) {
					calculatedWidth = cardHeight;
				} else {
					calculatedWidth = displayMetrics.widthPixels;
				}
				// The media height keeps the cover's aspect ratio and is capped at a third of the
				// screen height. E.g. width 1080 with a 1200×628 cover gives 565, while a 600×800
				// cover gives 1440, which is capped to 640 on a 1920-pixel screen.
				int calculatedHeight = (int) ((calculatedWidth / (double) coverImageWidth) * coverImageHeight);

				int supposedHeight = (int) (displayMetrics.heightPixels / 3);

				calculatedHeight = Math.min(calculatedHeight, supposedHeight);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(calculatedWidth,
						calculatedHeight);
				adViewHolder.adMediaView.setLayoutParams(layoutParams);
				adViewHolder.adMediaView
						.setBackgroundColor(ContextCompat.getColor(context,
								R.color.color_notzz_main_page_footer_background));
				adViewHolder.adMediaView.setNativeAd(ad);
				adViewHolder.adUnitLayout.setVisibility(View.VISIBLE);

				AnalyticsTracker.logEvent("Ad_Impression", adPid);
			} else {
				// Slots without an ad hide their whole unit.
				adViewHolder.adUnitLayout.setVisibility(View.GONE);
			}

		}

	}

	// Only artists get a long-press handler; for others null is set, which also clears one left on
	// a recycled view.
	private void bindLongClick(View view, Notzz feedBean) {
		view.setOnLongClickListener(SysApplication.getInstance()
				.isArtist() ? new ItemLongClickListener(this, feedBean)
				: null);
	}

	// A tap on a locked post keeps the post for the subscribe flow to come back to.
	static void selectLockedPost(Notzz feedBean) {
		NotzzFragment.notzzBean = feedBean;
	}

	// Logged-in users go to the subscribe page, others to login with it as the next page.
	final void openSubscribeOrLogin() {
		if (context instanceof Activity) {
			Intent intent;
			if (SysApplication.isLogin) {
				intent = new Intent(context, SubscribeActivity.class);
			} else {
				intent = new Intent(context, FanBoardLoginActivity.class);
				intent.putExtra("nextPage", "SubscribeActivity");
			}
			context.startActivity(intent);
		}
	}

	// Shows or hides the star shine over a post. With a player button, the button is hidden while
	// the shine shows and shown again afterwards. Photo rows hold the shine image inside the
	// tapped view; video rows do not, so the video shine image is looked up in the parent. A
	// missing shine image is skipped.
	static void setLikeShining(View imageLayout, boolean visible,
			boolean hasPlayer) {
		if (hasPlayer) {

			View playerView = imageLayout
					.findViewById(R.id.notzz_player_image);

			int visibility = visible ? View.GONE : View.VISIBLE;

			playerView.setVisibility(visibility);
		}
		View likeShining = imageLayout
				.findViewById(R.id.notzz_like_shining_image);

		if (likeShining == null) {
			ViewGroup parent = ((ViewGroup) imageLayout.getParent());
			if (parent != null) {
				likeShining = parent
						.findViewById(R.id.video_notzz_like_shining_image);
			}
		}

		if (likeShining != null)
			likeShining.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// Opens a resolved link. The URL is first decoded as UTF-8. App deep links open MainActivity
	// with the decoded URI; any other link is opened as given, undecoded, with a VIEW intent.
	// Empty URLs do nothing.
	@Override
	public final void onRedirectComplete(String url) {
		if (!TextUtils.isEmpty(url))
			try {
				String decodeStr = URLDecoder.decode(url, "UTF-8");
				Intent intent = null;
				if (SysApplication.isEscapexDeepLink(decodeStr)) {
					intent = new Intent(context, MainActivity.class);

					intent.setAction("android.intent.action.VIEW");

					intent.setData(Uri.parse(decodeStr));
				} else {
					intent = new Intent("android.intent.action.VIEW",
							Uri.parse(url));
				}

				context.startActivity(intent);
			} catch (UnsupportedEncodingException ex) {
				Log.e("NotzzListAdapter",
						"UnsupportedEncodingException - ex: " + ex);
			}
	}

	// Clears the play state first, so a load still pending sees playPending false. The player is
	// stopped and released only while it is playing. App music that was paused for a post resumes
	// if it is not already playing.
	public final void stopPlayback() {
		playingUrl = null;
		playingId = 0L;
		playPending = false;
		if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
			this.mediaPlayer.stop();

			if (playTask != null)
				playTask.cancel(true);

			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}

		if (this.app.pausedForNotzz) {
			this.app.pausedForNotzz = false;

			if (!this.app.musicPlaying) {
				PlayPanelLayout.triggerPlay(PageType.None);
				this.app.setMusicPlaying(true);
			}
		}
	}

	// Starts the star flow and sets the current post and holder that the later steps use. If this
	// user has not starred the post yet, one star is sent first without hearts, with source 3. On
	// the very first such like, an explainer popup appears and its confirm button goes on to
	// boostOrLogin; otherwise boostOrLogin runs at once. Posts the user already starred go
	// straight to boostOrLogin.
	final void handleStarTap(FeedPostViewHolder holder, Notzz feedBean) {
		NotzzFragment.notzzBean = feedBean;
		new StringBuilder()
				.append("Already set NotzzFragment.notzzBean: ")
				.append(feedBean).toString();
		currentHolder = holder;
		currentBean = feedBean;

		int myStarCount = feedBean.myStarCount;

		if (myStarCount == 0) {
			imageLoader.displayImage("drawable://2130837915", holder.feedLikeImage);

			sendLike(false, 1, 3, null);
			if (this.isFirstLike) {
				this.prefs.edit().putBoolean("isFirstLikeNotzz", false).apply();
				this.isFirstLike = false;
				String msg;
				String artistName = context.getString(R.string.artistName);
				if ("Bob Marley".equals(artistName)) {
					msg = context
							.getString(R.string.first_boost_message_everyone);
				} else {
					msg = String.format(
							context.getString(R.string.first_boost_message),
							artistName);
				}
				msg = msg + "<b> "
						+ context.getString(R.string.boost_exchange_rate)
						+ "</b>";

				String confirm = context.getString(R.string.first_boost_button);
				View popupView = View.inflate(context, R.layout.popup_window,
						null);

				TextView messageTextView = (TextView) popupView
						.findViewById(R.id.message_text_view);

				TextView confirmTextView = (TextView) popupView
						.findViewById(R.id.confirm_text_view);

				PopupWindow popupWindow = new PopupWindow(context);

				popupWindow.setWidth(cardHeight);
				popupWindow.setHeight(-2);
				popupWindow.setTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setContentView(popupView);
				popupWindow.setBackgroundDrawable(new ColorDrawable(ColorUtils
						.setAlphaComponent(ContextCompat.getColor(
								context,
								R.color.color_playlist_group_background),
								242)));
				popupWindow.setInputMethodMode(2);
				popupWindow.showAtLocation(popupView, 80, 0, 0);

				messageTextView.setText(Html.fromHtml(msg));
				messageTextView
						.setTextColor(ContextCompat.getColor(
								context,
								R.color.color_super_star_popup_window_message));

				confirmTextView.setText(confirm);
				confirmTextView
						.setTextColor(ContextCompat.getColor(
								context,
								R.color.color_super_star_popup_window_confirm));

				// PopupConfirmListener goes on to boostOrLogin and then dismisses this popup.
				confirmTextView.setOnClickListener(new PopupConfirmListener(
						this, popupWindow));
			} else {
				boostOrLogin();
			}
		} else {
			boostOrLogin();
		}
	}

	// Logged-out users are sent to login with action "finish" instead of seeing the boost popup.
	final void boostOrLogin() {
		if (SysApplication.isLogin) {
			showBoostPopup();
		} else {
			SessionStore.getInstance().flags
					.put(Integer.valueOf(1), Integer.valueOf(1));
			Intent intent = new Intent(context, FanBoardLoginActivity.class);
			intent.putExtra("action", "finish");
			context.startActivity(intent);
		}
	}

	// Offers three boosts for the current post: to first place, with all affordable stars, or by
	// one star. A popup that is still showing is reused; otherwise a new one is created.
	final void showBoostPopup() {
		if ((popupWindow == null) || (!popupWindow.isShowing())) {
			popupWindow = BoostDialog.createPopup(context);
		}
		List<SuperStar> superStarList = currentBean.superStarList;

		// Stars needed to lead: 1 when the post has no fans, 0 when the user already leads,
		// otherwise the leader's count minus the user's, plus one; e.g. a leader with 7 and a user
		// with 3 give 5.
		int starDiff = 1;

		int leadingStars = superStarList.size();
		if (leadingStars > 0) {
			SuperStar topStar = superStarList.get(0);
			if (topStar.userId == SysApplication.userId) {
				starDiff = 0;
			} else {
				starDiff = topStar.starCount - currentBean.myStarCount + 1;
			}
		}

		String strHearts = PreferenceManager.getDefaultSharedPreferences(
				SysApplication.getInstance())
				.getString("Hearts", "0");

		double hearts = Double.parseDouble(strHearts);

		// The cast applies before the division, so whole hearts are divided by ten and truncated;
		// e.g. 47.5 hearts give 47, then 4 stars.
		int stars = (int) hearts / 10;

		// Options that cannot apply get a null listener; the single-star option is always offered.
		View.OnClickListener actToFirst = null;
		if (starDiff > 0) {
			actToFirst = new BoostToFirstListener(this, starDiff);
		}

		View.OnClickListener actToAll = null;
		if (stars > 0) {
			actToAll = new BoostAllListener(this, stars);
		}

		View.OnClickListener actSelf = new BoostSelfListener(this);

		BoostDialog.bindPopup(popupWindow, starDiff, actToFirst, stars, actToAll,
				actSelf);

		View parent = popupWindow.getContentView();
		popupWindow.showAtLocation(parent, 80, 0, 0);
	}

	// Checks whether the wallet covers amount stars. If it does, sources 1 (to first) and 2 (all)
	// ask for confirmation first, while 0, 3 and any other source go straight to
	// checkHeartsAndBoost. If not, a no-stars dialog offers to buy amount × 10 hearts through
	// NoStarsAction.
	final void boost(int amount, int sourceType) {
		if ((currentHolder != null) && (currentBean != null)) {

			if (BoostDialog.hasEnoughStars(amount)) {
				String confirmMsg = null;
				String successText = null;
				switch (sourceType) {
				case 0:
				case 3: {
					successText = context.getString(R.string.boost_completed_add_one);
				}
					break;
				case 1:
					successText = context.getString(R.string.boost_completed_to_first);

					// The confirmation quotes the cost as ten hearts per star; e.g. 5 stars cost
					// 50.
					confirmMsg = String.format(
							context.getString(R.string.boost_self_to_first),
							amount * 10);
					break;
				case 2:

					successText = context.getString(R.string.boost_completed);

					confirmMsg = context.getString(R.string.boost_self_all_stars);
				}

				if (TextUtils.isEmpty(confirmMsg))
					checkHeartsAndBoost(amount, sourceType, successText);
				else {
					ActionCallback confirmAction = new BoostConfirmAction(this,
							amount, sourceType, successText);

					DialogUtils.showConfirmDialog(context, confirmMsg,
							context.getString(R.string.yes), confirmAction);
				}
			} else {
				ActionCallback actNoStars = new NoStarsAction(this, sourceType,
						amount, amount * 10);

				DialogUtils
						.showConfirmDialog(context,
								context.getString(R.string.boost_no_stars),
								context.getString(R.string.boost_no_stars_button),
								actNoStars);
			}

		}
	}

	// Pays for amount stars at ten hearts each. Available hearts are the stored balance minus the
	// pending "syncHearts" amount; e.g. 50 stored and 20 pending leave 30. Then 4 stars (40) start
	// a LikeSyncTask, and LikeSyncCallback sends the like after the sync, while 3 stars (30) are
	// sent at once. A call made while a sync is running does nothing.
	final void checkHeartsAndBoost(int amount, int sourceType, String message) {
		if (!boostInProgress) {
			boostInProgress = true;
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(app);

			double heartsValue = Double.parseDouble(pref.getString("Hearts",
					"0"));

			heartsValue -= Double.parseDouble(SysHttpClient.getHeartsValue(pref,
					"syncHearts"));

			BigDecimal heartsValBD = new BigDecimal(heartsValue);

			BigDecimal amountBD = new BigDecimal(amount * 10);

			boolean isInsufficient = heartsValBD.compareTo(amountBD) < 0;

			if (isInsufficient) {
				LikeSyncListener listener = new LikeSyncCallback(this, amount,
						sourceType, message);

				LikeSyncTask likeSyncTask = new LikeSyncTask(listener);
				likeSyncTask.execute();
			} else {
				sendLike(true, amount, sourceType, message);

				boostInProgress = false;
			}
		}
	}

	// Sends one star request for currentBean and passes the reply to LikeResponseCallback; a
	// request made while another is in flight is dropped. handleStarTap must have set currentBean
	// first.
	final void sendLike(boolean needHearts, int star, int sourceType,
			String message) {
		new StringBuilder().append("addLike(), star:").append(star)
				.append(", needHearts:").append(needHearts).toString();
		if (!likeInProgress) {
			likeInProgress = true;

			// The API flag is the inverse of needHearts: the first star from handleStarTap passes
			// true, paid boosts pass false.
			boolean needHearts2 = !needHearts;

			BoostResponseListener callback = new LikeResponseCallback(
					this, needHearts, sourceType, message);

			EscapexApi.addSuperStar(needHearts2,
					currentBean.notzzId, star, 0L, callback);
		}
	}

	@Override
	public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
	}

	// Replaces the rows in place, because items is final and getItem reads it; a null list is
	// ignored.
	public final void setItems(List<Object> list) {
		if (list != null) {
			items.clear();
			items.addAll(list);
			notifyDataSetChanged();
		}
	}
}
