/*
 * Screen for buying in-app products. It takes the product list from the application cache or a
 * ProductFetchTask, sets up billing via initIab, and lists the products so that a tap starts a
 * purchase. Setup runs IabSetupCallback, then InventoryCallback, which sets iabReady; a purchase
 * runs PurchaseCallback, ConsumeCallback, then ConsumeTask. These classes reach back into the
 * package-private fields here, and the billing callbacks ignore results once helper is null. When
 * opened with action "superStarIAP", it picks and buys a product automatically once the inventory
 * is merged.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.aggregate.PermissionRequest;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.Label;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.IabHelper;
import mobi.quarador.music.standard.util.InventoryListener;
import mobi.quarador.music.standard.util.OnPurchaseFinishedListener;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;
import mobi.quarador.music.standard.util.SessionStore;
import mobi.quarador.music.standard.util.task.ProductFetchTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseFragment extends Fragment implements AdapterView.OnItemClickListener, PermissionCallbacks {
    SysApplication app;
    AppComponent   components;
    SharedPreferences prefs;
    SharedPreferences.Editor    prefsEditor;
    ProductAdapter2           adapter;
    ProgressDialog    progressDialog;

    SysHttpClient responser;

    /**
     * Base for row height, set in onCreateView from preferences or the display.
     */
    int    screenHeight;
    /**
     * Index that startPurchase saves for checkGetAccount, which takes no arguments.
     */
    private int    selectedPosition ;
    private boolean started ;
    List<Label> products;
    ProductFetchTask productLoader;

    /**
     * Static, so all instances share one helper; each initIab replaces it and onDestroy disposes
     * and clears it.
     */
    static IabHelper helper;
    /**
     * False from initIab until the inventory is merged or there are no products; checkGetAccount
     * refuses purchases until then.
     */
    boolean iabReady;
    InventoryListener inventoryListener;
    OnPurchaseFinishedListener consumeListener ;


    public PurchaseFragment() {
        super();
        products = new ArrayList<>();
        productLoader = null;
        inventoryListener = new InventoryCallback(this);
        consumeListener = new ConsumeCallback(this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        started = true;
        app = (SysApplication) getActivity().getApplicationContext();
        components = app.appComponent;
        responser = components.httpClient;
        prefs = components.preferences;
        prefsEditor = prefs.edit();

        // A list cached by an earlier load skips the server fetch.
        List<Label> servProducts = SysApplication.getInstance().labels;
        if (servProducts != null && servProducts.size() > 0) {
            products.clear();
            products.addAll(servProducts);
            initIab();
        } else {
            productLoader = new ProductFetchTask(new ProductListListener(this));
            productLoader.execute(new String[0]);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.purchase_fragment, group, false);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // A stored app size wins over the display size; 0 means nothing is stored.
        int iWidth= prefs.getInt("appWidth", 0);
        int iHeight= prefs.getInt("appHeight", 0);

        if(iWidth==0) {
            iWidth =displaymetrics.widthPixels ;
        };
        if(iHeight==0) {
            iHeight=displaymetrics.heightPixels;
        } ;
        screenHeight = iHeight;
        ListView listView = (ListView) view.findViewById(R.id.purchase_main_list);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        this.adapter = new ProductAdapter2(this, getActivity(), this.products);
        listView.setAdapter(this.adapter);
        Button button = (Button) view.findViewById(R.id.purchase_main_footer);
        button.setBackgroundResource(R.drawable.hearts_disclaim);
        button.setText(getString(R.string.iap_disclaim_1) + "\n" + getString(R.string.iap_disclaim_2));
        // Unit 0 is pixels, so width 1080 gives 32 px text.
        button.setTextSize(0, (float) ( iWidth / 33));
        button.setTypeface(SysApplication.typeface);
        button.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondary_color));

        // Passed as left, top, right and bottom, so for width 1080 the button gets 194 px left, 27
        // px top, 54 px right and no bottom padding.
        int padTop  = (int) ( iWidth * 0.180);
        int padRight = (int) ( iWidth * 0.050);
        int padBottom = (int) ( iWidth * 0.025);

        button.setPadding(padTop, padBottom, padRight ,0);
        // The footer is full width and 22.9% as tall, e.g. 1080 by 247 px.
        AppComponent.setViewSize(button, iWidth,(int) (iWidth * 0.229));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        SessionStore.getInstance().flags.put(1, 0);
        // On return from the purchase flow or elsewhere, every row shows its name again instead of
        // the purchasing label.
        for (Label next : this.products) {
            next.hidden = false;
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * When opened for a star purchase, buys the first product covering the missing hearts,
     * or the last product if none does.
     */
    public final void applyStarPurchase() {
        Intent intent = getActivity().getIntent();
        if (intent != null && "superStarIAP".equalsIgnoreCase(intent.getStringExtra("action"))) {
            // Ten hearts per star minus the stored balance, e.g. star 3 and Hearts "12" give 18,
            // so the first product in list order with rank 18 or more is bought.
            double neededHearts = ((double) (intent.getIntExtra("star", 0) * 10)) - Double.parseDouble(this.prefs.getString("Hearts", "0"));
            // Nothing is bought when the balance already covers the stars.
            if (!(neededHearts <= 0.0d)) {
                boolean found = false;
                int i = 0;
                int size = this.products.size();
                while (i < size) {
                    Label product = this.products.get(i);
                    if (product.rank >= neededHearts) {
                        found = true;
                        startPurchase(i);
                        break;
                    }
                    i++;
                }
                if (!found) {
                    startPurchase(this.products.size() - 1);
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("onActivityResult(): requestCode ==").append(requestCode).append(", resultCode ==").append(resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the helper finish the purchase flow, which ends in PurchaseCallback.
        if (helper != null && !helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A cancelled fetch no longer reaches ProductListListener on this destroyed fragment.
        if (this.productLoader != null) {
            this.productLoader.cancel(true);
        }
        try {
            if (this.helper != null) {
                this.helper.dispose();
                // Clearing helper makes the billing callbacks that check it ignore late results.
                this.helper = null;
            }
            dismissDialog(this.progressDialog);
            this.progressDialog = null;
        } catch (Exception e) {
            Log.e("PurchaseFragment", "onDestroy - Exception - ex: " + e);
        }
    }

    final void initIab() {
        // Reset here; IabSetupCallback or InventoryCallback sets it again.
        iabReady = false;
        this.helper = new IabHelper(getActivity(), getString(R.string.base64EncodedPublicKey));
        this.helper.enableDebugLogging(true);
        // Setup completes asynchronously, and IabSetupCallback continues with the product query.
        this.helper.startSetup(new IabSetupCallback(this));
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        startPurchase(position);
    }

    /**
     * Called by startPurchase after selectedPosition has been set.
     */
    @PermissionRequest(requestCode = 100)
    private void checkGetAccount() {
        int which = this.selectedPosition;
        new StringBuilder("purchaseAction(").append(which).append(")");
        if (iabReady) {
            Label product = this.products.get(which);
            try {
                helper.launchPurchaseFlow(getActivity(), product.url, new PurchaseCallback(this, product), "");
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e("PurchaseFragment", "IabAsyncInProgressException: " + e);
                ToastUtil.makeText(getActivity(), R.string.err_iap_exception, 0).show();
            } catch (IllegalStateException e2) {
                Log.e("PurchaseFragment", "IllegalStateException: " + e2);
                ToastUtil.makeText(getActivity(), R.string.err_iap_exception, 0).show();
            }
        } else {
            // Before billing is ready the tap only shows a toast, and the row keeps its purchasing
            // label until onResume.
            ToastUtil.makeText(getActivity(), R.string.iap_connecting, 1).show();
        }
    }

    private void startPurchase(int i) {
        // Order matters: the index and the hidden flag are set before checkGetAccount reads the
        // index.
        this.selectedPosition = i;
        Label product = this.adapter.getProduct(i);
        product.hidden = true;
        this.adapter.notifyDataSetChanged();
        checkGetAccount();
    }

    /**
     * Returns e.g. {"purchase_token":"abc"}; if put fails, the object comes back empty.
     */
    static JSONObject buildJsonPair(String str, String str2) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(str, str2);
        } catch (JSONException e) {
            Log.e("PurchaseFragment", "JSONException ==" + e);
        }
        jSONObject.toString();
        return jSONObject;
    }

    /**
     * Null-safe, since the dialog exists only after PurchaseCallback creates it.
     */
    static void dismissDialog(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    void showMessage(String msg) {
        // No dialog is opened over an activity that is already finishing.
        if (!getActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(msg);
            builder.setNeutralButton("OK", null);
            builder.create().show();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Forwards the result with this fragment as the PermissionCallbacks receiver.
        PermissionHelper.onRequestPermissionsResult(i, strArr, iArr, this);
    }

    @Override
    public final void onPermissionsGranted(int i, List<String> permissions) {
        new StringBuilder("onPermissionsGranted:").append(i).append(":").append(permissions.size());
    }

    @Override
    public final void onPermissionsDenied(int i, List<String> permissions) {
        new StringBuilder("onPermissionsDenied:").append(i).append(":").append(permissions.size());
    }
}
