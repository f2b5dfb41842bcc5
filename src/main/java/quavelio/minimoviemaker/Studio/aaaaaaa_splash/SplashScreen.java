/*
 * Shows a splash layout while a full-screen interstitial loads, then opens SplashActivity. The
 * adReady flag gates three exits: a 15 s timeout, a 3 s delay after a failed load, and showing a
 * loaded ad. Whichever runs first clears the flag, so the later exits do nothing. When the ad
 * shows, SplashActivity is started beneath it, and closing the ad finishes this screen.
 */
package quavelio.minimoviemaker.Studio.aaaaaaa_splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import quavelio.minimoviemaker.Studio.R;

public class SplashScreen extends Activity {
    InterstitialAd interstitial;
    /**
     * True means no exit has been taken yet. Each exit path, and onDestroy, sets it back to false.
     */
    boolean adReady = false;

    /**
     * After 15000 ms, opens SplashActivity and finishes, but only if no other path, nor leaving
     * this screen, has cleared adReady by then.
     */
    private void setupLayout() {
        setContentView(R.layout.spash_screen);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adReady)
                    openMainAndFinish();
            }
        }, 15000);
        loadAd();
    }

    private void loadAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        interstitial.loadAd(new AdRequest.Builder().build());
        // Set after the 15 s timer is posted but long before that timer runs, so the timer still
        // sees true unless another exit ran first.
        adReady = true;
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            // Example: a failure at 2 s leads to the exit at 5 s, and the 15 s timer then finds
            // adReady false and does nothing.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adReady)
                            openMainAndFinish();
                    }
                }, 3000);
            }

            // Opens SplashActivity without finishing; the onAdClosed() override finishes this
            // screen. adReady is cleared before show() is called.
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    if (adReady) {
                        openMain();
                        adReady = false;
                        interstitial.show();
                    }
                }
            }

            @Override
            public void onAdClosed() {
                // Finishing here ends the splash once the ad is dismissed.
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    private void openMain() {
        adReady = false;
        startActivity(new Intent(SplashScreen.this, SplashActivity.class));
    }

    private void openMainAndFinish() {
        adReady = false;
        startActivity(new Intent(SplashScreen.this, SplashActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupLayout();
    }

    @Override
    protected void onDestroy() {
        // The pending callbacks open nothing once this screen is gone.
        adReady = false;
        super.onDestroy();
    }
}
