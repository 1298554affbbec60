/*
 * Loads the fan board once on a Timer thread and shows it in a ListView; FanBoardTask reports back
 * through FanBoardListener, and the rows are swapped in on the UI thread.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.Timer;

import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.callback.FanBoardListener;
import mobi.quarador.music.standard.util.fanboard.FanboardAdapter;
import mobi.quarador.music.standard.util.model.FanBoardEntry;
import mobi.quarador.music.standard.util.task.FanBoardTask;

/**
 * The fan board: the top fans' ranking, with the fan's own entry last.
 */
public class FanBoardActivity extends BaseActivity implements FanBoardListener {
    FanboardAdapter adapter;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setDivider(null);
        container.addView(listView);
        setupHeader(false, "#10ececec", R.drawable.menu_back);
        ((TextView) findViewById(R.id.backpress_pagename)).setText(R.string.nav_fanboard_title);
        adapter = new FanboardAdapter(this);
        listView.setAdapter(adapter);
        // Delay 0 runs the task at once on the timer's own thread, keeping it off the UI thread;
        // it is given the device account and the package name.
        timer = new Timer();
        timer.schedule(new FanBoardTask(AccountManagerHelper.instance.getUserAccount(), getPackageName(), this), 0);
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the scheduled task if it has not run yet and lets the timer thread end.
        timer.cancel();
        super.onDestroy();
    }

    /** Runs on the task's timer thread. */
    @Override
    public void onFanBoardLoaded(ArrayList<FanBoardEntry> entries) {
        runOnUiThread(() -> {
            // Clearing first makes each load replace the rows rather than append to them.
            adapter.items.clear();
            adapter.items.addAll(entries);
            adapter.notifyDataSetChanged();
        });
    }
}
