package mobi.quarador.music.standard;

import android.os.Bundle;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.subview.FragmentTab;

/**
 * The hearts history: a tab of redeemed items and a tab of purchases, each a FragmentTab.
 */
public class HistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.history_tabs, container);
        setupHeader(true, "#10ececec", R.drawable.menu_back);
        ((TextView) findViewById(R.id.backpress_pagename)).setText(R.string.menu_credit);
        findViewById(R.id.history_tab_redeem).setOnClickListener(v -> showTab("redeem"));
        findViewById(R.id.history_tab_purchase).setOnClickListener(v -> showTab("purchase"));
        showTab("redeem");
    }

    /** Replaces the tab content with a FragmentTab for the key "redeem" or "purchase". */
    final void showTab(String key) {
        FragmentTab tab = new FragmentTab();
        Bundle args = new Bundle();
        args.putString("key", key);
        tab.setArguments(args);
        // a() begins, b() replaces and d() commits the transaction.
        getSupportFragmentManager().a().b(R.id.history_fragment_container, tab).d();
    }
}
