/*
 * Handles editor actions on the search field. A search or done action, or a hardware Enter press,
 * reads the typed name. If the name is not empty, it hides the keyboard, stores the name as
 * filterName, searches the board for it and clears the field. Either way these actions are
 * consumed, while any other action is passed on.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Searches again in place for the typed name on IME search, IME done or a hardware Enter.
 */
final class SuperStarSearchActivity$3 implements TextView.OnEditorActionListener {
    final SuperStarSearchActivity activity;

    SuperStarSearchActivity$3(SuperStarSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions can arrive with a null event, hence the null check. Only the key-down half
        // of Enter counts, so one key press searches once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String keyword = activity.searchInput.getText().toString();
            // An empty keyword consumes the action and searches nothing.
            if (!TextUtils.isEmpty(keyword)) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
                activity.filterName = keyword;
                activity.searchStars(activity.boardId, keyword);
                // The text is cleared only after the keyword has been read and passed to
                // searchStars.
                activity.searchInput.setText("");
            }
            return true;
        }
        // Returning false leaves other actions to the default handling.
        return false;
    }
}
