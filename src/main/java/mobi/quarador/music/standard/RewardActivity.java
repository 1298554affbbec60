/*
 * Shows the list of rewards that hearts buy. onCreate puts an empty ListView into the container,
 * sets up the header and image options, then starts RewardLoadTask. For the user's account, the
 * task requests the full item list and the user's item list, and marks the items already bought.
 * On the main thread it then attaches a RewardListAdapter. The items list belongs to the task,
 * while purchases is an activity field that the user item list reply fills.
 */
package mobi.quarador.music.standard;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import mobi.quarador.music.model.reward.RewardItem;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.ResponseCallback;

/**
 * The rewards that hearts buy, from the server's item list. Items the fan already holds (the
 * user item list) are marked bought.
 */
public class RewardActivity extends BaseActivity {
    DisplayImageOptions imageSettings;
    List<RewardItem> rewardItems = new ArrayList<>();
    /**
     * Stays null until the user item list reply parses as a JSON array.
     */
    List<Map<String, Object>> purchases;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setDivider(null);
        container.addView(listView);
        setupHeader(true, "#10ececec", R.drawable.menu_back);
        ((TextView) findViewById(R.id.backpress_pagename)).setText(R.string.nav_rewards_title);
        // Images are cached on disk only, not in memory, and decoded as RGB_565.
        imageSettings = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Started last because onPostExecute sets its adapter on listView, which must already
        // exist.
        new RewardLoadTask().execute();
    }

    /** Both requests answer before they return, so the lists are filled by doInBackground's end. */
    final class RewardLoadTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {
        List<Map<String, Object>> items;

        @Override
        protected List<Map<String, Object>> doInBackground(Void... params) {
            Map<String, String> request = new HashMap<>();
            // The same request map, carrying only the account, goes with both calls.
            request.put("account", AccountManagerHelper.instance.getUserAccount());
            httpClient.getItemList(request, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    items = parseList(response);
                }
            });
            httpClient.getUserItemList(request, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    purchases = parseList(response);
                }
            });
            // If either reply failed to parse, nothing is marked and items is returned as it is,
            // possibly null.
            if (items != null && purchases != null) {
                for (Map<String, Object> item : items) {
                    for (Map<String, Object> bought : purchases) {
                        // Matching is by item_name text. Items {"item_name":"Badge"} and bought
                        // {"item_name":"Badge"} give the item isBuy "1". String.valueOf turns a
                        // missing name into "null", so two entries that both lack a name also
                        // match. A repeated purchase only puts the same "1" again.
                        if (String.valueOf(item.get("item_name")).equals(String.valueOf(bought.get("item_name")))) {
                            item.put("isBuy", "1");
                        }
                    }
                }
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> result) {
            // A null result, meaning the item list did not parse, leaves the list empty.
            if (result != null) {
                listView.setAdapter(new RewardListAdapter(RewardActivity.this, RewardActivity.this, result));
            }
        }
    }

    /** A JSON array of objects, or null when the reply is not one. */
    static List<Map<String, Object>> parseList(String json) {
        try {
            // An array parses to a List and passes the cast. An object parses to a map, fails the
            // cast and gives null, the same as unparsable text.
            return (List<Map<String, Object>>) new JSONParser().parse(json);
        } catch (ParseException | ClassCastException e) {
            return null;
        }
    }
}
