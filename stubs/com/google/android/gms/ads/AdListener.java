// Stand-in for the Google Mobile Ads listener (no ad service here). Callbacks: a() closed,
// b() loaded, c() opened, d() left the app, onAdFailedToLoad(code) failed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
