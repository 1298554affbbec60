/*
 * Registers a social login with the server on a timer thread and reports the outcome to a
 * LoginCallback. The constructor stores the social id in the field that matches the login type.
 * run posts the account, package name and nickname, plus fields for that type, to the same
 * "/EMS/fbu" path. The "Response" field of the reply decides between onLoginSuccess and
 * onLoginFailure.
 */
package mobi.quarador.music.standard.util.task;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

import mobi.quarador.music.standard.util.callback.LoginCallback;
import mobi.quarador.music.standard.util.appbar.HttpHelper;

public class LoginTask extends TimerTask {

    private static final String LOG_TAG = LoginTask.class.getSimpleName();

    String account = "";
    String packageName = "";
    String nickname = "";
    String facebookId = "";
    String googlePlusId = "";
    String userIcon = "";
    String extraField1 = "";
    String extraField2 = "";
    String fbAccount = "";
    /**
     * The constructor argument replaces this value, and it decides which request run sends.
     */
    String loginType = "facebook";

    LoginCallback callback = null;


    /**
     * Only "facebook" and "googlePlus" store socialId; for any other type both id fields stay
     * empty, and FBAccount is kept only for Facebook. A null loginType throws NullPointerException
     * here.
     */
    public LoginTask(String loginType, String account ,String packageName, String socialId, String nickname, String usericon, String FBAccount, LoginCallback cb){
        if(loginType.equals("facebook")){
            this.facebookId = socialId;
            this.fbAccount = FBAccount;
        }else if(loginType.equals("googlePlus")){
            this.googlePlusId = socialId;
        }
        this.loginType = loginType;
        this.account = account;
        this.packageName  = packageName;
        this.nickname = nickname;
        this.userIcon = usericon;
        this.callback = cb;
    }


    public void run(){
        try {

            JSONObject obj = null;

            // Any type other than "facebook" takes the else branch below, which sends the Google
            // Plus fields.
            if(loginType.equals("facebook")) {

                String url = HttpHelper.getDeviceToken() + "/EMS/fbu";
                Map<String, String> params = new HashMap<>();
                params.put("account", account);
                params.put("packagename", packageName);
                params.put("nickname", nickname);
                params.put("facebookid", facebookId);
                params.put("fb_account", fbAccount);
                // return_role is sent only for Facebook logins.
                params.put("return_role", "true");
                String response = HttpHelper.sendPostEncrypt(url, params);
                // A null response becomes an empty object, which has no "Response" field, so it
                // counts as a failure.
                obj = response != null ? new JSONObject(response) : new JSONObject();

            }else{

                String url = HttpHelper.getDeviceToken() + "/EMS/fbu";
                Map<String, String> params = new HashMap<>();
                params.put("account", account);
                params.put("packagename", packageName);
                // googleplusid is empty unless the type was "googlePlus", and no Facebook fields
                // are sent on this path.
                params.put("googleplusid", googlePlusId);
                params.put("usericon", userIcon);
                params.put("nickname", nickname);
                String response = HttpHelper.sendPostEncrypt(url, params);
                obj = response != null ? new JSONObject(response) : new JSONObject();

            }

            StringBuilder builder = new StringBuilder();
            builder.append("login response = ");
            builder.append(obj.toString());

            // "OK", "ARTIST" or "FAN" count as success. Any other value is passed to
            // onLoginFailure, and no "Response" or a reply that fails to parse gives null.
            if(!obj.isNull("Response")){
                // Each comparison reads the field again with getString, and the match is
                // case-sensitive, so "ok" counts as a failure.
                if(obj.getString("Response").equals("OK") || obj.getString("Response").equals("ARTIST") || obj.getString("Response").equals("FAN")){
                    callback.onLoginSuccess(obj.getString("Response"));
                }else{
                    callback.onLoginFailure(obj.getString("Response"));
                }

            }else{
                callback.onLoginFailure(null);
            }

        }catch (Exception e){
            Log.e(LOG_TAG, "Exception:" +e);
            callback.onLoginFailure(null);
        }

    }


}
