/*
 * Searches, off the main thread, for users matching the text after an "@", and lists them in a
 * popup by the input. doInBackground queries DDBManager, and onPostExecute shows the results
 * through F2FAdapter. Tapping a row replaces the typed "@query" with "@nick ", records a Mention
 * on the shared F2FUtil and moves the caret to the end. The popup is static so F2FUtil's text
 * watcher can dismiss the one most recently created.
 */
package mobi.quarador.music.standard.util.fan2fan;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.NotzzUploadActivity;
import mobi.quarador.music.standard.application.SysApplication;

public final class QueryUsersTask extends AsyncTask {
    /**
     * Each constructor call replaces it with a new window built on the task's activity.
     */
    public static PopupWindow popup;
    int atPosition;
    EditText editText;
    private F2FUtil f2fUtil;
    private int selectionStart;
    private Activity activity;
    List<F2FBean> results;
    private String queryText;

    public QueryUsersTask(Activity activity, EditText editText, int atPosition, int start) {
        this.activity = activity;
        this.editText = editText;
        this.atPosition = atPosition;
        this.f2fUtil = F2FUtil.getInstance();
        this.selectionStart = start;
        // With no activity given, the application's current activity hosts the popup.
        if (this.activity == null) {
            this.activity = SysApplication.getInstance().currentActivity;
        }
        popup = new PopupWindow(this.activity);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] is the text after the "@"; an empty query skips the search and leaves results
        // null.
        queryText = ((String[]) params)[0];
        new StringBuilder("queryText = ").append(queryText);
        if (!TextUtils.isEmpty(queryText)) {
            results = DDBManager.instance.searchFan2FanBeans(queryText);
        }
        return results;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (popup != null || editText.getText().length() == 0) {
            popup.dismiss();
        }

        // No matches means no popup.
        if (results != null && !results.isEmpty()) {
            //自定义好listView的有关属性，把listView放到popupWindow里面
            ListView lv = new ListView(activity);
            lv.setBackgroundColor(Color.WHITE);
            final F2FAdapter adapter = new F2FAdapter(activity, results);
            lv.setAdapter(adapter);

            //listview被点击，如果就关闭popupWindow，然后回到系统软键盘的状态
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                        final long id) {

                    popup.dismiss();

                    // id comes from F2FAdapter's getItemId, the tapped user's id, and becomes the
                    // Mention's userId.
                    final String userNick = results.get(position).getNick_name();
                    if (!TextUtils.isEmpty(userNick)) {
                        String fillText = String.format("@%s ", userNick);
                        String tmpText = editText.getText().toString();

                        // "@nick " takes the place of the typed "@query": it goes between the
                        // text before the "@" and the text after the cursor.
                        tmpText = tmpText.substring(0, atPosition)
                                + fillText
                                + tmpText.substring(editText.getSelectionStart());
                        // Keeps the setText below from starting a search for the inserted nick.
                        F2FUtil.skipQuery = true;
                        editText.setText(tmpText);

                        // The Mention is recorded after setText, at the "@" index, so
                        // composeComment can tag the inserted nick there. Example: "hi @an" with
                        // the "@" at 3 and the caret at 6 becomes "hi @ann ".
                        Mention member = new Mention();
                        member.start = atPosition;
                        member.userId = id;
                        member.nick = userNick;
                        member.nickLength = userNick.length();
                        f2fUtil.addMention(member);
                        editText.setSelection(tmpText.length());
                    }
                }
            });

            //动态计算popwindow的尺寸
            int width = (int) (SysApplication.getInstance().screenWidth * 0.9);
            // The popup is 90% of the screen width; more than six results cap its height at a
            // third of the screen, and fewer wrap their content.
            int height = results.size() > 6 ?
                    SysApplication.getInstance().screenHeight / 3 :
                    WindowManager.LayoutParams.WRAP_CONTENT;

            popup.setWidth(width);
            popup.setHeight(height);
            popup.setOutsideTouchable(true);
            popup.setContentView(lv);

            // y is the field's top on screen plus its height; on other activities the popup is
            // centred at the top of the window.
            if (activity instanceof NotzzUploadActivity) {
                //show popupWindow below the input box
                int[] locationVariables = new int[2];
                editText.getLocationOnScreen(locationVariables);
                int y = locationVariables[1] + editText.getHeight();
                popup.showAtLocation(editText, Gravity.TOP, 0, y);
            } else {
                popup.showAtLocation(editText, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
