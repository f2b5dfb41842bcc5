// Stand-in for an image loading library's request: a(path or URL) or a(drawable id) names the
// image, a(ImageView) decodes it and sets it on the view. Files and drawables are decoded at
// once, a URL off the main thread; a video gets a frame; what cannot be decoded leaves the view
// empty.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class j_2 {
    /** Longest side a decoded file is brought down to. */
    private static final int MAX_SIDE = 512;
    private final Context context;
    private String path;
    private int resId = -1;

    j_2(Context context) {
        this.context = context;
    }

    public j_2 a(String path) {
        j_2 request = new j_2(context);
        request.path = path;
        return request;
    }

    public j_2 a(int resId) {
        j_2 request = new j_2(context);
        request.resId = resId;
        return request;
    }

    public void a(final ImageView view) {
        view.setImageDrawable(null);
        if (path == null) {
            if (resId != -1 && resId != 0)
                view.setImageResource(resId);
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            final Handler main = new Handler(Looper.getMainLooper());
            final String url = path;
            view.setTag(url);
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try (InputStream in = new URL(url).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Bitmap result = bitmap;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(view.getTag()))
                                show(view, result);
                        }
                    });
                }
            }.start();
        } else if (path.toLowerCase().endsWith(".mp4")) {
            show(view, videoFrame(path));
        } else {
            show(view, decodeFile(path));
        }
    }

    /** A bitmap that could not be decoded leaves the view with no drawable. */
    private static void show(ImageView view, Bitmap bitmap) {
        if (bitmap != null)
            view.setImageBitmap(bitmap);
    }

    private static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE)
            sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap videoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
