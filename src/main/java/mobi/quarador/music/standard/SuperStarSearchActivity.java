/*
 * Runs a keyword search on one board's superstar ranking and lists the matches. onCreate reads the
 * board id, keyword and the board's top-row figures from the intent, starts searchStars and hands
 * the first row's star count and user id to the adapter. searchStars runs one filtered query at a
 * time in the background and replaces the results list as a whole. Back returns RESULT_OK with the
 * launching intent, adding needReload when needsReload is set, which the board screen checks
 * before reloading.
 */
package mobi.quarador.music.standard;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.adapter.SuperStarAdapter;
import mobi.quarador.music.standard.util.IapManager;
import mobi.quarador.music.standard.util.SubscriptionManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

public class SuperStarSearchActivity extends BaseActivity {
    /**
     * Guards searchStars against overlapping queries; cleared when a result is applied.
     */
    boolean loading;
    public LinearLayout openItemLayout;
    public LinearLayout openPopupLayout;
    EditText searchInput;
    SuperStarAdapter adapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Board id from the notzzId extra, reused by every refresh.
     */
    long boardId;
    SwipeRefreshLayout swipeLayout;
    /**
     * Board figures passed from the board screen; each reads 0 when the board had no rows.
     */
    public int topSize;
    public int lastStarCount;
    /**
     * When true at back, the result carries needReload so the board screen reloads its list.
     */
    public boolean needsReload;

    /**
     * Row limit passed to the query; stays -1 unless the configured superstar length is set.
     */
    int maxCount = -1;
    /**
     * Backing list shared with the adapter; refilled in place on each search.
     */
    List<SuperStar> results = new ArrayList<>();

    private int firstStarCount;
    private long firstUserId;
    private Handler handler;

    /**
     * Keyword of the last search; a refresh with an empty field repeats it.
     */
    String filterName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        new StringBuilder("onActivityResult(): requestCode ==")
                .append(requestCode)
                .append(", resultCode ==")
                .append(resultCode);

        if (SubscriptionManager.handleActivityResult(requestCode, resultCode, data)) {
            return;
        } else if (IapManager.iabHelper != null && IapManager.iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                this.onBackPressed();
            }
            break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (adapter != null && adapter.selectedPosition != -1) {
            scrollToItem(adapter.selectedPosition);
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new SuperStarSearchActivity$1(this),
                    200);
        } else {
            Intent intent = getIntent();
            if (this.needsReload) {
                intent.putExtra("needReload", true);
            }

            setResult(RESULT_OK, intent);
            finish();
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
        backPressName.setText(getResources().getText(R.string.search));

        searchInput = (EditText) findViewById(R.id.user_search);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        Integer superStarPageSize = ConfigManager.config.feedConfig.superstarLength;
        if (superStarPageSize != null) {
            maxCount = superStarPageSize;
        }

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.cover_playlist_mag);
        drawable.setBounds(0, 0, 64, 64);
        searchInput.setCompoundDrawables(drawable, null, null, null);
        Drawable background = searchInput.getBackground();
        background.setColorFilter(ContextCompat.getColor(this, R.color.main_color), PorterDuff.Mode.SRC_ATOP);
        searchInput.setTypeface(SysApplication.typeface);

        searchInput.setOnEditorActionListener(new SuperStarSearchActivity$3(this));

        Intent intent = getIntent();
        if (intent != null) {
            // 获取上级activity传入(intent)的参数对象
            if (intent.hasExtra("notzzId") && intent.hasExtra("filterName")) {
                boardId = intent.getLongExtra("notzzId", 0);
                topSize = intent.getIntExtra("topSize", 0);
                firstStarCount = intent.getIntExtra("star1", 0);
                firstUserId = intent.getLongExtra("userId1", 0);
                lastStarCount = intent.getIntExtra("lastStarCount", 0);
                filterName = intent.getStringExtra("filterName");
                // The result is delivered on the main thread after onCreate returns, so the
                // adapter created below is in place when it is applied.
                searchStars(boardId, filterName);
            }
        }

        // firstStarCount and firstUserId must be read from the intent above before this
        // constructor runs.
        adapter = new SuperStarAdapter(this, results, firstStarCount, firstUserId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A query already running keeps its own progress handling; only the pull gesture's
                // spinner is stopped.
                if (loading) {
                    swipeLayout.setRefreshing(false);
                    return;
                }

                // A typed keyword wins and becomes the stored filter, then the field is cleared;
                // with an empty field the stored filter is searched again; with neither, only the
                // spinner is stopped.
                String keyword = searchInput.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    filterName = keyword;
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    searchStars(boardId, keyword);

                    searchInput.setText("");
                } else if (!TextUtils.isEmpty(filterName)) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    searchStars(boardId, filterName);
                } else {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
    }

    final void searchStars(long boardId, String filterName) {
        if (loading) {
            return;
        }
        loading = true;

        // Logged once per accepted search, not for calls dropped by the guard.
        AnalyticsTracker.logEvent("sss_Times");

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                // Both values travel in one String array, so the board id is passed as text and
                // parsed back here; the query always runs as a first page with maxCount rows.
                String[] paramArr = (String[]) params;
                long boardId = Long.parseLong(paramArr[0]);
                String filterName = paramArr[1];

                // 后台取数据
                return DDBManager.instance.querySuperStarList2(boardId, maxCount, filterName, true);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The list is hidden during the query and stays hidden if the query returns null.
                recyclerView.setVisibility(View.GONE);

                // 显示进度条
                if (progressBar != null &&
                        (swipeLayout == null || !swipeLayout.isRefreshing())) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPostExecute(Object object) {
                List<SuperStar> stars = (List<SuperStar>) object;
                super.onPostExecute(stars);

                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }

                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                if (stars == null || stars.size() < 0) {
                    loading = false;
                    return;
                }

                // An empty result clears the list and shows it empty.
                results.clear();
                results.addAll(stars);

                recyclerView.setVisibility(View.VISIBLE);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loading = false;
            }
        }.execute(new String[]{String.valueOf(boardId), filterName});
    }

    /**
     * Deferred to the RecyclerView's queue so it runs after pending layout; nothing is posted
     * without an adapter.
     */
    public final void scrollToItem(final int index) {
        if (adapter != null) {
            recyclerView.post(new SuperStarSearchActivity$5(this, index));
        }
    }
}
