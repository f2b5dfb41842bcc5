package quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import quavelio.minimoviemaker.Studio.aaaaaaa_splash.model.AppItem;

/**
 * Where the listed apps and house ads come from, and the links and lists taken from them.
 */
public class AppUrls {
    /** The ad server on this machine; the "adserver.base" system property points it elsewhere. */
    public static final String DEFAULT_BASE = "http://localhost:8089/";
    public static String topAppsUrl, otherAppsUrl, interstitialUrl;
    public static String acLink = "https://play.google.com/store/apps";
    public static String privacyLink;
    public static ArrayList<AppItem> topApps = new ArrayList<>();
    public static ArrayList<AppItem> otherApps = new ArrayList<>();

    static {
        setBase(System.getProperty("adserver.base", DEFAULT_BASE));
    }

    /** Points the three lists and the default privacy page at the server at base. */
    public static void setBase(String base) {
        topAppsUrl = base + "top_apps.json";
        otherAppsUrl = base + "other_apps.json";
        interstitialUrl = base + "ads.json";
        privacyLink = base + "privacy.html";
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
