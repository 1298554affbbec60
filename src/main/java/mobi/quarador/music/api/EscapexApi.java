/*
 * Sends form-encoded POST requests with OkHttp to endpoints under EnvManager.getBaseUrl() to query
 * hearts, fetch the user profile, refresh subscriptions, boost a post and mark an action read, and
 * also pages a post's comments from DDBManager. Every form key and value goes through
 * StringCodec.encode, and reply bodies go through StringCodec.decode before they are parsed. Each
 * of the five network methods logs and returns without sending anything when the account from
 * AccountManagerHelper is empty. Replies update shared SysApplication state, such as userId,
 * hearts, the artist flag and subscription status, and then reach the caller's listener.
 * fetchUserProfile and refreshSubscriptions can each start the other.
 */
package mobi.quarador.music.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.analytics.EventBuilder;
import com.facebook.FacebookSdk;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.callback.ErrorListener;
import mobi.quarador.music.callback.LoadListener;
import mobi.quarador.music.api.callback.ProfileListener;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.codec.StringCodec;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.env.EnvManager;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.mainView.tabs.MainPagerAdapter;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.VipPrefs;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;

import org.json.JSONObject;

public final class EscapexApi {
	/**
	 * Posts the account and package name to the query endpoint. QueryCallback reads the heart
	 * count from the reply, stores it with setHearts, and calls the listener on the main looper.
	 * With an empty account the listener is never called.
	 */
	public static void queryAccount(final LoadListener listener) {
		final String url = EnvManager.getBaseUrl() + "/EMS/qry";
		final String userAccount = AccountManagerHelper.instance.getUserAccount();
		if (TextUtils.isEmpty(userAccount)) {
			Log.e("EscapexAPI", "userAccount is empty!");
			return;
		}
		try {
			final RequestBody formBody = new com.squareup.okhttp.FormEncodingBuilder()
					.add(StringCodec.encode("account"),
							StringCodec.encode(userAccount))
					.add(StringCodec.encode("packagename"),
							StringCodec.encode(SysApplication.getInstance().getPackageName()))
					.build();

			final Request request = new Request.Builder()
					.url(url)
					.method("POST", formBody).build();
			// This is a post request.

			final OkHttpClient client = new OkHttpClient();
			// enqueue returns at once, and OkHttp runs the callback later on its own worker
			// thread.
			client.newCall(request).enqueue(new QueryCallback(url, listener));

		} catch (final Exception e) {
			Log.e("EscapexAPI", "Exception: " + e);
		}
	}

	/**
	 * Uses the account that AccountManagerHelper currently holds, so it returns early, with the
	 * listener never called, when no one is signed in.
	 */
	public static void fetchUserProfile(final ProfileListener listener) {
		final String userAccount = AccountManagerHelper.instance.getUserAccount();
		fetchUserProfile(userAccount, listener);
	}

	/**
	 * Package-private so that refreshSubscriptions can ask for the profile of the same account it
	 * was given.
	 */
	static void fetchUserProfile(final String account,
			final ProfileListener listener) {
		final String url = EnvManager.getBaseUrl() + "/EMS/user_profile";
		if (TextUtils.isEmpty(account)) {
			Log.e("EscapexAPI", "userAccount is empty!");
			return;
		}
		try {
			// The "response" form field names the profile fields wanted in the reply.
			final RequestBody formBody = new com.squareup.okhttp.FormEncodingBuilder()
					.add(StringCodec.encode("account"),
							StringCodec.encode(account))
					.add(StringCodec.encode("packagename"),
							StringCodec.encode(SysApplication.getInstance().getPackageName()))
					.add(StringCodec.encode("response"),
							StringCodec.encode("id,current_heart,account_type"))
					.build();

			final Request request = new Request.Builder().url(url)
					.method("POST", formBody).build();
			final OkHttpClient client = new OkHttpClient();
			// This callback, and so every listener call below it, runs on OkHttp's worker thread,
			// not the main thread.
			client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

				@Override
				public void onFailure(final Request request, final IOException e) {
					// A transport failure is only logged, and the listener gets no call.
					Log.e("EscapexAPI", "accessServerError - url: " + url + " \n onFailure: " + e);
				}

				@Override
				public void onResponse(final Response response) throws IOException {
					if (response.isSuccessful()) {
						try {
							final String body = response.body().string();
							if (TextUtils.isEmpty(body)) {
								Log.e("EscapexAPI", "Server response body is empty");
								if (listener != null)
									listener.onError();
							} else {
								final String jsonStr = StringCodec.decode(body);
								final JSONObject serverResponse = new JSONObject(
										jsonStr);
								// Success needs both "response" true and a non-null "id". For
								// example {"response":true} with no id takes the error path, and
								// with no error_code there it ends in onRejected.
								final boolean successful = (!serverResponse.isNull("response") ? serverResponse
										.getBoolean("response")
										: false)
										&& (!serverResponse.isNull("id"));
								if (successful) {
									long newUserId = serverResponse.getLong("id");
									final SysApplication application = SysApplication.getInstance();
									// An id of zero or below is not saved, but it is still passed
									// to onSuccess.
									if (newUserId > 0) {
										// Save the newly assigned user ID:
										PreferenceManager.getDefaultSharedPreferences(application)
												.edit().putLong("userId", newUserId).apply();
										SysApplication.userId = newUserId;
									}
									if (!serverResponse.isNull("current_heart")) {
										// org.json's getString also returns a number as text, so
										// current_heart parses whether the server sends it as a
										// string or as a number.
										double newHeart = Double.parseDouble(serverResponse.getString("current_heart"));
										SysApplication.getInstance().setHearts(newHeart);
									}
									if (!serverResponse.isNull("account_type")) {
										// account_type 1 sets the artist flag and also turns on
										// VIP in the session and in VipPrefs, then refreshes the
										// tracker. Any other value only clears the artist flag,
										// and VIP is left as it was.
										application.setArtist(1 == serverResponse
												.optInt("account_type"));
										if (1 == serverResponse
												.optInt("account_type")) {
											com.analytics.UserSession.getInstance().vip = true;
											VipPrefs.save(
													FacebookSdk
															.getApplicationContext(),
													true);
											SysApplication.getInstance().tracker.refresh();
										}
									}
									if (!serverResponse.isNull("subscription")) {
										// This has its own try so that a badly formed subscription
										// object does not stop the steps after it from running.
										try {
											final JSONObject subs = serverResponse
													.getJSONObject("subscription");
											if (subs.has("status")) {
												application.setSubscriptionStatus(subs
														.optInt("status"));
											}
										} catch (final Exception e3) {
											Log.e("EscapexAPI",
													"doUserProfile subscription Exception ==" + e3);
										}
									}

									if (!serverResponse.isNull("require_device_id")) {
										// Passes refreshProfile false, so the subscription refresh
										// does not fetch this profile again and the two methods
										// cannot keep calling each other.
										refreshSubscriptions(false, account, null);
									}
									if (listener != null) {
										try {
											// An exception thrown by the listener is caught here
											// so it does not reach the outer handler or OkHttp.
											listener.onSuccess(newUserId);
										} catch (final Exception e2) {
											Log.e("EscapexAPI",
													"doUserProfile serverCallback.onSuccess Exception ==" + e2);
										}
									}
								} else {
									// A missing error_code counts as 1, and 1 is reported as
									// onRejected. Any other code is reported as onError.
									int errorCode = 1;
									if (!serverResponse.isNull("error_code")) {
										errorCode = serverResponse.getInt("error_code");
									}
									if (listener != null)
										try {
											if (errorCode == 1) {
												listener.onRejected();
											} else {
												listener.onError();
											}
										} catch (final Exception e1) {
											Log.e("EscapexAPI",
													"doUserProfile serverCallback Exception ==" + e1);
										}
								}
							}

						} catch (final Exception e) {
							// Decoding or JSON failures end up here, where they are logged and the
							// listener is not called.
							Log.e("EscapexAPI",
									"doUserProfile - onResponse - Exception: " + e);
						}
					} else {
						Log.e("EscapexAPI",
								"doUserProfile - onResponse not successful: " + response);
						// Reading the body of a failed reply to the end closes it.
						response.body().string();
					}
				}

			});

		} catch (final Exception e) {
			Log.e("EscapexAPI", "doUserProfile - Exception: " + e);
		}
	}

	/**
	 * Uses the current signed-in account, so nothing is sent and the listener is never called when
	 * that account is empty.
	 */
	public static void refreshSubscriptions(final boolean refreshProfile, final ErrorListener listener) {
		final String userAccount = AccountManagerHelper.instance.getUserAccount();
		refreshSubscriptions(refreshProfile, userAccount, listener);
	}

	static void refreshSubscriptions(final boolean refreshProfile, final String account, final ErrorListener listener) {
		final String url = EnvManager.getBaseUrl() + "/EMS/subs";
		if (TextUtils.isEmpty(account)) {
			Log.e("EscapexAPI", "userAccount is empty!");
			return;
		}
		// Without a network it returns silently, and the listener is not called.
		if (!SysApplication.getInstance().isNetworkAvailable()) {
			return;
		}

		new StringBuilder("doSubs - account: ").append(account).append(", device_id: ").append(SysApplication.getInstance().getAppId());
		try {
			final RequestBody formBody = new com.squareup.okhttp.FormEncodingBuilder()
					.add(StringCodec.encode("account"),
							StringCodec.encode(account))
					.add(StringCodec.encode("packagename"),
							StringCodec.encode(SysApplication.getInstance().getPackageName()))
					.add(StringCodec.encode("device_id"),
							StringCodec.encode(SysApplication.getInstance().getAppId()))
					.build();

			final Request request = new Request.Builder()
					.url(url).method("POST", formBody).build();

			final OkHttpClient client = new OkHttpClient();
			client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

				@Override
				public void onFailure(final Request request, final IOException e) {
					Log.e("EscapexAPI", "accessServerError - url: " + url + " \n onFailure: " + e);
				}

				@Override
				public void onResponse(final Response response) {
					try {
						// The body is read and thrown away. Only the HTTP status decides what
						// happens next.
						response.body().string();
					} catch (final Exception e) {
						Log.e("EscapexAPI", "doSubs - read body - Exception: " + e);
					}
					if (response.isSuccessful()) {
						// With refreshProfile set, the listener is called only after the profile
						// fetch succeeds. If the profile is rejected or fails, the listener gets
						// no call.
						if (refreshProfile) {
							try {
								fetchUserProfile(account, new ProfileListener() {
									@Override
									public void onSuccess(long userId) {
										if (listener != null) {
											listener.onError();
										}
									}

									@Override
									public void onRejected() {

									}

									@Override
									public void onError() {

									}
								});
							} catch (final Exception e) {
								Log.e("EscapexAPI", "doSubs - onResponse - Exception: " + e);
							}
						} else {
							if (listener != null) {
								listener.onError();
							}
						}
					} else {
						Log.e("EscapexAPI", "doSubs - onResponse not successful: " + response);
					}
				}
			});

		} catch (final Exception e) {
			Log.e("EscapexAPI", "doSubs - Exception: " + e);
		}
	}

	/**
	 * Boosts a post with a number of likes, optionally aimed at boost_to_id. The reply is parsed
	 * on the main thread. The listener is told of success along with the cost, of a refusal with
	 * the server's code and message, or of a failure.
	 */
	public static void addSuperStar(final boolean useCredits, final long notzzId, int likeCount,
									long toId, final BoostResponseListener boostListener) {
		final String url = EnvManager.getBaseUrl() + "/EMS/dmo_ntz_s_like";
		final String userAccount = AccountManagerHelper.instance.getUserAccount();
		if (TextUtils.isEmpty(userAccount)) {
			Log.e("EscapexAPI", "userAccount is empty!");
			return;
		}
		// A non-positive post id returns quietly, and the boost listener gets no call.
		if (notzzId <= 0) {
			return;
		}

		// A count of zero or below is raised to 1. For example, 0 becomes 1 like, which costs 10
		// when credits are not used.
		if (likeCount <= 0) {
			likeCount = 1;
		}

		// This final copy is what lets the callbacks below read the adjusted count.
		final int actualLikeCount = likeCount;

		try {
			com.squareup.okhttp.FormEncodingBuilder builder = new com.squareup.okhttp.FormEncodingBuilder()
					.add(StringCodec.encode("account"),
							StringCodec.encode(userAccount))
					.add(StringCodec.encode("packagename"),
							StringCodec.encode(SysApplication.getInstance().getPackageName()))
					.add(StringCodec.encode("notzz_id"),
							StringCodec.encode(String.valueOf(notzzId)))
					.add(StringCodec.encode("like_count"),
							StringCodec.encode(String.valueOf(likeCount)));
			// boost_to_id is only added when it is positive. Otherwise the form carries just the
			// four base fields.
			if (toId > 0) {
				builder.add(StringCodec.encode("boost_to_id"),
						StringCodec.encode(String.valueOf(toId)));
			}
			final RequestBody formBody = builder.build();

			final Request request = new Request.Builder()
					.url(url).method("POST", formBody).build();
			// This is a post request.

			final OkHttpClient client = new OkHttpClient();
			client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

				@Override
				public void onFailure(final Request request, final IOException e) {
					Log.e("EscapexAPI", "accessServerError - url: " + url + " \n onFailure: " + e);
					if (boostListener != null) {
						new StringBuilder("accessServerError - url: ").append(url).append(" \n onFailure: ").append(e);
						boostListener.onFailure();
					}
				}

				@Override
				public void onResponse(final Response response) throws IOException {
					if (response.isSuccessful()) {
						final String body;
						try {
							// The body is read on OkHttp's thread, because a response body should
							// not be read after the callback has returned.
							body = response.body().string();
						} catch (final Exception e) {
							Log.e("EscapexAPI",
									"doAddSuperStar - onResponse - Exception: " + e);
							if (boostListener != null) {
								boostListener.onFailure();
							}
							return;
						}
						// The body is read here and handled inside a runnable posted to the main
						// looper, so boostListener and the toast run on the main thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								try {
									if (TextUtils.isEmpty(body)) {
										Log.e("EscapexAPI",
												"Server response body is empty");
										if (boostListener != null) {
											boostListener.onFailure();
										}
										return;
									} else if ("fail".equalsIgnoreCase(body)) {
										Log.e("EscapexAPI",
												"Server response body is fail");
										if (boostListener != null) {
											boostListener.onFailure();
										}
										return;
									}
									final String jsonStr = StringCodec.decode(body);
									final JSONObject serverResponse = new JSONObject(
											jsonStr);
									// optBoolean gives false when "response" is missing, so a
									// reply without it counts as a refusal.
									final boolean successful = serverResponse
											.optBoolean("response", false);
									if (successful) {
										// The tracker and onSuccess get the same cost: 0 when
										// credits are used, otherwise 10 per like. For example, 3
										// likes cost 30.
										SysApplication
												.getInstance()
												.tracker
												.track("CreditConsume",
														new EventBuilder()
																.build(notzzId,
																		useCredits ? 0
																				: actualLikeCount * 10));
										if (boostListener != null) {
											boostListener
													.onSuccess(
															actualLikeCount,
															useCredits ? 0
																	: actualLikeCount * 10);
										}
									} else {
										// optInt gives 0 when error_code is missing, so onRefused
										// then gets code 0.
										int errorCode = serverResponse
												.optInt("error_code");
										// Error code 30 also shows the boost_blocked toast when an
										// activity is current. The refusal is still reported
										// afterwards.
										if (errorCode == 30) {
											Activity currentActivity = SysApplication
													.getInstance().currentActivity;
											if (currentActivity != null) {
												ToastUtil.makeText(
														currentActivity,
														R.string.boost_blocked,
														0)
														.show();
											}
										}
										if (boostListener != null) {
											boostListener.onRefused(actualLikeCount, errorCode,
													serverResponse.optString("error_msg"));
										}
									}

								} catch (final Exception e) {
									Log.e("EscapexAPI",
											"doAddSuperStar - onResponse - Exception: " + e);
									if (boostListener != null) {
										new StringBuilder("doAddSuperStar - onResponse - Exception: ").append(e);
										boostListener.onFailure();
									}
								}

							}
						});
					} else {
						Log.e("EscapexAPI",
								"doAddSuperStar - onResponse not successful: " + response);
						if (boostListener != null) {
							new StringBuilder("doAddSuperStar - onResponse not successful: ").append(response);
							boostListener.onFailure();
						}
						response.body().string();
					}

				}

			});

		} catch (final Exception e) {
			Log.e("EscapexAPI", "doAddSuperStar - Exception: " + e);
			new StringBuilder("doAddSuperStar - Exception: ").append(e);
			boostListener.onFailure();
		}
	}

	/**
	 * Ids of zero or below do nothing. The screen marks the item as read before the request is
	 * sent, so the change shows even if the server call fails.
	 */
	public static void markActionRead(long actionId) {
		if (actionId > 0) {
			final String url = EnvManager.getBaseUrl() + "/EMS/actinfo_set_read";
			new StringBuilder("URL: ").append(url).append(", actionId: ").append(actionId);
			final String userAccount = AccountManagerHelper.instance.getUserAccount();
			if (TextUtils.isEmpty(userAccount)) {
				Log.e("EscapexAPI", "userAccount is empty!");
				return;
			}
			try {
				// The flag is set before the runnable is posted, so the fragment sees it when
				// markPendingItemRead runs.
				ActionFragment.pendingReadUpdate = true;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Only the first ActionFragment among the pager's fragments is updated.
						for (Fragment fragment : MainPagerAdapter.fragments) {
							if (fragment instanceof ActionFragment) {
								ActionFragment actionFragment = (ActionFragment) fragment;
								actionFragment.markPendingItemRead();
								break;
							}
						}
					}
				});
			} catch (Exception e) {
				Log.e("EscapexAPI", "doReadAction refresh view Exception: " + e);
			}
			try {
				final RequestBody formBody = new com.squareup.okhttp.FormEncodingBuilder()
						.add(StringCodec.encode("account"),
								StringCodec.encode(userAccount))
						.add(StringCodec.encode("packagename"),
								StringCodec.encode(SysApplication.getInstance().getPackageName()))
						.add(StringCodec.encode("action_log_id"),
								StringCodec.encode(String.valueOf(actionId)))
						.build();

				final Request request = new Request.Builder()
						.url(url).method("POST", formBody).build();
				// This is a post request.

				final OkHttpClient client = new OkHttpClient();
				client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

					@Override
					public void onFailure(final Request request, final IOException e) {
						Log.e("EscapexAPI", "accessServerError - url: " + url + " \n onFailure: " + e);
					}

					@Override
					public void onResponse(final Response response) throws IOException {
						if (response.isSuccessful()) {
							try {
								final String body = response.body().string();
								if (!TextUtils.isEmpty(body)) {
									// The decoded text is not used. A decoding error only gets
									// logged below.
									StringCodec.decode(body);
								}
							} catch (final Exception e) {
								Log.e("EscapexAPI",
										"Exception: " + e);
							}
						} else {
							Log.e("EscapexAPI",
									"onResponse not successful: " + response);
							response.body().string();
						}
					}
				});

			} catch (final Exception e) {
				Log.e("EscapexAPI", "Exception: " + e);
			}
		}
	}

	/**
	 * Runs a blocking task on the shared background pool.
	 */
	public static void execute(Runnable task) {
		// AsyncTask.THREAD_POOL_EXECUTOR is one process-wide pool, so tasks run here share threads
		// with any other AsyncTask work.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
	}

	/**
	 * Replaces the post's comment list with its newest page of comments, oldest first. Blocking.
	 */
	public static Integer loadInitialComments(Notzz post, long mentionUserId) {
		// Starts from nothing loaded and stops at the post's commentCount. Because replace is
		// true, the old list is cleared only when the new pages are put in.
		return loadComments(post, post.getCommentList(), true, 0, post.commentCount, mentionUserId);
	}

	/**
	 * Puts the page of comments before the oldest loaded one at the front of the list. With a
	 * mention, pages go on until that user's comment is loaded or none is left, so the screen can
	 * scroll to it. Returns how many comments were added. Blocking.
	 */
	public static Integer loadMoreComments(Notzz post, List<CommentBean> comments, int loaded, int total,
			long mentionUserId) {
		return loadComments(post, comments, false, loaded, total, mentionUserId);
	}

	/**
	 * The screen's adapter reads the list on the main thread, so the pages go into it there: at
	 * once when called there, else ahead of the calling task's onPostExecute.
	 */
	private static Integer loadComments(Notzz post, final List<CommentBean> comments, final boolean replace,
			int loaded, int total, long mentionUserId) {
		final List<CommentBean> pages = new ArrayList<>();
		// With no mention id (zero or below), the flag starts true, so exactly one page is
		// fetched.
		boolean mentionFound = mentionUserId <= 0;
		do {
			// The oldest loaded comment is the first element of this list. On the first pass when
			// appending, that is the screen's list. After that it is the pages gathered so far.
			// When replacing, the first query passes 0.
			List<CommentBean> older = pages.isEmpty() && !replace ? comments : pages;
			long oldestId = older.isEmpty() ? 0 : older.get(0).commentId;
			// This is a blocking query, which is why the public callers are meant to run on a
			// background task.
			List<CommentBean> page = DDBManager.instance.queryCommentsBefore(post.notzzId, oldestId, null);
			if (page == null || page.isEmpty()) {
				break;
			}
			// Each older page goes in front, so pages stays oldest first and its first element is
			// always the next cut-off.
			pages.addAll(0, page);
			for (CommentBean comment : page) {
				mentionFound |= comment.userId == mentionUserId;
			}
		} while (!mentionFound && loaded + pages.size() < total);
		Runnable insert = new Runnable() {
			@Override
			public void run() {
				if (replace) {
					comments.clear();
				}
				// When replacing, clear and add run in one step on the main thread, so the adapter
				// never sees the list empty in between.
				comments.addAll(0, pages);
			}
		};
		// On the main thread the list changes at once. Otherwise the insert is queued, and the
		// main thread runs it before the calling task's onPostExecute.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			insert.run();
		} else {
			new Handler(Looper.getMainLooper()).post(insert);
		}
		// The count is returned before a posted insert has run, so a background caller must not
		// read the list yet.
		return pages.size();
	}

}
