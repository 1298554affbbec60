/*
 * Fetches a leaderboard on a timer thread and hands the parsed entries to a FanBoardListener. run
 * downloads the main board as JSON text, posts the account and package name to fetch the caller's
 * own board, and merges that reply into the first object under "userBoard". It then parses both
 * boards into one list. Any failure along the way, network or JSON, is logged and the callback is
 * not invoked.
 */
package mobi.quarador.music.standard.util.task;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mobi.quarador.music.standard.util.callback.FanBoardListener;
import mobi.quarador.music.standard.util.appbar.HttpHelper;
import mobi.quarador.music.standard.util.model.FanBoardEntry;

public class FanBoardTask extends TimerTask {
    private static final String LOG_TAG = FanBoardTask.class.getSimpleName();

    String account = "";
    String packageName = "";
    FanBoardListener callback = null;

    public FanBoardTask(String account, String packageName, FanBoardListener cb) {
        this.account = account;
        this.packageName = packageName;
        this.callback = cb;
    }

    @Override
    public void run() {
        try {
            //get fanboard
            String hostName = packageName.substring(packageName.lastIndexOf(".") + 1, packageName.length());
            String url = HttpHelper.getDeviceToken() + "/EMS/fanboardq";
            Map<String, String> params = new HashMap<>();
            params.put("account", account);
            params.put("packagename", packageName);
            String result = HttpHelper.downloadFileToText(hostName);
            JSONObject fanboardResult = new JSONObject(result);

            //get user board
            String response = HttpHelper.sendPostEncrypt(url, params);
            // Only the "userBoard" value of the reply is copied in, so parseFanBoard can read both
            // boards from one object.
            fanboardResult.put("userBoard", new JSONObject(response).get("userBoard"));

            //process fanboard
            ArrayList<FanBoardEntry> fanboardList = parseFanBoard(fanboardResult);
            callback.onFanBoardLoaded(fanboardList);
        } catch (Exception e){
            Log.e(LOG_TAG, "Exception:" +e);
        }
    }

    /**
     * Builds the list with the main board entries first, in array order, and the user's own entry
     * last; empty objects are skipped. A missing "fanboard" array or "userBoard" object throws
     * JSONException, which run catches.
     */
    private static ArrayList<FanBoardEntry> parseFanBoard(JSONObject resp) throws JSONException {

        ArrayList<FanBoardEntry> fanboardList = new ArrayList<FanBoardEntry>();

        //init fanboard
        JSONArray fanboardArray = resp.getJSONArray("fanboard");
        for (int i = 0; i < fanboardArray.length(); i++) {
            JSONObject fanboardEntryObject = fanboardArray.getJSONObject(i);
            if(fanboardEntryObject.length() > 0){
                fanboardList.add(parseEntry(fanboardEntryObject));
            }
        }

        //inistalize userboard
        JSONObject userBoardEntryObject = resp.getJSONObject("userBoard");
        if(userBoardEntryObject.length() > 0){
            fanboardList.add(parseEntry(userBoardEntryObject));
        }

        return fanboardList;
    }

    /**
     * Maps one JSON object to an entry and fills absent or null fields with defaults: nickname
     * "new user", rank 99, score 0, and empty strings for the icon and social fields.
     */
    private static FanBoardEntry parseEntry(JSONObject fanboardEntryObject) throws JSONException {
        FanBoardEntry fanboardEntry = new FanBoardEntry();
        fanboardEntry.nickName = fanboardEntryObject.isNull("nick_name")? "new user" : fanboardEntryObject.getString("nick_name");
        fanboardEntry.rank = fanboardEntryObject.isNull("rank")? 99 : fanboardEntryObject.getInt("rank");
        fanboardEntry.userIcon = fanboardEntryObject.isNull("user_icon")? "" : fanboardEntryObject.getString("user_icon");
        fanboardEntry.boardScore = fanboardEntryObject.isNull("board_score")? 0 : fanboardEntryObject.getInt("board_score");
        fanboardEntry.socialId = fanboardEntryObject.isNull("social_id")? "" : fanboardEntryObject.getString("social_id");
        fanboardEntry.socialType = fanboardEntryObject.isNull("social_type")? "" : fanboardEntryObject.getString("social_type");
        return fanboardEntry;
    }

}
