/*
 * Hosts the feed tab and provides static helpers that open a single post, its comment page or a
 * reply page from anywhere in the app. The fragment puts a NotzzListFragment into its container
 * and logs a feed page view on create, and again on resume only after a pause. It stops video
 * playback when paused or hidden, and sends a pending fling report when paused. The helpers share
 * static state: notzzBean holds the post being opened, notzzBeans is a cache of loaded posts that
 * is searched by id, and progressBar and isLoading track the single-post fetch.
 * openLastCommentReplyWithMention queries the mentioned user's last comment in the background and
 * opens the reply page if there is one, otherwise the comment page. A user who is not logged in is
 * sent to a login page that carries the name of the page to open next.
 */
package mobi.quarador.music.standard.mainView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.dynamo.tasks.NotzzFetchTask;
import mobi.quarador.music.dynamo.tasks.NotzzLoadListener;
import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.CommentReplyActivity;
import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.ListType;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.NotzzSinglePageActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.adapter.NotzzListAdapter;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.util.ContextHelper;
import mobi.quarador.music.standard.util.amplitude.session.AmplitudeSession;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;
import mobi.quarador.music.standard.util.extendobject.VideoRecyclerView;
import mobi.quarador.music.standard.util.SessionStore;
import mobi.quarador.music.standard.video.VideoPlayerManager;

/**
 * Feed tab hosting the notzz list fragment, with helpers to open notzz, comment and reply pages.
 */
public final class NotzzFragment extends Fragment {
	/**
	 * Stored in the "name" argument of every instance built by newInstance.
	 */
	private final static String fragmentName = ContextHelper.Notzz.pageName;
	static SysApplication app;
	private Activity activity;
	private NotzzListFragment listFragment;

	private boolean isViewCreated;

	/**
	 * These static fields are shared by every instance and by the static helpers, so they outlive
	 * a single fragment; clearStaticState resets some of them.
	 */
	public static NotzzListAdapter listAdapter;
	public static VideoRecyclerView videoRecyclerView;
	public static Notzz notzzBean;
    /**
     * Final, so clearStaticState empties this list instead of replacing it; the comment path
     * searches it by notzzId before fetching the post.
     */
    public static final List<Notzz> notzzBeans = new ArrayList<>();
	public static boolean isEnabled = true;
	public static boolean isOpenedFromList;
	public static boolean isFeedLoaded = false;
	public static boolean isDetailOpening;
	public static boolean hasPendingCommentOpen;
	/**
	 * Assigned in onCreateView and set to null by clearStaticState, so the async callbacks check
	 * for null before using it.
	 */
	static ProgressBar progressBar;
	/**
	 * True from onPreExecute to onPostExecute of the single-post fetch, and reset when a new view
	 * is created.
	 */
	static boolean isLoading;
	static boolean isRequesting;
	/**
	 * Set by onFeedFling and cleared by sendPendingReport.
	 */
	static boolean shouldShowFeedHint;
	/** The Action tab and its handler, once that tab is created. */
	public static ActionFragment actionFragment;
	public static Handler handler;

	/**
	 * Set in onPause and checked in onResume, so only a resume that follows a pause logs a page
	 * view; the first view is logged in onCreate.
	 */
	public static boolean wasPaused;

	/**
	 * The "position" argument of 0 is what trackFeedPageView compares with the pager's current
	 * item.
	 */
	public static synchronized NotzzFragment newInstance() {
		NotzzFragment f = new NotzzFragment();

		Bundle args = new Bundle();
		args.putInt("position", 0);
		args.putString("tabNormal", "notzz_tab_notzz_0");
		args.putString("tabFocus", "notzz_tab_notzz_1");
		args.putString("name", fragmentName);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = SysApplication.getInstance();
		activity = getActivity();
		// The session is started before trackFeedPageView so that the page view is logged inside
		// it.
		AmplitudeSession.getInstance().start();
		trackFeedPageView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.notzz_main_list, container, false);
		wasPaused = false;
		isLoading = false;
		progressBar = (ProgressBar)v.findViewById(R.id.progressBar);

		// The same child list fragment is reused when the view is recreated; replace puts it into
		// the container of the new layout.
		if (listFragment == null) {
			listFragment = new NotzzListFragment();
		}
		getChildFragmentManager().beginTransaction().replace(R.id.notzz_fragment_container, listFragment).commit();

		return v;
	}

	/**
	 * Logs only when the host is MainActivity and its pager shows this tab. For example, with
	 * position 0 and current item 2 nothing is logged.
	 */
	private void trackFeedPageView() {
		if (activity instanceof MainActivity) {
			MainPagerAdapter pagerAdapter = ((MainActivity) activity).pagerAdapter;
			if (pagerAdapter != null && pagerAdapter.getCurrentItem() == getArguments().getInt("position")) {
				SysApplication.getInstance().amplitudeClient.a("FeedPV");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (wasPaused) {
			wasPaused = false;
			trackFeedPageView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		wasPaused = true;

		// Playback is stopped only if the shared adapter exists and has a media player.
		if (listAdapter != null && listAdapter.mediaPlayer != null) {
			listAdapter.stopPlayback();
		}

		// A fling recorded while the feed was shown is reported when the page is left.
		sendPendingReport();
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);

		isViewCreated = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		isViewCreated = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// setUserVisibleHint can be called before the view exists; isViewCreated limits stopping
		// videos to a hidden tab whose view is in place.
		if (!getUserVisibleHint() && isViewCreated) {
			VideoPlayerManager.getInstance().stopAll();
		}
	}

	/** A fling on the feed is reported once, by the next sendPendingReport. */
	static void onFeedFling() {
		shouldShowFeedHint = true;
	}

	/**
	 * Several flings before a send give one report, because the flag is only a boolean and is
	 * cleared here.
	 */
	public static void sendPendingReport() {
		if (shouldShowFeedHint) {
			shouldShowFeedHint = false;
			SysApplication.countTracking("R28");
		}
	}

	/**
	 * The same as openNotzzByIdPopup with the superstar explanation popup turned off.
	 */
	public static void openNotzzById(final Context context, final long notzzId) {
		NotzzFragment.openNotzzByIdPopup(context, notzzId, false);
	}

	public static void openNotzzByIdPopup(final Context context, final long notzzId, final boolean isPopupSuperstarExplain) {
		new StringBuilder("getSingleNotzzFromDDB(").append(notzzId).append(")");
		// Runs the database lookup off the main thread. onPreExecute shows the progress bar, and
		// onPostExecute hides it and then opens the post or shows a not-found toast.
		new AsyncTask<Long, Void, Notzz>() {
			@Override
			protected Notzz doInBackground(Long... params) {
				return DDBManager.instance.getNotzzById(params[0]);
			}

			@Override
			protected void onPostExecute(Notzz bean) {
				super.onPostExecute(bean);

				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

				if (bean != null) {
                    // The post is stored in the static field before the page starts; the intent
                    // carries only the popup flag.
                    notzzBean = bean;
					new StringBuilder("Already set NotzzFragment.notzzBean: notzzId:").append(notzzBean.notzzId);

					Intent intent = new Intent(context, NotzzSinglePageActivity.class);
					// Needed because context may not be an Activity, and starting an activity from
					// any other context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("isPopupSuperstarExplain", isPopupSuperstarExplain);
					context.startActivity(intent);
				} else {
					ToastUtil.makeText(context, R.string.post_not_exist, Toast.LENGTH_SHORT).show();
				}

				// Cleared whether or not the post was found.
				isLoading = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				isLoading = true;

				if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

		}.execute(notzzId);
	}

	/**
	 * notzzBean is set even when bean is null. Only a non-null bean goes on to the comment or
	 * reply flow, with the keyboard popup turned on.
	 */
	public static void openNotzzWithBean(final Context context, final Notzz bean, final ListType fromPage,
			final long mentionUserId) {
		notzzBean = bean;
		new StringBuilder("Already set NotzzFragment.notzzBean: ")
				.append(bean == null ? "null" : "notzzId:" + bean.notzzId);

		if (bean != null) {
			openLastCommentReply(context, bean.notzzId, true, fromPage, mentionUserId);
		}
	}

	public static void openLastCommentReply(final Context context, final long notzzId,
											final boolean isPopupKeyboard, final ListType fromPage, final long mentionUserId) {
		// No mention name and an unreadActionId of -1, so the login path adds no unreadActionId
		// extra because that needs a value above 0.
		NotzzFragment.openLastCommentReplyWithMention(context, notzzId, isPopupKeyboard, fromPage, mentionUserId, null, -1);
	}

	public static void openLastCommentReplyWithMention(final Context context, final long notzzId,
			final boolean isPopupKeyboard, final ListType fromPage, final long mentionUserId, final String mentionName,
			final long unreadActionId) {
		new StringBuilder("openLastCommentReply - notzzId:").append(notzzId).append(", fromPage:").append(fromPage)
				.append(", mentionUserId:").append(mentionUserId).append(", mentionName:").append(mentionName);

		// Ids of 0 or less do nothing.
		if (notzzId > 0) {
			// A stored post with a different id is dropped, so the comment path looks up or
			// fetches the requested post instead of opening the wrong one.
			if (notzzBean != null && notzzBean.notzzId != notzzId) {
				new StringBuilder("notzzId: ").append(notzzId).append(", beanId: ").append(notzzBean.notzzId);
				notzzBean = null;
			}

			// Open comment if last comment is null, reply if not null, query from DDB
			new AsyncTask<Object, Object, CommentBean>() {
				@Override
				protected CommentBean doInBackground(Object... params) {
					// A missing superstar and a superstar with no last comment both give null, and
					// null leads to the comment page.
					SuperStar superStar = DDBManager.instance.querySuperStarById(mentionUserId, notzzId, true, true);
					return superStar != null ? superStar.lastComment : null;
				}

				@Override
				protected void onPostExecute(CommentBean lastCommentBean) {
					super.onPostExecute(lastCommentBean);

					if (lastCommentBean == null) {
						new StringBuilder("Open comment - NotzzFragment.notzzBean:").append(notzzBean);
						AnalyticsTracker.logEvent("Boost_Mentioned", "Feed_Comment");

                        // The cache is searched only when no matching post is already stored.
                        if (notzzBean == null) {
                            for (Notzz b : notzzBeans) {
                                if (b.notzzId == notzzId) {
                                    notzzBean = b;
                                    new StringBuilder("Already set NotzzFragment.notzzBean: ")
                                            .append(notzzBean == null ? "null" : "notzzId:" + notzzBean.notzzId);
                                    break;
                                }
                            }
                        }

                        if (notzzBean == null) {
                            // Not found in notzzBeans, load the notzz
                            NotzzFetchTask task = new NotzzFetchTask(notzzId, new NotzzLoadListener() {
                                @Override
                                public void onLoaded(Notzz notzz) {
                                    notzzBean = notzz;
                                    new StringBuilder("Already set NotzzFragment.notzzBean: ")
                                            .append(notzzBean == null ? "null" : "notzzId:" + notzzBean.notzzId);

                                    Intent intent;
                                    if (SysApplication.isLogin) {
                                        EscapexApi.markActionRead(unreadActionId);
                                        intent = new Intent(context, CommentActivity.class);
                                    } else {
                                        SessionStore sessionStore = SessionStore.getInstance();
                                        sessionStore.flags.put(1, 1);

                                        intent = new Intent(context,FanBoardLoginActivity.class);
                                        // The login page gets the target page by name, with the
                                        // post id and mention extras added below.
                                        intent.putExtra("nextPage", "CommentActivity");
                                        if (unreadActionId > 0)
                                            intent.putExtra("unreadActionId", unreadActionId);
                                    }

                                    intent.putExtra("notzzId", notzzId);
                                    intent.putExtra("fromPage", fromPage.toString());
                                    // set mentionUserId and mentionName
                                    if (mentionUserId > 0 && mentionUserId != SysApplication.userId) {
                                        intent.putExtra("mentionUserId", mentionUserId);
                                        if (!TextUtils.isEmpty(mentionName))
                                            intent.putExtra("mentionName", mentionName);
                                    }

                                    // Pages opened from a superstar board, a superstar search or
                                    // an action wait for a result with the COMMENT request code,
                                    // which needs context to be an Activity; other sources simply
                                    // start the page.
                                    switch (fromPage) {
                                        case SUPERSTAR_BOARD:
                                        case SUPERSTAR_SEARCH:
                                        case ACTION:
                                            ((Activity) context).startActivityForResult(intent, ListType.COMMENT.requestCode);
                                            break;
                                        default:
                                            context.startActivity(intent);
                                    }
                                }

                                @Override
                                public void onNotFound() {
                                    // Mark the unread action as read even when the post is not found
                                    EscapexApi.markActionRead(unreadActionId);
                                    ToastUtil.makeText(context, R.string.post_not_exist, Toast.LENGTH_SHORT).show();
                                }
                            });
                            task.execute();

                        } else {
                            // The same intent building as in onLoaded, used when the post was
                            // already stored or found in the cache.
                            Intent intent;
                            if (SysApplication.isLogin) {
                                EscapexApi.markActionRead(unreadActionId);
                                intent = new Intent(context, CommentActivity.class);
                            } else {
                                SessionStore sessionStore = SessionStore.getInstance();
                                sessionStore.flags.put(1, 1);
                                intent = new Intent(context, FanBoardLoginActivity.class);
                                intent.putExtra("nextPage", "CommentActivity");
                                if (unreadActionId > 0)
                                    intent.putExtra("unreadActionId", unreadActionId);
                            }
                            intent.putExtra("notzzId", notzzId);
                            intent.putExtra("fromPage", fromPage.toString());
                            // set mentionUserId and mentionName
                            if (mentionUserId > 0 && mentionUserId != SysApplication.userId) {
                                intent.putExtra("mentionUserId", mentionUserId);
                                if (!TextUtils.isEmpty(mentionName))
                                    intent.putExtra("mentionName", mentionName);
                            }

                            switch (fromPage) {
                                case SUPERSTAR_BOARD:
                                case SUPERSTAR_SEARCH:
                                case ACTION:
                                    ((Activity) context).startActivityForResult(intent, ListType.COMMENT.requestCode);
                                    break;
                                default:
                                    context.startActivity(intent);
                            }
                        }
					} else {
						new StringBuilder("Open reply - lastCommentBean:").append(lastCommentBean);
						AnalyticsTracker.logEvent("Boost_Mentioned", "Feed_Reply");
						// The last comment's nickname is passed as the mention name for the reply.
						openReplyPage(context, lastCommentBean, isPopupKeyboard, fromPage, mentionUserId,
								lastCommentBean.nickName, unreadActionId);
					}

					// Runs after either branch, so the Boost_Mentioned event is sent at once.
					AnalyticsTracker.flush();
				}
			}.execute();
		}
	}

	/**
	 * Passes -1 as unreadActionId, so the login path adds no unreadActionId extra.
	 */
	public static void openReplyPageWithMention(Context context, CommentBean bean, boolean isPopupKeyboard, ListType fromPage, long mentionUserId, String mentionName) {
		openReplyPage(context, bean, isPopupKeyboard, fromPage, mentionUserId, mentionName, -1);
	}

	@SuppressLint("CommitPrefEdits")
	public static void openReplyPage(final Context context, CommentBean lastCommentBean, boolean isPopupKeyboard,
									 ListType fromPage, long mentionUserId, String mentionName, long unreadActionId) {
		// Does nothing unless the comment exists and has a commentId above 0.
		if (lastCommentBean != null && lastCommentBean.commentId > 0) {
			new StringBuilder("openReplyPage ==> commentId:").append(lastCommentBean.commentId).append(", fromPage:")
					.append(fromPage).append(", mentionUserId:").append(mentionUserId).append(", mentionName:")
					.append(mentionName);

			Intent intent;
			if (SysApplication.isLogin) {
				intent = new Intent(context, CommentReplyActivity.class);
				EscapexApi.markActionRead(unreadActionId);
			} else {
                SessionStore sessionStore = SessionStore.getInstance();
                sessionStore.flags.put(1, 1);

				intent = new Intent(context, FanBoardLoginActivity.class);
				intent.putExtra("nextPage", "CommentReplyActivity");
				if (unreadActionId > 0)
					intent.putExtra("unreadActionId", unreadActionId);
			}

			// The comment's fields are copied into a nested bundle that travels under the
			// "comment" extra.
			Bundle bundle = new Bundle();
			bundle.putLong("notzzId", lastCommentBean.notzzId);
			bundle.putLong("commentId", lastCommentBean.commentId);
			bundle.putLong("userId", lastCommentBean.userId);
			bundle.putBoolean("isArtist", lastCommentBean.isArtistComment());
			bundle.putString("userIcon", lastCommentBean.userIcon);
			bundle.putString("nickName", lastCommentBean.nickName);
			bundle.putString("message", lastCommentBean.message);
			bundle.putString("msg", lastCommentBean.rawMsg);
			bundle.putString("articon", lastCommentBean.articon);
			bundle.putLong("time", lastCommentBean.createTime);
			bundle.putInt("replyCount", lastCommentBean.replyCount);

			intent.putExtra("comment", bundle);
			intent.putExtra("isPopupKeyboard", isPopupKeyboard);
			intent.putExtra("fromPage", fromPage.toString());
			// set mentionUserId and mentionName
			if (mentionUserId > 0 && mentionUserId != SysApplication.userId && !TextUtils.isEmpty(mentionName)) {
				intent.putExtra("mentionUserId", mentionUserId);
				intent.putExtra("mentionName", mentionName);
			}

			// Pages opened from an action or a comment page wait for a result with the REPLY
			// request code; superstar and other sources simply start the page.
			switch (fromPage) {
				case ACTION:
				case COMMENT:
					((Activity) context).startActivityForResult(intent, ListType.REPLY.requestCode);
					break;
				case SUPERSTAR_BOARD:
				case SUPERSTAR_SEARCH:
				default:
					context.startActivity(intent);
					break;
			}

			((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Empties the post cache and clears the adapter, recycler view, current post and progress bar
	 * references. The boolean flags, handler and actionFragment are left as they are.
	 */
	public static void clearStaticState() {
		notzzBeans.clear();
		listAdapter = null;
		videoRecyclerView = null;
		notzzBean = null;
		progressBar = null;
	}

}
