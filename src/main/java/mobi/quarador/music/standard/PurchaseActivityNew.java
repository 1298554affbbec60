/*
 * Lists in-app products and sells them through IabHelper billing, then credits each purchase on
 * the server. The product labels come from the application-wide cache or from ProductFetchTask.
 * initIab then queries the store with each label's url as the SKU, drops labels the store does not
 * know, fills in prices and consumes any purchases still owned. A list click, or a superStarIAP
 * intent once the inventory is known, calls purchase, which launches the buy flow and consumes the
 * result. consumeListener then reports the order to the server in the background and logs
 * analytics. billingReady gates purchases, and a null iabHelper after onDestroy makes the billing
 * callbacks do nothing.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.callback.LoadListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.Label;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.IabHelper;
import mobi.quarador.music.standard.util.IabResult;
import mobi.quarador.music.standard.util.Inventory;
import mobi.quarador.music.standard.util.InventoryListener;
import mobi.quarador.music.standard.util.IabSetupListener;
import mobi.quarador.music.standard.util.OnPurchaseFinishedListener;
import mobi.quarador.music.standard.util.Purchase;
import mobi.quarador.music.standard.util.PurchaseListener;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.SkuDetails;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;
import mobi.quarador.music.standard.util.listener.ProductListCallback;
import mobi.quarador.music.standard.util.SessionStore;
import mobi.quarador.music.standard.util.task.ProductFetchTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivityNew extends BaseActivity
  implements AdapterView.OnItemClickListener, PermissionCallbacks
{
  static final String TAG = PurchaseActivityNew.class.getSimpleName();

  private boolean initialized;
  IabHelper iabHelper;
  /**
   * False from initIab until the inventory query has finished (or there were no SKUs); while
   * false, purchase only shows a "connecting" toast.
   */
  boolean billingReady;
  ProductAdapter adapter;
  /**
   * The same list object backs the adapter, so additions and removals here show after
   * notifyDataSetChanged. Indices passed to purchase refer to this list.
   */
  List<Label> products = new ArrayList();
  private int selectedIndex;
  /**
   * Created and shown while a new purchase is consumed; dismissed by consumeListener on every
   * outcome and again in onDestroy.
   */
  ProgressDialog progressDialog;
  /**
   * Runs after billing setup succeeds in initIab, and turns the fetched product list into the one
   * actually offered.
   */
  InventoryListener inventoryListener = new InventoryListener()
  {
    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
      String str = TAG;
      // A null helper means onDestroy has run, so a late result is ignored.
      if (iabHelper != null)
      {
        if (result.isFailure())
        {
          String errorMsg = "Error: " + getString(R.string.err_iap_query_inventory_fail);

          Log.e(TAG, "error: " + errorMsg);
          showErrorDialog(errorMsg);
        }
        else
        {
          str = TAG;
          // An explicit iterator lets labels be removed inside the loop without a
          // ConcurrentModificationException.
          Iterator<Label> iterator = products.iterator();
          while (iterator.hasNext()) {
            Label label = iterator.next();
            String itemCode = label.url;
            SkuDetails skuDetails = inventory.getSkuDetails(itemCode);
            str = TAG;
            new StringBuilder("item: ").append(itemCode).append(", details: ").append(skuDetails);
            if (skuDetails == null)
            {
              // Products unknown to the store are not offered
              iterator.remove();
            }
            else
            {
              // Store currency and price replace what the server sent; the store title replaces
              // the label title only when it is non-empty.
              label.prefix = skuDetails.priceCurrencyCode;
              label.setSuffix(skuDetails.price);

              String title = skuDetails.title;
              if (!TextUtils.isEmpty(title)) {
                label.title = title;
              }
              // A purchase the store still reports as owned is consumed now, which also sends it
              // through consumeListener to be credited on the server.
              Purchase pendingPurchase = inventory.getPurchase(itemCode);
              if (pendingPurchase != null)
                try
                {
                  iabHelper.consumeAsync(pendingPurchase, consumeListener);
                }
                catch (IabHelper.IabAsyncInProgressException e)
                {
                  String errorMsg = "Error consuming item. Another async operation in progress.";

                  Log.e(TAG, "error: Error: " + errorMsg);
                  showErrorDialog("Error: " + errorMsg);
                }
            }
          }

          // Set only after the whole list is pruned, so no purchase can start on a SKU the store
          // does not offer.
          billingReady = true;
          adapter.notifyDataSetChanged();

          // Called here so an automatic superStarIAP purchase sees real SKUs and a pruned list.
          handleSuperStarIntent();
        }
      }
    }
  };

  /**
   * Receives the result of every consumeAsync call, whether from the inventory check or from a new
   * purchase.
   */
  OnPurchaseFinishedListener consumeListener = new OnPurchaseFinishedListener()
  {
    @Override
    public final void onConsumeFinished(final Purchase purchase, IabResult result)
    {
      new StringBuilder("mConsumeFinishedListener = Consumption finished. Purchase: ").append(purchase).append(", result: ").append(result);

      if (iabHelper == null)
      {
        PurchaseActivityNew.dismissDialog(progressDialog);
      }
      else
      {
        if (result.isSuccess())
        {
          // The server report runs off the main thread; its Boolean result reaches onPostExecute
          // on the main thread.
          new AsyncTask()
          {
            @Override
            protected final Object doInBackground(Object[] params)
            {
              Map requestParams = new HashMap();
              requestParams.put("account", AccountManagerHelper.instance.getUserAccount());
              String orderId = purchase.orderId;
              // Without an order id, a fallback is built from the purchase time; for example,
              // purchaseTime 1000 gives "testCreditCard.1000".
              if (TextUtils.isEmpty(orderId))
                orderId = "testCreditCard." + purchase.purchaseTime;
              mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker.logEvent("IAP_ORDER_ID", orderId);
              requestParams.put("orderid", orderId);
              requestParams.put("productid", purchase.sku);

              // Sent as a JSON string of the form {"purchase_token":"<token>"}.
              requestParams.put("security", PurchaseActivityNew.buildJsonObject("purchase_token", purchase.token).toString());

              // A one-element array lets the callback set a flag the enclosing method can return.
              // The task reports true only if the callback ran and set it before sendInAppPurchase
              // returned.
              final boolean[] received = new boolean[1];
              httpClient.sendInAppPurchase(requestParams, new ResponseCallback()
              {
                @Override
                public final void onResponse(String response)
                {
                  // The response counts as credited when element 1 of SysHttpClient.splitBracket's
                  // result is non-empty.
                  received[0] = (!SysHttpClient.splitBracket(response)[1].isEmpty());
                }
              });
              return received[0];
            }

            @Override
            protected final void onPostExecute(Object result)
            {
              Boolean success = (Boolean) result;
              super.onPostExecute(success);
                if (success)
                {
                  // The price, product id and rank logged here are the values purchase() wrote to
                  // preferences for the last purchase.
                  AnalyticsTracker.logEvent("Gmail account", AccountManagerHelper.instance.getUserAccount());
                  AnalyticsTracker.logEvent("IAPValue", preferences.getString("purchase_charge", "0"));
                  AnalyticsTracker.logEvent("r_price", preferences.getString("purchase_charge", "0"));
                  AnalyticsTracker.logEvent("r_productId", preferences.getString("r_productId", ""));
                  AnalyticsTracker.logEvent("AddingHearts_iap", preferences.getString("purchase_text", "0"));
                  AnalyticsTracker.logEvent("iifp_status", "Y");
                  AnalyticsTracker.flush();
                  EscapexApi.queryAccount((LoadListener) null);
                  PurchaseActivityNew.dismissDialog(progressDialog);

                  Intent intent = getIntent();
                  // When opened for superStarIAP, it returns RESULT_OK (-1) with the original
                  // intent and closes, so the caller learns the hearts were bought.
                  if ((intent != null) && ("superStarIAP".equalsIgnoreCase(intent.getStringExtra("action"))))
                  {
                    setResult(-1, intent);
                    finish();
  				}
                }
                else
                {
                  PurchaseActivityNew.dismissDialog(progressDialog);

                  String errorMsg = "Error: " + getString(R.string.err_iap_get_hearts_fail);

                  Log.e(TAG, "error: " + errorMsg);
                  showErrorDialog(errorMsg);
                }
            }
          }
          .execute();
        }
        else
        {
          PurchaseActivityNew.dismissDialog(progressDialog);
          String errorMsg = "Error: " + getString(R.string.err_iap_consume_fail);

          Log.e(TAG, "error: " + errorMsg);
          showErrorDialog(errorMsg);
        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    getLayoutInflater().inflate(R.layout.purchase_main_new, container);
    setupHeader(false, "#10ececec", R.drawable.menu_back);
    this.initialized = true;

    // A non-empty cached list skips the network fetch; a fetched list is stored in the application
    // so later openings reuse it.
    List<Label> cachedProducts = SysApplication.getInstance().labels;
    if ((cachedProducts != null) && (cachedProducts.size() > 0))
    {
      this.products.clear();
      this.products.addAll(cachedProducts);
      initIab();
    }
    else
    {
      new ProductFetchTask(new ProductListCallback()
      {
        @Override
        public final void onProductsLoaded(List<Label> product)
        {
          String str = TAG;
          SysApplication.getInstance().labels = product;
          products.clear();
          products.addAll(product);
          initIab();

          // Guarded because the adapter is only assigned further down in onCreate.
          if (adapter != null)
            adapter.notifyDataSetChanged();
        }

        @Override
        public final void onProductsFailed()
        {
          String str = TAG;
            showErrorDialog(getString(R.string.err_iap_get_app_product_fail));
        }
      })
      .execute(new String[0]);
    }

    ListView listView = (ListView)findViewById(R.id.purchase_main_list);

    listView.setDivider(null);
    listView.setOnItemClickListener(this);

    this.adapter = new ProductAdapter(this, this, this.products);

    listView.setAdapter(this.adapter);

    final Button button1 = (Button)findViewById(R.id.purchase_main_footer);
    button1.setBackgroundResource(R.drawable.hearts_disclaim);
    button1.setText(getString(R.string.iap_disclaim_1) + "\n" + getString(R.string.iap_disclaim_2));
    // Text size is in pixels (unit 0), a 33rd of the screen width, so about 32 px on a
    // 1080-pixel-wide screen.
    button1.setTextSize(0, screenWidth / 33);
    button1.setTypeface(SysApplication.typeface);
    button1.setTextColor(ContextCompat.getColor(this, R.color.secondary_color));
    button1.setPadding((int)(screenWidth * 0.18), (int)(screenWidth * 0.025), (int)(screenWidth * 0.05), 0);


    // The footer spans the screen width with a height of 22.9% of it, e.g. 1080 × 247.
    AppComponent.setViewSize(button1, screenWidth, (int)(screenWidth * 0.229));
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    SessionStore.getInstance().flags.put(Integer.valueOf(1), Integer.valueOf(0));
    // Clears the hidden marks that purchase sets, so products hidden during a purchase flow show
    // again when the activity returns.
    for (Label product : this.products)
    {
      product.hidden = false;
    }
    this.adapter.notifyDataSetChanged();
  }

  // Buys the first product that covers the hearts still missing for the requested stars, else the last one
  public final void handleSuperStarIntent()
  {
    Intent intent = getIntent();
    if ((intent != null) && ("superStarIAP".equalsIgnoreCase(intent.getStringExtra("action"))))
    {
      // Example: star 3 needs 30 hearts. With the "Hearts" preference at "12", 18 are missing, so
      // the first product whose rank is at least 18 is bought. If none reaches 18, the last
      // product is bought, and if nothing is missing no purchase starts.
      int i = intent.getIntExtra("star", 0) * 10;
      double d = i - Double.parseDouble(preferences.getString("Hearts", "0"));
      if (!(d <= 0.0D))
      {
        int j = 0;
        int k = 0;
        int m = this.products.size();
        while (k < m)
        {
          Label product = (Label)this.products.get(k);
          if (product.rank >= d)
          {
            int n = 1;
            purchase(k);
            j = n;
            break;
          }
          k++;
        }
        if (j == 0)
        {
          purchase(this.products.size() - 1);
          return;
        }
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    new StringBuilder("onActivityResult(): requestCode ==").append(requestCode).append(", resultCode ==").append(resultCode);

    super.onActivityResult(requestCode, resultCode, data);
    // The helper gets the purchase-flow result first; a true return means it handled the result.
    if (this.iabHelper != null)
    {
      if (this.iabHelper.handleActivityResult(requestCode, resultCode, data)) {
        return;
      }
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    try
    {
      // Disposing and nulling the helper makes pending billing callbacks see null and stop.
      if (this.iabHelper != null)
      {
        this.iabHelper.dispose();
        this.iabHelper = null;
      }
      dismissDialog(this.progressDialog);
      this.progressDialog = null;
    }
    catch (Exception ex)
    {
      Log.e(TAG, "onDestroy - Exception - ex: " + ex);
    }
  }


  @Override
  final void setupHeader(boolean flag, String color, int iconResId)
  {
    super.setupHeader(flag, color, iconResId);
    LinearLayout coverLayout = (LinearLayout)findViewById(R.id.main_cover_layout);
    SysApplication.getInstance().setBackground(coverLayout);
    ((TextView)findViewById(R.id.backpress_pagename)).setText(getResources().getText(R.string.menu_credit));
  }

  /**
   * Creates a fresh helper on each call and resets billingReady. After setup it queries the store
   * for every product's SKU; with an empty list, billing is ready at once with nothing to price.
   */
  final void initIab()
  {
    this.billingReady = false;
    // The license key comes from a string resource and is passed unchanged to IabHelper.
    String key = getString(R.string.base64EncodedPublicKey);

    this.iabHelper = new IabHelper(this, key);
    this.iabHelper.enableDebugLogging(true);
    this.iabHelper.startSetup(new IabSetupListener()
    {
      @Override
      public final void onSetupFinished(IabResult result)
      {
        if (!result.isSuccess())
        {
          String errorMsg = "Error: " + getString(R.string.err_iap_setup_fail);

          Log.e(TAG, "error: " + errorMsg);
          showErrorDialog("Error: " + getString(R.string.err_iap_setup_fail));
        }
        else
        {
          if (iabHelper != null)
          {
            try
            {
              List skuList = new ArrayList();
              for (Label product : products) {
                skuList.add(product.url);
              }
              if (skuList.size() > 0)
              {
                iabHelper.queryInventoryAsync(skuList, null, inventoryListener);
              }
              else
              {
                billingReady = true;
              }
            }
            catch (IllegalStateException e)
            {
              Log.e(TAG, "initIab(): IllegalStateException: " + e);
              ToastUtil.makeText(PurchaseActivityNew.this, R.string.err_iap_exception, 0).show();
            }
            catch (IabHelper.IabAsyncInProgressException e)
            {
              Log.e(TAG, "initIab(): IabAsyncInProgressException: " + e);
              ToastUtil.makeText(PurchaseActivityNew.this, R.string.err_iap_exception, 0).show();
            }
          }
        }
      }
    });
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    purchase(position);
  }

  /**
   * Hides the chosen row at once, then starts the buy flow only when billing is ready. On success
   * the purchase is consumed and its details are stored in preferences for consumeListener's
   * analytics.
   */
  private void purchase(int index)
  {
    this.selectedIndex = index;
    Label selected = this.adapter.getProduct(this.selectedIndex);
    selected.hidden = true;
    this.adapter.notifyDataSetChanged();

    index = this.selectedIndex;
    new StringBuilder("purchaseAction(").append(index).append(")");

    if (this.billingReady)
    {
      final Label label = (Label)this.products.get(index);
      try
      {
        this.iabHelper
          .launchPurchaseFlow(this, label.url, new PurchaseListener()
        {
          @Override
          public final void onPurchaseFinished(IabResult result, Purchase purchase)
          {
            new StringBuilder("Purchase finished: ").append(result).append(", purchase: ").append(purchase);
            if (iabHelper != null)
            {
              if (result.isFailure())
              {
                Log.e(TAG, "Error purchasing: " + result);
              }
              else if (purchase.sku.equals(label.url))
              {
                new StringBuilder("Purchase is ").append(label.url).append(". Starting consumption.");

                progressDialog = new ProgressDialog(PurchaseActivityNew.this);
                progressDialog.setCancelable(false);
                progressDialog.show();

                try
                {
                  iabHelper.consumeAsync(purchase, consumeListener);
                }
                catch (IabHelper.IabAsyncInProgressException e)
                {
                  Log.e(TAG, "IabAsyncInProgressException: " + e);
                }

                // Stores rank, the display name minus its first five characters, and the SKU;
                // consumeListener logs these values once the server credits the purchase.
                prefsEditor.putString("purchase_text", String.valueOf(label.rank));
                prefsEditor.putString("purchase_charge", label.displayName.substring(5));
                prefsEditor.putString("r_productId", label.url);

                prefsEditor.commit();
              }
            }
          }
        }, "");
      }
      catch (IabHelper.IabAsyncInProgressException e)
      {
        ToastUtil.makeText(PurchaseActivityNew.this, R.string.err_iap_exception, 0).show();
      }
      catch (IllegalStateException e)
      {
        Log.e(TAG, "IllegalStateException: " + e);
        ToastUtil.makeText(PurchaseActivityNew.this, R.string.err_iap_exception, 0).show();
      }
    }
    else
    {
      ToastUtil.makeText(this, R.string.iap_connecting, 1).show();
    }
  }

  /**
   * For example, ("purchase_token", "abc") gives {"purchase_token":"abc"}; if put throws, the
   * object is returned empty.
   */
  private static JSONObject buildJsonObject(String key, String value)
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put(key, value);
    }
    catch (JSONException e)
    {
      Log.e(TAG, "JSONException ==" + e);
    }
    jsonObject.toString();
    return jsonObject;
  }

  /**
   * Accepts null, because the dialog exists only after a purchase has been consumed.
   */
  static void dismissDialog(ProgressDialog dialog)
  {
    if (dialog != null)
      dialog.dismiss();
  }

  private void showErrorDialog(String msg)
  {
    // A dialog cannot be shown for an activity that is finishing, so the message is dropped then.
    if (!isFinishing())
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(msg);
      builder.setNeutralButton("OK", null);
      builder.create().show();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes this activity as the PermissionCallbacks receiver for the granted and denied results.
    PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public final void onPermissionsGranted(int requestCode, List<String> perms)
  {
    new StringBuilder("onPermissionsGranted:").append(requestCode).append(":").append(perms.size());
  }

  @Override
  public final void onPermissionsDenied(int requestCode, List<String> perms)
  {
    new StringBuilder("onPermissionsDenied:").append(requestCode).append(":").append(perms.size());
  }
}
