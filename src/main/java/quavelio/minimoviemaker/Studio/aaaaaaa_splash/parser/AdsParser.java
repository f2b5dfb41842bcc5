package quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import quavelio.minimoviemaker.Studio.aaaaaaa_splash.model.AppItem;

/**
 * Fetches the lists of apps from the ad server. The answer's shape is
 * {"status": true, "ac_link": …, "privacy_link": …, "data": [{"name", "link", "icon"}, …]}.
 */
public class AdsParser {

    public interface AdsListener {
        void onTopAppsLoaded(ArrayList<AppItem> items);

        void onOtherAppsLoaded(ArrayList<AppItem> items);
    }

    /** What a fetch hands back on the main thread: the body, or null when the fetch failed. */
    public interface FetchCallback {
        void onFetched(String body);
    }

    /** GETs url off the main thread and answers on the main thread. */
    public static void fetch(final String url, final FetchCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; )
                            out.write(buffer, 0, n);
                        in.close();
                        body = out.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFetched(result);
                    }
                });
            }
        }.start();
    }

    /** The top apps; the answer is kept as "splash1_json" and gives the store and privacy links. */
    public void loadApps(final AdsListener listener, String url) {
        fetch(url, new FetchCallback() {
            @Override
            public void onFetched(String body) {
                JSONObject object = parse(body);
                JSONArray data = readData(object);
                if (data != null) {
                    JsonStore.getInstance((Context) listener).put("splash1_json", body);
                    if (!object.optString("ac_link").isEmpty())
                        AppUrls.acLink = object.optString("ac_link");
                    if (!object.optString("privacy_link").isEmpty())
                        AppUrls.privacyLink = object.optString("privacy_link");
                }
                listener.onTopAppsLoaded(data == null ? null : parseApps(data));
            }
        });
    }

    public void loadOtherApps(final AdsListener listener, String url) {
        fetch(url, new FetchCallback() {
            @Override
            public void onFetched(String body) {
                JSONArray data = readData(parse(body));
                listener.onOtherAppsLoaded(data == null ? null : parseApps(data));
            }
        });
    }

    /** The answer as JSON, or null when there is none or it is not JSON. */
    public static JSONObject parse(String body) {
        if (body == null)
            return null;
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The "data" array of an answer whose status is true, or null. */
    public static JSONArray readData(JSONObject object) {
        if (object == null || !object.optBoolean("status"))
            return null;
        return object.optJSONArray("data");
    }

    public ArrayList<AppItem> parseApps(JSONArray array) {
        ArrayList<AppItem> apps = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null)
                apps.add(new AppItem(item.optString("name"), item.optString("link"), item.optString("icon")));
        }
        return apps;
    }
}
