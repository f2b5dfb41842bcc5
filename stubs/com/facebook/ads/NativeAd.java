// Stand-in for the Facebook Audience Network native ad (no ad service here). No ad ever fills:
// b() (load) reports onError later on the main thread, and the ad's texts and image stay empty.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad: never fills. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    /** The icon image. */
    public String d() {
        return null;
    }

    /** The title. */
    public String f() {
        return "";
    }

    /** The body. */
    public String g() {
        return "";
    }

    /** The call to action. */
    public String h() {
        return "";
    }

    /** The social context. */
    public String i() {
        return "";
    }

    public static void downloadAndDisplayImage(String image, ImageView view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
