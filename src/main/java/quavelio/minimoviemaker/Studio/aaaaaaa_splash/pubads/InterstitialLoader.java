/*
 * Fetches the house ads list through AdsParser.fetch, which answers on the main thread. A valid
 * answer is saved under ads_json in PrefsUtil and parsed into AdItem objects. The listener is
 * called after every fetch.
 */
package quavelio.minimoviemaker.Studio.aaaaaaa_splash.pubads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.AdsParser;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.PrefsUtil;

/**
 * Fetches the house ads, {"status": true, "data": [{"link", "image"}, …]}, and keeps the answer
 * as "ads_json" for offline use.
 */
public class InterstitialLoader {

    public interface Listener {
        void onAdsLoaded(ArrayList<AdItem> items);
    }

    public void load(final Listener listener, String url) {
        AdsParser.fetch(url, new AdsParser.FetchCallback() {
            @Override
            public void onFetched(String body) {
                JSONArray data = AdsParser.readData(AdsParser.parse(body));
                if (data != null)
                    PrefsUtil.setString((Context) listener, "ads_json", body);
                // Null, not an empty list, tells the listener that the fetch, the JSON or the
                // status check failed; a valid answer with an empty data array gives an empty
                // list.
                listener.onAdsLoaded(data == null ? null : parseAds(data));
            }
        });
    }

    public ArrayList<AdItem> parseAds(JSONArray array) {
        ArrayList<AdItem> ads = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped; missing keys become empty strings through
            // optString.
            if (item != null)
                ads.add(new AdItem(item.optString("link"), item.optString("image")));
        }
        return ads;
    }
}
