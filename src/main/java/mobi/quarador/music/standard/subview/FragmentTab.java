/*
 * Shows one of two history lists for the account from AccountManagerHelper, chosen by the "key"
 * argument: "redeem" fetches the user's item list and adds boost actions, "purchase" fetches
 * purchase records from the server. onCreate takes the HTTP client and screen width from the
 * application component. onCreateView binds the views and, only once application init is done,
 * runs an AsyncTask whose background step calls the server and fills the shared purchases field
 * and success flag through callbacks. onPostExecute then sets up RedeemAdapter or HistoryAdapter,
 * or shows a no-record text, and dismisses the progress dialog. Static helpers format times in the
 * device time zone for the adapters.
 */
package mobi.quarador.music.standard.subview;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import quarador.android.a125rkelly.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import mobi.quarador.music.dynamo.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.SysHttpClient;

import org.json.simple.parser.JSONParser;

/**
 * fragment for history tab.
 */
public class FragmentTab extends Fragment {

  static final String TAG = FragmentTab.class.getSimpleName();

  AppComponent imageUtils;

  SysHttpClient apiClient;

  @BindView(R.id.history_fragment_listview)
  ListView listView;

  @BindView(R.id.no_record)
  TextView noRecord;

  ProgressDialog progressDialog;

  /**
   * Raw server rows as parsed JSON maps; written by the response callbacks and read both in the
   * background step and in onPostExecute.
   */
  List<Map<String, Object>> purchases;

  HistoryAdapter purchaseAdapter;

  RedeemAdapter redeemAdapter;

  /**
   * Static so the adapters can size text and icons from it; set from the app component in each
   * onCreate.
   */
  static int screenWidth;

  /**
   * Formats epoch milliseconds as local time to the minute, e.g. 0 in a UTC+2 zone gives
   * "1970-01-01 02:00".
   */
  static String formatTime(long time) {
    TimeZone local = TimeZone.getDefault();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    sdf.setTimeZone(local);

    return sdf.format(new Date(time));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SysApplication instance = SysApplication.getInstance();
    imageUtils = instance.appComponent;
    apiClient = imageUtils.httpClient;
    FragmentTab.screenWidth = imageUtils.screenWidth;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Without arguments the key is empty and matches neither branch, so no list or no-record text
    // is shown and the dialog is just shown and dismissed.
    String key = "";
    if (getArguments() != null) {
      key = getArguments().getString("key");
    }
    final String type = key;

    View view = inflater.inflate(R.layout.history_fragment_layout, container,
            false);
    ButterKnife.bind(this, view);

    progressDialog = new ProgressDialog(getActivity());
    // Not cancelable by the user; only onPostExecute or onDestroy dismisses it.
    progressDialog.setCancelable(false);

    // Optional: remove line separator
    listView.setDivider(null);

    final Map<String, String> params = new HashMap<String, String>();
    params.put("account", AccountManagerHelper.instance.getUserAccount());

    // If init is not done, no task runs and the view comes back empty, with neither the dialog nor
    // the no-record text shown.
    if (SysApplication.getInstance().initDone) {
      new AsyncTask<Void, Void, List<HistoryItem>>() {

        // Set true only by a callback whose JSON parsed; when it is false, onPostExecute shows
        // nothing and only dismisses the dialog.
        private boolean success = false;

        @Override
        protected List<HistoryItem> doInBackground(Void... params) {
          return loadHistory();
        }

        @Override
        protected void onPostExecute(List<HistoryItem> history) {
          super.onPostExecute(history);
          if (success) {
            if (type.equals("redeem")) {
              if (history != null && history.size() > 0) {
                redeemAdapter = new RedeemAdapter(FragmentTab.this, getActivity()
                        .getApplicationContext(), history);
                listView.setOnItemClickListener(redeemAdapter);
                listView.setAdapter(redeemAdapter);
              } else {
                noRecord.setText(R.string.CreditRedemptionNoRecord);
                noRecord.setVisibility(View.VISIBLE);
              }
            } else if (type.equals("purchase")) {
              // The purchase branch ignores the task result and builds its adapter from the
              // purchases rows.
              if (purchases != null && purchases.size() > 0) {
                purchaseAdapter = new HistoryAdapter(FragmentTab.this,
                        getActivity().getApplicationContext(), purchases);
                listView.setAdapter(purchaseAdapter);
              } else {
                noRecord.setText(R.string.CreditHistoryNoRecord);
                noRecord.setVisibility(View.VISIBLE);
              }
            }
          }
          // Null after onDestroy, so a task that finishes later skips the dismiss.
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
        }

        protected void onPreExecute() {
          super.onPreExecute();

          progressDialog.show();
        }

        private List<HistoryItem> loadHistory() {
          List<HistoryItem> result = new ArrayList<>();

          if (type.equals("redeem")) {
            // purchases is read right after this call returns, so rows are only converted if the
            // callback has set them by then.
            apiClient.getUserItemList(params, new ResponseCallback() {
              @Override
              public void onResponse(String json) {
                JSONParser parser = new JSONParser();
                try {
                  purchases = (List<Map<String, Object>>) parser
                          .parse(json);
                  success = true;
                } catch (org.json.simple.parser.ParseException e) {
                  Log.e(TAG, "ParseException: " + e);
                }
              }
            });

            if (purchases != null) {
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

              Date d;

              for (Map<String, Object> item : purchases) {
                long timestamp = 0;
                try {
                  // rowversion is read as a UTC "yyyy-MM-dd HH:mm:ss" string; a value that does
                  // not parse is logged and leaves the timestamp at 0.
                  d = sdf.parse(String.valueOf(item.get("rowversion")));
                  timestamp = d.getTime();
                } catch (ParseException e) {
                  Log.e("FragmentTab", "convertToLocalTime - ParseException");
                }
                // Each row becomes a redeemed item, and boost actions are appended after them, so
                // the list is not ordered by time here.
                result.add(new HistoryItem(FragmentTab.this, HistoryItem.KIND_REDEEMED, item, timestamp));
              }

            }

            // Boost actions use their own create time; a null result adds nothing.
            List<NotzzActionBean> actions = DDBManager.instance.queryBoostHistory();
            if (actions != null) {
              for (NotzzActionBean action : actions) {
                result.add(new HistoryItem(FragmentTab.this, HistoryItem.KIND_BOOST, action, action.getCreateTime()));
              }
            }
            return result;
          } else if (type.equals("purchase")) {
            // fetch buy history from service.
            SysHttpClient client = apiClient;
            Map<String, String> request = new HashMap<String, String>();
            // Same account as params, plus this app's package name.
            request.put("account", params.get("account"));
            request.put("packagename", client.context.getPackageName());

            SysHttpClient.sendPostEncrypt(SysHttpClient.baseUrl + "/EMS/iaph", request,
                    new ResponseCallback() {
              @Override
              public void onResponse(String json) {
                JSONParser parser = new JSONParser();
                try {
                  purchases = (List<Map<String, Object>>) parser
                          .parse(json);
                  success = true;
                } catch (org.json.simple.parser.ParseException e) {
                  Log.e(TAG, "ParseException: " + e);
                }
              }
            });
          }
          // Reached by the purchase branch and any other key; onPostExecute builds the purchase
          // list from purchases instead.
          return null;
        }
      }.execute();
    }

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Clears the field so onPostExecute, if it runs after destruction, does not touch the dialog.
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  /**
   * Turns a UTC "yyyy-MM-dd HH:mm:ss" string into local "yyyy-MM-dd HH:mm", dropping seconds; e.g.
   * a time of 12:30:45 in a UTC+2 zone becomes 14:30.
   */
  static String convertToLocalTime(String time) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

    Date date = null;
    try {
      date = sdf.parse(time);
    } catch (ParseException e) {
      Log.e("FragmentTab", "convertToLocalTime - ParseException");
    }

    TimeZone local = TimeZone.getDefault();
    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    sdf.setTimeZone(local);

    return sdf.format(date);
  }
}
