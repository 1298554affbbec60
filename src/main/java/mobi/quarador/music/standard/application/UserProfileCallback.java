/*
 * Receives the Graph API reply that SysApplication.onCreate requests for Facebook sign-ins that
 * still lack gender or age range. When the response has no error, it stores the gender in
 * UserPrefs and hands the stored value to the analytics configuration.
 */
package mobi.quarador.music.standard.application;

import com.b.h;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import mobi.quarador.music.standard.util.UserPrefs;

import org.json.JSONObject;

final class UserProfileCallback implements GraphRequest.GraphJSONObjectCallback {

    final SysApplication application;

    UserProfileCallback(SysApplication application) {
        this.application = application;
    }

    @Override
    public final void onCompleted(JSONObject object, GraphResponse response) {
        if (response.getError() == null) {
            // optString gives an empty string when the field is absent.
            String gender = object.optString("gender");
            UserPrefs.setGender(application.getApplicationContext(), gender);

            application.analyticsConfig.a(UserPrefs.getGender(application.getApplicationContext()));
            h.a(application.getApplicationContext(), response);
        }
    }
}
