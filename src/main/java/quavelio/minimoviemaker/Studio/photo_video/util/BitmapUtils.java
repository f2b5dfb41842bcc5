package quavelio.minimoviemaker.Studio.photo_video.util;

import android.graphics.Bitmap;

public class BitmapUtils {
    /**
     * Scales the bitmap to exactly width by height, with filtering.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
