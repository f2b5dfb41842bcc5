/*
 * Shows house ads in turn from the shared static list ads. loadAd picks the next ad, fetches its
 * image on a new thread and reports through the listener on the main thread. show then puts that
 * image in a full-screen dialog, and a tap opens the ad's link. A loaded image is used once, so
 * each show needs its own loadAd first.
 */
package quavelio.minimoviemaker.Studio.aaaaaaa_splash.pubads;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * A full-screen house ad: loadAd fetches the image of the next ad in ads, show() shows it, and a
 * tap on it opens the ad's link.
 */
public class PublisherInterstitial {
    public static ArrayList<AdItem> ads = new ArrayList<>();
    /** The ad that the next load takes; the ads are shown in turn. */
    private static int nextAd;

    private final Context context;
    /**
     * The default's methods do nothing, so callbacks need no null check before setListener is
     * called.
     */
    private Listener listener = new Listener();
    private AdItem ad;
    private Bitmap image;

    public static class Listener {
        public void onAdLoaded() {
        }

        public void onAdFailed(String error) {
        }

        public void onAdClosed() {
        }
    }

    public PublisherInterstitial(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return image != null;
    }

    public void loadAd() {
        final Handler main = new Handler(Looper.getMainLooper());
        // Even the no-ads failure is posted rather than called directly, so the listener always
        // hears back on the main thread after loadAd has returned.
        if (ads.isEmpty()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed("no ads");
                }
            });
            return;
        }
        // nextAd is shared by all instances and only grows; the modulo wraps it onto the list.
        // With 3 ads, loads 0, 1, 2 and 3 take ads 0, 1, 2 and 0.
        final AdItem item = ads.get(nextAd++ % ads.size());
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // The network read runs off the main thread; try-with-resources closes the stream
                // even when decoding throws.
                try (InputStream in = new URL(item.getImage()).openStream()) {
                    // decodeStream returns null for data that is not an image, which is then
                    // reported the same way as a failed fetch.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onAdFailed("the ad's image could not be fetched");
                        } else {
                            // ad and image are set together on the main thread, so the image that
                            // show uses comes from the same ad as the link.
                            ad = item;
                            image = result;
                            listener.onAdLoaded();
                        }
                    }
                });
            }
        }.start();
    }

    public void show() {
        // Without a loaded image, show does nothing and no callback fires.
        if (image == null)
            return;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView view = new ImageView(context);
        view.setImageBitmap(image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the link in whatever app handles it. The dialog closes after the
                    // attempt, whether or not it worked.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Fires both after a tap and after a back press, since both dismiss the dialog.
                listener.onAdClosed();
            }
        });
        // Clearing the image before showing makes isLoaded false, so the same image cannot be
        // shown twice and the caller must load again.
        image = null;
        dialog.show();
    }
}
