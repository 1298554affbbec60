/*
 * Fetches the user's items from the server for the signed-in account and shows them in a list
 * through RedeemAdapter. The request runs in an AsyncTask behind a non-cancelable progress dialog;
 * its callback parses the JSON reply into items and sets loaded. onPostExecute, on the main
 * thread, attaches the adapter only when loaded is true.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import quarador.android.a125rkelly.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.ResponseCallback;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RedeemActivity extends BaseActivity
{
  static final String TAG = RedeemActivity.class.getSimpleName();

  ListView listView;
  /**
   * The parsed JSON array, each element a key-value map; it is set only when parsing succeeds.
   */
  List<Map<String, Object>> items;
  RedeemAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.redeem_main);
    setupHeader(true, "#ececec", R.drawable.menu_back);

    // Non-cancelable, so the screen stays blocked until onPostExecute dismisses it.
    final ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(false);
    this.listView = ((ListView)findViewById(R.id.redeem_listview));
    this.listView.setDivider(null);

    final Map requestParams = new HashMap();
    requestParams.put("account", AccountManagerHelper.instance.getUserAccount());

    new AsyncTask()
    {
      // Set by the callback during doInBackground and read in onPostExecute. It stays false if
      // parsing fails or the callback has not run by the time doInBackground returns.
      boolean loaded = false;

      @Override
      protected final void onPreExecute()
      {
        super.onPreExecute();
        progressDialog.show();
      }

      @Override
      protected final Object doInBackground(Object[] params)
      {
        httpClient.getUserItemList(requestParams, new ResponseCallback()
        {
          @Override
          public final void onResponse(String serverResponse)
          {
            JSONParser parser = new JSONParser();
            try
            {
              // A top-level JSON array from json-simple is a List, which is why the cast is
              // needed.
              items = ((List)parser.parse(serverResponse));
              loaded = true;
            }
            catch (ParseException parseEx)
            {
              Log.e(TAG, "ParseException: " + parseEx);
            }
          }
        });
        return null;
      }

      @Override
      protected final void onPostExecute(Object result)
      {
        super.onPostExecute(result);
        // When nothing loaded, the list stays empty; the dialog closes either way.
        if (this.loaded)
        {
          adapter = new RedeemAdapter(RedeemActivity.this, RedeemActivity.this.getApplicationContext(), items);
          listView.setAdapter(adapter);
        }
        progressDialog.dismiss();
      }
    }
    .execute();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  final void setupHeader(boolean flag, String color, int iconResId)
  {
    super.setupHeader(flag, color, iconResId);
    Button backButton = (Button)findViewById(R.id.backpress_image_btn);
    // The back button is 30.7% of the screen wide, with a height of 0.468 of that width; on a
    // 1080-pixel screen that is 331 × 155.
    AppComponent.setViewSize(backButton, (int)(screenWidth * 0.307), (int)(screenWidth * 0.468 * 0.307));
  }
}
