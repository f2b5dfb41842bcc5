package quavelio.minimoviemaker.Studio.photo_video.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import quavelio.minimoviemaker.Studio.R;

/**
 * The video themes. Each draws its own transition from one image to the next; t runs from 0 (all
 * of the first image) to 1 (all of the next), and both bitmaps are the canvas's size.
 */
public enum MovieTheme {
    /** A cross-fade through a white glow. */
    Shine(R.drawable.theme_shine) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float t) {
            Fade.drawTransition(canvas, from, to, t);
            Paint glow = new Paint();
            glow.setColor(Color.WHITE);
            glow.setAlpha((int) (160 * Math.sin(Math.PI * t)));
            canvas.drawPaint(glow);
        }
    },
    /** A plain cross-fade. */
    Fade(R.drawable.theme_fade) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float t) {
            canvas.drawBitmap(from, 0, 0, null);
            Paint paint = new Paint();
            paint.setAlpha((int) (255 * t));
            canvas.drawBitmap(to, 0, 0, paint);
        }
    },
    /** The next image pushes the first one out to the left. */
    Slide(R.drawable.theme_slide) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float t) {
            float shift = canvas.getWidth() * t;
            canvas.drawBitmap(from, -shift, 0, null);
            canvas.drawBitmap(to, canvas.getWidth() - shift, 0, null);
        }
    },
    /** The next image grows from the centre over the first one. */
    Zoom(R.drawable.theme_zoom) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float t) {
            canvas.drawBitmap(from, 0, 0, null);
            int w = canvas.getWidth(), h = canvas.getHeight();
            int dw = (int) (w * t / 2), dh = (int) (h * t / 2);
            canvas.drawBitmap(to, null, new Rect(w / 2 - dw, h / 2 - dh, w / 2 + dw, h / 2 + dh), null);
        }
    };

    private final int themeDrawable;

    MovieTheme(int themeDrawable) {
        this.themeDrawable = themeDrawable;
    }

    public int getThemeDrawable() {
        return themeDrawable;
    }

    public abstract void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float t);
}
