package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.subview.FragmentTab;

/**
 * The hearts: a tab that buys them (PurchaseFragment), and their history, a tab of redeemed items
 * and a tab of purchases, each a FragmentTab.
 */
public class HistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.history_tabs, container);
        setupHeader(true, "#10ececec", R.drawable.menu_back);
        ((TextView) findViewById(R.id.backpress_pagename)).setText(R.string.menu_credit);
        findViewById(R.id.history_tab_hearts).setOnClickListener(v -> showTab("hearts"));
        findViewById(R.id.history_tab_redeem).setOnClickListener(v -> showTab("redeem"));
        findViewById(R.id.history_tab_purchase).setOnClickListener(v -> showTab("purchase"));
        showTab("redeem");
    }

    /** Replaces the tab content with PurchaseFragment for "hearts", else a FragmentTab for the key "redeem" or "purchase". */
    final void showTab(String key) {
        Fragment tab = "hearts".equals(key) ? new PurchaseFragment() : new FragmentTab();
        Bundle args = new Bundle();
        args.putString("key", key);
        tab.setArguments(args);
        // a() begins, b() replaces and d() commits the transaction.
        getSupportFragmentManager().beginTransaction().replace(R.id.history_fragment_container, tab).commit();
    }

    /** The store's answer to the hearts tab's purchase flow, which the fragment starts from this screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PurchaseFragment.helper == null || !PurchaseFragment.helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
