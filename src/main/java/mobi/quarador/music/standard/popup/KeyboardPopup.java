/*
 * Shows the articon panel as a popup anchored to the bottom of the given root layout: a
 * four-column grid of image files found under the sticker folder, with a send key beneath. The
 * grid's list is filled by reset through collect and drawn by articonAdapter; a tap goes through
 * pick, which calls the show and articon listeners in turn and may close the panel. The four
 * public listener fields can be set or replaced at any time, because each one is read only when
 * its event happens. dismiss is overridden so that every close, whether from pick, clickArticonBtn
 * or elsewhere, also reaches the hide listener.
 */
package mobi.quarador.music.standard.popup;

import android.app.Activity;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a125rkelly.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * The extended keyboard under a comment or reply box: a grid of the articons unpacked into the
 * app's sticker folder, and a send key. Picking an articon reports it to whichever listener the
 * screen set.
 */
public final class KeyboardPopup extends PopupWindow {

    /**
     * Given the bare file name of the picked articon, before the articon listener runs.
     */
    public interface OnShowListener {
        void onShow(String articonFileName);
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnSendListener {
        void onSend();
    }

    /**
     * pick always passes the file name, a file URL, an empty message and preLoaded true.
     */
    public interface OnArticonListener {
        void onArticon(String articon, String url, String msg, boolean preLoaded);
    }

    /**
     * Each listener may stay null; its event is then skipped.
     */
    public OnShowListener onShowListener;
    public OnHideListener onHideListener;
    public OnSendListener onSend;
    public OnArticonListener onArticon;

    final RelativeLayout rootLayout;
    final Activity activity;
    final boolean closeOnPick;
    final List<File> articons = new ArrayList<>();
    final ArrayAdapter<File> adapter;
    final Button sendButton;

    public KeyboardPopup(RelativeLayout rootLayout, Activity activity, boolean closeOnPick) {
        super(activity);
        this.rootLayout = rootLayout;
        this.activity = activity;
        this.closeOnPick = closeOnPick;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(activity);
        // The items are laid out in rows of four.
        grid.setNumColumns(4);
        adapter = articonAdapter(activity, articons);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(articons.get(position));
            }
        });
        // A height of 0 with weight 1 lets the grid take all the height the send button leaves
        // over.
        content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        sendButton = new Button(activity);
        sendButton.setText(R.string.keyboard_send);
        sendButton.setOnClickListener(v -> {
            if (onSend != null) {
                onSend.onSend();
            }
        });
        content.addView(sendButton);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The panel is two fifths of the screen height, e.g. 768 pixels on a 1920-pixel screen.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 2 / 5);
        // Called last, because reset needs the adapter assigned just above.
        reset();
    }

    /** Shows each articon file's picture. */
    public static ArrayAdapter<File> articonAdapter(final Activity activity, List<File> articons) {
        return new ArrayAdapter<File>(activity, 0, articons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused only when it is an ImageView; anything else is
                // replaced by a new one.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
                ImageLoader.getInstance().displayImage("file://" + getItem(position).getPath(), view);
                return view;
            }
        };
    }

    /** Reads the sticker folder again, for example after articons were bought. */
    public void reset() {
        articons.clear();
        // The list is cleared first, so calling reset again gives no duplicates.
        collect(new File(Environment.getExternalStorageDirectory(), ".interchan/stickers/" + SysApplication.shortPackageName), articons);
        adapter.notifyDataSetChanged();
    }

    /** Every articon file under the folder, the app's sticker folder being the one reset reads. */
    public static void collect(File folder, List<File> articons) {
        // listFiles returns null when the folder is missing or unreadable, and the list is then
        // left as it is.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    collect(file, articons);
                } else if (file.getName().contains(".")) {
                    articons.add(file);
                }
            }
        }
    }

    /**
     * The show listener runs before the articon listener, and the panel closes last, only when
     * closeOnPick was set.
     */
    final void pick(File file) {
        if (onShowListener != null) {
            onShowListener.onShow(file.getName());
        }
        if (onArticon != null) {
            onArticon.onArticon(file.getName(), "file://" + file.getPath(), "", true);
        }
        if (closeOnPick) {
            dismiss();
        }
    }

    /** Shows the panel along the bottom of the screen's root layout. */
    public void show() {
        // Checked on every show, so a send listener set after construction still makes the key
        // appear.
        sendButton.setVisibility(onSend != null ? View.VISIBLE : View.GONE);
        // Nothing is shown while the panel is already open or the activity is finishing.
        if (!isShowing() && !activity.isFinishing()) {
            showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /** The articon button opens the panel, or closes it when it is open. */
    public void clickArticonBtn() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (onHideListener != null) {
            onHideListener.onHide();
        }
    }
}
