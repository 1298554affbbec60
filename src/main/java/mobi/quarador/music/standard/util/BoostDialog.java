/*
 * Builds the boost popup and fills its options, and holds helpers that format star counts, check
 * stored hearts against a star price, and render a comment's author and text. createPopup inflates
 * and configures the window; bindPopup then sets each option's labels and listener, and dismiss
 * hides it only while it is showing. Prices use ten hearts per star in both bindOption and
 * hasEnoughStars.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * The boost panel (layout popup_window_super_star): pass the top fan, spend all hearts, add one
 * star. One star costs 10 hearts.
 */
public final class BoostDialog {
    public static PopupWindow createPopup(Context context) {
        View content = View.inflate(context, R.layout.popup_window_super_star, null);
        // When artistName equals the one fixed name checked here, the general message is used;
        // otherwise boost_message is formatted with the artist name.
        String artistName = context.getString(R.string.artistName);
        ((TextView) content.findViewById(R.id.message_text_view)).setText("Bob Marley".equals(artistName)
                ? context.getString(R.string.boost_message_everyone)
                : String.format(context.getString(R.string.boost_message), artistName));
        PopupWindow popup = new PopupWindow(context);
        popup.setWidth(context.getResources().getDisplayMetrics().widthPixels);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setContentView(content);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        return popup;
    }

    /** Fills the panel; an option whose listener is null is hidden. */
    public static void bindPopup(PopupWindow popup, int firstStars, View.OnClickListener toFirst,
                                 int allStars, View.OnClickListener toAll, View.OnClickListener addOne) {
        View content = popup.getContentView();
        bindOption(content, R.id.first_fan_layout, R.id.first_fan_stars_text_view, R.id.first_fan_hearts_text_view, firstStars, toFirst);
        bindOption(content, R.id.maximum_hearts_layout, R.id.maximum_stars_text_view, R.id.maximum_hearts_text_view, allStars, toAll);
        content.findViewById(R.id.add_one_layout).setOnClickListener(addOne);
    }

    private static void bindOption(View content, int layoutId, int starsId, int heartsId, int stars, View.OnClickListener listener) {
        View layout = content.findViewById(layoutId);
        // A null listener hides the whole option row, and its labels are left unset.
        if (listener == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        ((TextView) content.findViewById(starsId)).setText(formatStars(stars, true));
        ((TextView) content.findViewById(heartsId)).setText(String.valueOf(stars * 10));
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(listener);
    }

    public static void dismiss(PopupWindow popup) {
        if (popup != null && popup.isShowing()) popup.dismiss();
    }

    /** "+31", "+1.2K"; without the plus for a plain count. */
    public static String formatStars(int stars, boolean plus) {
        return (plus ? "+" : "") + StringFormatUtil.formatCount(stars);
    }

    /** Whether the stored hearts pay for the stars. */
    public static boolean hasEnoughStars(int stars) {
        // Hearts are stored as a string under "Hearts", with "0" when absent; a stored value that
        // is not a number makes parseDouble throw.
        String hearts = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance()).getString("Hearts", "0");
        // For 5 stars the stored count must be at least 50.
        return Double.parseDouble(hearts) >= stars * 10;
    }

    /** The name a comment shows: the artist's for artist accounts, the user's current nickname for the user's own. */
    public static String formatUserName(String name, long userId, int userType) {
        // userType 1 always shows the name resource, whatever the name or id.
        if (userType == 1) return SysApplication.getInstance().getString(R.string.notzz_name);
        // The id must be positive, so a zero or negative id never matches the signed-in id; an
        // empty nickname falls back to name.
        if (userId > 0 && userId == SysApplication.userId) {
            String nickName = SysApplication.getInstance().getMyNickName();
            if (!TextUtils.isEmpty(nickName)) return nickName;
        }
        return name;
    }

    /** The name in bold followed by the text. */
    public static CharSequence formatMessage(String name, String text) {
        // Both parts are HTML-escaped before parsing, so markup in a name or text shows as typed
        // instead of styling it; null parts become empty.
        return Html.fromHtml("<b>" + TextUtils.htmlEncode(name == null ? "" : name) + "</b> "
                + TextUtils.htmlEncode(text == null ? "" : text));
    }
}
