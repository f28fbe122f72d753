/*
 * Receives Firebase instance-ID token refreshes and posts each new token to the server's
 * save-token endpoint. onTokenRefresh reads the current token, and sendToken wraps it in a
 * one-field JSON body. postJson checks connectivity, parses that body back into a JSONObject, and
 * hands it to a new JsonRequester as a POST of type FCMToken.
 */
package cybelio.pktech.com.cybelio;

import cybelio.pktech.com.cybelio.network.ApiUrls;
import cybelio.pktech.com.cybelio.network.JsonRequester;
import cybelio.pktech.com.cybelio.network.ResponseCallback;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

public class AbFirebaseInstanceIDService extends FirebaseInstanceIdService {
    JsonRequester apiRequest;
    ResponseCallback requestCallback = null;

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendToken(refreshedToken);
    }

    private void sendToken(String refreshedToken) {
        Log.i("", "");
        // A token abc gives {"token":"abc"}; a null token is written as the text null between the
        // quotes.
        String json = "{\"token\":\"" + refreshedToken + "\"}";
        postJson(json, JsonRequester.RequestType.FCMToken, ApiUrls.saveTokenUrl);
    }

    private void postJson(String jsonString, JsonRequester.RequestType requestType, String api) {
        // With no network, the refreshed token is dropped. A short toast is shown (on the main
        // thread, as this runs on the service's worker thread) and nothing is queued or retried.
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "internet issues", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // A new requester is built for each post; requestCallback starts as null and this class
        // never sets it, so the requester gets null.
        apiRequest = new JsonRequester(requestCallback, getApplicationContext());
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            String method = "POST";
            this.apiRequest.sendJsonRequest(method, api, jsonObject, requestType);

        } catch (JSONException e) {
            // A parse failure only prints the stack trace, and the token is not sent.
            e.printStackTrace();
        }
    }


}
