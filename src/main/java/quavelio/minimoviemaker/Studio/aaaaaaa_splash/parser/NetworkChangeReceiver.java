/*
 * Holds the SplashActivity it was made for. On every broadcast it receives, it calls that
 * activity's showAdsOrFallback and never reads the intent.
 */
package quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quavelio.minimoviemaker.Studio.aaaaaaa_splash.SplashActivity;

/**
 * Refreshes the home screen's lists and ads whenever the connection changes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final SplashActivity activity;

    public NetworkChangeReceiver(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showAdsOrFallback();
    }
}
