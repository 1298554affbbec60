/*
 * Shows the superstar ranking of one board, whose id arrives as the notzzId extra, in a
 * RecyclerView backed by topStars. loadStars fetches a page in the background. The first
 * successful result fills the list and the star cache at once. Later loads look up each star's
 * name and icon separately and append rows as those lookups finish. Both paths also rewrite the
 * top three entries of NotzzFragment's shared superstar list, and the loading flag keeps a single
 * load running at a time.
 */
package mobi.quarador.music.standard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.adapter.SuperStarAdapter;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.SubscriptionManager;
import mobi.quarador.music.standard.util.SessionStore;

public class SuperStarBoardActivity extends BaseActivity {
    /**
     * Set by loadStars and cleared once results are applied; while true, further loads and swipe
     * refreshes are ignored.
     */
    boolean loading;
    public LinearLayout openItemLayout;
    public LinearLayout openPopupLayout;
    EditText searchInput;
    SuperStarAdapter adapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Board id read from the launching intent; reused for reloads and passed on to the search
     * screen.
     */
    long notzzId;
    SwipeRefreshLayout swipeLayout;
    private Handler handler;

    /**
     * Rows requested per query; replaced in onCreate by the configured superstar length when that
     * is set.
     */
    int pageSize = 50;
    /**
     * Backing list shared with the adapter, so it is changed in place and the adapter notified
     * rather than the list replaced.
     */
    List<SuperStar> topStars = new ArrayList<>();

    /**
     * Request code used when launching the search screen.
     */
    private final int searchRequestCode = 100;
    /**
     * User id to SuperStar lookup filled from the first page and from per-user queries, so later
     * loads skip the query for users already seen; it lives as long as the activity.
     */
    Map<Long, SuperStar> starCache = new HashMap<>();
    /**
     * True until the first non-empty result is applied; it picks which branch of the result
     * handling in loadStars runs and is also passed to the query.
     */
    boolean firstPage = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult....,requestCode ==")
                .append(requestCode)
                .append(" ,resultCode ==")
                .append(resultCode);

        if (SubscriptionManager.handleActivityResult(requestCode, resultCode, data)) {
            return;
        } else if (IapManager.iabHelper != null && IapManager.iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        } else {
            if (resultCode == RESULT_OK && data != null) {
                if (requestCode == ListType.SUPERSTAR_SEARCH.requestCode && data.hasExtra("needReload")
                        || data.getBooleanExtra("isBoostChange", false)) {
                    // firstPage is already false after the first load, so this reload goes through
                    // the per-star lookup path.
                    loadStars(this.notzzId);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.super_star_list);
        super.setupHeader(false, "#10ececec", R.drawable.menu_back);
        LinearLayout coverLayout = (LinearLayout) findViewById(R.id.main_cover_layout);
        SysApplication.getInstance().setBackground(coverLayout);
        TextView backPressName = (TextView) findViewById(R.id.backpress_pagename);
        backPressName.setText(getResources().getText(R.string.starboard));
        searchInput = (EditText) findViewById(R.id.user_search);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        Integer superStarPageSize = ConfigManager.config.feedConfig.superstarLength;
        if (superStarPageSize != null) {
            this.pageSize = superStarPageSize;
        }

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.cover_playlist_mag);
        // setCompoundDrawables draws nothing without bounds, unlike the WithIntrinsicBounds
        // variant, so the icon gets a fixed 64 by 64 box.
        drawable.setBounds(0, 0, 64, 64);
        searchInput.setCompoundDrawables(drawable, null, null, null);
        Drawable background = searchInput.getBackground();
        background.setColorFilter(ContextCompat.getColor(this, R.color.main_color), PorterDuff.Mode.SRC_ATOP);
        searchInput.setTypeface(SysApplication.typeface);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the keyboard's search or done action, or a hardware Enter key press; any
                // other action returns false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String keyword = searchInput.getText().toString();
                    // An empty keyword is still reported as handled but opens nothing.
                    if (!TextUtils.isEmpty(keyword)) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                        Intent intent = new Intent(
                                SuperStarBoardActivity.this,
                                SuperStarSearchActivity.class);
                        intent.putExtra("notzzId", notzzId);
                        intent.putExtra("filterName", keyword);
                        // The search screen gets the row count and, for a non-empty list, the
                        // first row's star count and user id and the last row's star count; with
                        // an empty list it reads 0 for all of these.
                        int topSize = topStars.size();
                        intent.putExtra("topSize", topSize);
                        if (topSize > 0) {
                            SuperStar top = topStars.get(0);
                            intent.putExtra("star1", top.starCount);
                            intent.putExtra("userId1", top.userId);
                            intent.putExtra("lastStarCount", topStars.get(topSize - 1).starCount);
                        }

                        startActivityForResult(intent, searchRequestCode);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);

                        searchInput.setText("");
                    }

                    handled = true;
                }
                return handled;
            }
        });

        adapter = new SuperStarAdapter(this, topStars);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Loading starts after the adapter is attached, so the result callbacks find it set.
        loadFromIntent();

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A load already running keeps its own progress handling; only the pull gesture's
                // spinner is stopped.
                if (loading) {
                    swipeLayout.setRefreshing(false);
                    return;
                }

                loadFromIntent();
            }
        });
    }

    /**
     * Loads only when the intent carries notzzId; a missing intent or extra leaves the list as it
     * is.
     */
    final void loadFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // 获取上级activity传入(intent)的参数对象
            if (intent.hasExtra("notzzId")) {
                notzzId = intent.getLongExtra("notzzId", 0);
                loadStars(notzzId);
            }
        }
    }

    private void loadStars(long boardId) {
        // Calls during a running load are dropped, whether they come from a refresh, a search
        // result or a boost change.
        if (loading) {
            return;
        }
        loading = true;

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                // The board id arrives as the single element of the Long array given to execute,
                // and the query uses pageSize rows, no filter and the current firstPage value.
                long boardId = ((Long[]) params)[0];

                // 后台取数据
                return DDBManager.instance.querySuperStarList2(boardId, pageSize, null, firstPage);
            }

            // Runs on the main thread before the query: shows the progress bar only if the swipe
            // spinner is not already showing, hides the list and empties topStars, so a refresh
            // never shows stale rows.
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // 显示进度条
                if (progressBar != null &&
                        (swipeLayout == null || !swipeLayout.isRefreshing())) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                recyclerView.setVisibility(View.GONE);
                topStars.clear();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onPostExecute(Object object) {
                List<SuperStar> stars = (List<SuperStar>) object;
                // Both spinners are stopped whatever the result.
                super.onPostExecute(stars);

                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }

                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                // A null or empty result ends the load with the list left empty, since
                // onPreExecute already cleared it, and firstPage unchanged.
                if (stars == null || stars.isEmpty()) {
                    loading = false;
                    return;
                }

                if (firstPage) {
                    topStars.clear();
                    topStars.addAll(stars);

                    // NotzzFragment's shared bean list mirrors the board's first three stars; for
                    // example a 10-row page copies rows 0 to 2, while a 2-row page copies both.
                    List<SuperStar> mtStars = NotzzFragment.notzzBean.superStarList;
                    mtStars.clear();
                    if (stars.size() > 3) {
                        mtStars.addAll(stars.subList(0, 3));
                    } else {
                        mtStars.addAll(stars);
                    }
                    if (NotzzFragment.listAdapter != null) {
                        NotzzFragment.listAdapter.notifyDataSetChanged();
                    }

                    // Every star is cached by user id, and the current user's row, if present,
                    // becomes the adapter's selected position; if absent, selectedPosition keeps
                    // its earlier value.
                    for (SuperStar star : stars) {
                        starCache.put(star.userId, star);

                        if (star.userId == SysApplication.userId && adapter != null) {
                            adapter.selectedPosition = topStars.indexOf(star);
                        }
                    }

                    recyclerView.setVisibility(View.VISIBLE);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    loading = false;
                    // From here on, every load takes the per-star branch below.
                    firstPage = false;
                } else {
                    // One-element array so the anonymous tasks can share a flag: only the first
                    // star whose lookup succeeds clears the mirrored top-three list and shows the
                    // RecyclerView.
                    final boolean[] firstResult = {true};
                    final int size = stars.size();
                    for (int i = 0; i < size; i++) {
                        final SuperStar star = stars.get(i);
                        // loading is released only by the callback for the last star by index,
                        // whether or not that lookup found a user.
                        final boolean isLast = i == size - 1;
                        new AsyncTask() {

                            @Override
                            protected Object doInBackground(Object[] params) {
                                long userId = star.userId;

                                SuperStar user = null;
                                if (starCache.containsKey(userId)) {
                                    user = starCache.get(userId);
                                } else {
                                    user = DDBManager.instance.queryUserInfo2(userId);

                                    if (user != null) starCache.put(userId, user);
                                }

                                return user;
                            }

                            @Override
                            protected void onPostExecute(Object object) {
                                SuperStar user = (SuperStar) object;
                                super.onPostExecute(user);

                                // The list was cleared before the query, so rows come back one by
                                // one as lookups succeed.
                                progressBar.setVisibility(View.GONE);

                                // Stars whose lookup returns null are left out of both the list
                                // and the mirror.
                                if (user != null) {
                                    // Name and icon from the lookup are copied onto the ranking
                                    // entry before it is appended.
                                    star.userIcon = user.userIcon;
                                    star.userName = user.userName;

                                    topStars.add(star);
                                    int itemCount = topStars.size();

                                    if (adapter != null && itemCount > 0) {
                                        // The first row after the earlier clear uses a full
                                        // refresh; each later one is an insert at the end, e.g.
                                        // the third appended star notifies position 2.
                                        if (itemCount == 1) {
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            adapter.notifyItemInserted(itemCount - 1);
                                        }

                                        if (star.userId == SysApplication.userId) {
                                            adapter.selectedPosition = topStars.indexOf(star);
                                        }
                                    }

                                    List<SuperStar> mtStars = NotzzFragment.notzzBean.superStarList;
                                    if (firstResult[0]) {
                                        firstResult[0] = false;
                                        mtStars.clear();
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                    // The mirror stops growing at three entries, filled in the
                                    // order the lookups complete.
                                    if (mtStars.size() < 3) {
                                        mtStars.add(star);
                                        if (NotzzFragment.listAdapter != null) {
                                            NotzzFragment.listAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                if (isLast) {
                                    loading = false;
                                }
                            }
                        }.execute();
                    }
                }
            }
        }.execute(new Long[]{boardId});
    }

    /**
     * Posting to the RecyclerView defers the work until the view's queued layout has run; nothing
     * is posted without an adapter.
     */
    public final void scrollToItem(final int index) {
        if (adapter != null) {
            recyclerView.post(new SuperStarBoardActivity$4(this, index));
        }
    }

    /**
     * Records the back flag in SessionStore's flags map under key 1 first. With a selected row,
     * back scrolls to it and posts a delayed task 200 ms later instead of leaving at once; with
     * none it takes the default back action.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onBackPressed() {
        // 将返回标识设置为true
        SessionStore.getInstance().flags.put(1, 1);
        if (adapter != null && adapter.selectedPosition != -1) {
            scrollToItem(adapter.selectedPosition);
            // The handler is created once and reused for later back presses.
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new SuperStarBoardActivity$5(this),
                    200);
        } else {
            super.onBackPressed();
        }
    }
}
