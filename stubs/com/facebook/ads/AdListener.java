// Stand-in for the Facebook Audience Network listener (no ad service here). Callbacks: a(ad)
// loaded, onError failed, b(ad) clicked, c(ad) impression logged.
package com.facebook.ads;

public interface AdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);
}
