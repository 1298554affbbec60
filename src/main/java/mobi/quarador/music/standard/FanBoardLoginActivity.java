/*
 * Runs a two-stage login: the Facebook SDK signs the fan in, a Graph request reads the profile,
 * and LoginTask receives it with the device account on a Timer thread. LoginCallback answers
 * arrive on that thread and are moved to the UI thread before any view changes. Success saves the
 * login state and role, refreshes the side menu and forwards to the next page; each failure only
 * sets a message in the login text view.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import quarador.android.a125rkelly.R;

import java.util.Arrays;
import java.util.Timer;

import org.json.JSONObject;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.AccountManagerHelper;
import mobi.quarador.music.standard.util.UserPrefs;
import mobi.quarador.music.standard.util.callback.LoginCallback;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;
import mobi.quarador.music.standard.util.task.LoginTask;

/**
 * Logs the fan in with Facebook and the app's server, then opens the screen named by the
 * "nextPage" extra with the other extras, or just closes when "action" is "finish". With
 * "loginEvent" = "logout" it logs out instead.
 */
public class FanBoardLoginActivity extends BaseActivity implements FacebookCallback<LoginResult>,
        GraphRequest.GraphJSONObjectCallback, LoginCallback {

    CallbackManager callbackManager;
    TextView messageView;
    private String nickName;
    private String iconUrl;
    private Timer loginTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login layout is inflated into BaseActivity's container, under the title bar.
        getLayoutInflater().inflate(R.layout.fanboard_login, container);
        setupHeader(false, "#10ececec", R.drawable.menu_back);
        ((TextView) findViewById(R.id.backpress_pagename)).setText(R.string.menu_login);
        messageView = (TextView) findViewById(R.id.login_message);

        if ("logout".equals(getIntent().getStringExtra("loginEvent"))) {
            logout();
            return;
        }
        // The manager must exist before registerCallback so that results routed through
        // onActivityResult reach this activity's onSuccess, onCancel and onError.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
        findViewById(R.id.login_facebook).setOnClickListener(v ->
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login screen answers through onActivityResult; forwarding it to
        // callbackManager is what triggers the registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        super.onDestroy();
    }

    /** Signed in with Facebook: the profile gives the name, picture and id the server needs. */
    @Override
    public void onSuccess(LoginResult result) {
        messageView.setText(R.string.login_in_progress);
        GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), this);
        Bundle parameters = new Bundle();
        // Asking for these four fields is what lets onCompleted read the name, picture.data.url,
        // id and email.
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        messageView.setText(R.string.login_cancelled);
    }

    @Override
    public void onError(FacebookException error) {
        messageView.setText(R.string.login_failed);
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        // A Graph error or a missing body stops here with the failure message and no server login.
        if (response.getError() != null || object == null) {
            messageView.setText(R.string.login_failed);
            return;
        }
        nickName = object.optString("name");
        JSONObject picture = object.optJSONObject("picture");
        JSONObject pictureData = picture == null ? null : picture.optJSONObject("data");
        // optString returns an empty string rather than null, so iconUrl is empty, never null,
        // when the picture data is missing.
        iconUrl = pictureData == null ? "" : pictureData.optString("url");
        String account = AccountManagerHelper.instance.getUserAccount();
        // The timer is made once and reused, so a second profile response queues another LoginTask
        // on the same thread.
        if (loginTimer == null) {
            loginTimer = new Timer();
        }
        // Delay 0 runs the task at once; the source facebook, account, package, Facebook id, name,
        // icon and email go with it, and this activity receives the result.
        loginTimer.schedule(new LoginTask("facebook", account, getPackageName(), object.optString("id"),
                nickName, iconUrl, object.optString("email"), this), 0);
    }

    /** Runs on the login timer's thread; the role "ARTIST" turns on artist mode. */
    @Override
    public void onLoginSuccess(String role) {
        // commit writes synchronously on the timer thread, so the saved login state is on disk
        // before openNextPage is posted.
        preferences.edit().putBoolean("isLogin", true).putString("myNickName", nickName)
                .putString("myIcon", iconUrl).commit();
        UserPrefs.setAuthSrc(this, "Facebook");
        SysApplication.isLogin = true;
        // Any role other than ARTIST, null included, turns artist mode off.
        AppState.setArtist("ARTIST".equals(role));
        // Menu and activity work must run on the UI thread, so the rest is posted there.
        runOnUiThread(this::openNextPage);
    }

    @Override
    public void onLoginFailure(String message) {
        runOnUiThread(() -> messageView.setText(R.string.login_failed));
    }

    final void openNextPage() {
        if (MainActivity.getSideMenu() != null) {
            MainActivity.getSideMenu().updateLoginItem();
        }
        Intent intent = getIntent();
        // -1 is the default when the extra is absent; only positive ids are marked read.
        long unreadActionId = intent.getLongExtra("unreadActionId", -1);
        if (unreadActionId > 0) {
            EscapexApi.markActionRead(unreadActionId);
        }
        Class<?> next = nextPage(intent.getStringExtra("nextPage"));
        // With action finish, or with no known nextPage, the screen just closes.
        if (next != null && !"finish".equals(intent.getStringExtra("action"))) {
            Intent nextIntent = new Intent(this, next);
            // The opened screen gets all of the caller's extras except the nextPage key, which is
            // removed.
            nextIntent.putExtras(intent);
            nextIntent.removeExtra("nextPage");
            startActivity(nextIntent);
        }
        // finish runs in every case, so this screen never stays under the next one.
        finish();
    }

    /**
     * Maps a screen name to its class; only the four listed names open a screen, and empty or
     * unknown names give null.
     */
    private static Class<?> nextPage(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        switch (name) {
            case "SubscribeActivity":
                return SubscribeActivity.class;
            case "CommentActivity":
                return CommentActivity.class;
            case "CommentReplyActivity":
                return CommentReplyActivity.class;
            case "SuperStarBoardActivity":
                return SuperStarBoardActivity.class;
            default:
                return null;
        }
    }

    /** The drawer asks before it opens this screen to log out. */
    private void logout() {
        // Signing out of Facebook while clearing the saved isLogin flag, the in-memory flag and
        // artist mode keeps the saved and live login state in step.
        LoginManager.getInstance().logOut();
        preferences.edit().putBoolean("isLogin", false).commit();
        SysApplication.isLogin = false;
        AppState.setArtist(false);
        if (MainActivity.getSideMenu() != null) {
            MainActivity.getSideMenu().updateLoginItem();
        }
        ToastUtil.makeText(this, R.string.menu_logout, Toast.LENGTH_SHORT).show();
        finish();
    }
}
