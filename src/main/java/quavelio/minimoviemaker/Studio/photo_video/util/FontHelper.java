/*
 * Sets a TextView's typeface to the bundled title font, loading the font from the app's assets on
 * each call.
 */
package quavelio.minimoviemaker.Studio.photo_video.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontHelper {
    /** The title font, in the app's assets. */
    public static final String TITLE_FONT = "fonts/DejaVuSans.ttf";

    public static void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), TITLE_FONT));
    }
}
