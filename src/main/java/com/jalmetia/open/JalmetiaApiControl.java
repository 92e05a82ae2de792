/*
 * Sends the door-opening request to the app's server. open builds a JSON body of five string
 * fields, POSTs it to the configured base address with "open" appended, and parses the reply as a
 * JSON object. A status other than 200, a network error or a reply that is not a JSON object is
 * logged and becomes null. Once a connection has been opened, it is disconnected in every case.
 */
package com.jalmetia.open;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmetia.app.MainApplication;
import com.jalmetia.app.R;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's server API; its address is the string resource jalmetia_api_url.
 */
public class JalmetiaApiControl {

    /**
     * Created eagerly and holds no state, so one instance serves every caller.
     */
    private static final JalmetiaApiControl instance = new JalmetiaApiControl();

    public static JalmetiaApiControl getInstance() {
        return instance;
    }

    /**
     * Asks the server to open the door of the call; answers the server's JSON object, or null when
     * the request fails. Blocks: call it off the main thread.
     */
    public JsonObject open(String callId, String callerId, String accountId, String extra, String result) {
        // Gson writes a JSON null for any field whose value is null.
        JsonObject request = new JsonObject();
        request.addProperty("callId", callId);
        request.addProperty("callerId", callerId);
        request.addProperty("accountId", accountId);
        request.addProperty("extra", extra);
        request.addProperty("result", result);
        HttpURLConnection connection = null;
        try {
            // The resource is joined to "open" with no separator, so it must end in a slash for
            // "open" to become its own path segment.
            URL url = new URL(MainApplication.getInstance().getString(R.string.jalmetia_api_url) + "open");
            connection = (HttpURLConnection) url.openConnection();
            // Ten seconds each for connecting and for reading; after either timeout, open returns
            // null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and the stream closed before getResponseCode, which sends the
            // request and waits for the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The second getResponseCode call reuses the status already received.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.i("open", "开门接口返回 " + connection.getResponseCode());
                return null;
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // JSON that is not an object makes getAsJsonObject throw IllegalStateException,
                // and the catch below turns that into null too.
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (Exception e) {
            Log.i("open", "开门接口出错！", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
