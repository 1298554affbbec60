/*
 * Handles @mentions in comments. addMentionWatcher watches an input, trims lines past a limit and
 * starts a QueryUsersTask for the text after the last "@". Picks from that task and from
 * insertMention are recorded as Mention entries, and the watcher keeps shifting their start
 * offsets as the text is edited. composeComment then splits the typed text into a JSON array of
 * segments, tagging an "@nick" as a mention with a user id only when it sits at a recorded offset
 * and begins with that nick. renderComment and renderClickableComment turn such arrays back into
 * styled text; the state is shared through getInstance.
 */
package mobi.quarador.music.standard.util.fan2fan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.LineCounter;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class F2FUtil {
    public String mentionPattern = "(@[^@#\\s]+)";
    /**
     * Users picked for the current input. Each start is the "@" offset in the text; the watcher
     * shifts it on edits, and consumeNextSegment compares it with match offsets. The list is null
     * until the first addMention.
     */
    List<Mention> mentions;
    /**
     * The running user search, if any; cancelQuery stops and clears it before a new one starts.
     */
    AsyncTask<String, Void, List<F2FBean>> queryTask;
    /**
     * Static so that QueryUsersTask and insertMention can keep the text change caused by their own
     * setText from starting a search; onTextChanged resets it after every change.
     */
    public static boolean skipQuery;
    private JSONArray composedArray;
    Map<String, Long> lastQueryTimes = new HashMap<>();


    private static F2FUtil instance;
    /**
     * Lazily creates the one shared object, so the mentions recorded by QueryUsersTask are the
     * ones composeComment later reads.
     */
    public static F2FUtil getInstance() {
        if (instance == null) {
            synchronized (F2FUtil.class) {
                if (instance == null) {
                    instance = new F2FUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Adds one {"t", "w", "user_id"} object to the array. Here 0 marks plain text and 2 a mention,
     * and a userId of -1 leaves user_id out; the renderers also read 1 as a line break and 3 as
     * text.
     */
    private static void appendSegment(JSONArray jsonArray, int t, String w, long userId) {
        JSONObject segment = new JSONObject();
        try {
            segment.put("t", t);
            segment.put("w", w);
            if (userId != -1) {
                segment.put("user_id", userId);
            }
            jsonArray.put(segment);
        } catch (JSONException e) {
            new StringBuilder("assembleJson JSONException = ").append(e);
        }
    }

    public final void addMentionWatcher(final EditText editText, final Activity activity) {
        editText.addTextChangedListener(new TextWatcher() {
            int start, end;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Caret position before the edit; afterTextChanged compares it with the caret
                // after the edit to shift later mentions.
                this.start = editText.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                new StringBuilder("onTextChanged - CharSequence = ").append(s);
                // If LineCounter reports more than seven separators, a just-typed separator is
                // deleted. Any other insertion, such as a paste, instead cuts everything from the
                // index indexOfEighthNewline returns. Here start is the callback argument, not the
                // field.
                int lines = LineCounter.countLineSeparators(s);
                if (lines > 7) {
                    int index = LineCounter.indexOfEighthNewline(s.toString());
                    if (index != -1) {
                        if (s.subSequence(start, start + count).toString().equals(System.getProperty("line.separator"))) {
                            editText.getText().delete(start, start + count);
                        } else {
                            editText.getText().delete(index, s.length());
                        }
                    }
                }

                // Any edit closes the open popup; a new search may open another.
                if (QueryUsersTask.popup != null) {
                    QueryUsersTask.popup.dismiss();
                }
                // Caret after the edit; end minus start is the shift applied to mentions.
                end = editText.getSelectionStart();

                String text = s.toString();
                int atPosition = text.lastIndexOf("@");
                new StringBuilder("stopQueryFlag = ").append(skipQuery);

                // Only the last "@" in the whole text counts, wherever the caret is. A search
                // needs at least one character after it, no suppression, and more than a second
                // since the previous one. For example, typing "hi @a" sends "a" with atPosition 3
                // to QueryUsersTask.
                if (-1 != atPosition && !" ".equals(text.substring(atPosition + 1, text.length()))) {
                    long lastTime = lastQueryTimes.get("queryAWSTime") == null ? 0 : lastQueryTimes.get("queryAWSTime");
                    if (text.substring(atPosition).length() >= 2 && !skipQuery && System.currentTimeMillis() - lastTime > 1000) {
                        cancelQuery();
                        queryTask = new QueryUsersTask(activity, editText, atPosition, this.start)
                                .execute(new String[]{text.substring(atPosition + 1, text.length())});
                        lastQueryTimes.put("queryAWSTime", System.currentTimeMillis());
                    }
                }
                skipQuery = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Mentions are sorted by Mention's own ordering, then each one at or after the old
                // caret moves by the caret shift, as does its nickLength. Example: typing one
                // character as the caret goes from 4 to 5 moves a mention at 10 to 11.
                if (mentions != null && !mentions.isEmpty()) {
                    Collections.sort(mentions);
                    for (Mention mention : mentions) {
                        if (start <= mention.start) {
                            int delta = end - start;
                            mention.start += delta;
                            mention.nickLength += delta;
                        }
                    }
                }
                // An emptied field also cancels any pending search.
                if (TextUtils.isEmpty(text)) {
                    F2FUtil.this.cancelQuery();
                }
                if (QueryUsersTask.popup != null) {
                    QueryUsersTask.popup.dismiss();
                }
            }
        });
    }

    /**
     * Builds display text: the name s in bold main color, a space, then each segment of the JSON
     * array msg. Type 1 adds a line break. Type 2 text is scanned with mentionPattern, and each
     * match gets a bold secondary-colored span whose click does nothing. Other types with
     * non-empty text are colored secondary. On malformed JSON, the text built so far is returned.
     */
    public final SpannableStringBuilder renderComment(String s, String msg) {
        SpannableStringBuilder ret = new SpannableStringBuilder();
        SpannableString usernameSpan = new SpannableString(s);
        usernameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        usernameSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SysApplication.getInstance(), R.color.main_color)),
                0, s.length(), 0);

        ret.append(usernameSpan).append(" ");

        try {
            JSONArray segments = new JSONArray(msg);
            Pattern p = Pattern.compile(mentionPattern);

            for (int i = 0, size = segments.length(); i < size; i++) {
                JSONObject segment = segments.getJSONObject(i);
                int t = segment.getInt("t");
                String w;

                if (segment.isNull("w")) {
                    w = "";
                } else {
                    w = segment.getString("w");
                }

                if (t == 1) {
                    ret.append("\n");
                } else if (t == 2) {
                    SpannableString string = new SpannableString(w);
                    Matcher matcher = p.matcher(string);
                    while (matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        string.setSpan(new ClickableSpan() {
                                           @Override
                                           public void onClick(View widget) {

                                           }

                                           @Override
                                           public void updateDrawState(TextPaint ds) {
                                               ds.setColor(ContextCompat.getColor(SysApplication.getInstance(), R.color.secondary_color));
                                               ds.setFakeBoldText(true);
                                               ds.setUnderlineText(false);
                                           }
                                       }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                    ret.append(string);
                } else if (!TextUtils.isEmpty(w)) {
                    SpannableString pureTextSegment = new SpannableString(w);
                    pureTextSegment.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SysApplication.getInstance(), R.color.secondary_color)),
                            0, w.length(), 0);
                    ret.append(pureTextSegment);
                }
            }

        } catch (JSONException e) {
            Log.e("F2FUtil", "JSONException e = " + e);
        }
        return ret;
    }

    final void addMention(Mention mention) {
        if (mentions == null) {
            mentions = new ArrayList<>();
        }
        mentions.add(mention);
    }

    public final void clearMentions() {
        if (mentions != null) {
            mentions.clear();
        }
    }

    /**
     * Handles the first mentionPattern match in work and returns the text after it. With no match,
     * all of work becomes one plain segment and "" ends composeComment's loop. offset is where
     * work starts in the full comment, so mentionStart + offset is compared with each Mention's
     * start.
     */
    private String consumeNextSegment(String work, int offset) {
        if (mentions != null) {
            Collections.sort(mentions);
        }
        Matcher matcher = Pattern.compile(mentionPattern).matcher(work);
        String remaining = "";
        if (matcher.find()) {
            int mentionStart = matcher.start();
            int mentionEnd = matcher.end();

            if (mentionStart != 0) {
                appendSegment(composedArray, 0, work.substring(0, mentionStart), -1L);
            }

            String mentionText = work.substring(mentionStart, mentionEnd);

            if (matcher.group(1) != null) {

                if (mentions != null && !mentions.isEmpty()) {
                    int matchedCursor = -1;
                    boolean cursorMatched = false;
                    for (int i = 0, size = mentions.size(); i < size; i++) {
                        // Only a Mention recorded at exactly this position can turn the match into
                        // a mention; the first such entry in sorted order is used.
                        if (mentionStart + offset == mentions.get(i).start) {
                            matchedCursor = i;
                            cursorMatched = true;
                            break;
                        }
                    }
                    if (cursorMatched) {
                        Mention targetMention = mentions.get(matchedCursor);
                        String mentionStr = "@" + targetMention.nick;
                        // With nick "ann": "@ann" becomes one mention segment, and "@anna" becomes
                        // mention "@ann" plus plain "a". "@an", or "@abc" with the same length but
                        // different text, stays plain text.
                        if (mentionText.length() == mentionStr.length()) {
                            if (mentionText.equals(mentionStr)) {
                                appendSegment(composedArray, 2, mentionText, targetMention.userId);
                            } else {
                                appendSegment(composedArray, 0, mentionText, -1L);
                            }
                        }
                        if (mentionText.length() > mentionStr.length()) {
                            if (mentionText.substring(0, mentionStr.length()).equals(mentionStr)) {
                                appendSegment(composedArray, 2, mentionStr, targetMention.userId);
                                if (!TextUtils.isEmpty(mentionText.substring(mentionStr.length()))) {
                                    appendSegment(composedArray, 0, mentionText.substring(mentionStr.length()), -1L);
                                }
                            } else {
                                appendSegment(composedArray, 0, mentionText, -1L);
                            }
                        }
                        if (mentionText.length() < mentionStr.length()) {
                            appendSegment(composedArray, 0, mentionText, -1L);
                        }
                    } else {
                        appendSegment(composedArray, 0, mentionText, -1L);
                    }
                } else {
                    appendSegment(composedArray, 0, mentionText, -1L);
                }
            }
            remaining = work.substring(mentionEnd);
        } else {
            appendSegment(composedArray, 0, work, -1L);
        }

        return remaining;
    }

    public final JSONObject composeComment(String comment) {
        JSONObject json = new JSONObject();
        composedArray = new JSONArray();

        String work = comment;
        while (work.length() > 0) {
            int workPosition = comment.lastIndexOf(work);
            work = consumeNextSegment(work, workPosition);
        }

        try {
            new StringBuilder("composeComment jsonArray = ").append(composedArray.toString());
            json.put("msg", composedArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public final void insertMention(long user_id, String user_nick, EditText editText, boolean showKeyboard) {
        if (user_id <= 0 || TextUtils.isEmpty(user_nick)) {
            return;
        }
        String nick = user_nick.replace(" ", "").trim();
        if (nick.length() == 0) {
            return;
        }
        clearMentions();
        Mention mention = new Mention();
        mention.start = 0;
        mention.userId = user_id;
        mention.nick = nick;
        mention.nickLength = nick.length();
        addMention(mention);
        if (editText != null) {
            skipQuery = true;
            editText.setText(String.format("@%s ", nick));
            editText.setSelection(editText.getText().length());
            if (showKeyboard) {
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * cancel(true) may interrupt the running search; the field is cleared either way so the next
     * task starts fresh.
     */
    public final void cancelQuery() {
        if (queryTask != null) {
            if (!queryTask.isCancelled()) {
                queryTask.cancel(true);
            }
            queryTask = null;
        }
    }

    /**
     * Like renderComment, but a mention can be tapped to reply. Types 0 and 3 add plain text, 1 a
     * line break, and 2 a clickable bold span only when the segment has a positive user_id,
     * otherwise plain text. Other types are skipped. The name is omitted when s is empty, and any
     * exception returns the text built so far.
     */
    public final SpannableStringBuilder renderClickableComment(final String s, String msg, final EditText editText) {
        SpannableStringBuilder result = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(s)) {
            SpannableString usernameSpan = null;
            if (!TextUtils.isEmpty(s)) {
                usernameSpan = new SpannableString(s);
                usernameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
                usernameSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SysApplication.getInstance(), R.color.main_color)),
                        0, s.length(), 0);
            }
            if (usernameSpan != null) {
                result.append(usernameSpan).append(" ");
            }
        }

        try {
            JSONArray segments = new JSONArray(msg);
            for (int i = 0, size = segments.length(); i < size; i++) {
                JSONObject segment = segments.getJSONObject(i);
                String w;
                if (segment.isNull("w")) {
                    w = "";
                } else {
                    w = segment.getString("w");
                }

                int t = segment.getInt("t");

                switch (t) {
                    case 0:
                        if (!TextUtils.isEmpty(w)) {
                            result.append(w);
                        }
                        break;
                    case 1:
                        result.append("\n");
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(w)) {
                            final String selectedStr = w;
                            // A missing user_id reads as 0, so such a mention renders as plain
                            // text.
                            final long optLong = segment.optLong("user_id");
                            if (optLong > 0) {
                                SpannableString string = new SpannableString(w);
                                string.setSpan(new ClickableSpan() {
                                                   @Override
                                                   public void onClick(View widget) {
                                                       AnalyticsTracker.logEvent("Mentioned_In_Feed_Page_Comment", "Click_User_Name");
                                                       AnalyticsTracker.flush();
                                                       // Drops the leading "@" and refills editText for a
                                                       // reply through insertMention, without forcing the
                                                       // keyboard open.
                                                       insertMention(optLong, selectedStr.substring(1), editText, false);
                                                   }

                                                   @Override
                                                   public void updateDrawState(TextPaint ds) {
                                                       ds.setFakeBoldText(true);
                                                       ds.setUnderlineText(false);
                                                   }
                                               }, 0, selectedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                );
                                result.append(string);
                            } else {
                                result.append(w);
                            }
                        }
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(w)) {
                            result.append(w);
                        }
                        break;
                }
            }

        } catch (JSONException e) {
            Log.e("F2FUtil", "JSONException e = " + e);
        } catch (Exception e) {
            Log.e("F2FUtil", "Exception e = " + e);
        }
        return result;
    }
}
