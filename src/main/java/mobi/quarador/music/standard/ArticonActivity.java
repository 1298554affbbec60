/*
 * Screen that lists the articon image files found on external storage in a four-column grid.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.popup.KeyboardPopup;

/**
 * The articons the fan holds, the same ones the comment keyboard offers.
 */
public class ArticonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        // The grid goes into BaseActivity's container, below the title bar.
        container.addView(grid);
        // false keeps the hearts balance hidden on this screen.
        setupHeader(false, "#10ececec", R.drawable.menu_back);
        ((TextView) findViewById(R.id.backpress_pagename)).setText(R.string.menu_emojis);
        List<File> articons = new ArrayList<>();
        // The folder is .interchan/stickers/ plus this app's short package name on external
        // storage; KeyboardPopup.collect fills the list from it.
        KeyboardPopup.collect(new File(Environment.getExternalStorageDirectory(), ".interchan/stickers/" + SysApplication.shortPackageName), articons);
        grid.setAdapter(KeyboardPopup.articonAdapter(this, articons));
    }
}
