/*
 * Static helpers that each set an Android colour-matrix filter on the given ImageView and return
 * the same view, so a call can be used inline. Every helper builds a fresh 4x5 matrix, or a
 * ColorMatrix. Each row of the matrix computes output red, green, blue or alpha from the input
 * channels plus the fifth-column offset, and results are clamped to 0–255. No state is kept
 * between calls, and each call replaces whatever filter the view had before.
 */
package quavelio.minimoviemaker.Studio.activity;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ColorFilters {
    /**
     * Builds a grey-only matrix first, then postConcat applies the blue scale after it. Each pixel
     * becomes a luminance grey with its blue cut to 80 percent, so a grey of 100 ends as (100,
     * 100, 80).
     */
    private static ColorMatrix createSaturationMatrix() {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        ColorMatrix m = new ColorMatrix();
        float blue = 0.8f;
        float alpha = 1.0f;
        m.setScale(1.0f,1.0f,blue,alpha);
        colorMatrix.postConcat(m);
        return colorMatrix;
    }

    /**
     * The unit diagonal and zero offsets pass every pixel through unchanged. Setting this filter,
     * rather than clearing it, still replaces any effect a reused view carried.
     */
    public static ImageView applyIdentity(ImageView img) {
        float[] marr = new float[]{1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0};

        img.setColorFilter(new ColorMatrixColorFilter(marr));
        return img;
    }

    /**
     * Every colour row uses the same luminance weights, so R, G and B all become one grey. For
     * example, (255, 0, 0) turns into about (54, 54, 54), and alpha is kept.
     */
    public static ImageView applyGrayscale(ImageView img) {
        float[] marr = new float[]{0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0, 0, 0, 1, 0};
        img.setColorFilter(new ColorMatrixColorFilter(marr));
        return img;
    }

    public static ImageView applyWarmSaturation(ImageView img) {
        img.setColorFilter(new ColorMatrixColorFilter(createSaturationMatrix()));
        return img;
    }

    /**
     * The offset keeps mid-grey fixed while the slope spreads other values. With 3.2, translate is
     * -280.5, so 127.5 stays 127.5 and 100 drops to 39.5. Inputs above about 167 clip to 255, and
     * inputs below about 88 clip to 0.
     */
    public static ImageView applyHighContrast(ImageView img) {
        float value = 3.2f;
        float translate = (-.5f * value + .5f) * 255.f;
        float[] marr = new float[]{value, 0, 0, 0, translate,
                0, value, 0, 0, translate,
                0, 0, value, 0, translate,
                0, 0, 0, 1, 0};
        img.setColorFilter(new ColorMatrixColorFilter(marr));

        return img;
    }

    /**
     * Same mid-grey-preserving formula with a gentler slope: translate is -63.75, so 200 maps to
     * 236.25 and 127.5 stays put.
     */
    public static ImageView applyMediumContrast(ImageView img) {
        float value = 1.5f;
        float translate = (-.5f * value + .5f) * 255.f;
        float[] marr = new float[]{value, 0, 0, 0, translate,
                0, value, 0, 0, translate,
                0, 0, value, 0, translate,
                0, 0, 0, 1, 0};
        img.setColorFilter(new ColorMatrixColorFilter(marr));
        return img;
    }

    /**
     * Doubles each colour channel and halves alpha, so an opaque grey of 100 becomes 200 at alpha
     * 127.5. Channels above 127.5 clip to 255.
     */
    public static ImageView applyBrighten(ImageView img) {
        float value = 2;
        float[] marr = new float[]{value, 0, 0, 0, 0,
                0, value, 0, 0, 0,
                0, 0, value, 0, 0,
                0, 0, 0, .5f, 0};
        img.setColorFilter(new ColorMatrixColorFilter(marr));
        return img;
    }

    public static ImageView applyBrightenWithOffset(ImageView img) {
        float value = 2;
        float contrast = 1;
        float offset = -0.1f;
        final float[] newMat = new float[]{value, 0, 0, 0, 0,
                0, value, 0, 0, 0,
                0, 0, value, 0, 0,
                0, 0, 0, 1, 0,
                offset, offset, offset, 0, contrast};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    /**
     * Only offsets change: red and green drop by 60 and blue by 90, so (200, 200, 200) becomes
     * (140, 140, 110).
     */
    public static ImageView applyCoolTint(ImageView img) {
        final float[] newMat = new float[]{1, 0, 0, 0, -60,
                0, 1, 0, 0, -60,
                0, 0, 1, 0, -90,
                0, 0, 0, 1, 0};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    /**
     * Colour rows shift as in applyCoolTint. The alpha row adds 255 to a non-negative weighted
     * sum, so alpha always clamps to 255 and the result is fully opaque.
     */
    public static ImageView applyNoir(ImageView img) {
        final float[] newMat = new float[]{1f, 0f, 0f, 0f, -60f,
                0f, 1f, 0f, 0f, -60f,
                0f, 0f, 1f, 0f, -90f,
                .213f, .715f, .072f, 0f, 255f};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    /**
     * Blue gains 90, so (100, 100, 100) becomes (100, 100, 190). The alpha row forces full opacity
     * the same way as in applyNoir.
     */
    public static ImageView applyWarmTone(ImageView img) {
        final float[] newMat = new float[]{1f, 0f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 90f,
                .213f, .715f, .072f, 0f, 255f};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    /**
     * From here on, each tone is a pure per-channel scale with no offsets. An alpha factor above 1
     * cannot lift an opaque pixel past 255, so it only strengthens translucent ones.
     */
    public static ImageView applyFadeTone(ImageView img) {
        final float[] newMat = new float[]{1.375f, 0f, 0f, 0f, 0f,
                0f, 1.390625f, 0f, 0f, 0f,
                0f, 0f, 1.1640625f, 0f, 0f,
                0f, 0f, 0f, 1.6796875f, 0f};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    public static ImageView applySoftTone(ImageView img) {
        final float[] newMat = new float[]{1.5234375f, 0f, 0f, 0f, 0f,
                0f, 1.203125f, 0f, 0f, 0f,
                0f, 0f, 1.015625f, 0f, 0f,
                0f, 0f, 0f, 1.28125f, 0f};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    public static ImageView applyPastelTone(ImageView img) {
        final float[] newMat = new float[]{1.0390625f, 0f, 0f, 0f, 0f,
                0f, 1.3671875f, 0f, 0f, 0f,
                0f, 0f, 1.5f, 0f, 0f,
                0f, 0f, 0f, 1.4921875f, 0f};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    public static ImageView applyVividTone(ImageView img) {
        final float[] newMat = new float[]{1.5625f, 0f, 0f, 0f, 0f,
                0f, 1.565625f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 0f,
                0f, 0f, 0f, 1.5234375f, 0f};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    public static ImageView applyMutedTone(ImageView img) {
        final float[] newMat = new float[]{0.9609375f, 0f, 0f, 0f, 0f,
                0f, 1.6171875f, 0f, 0f, 0f,
                0f, 0f, 1.40625f, 0f, 0f,
                0f, 0f, 0f, 0.8046875f, 0f};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    public static ImageView applyIceTone(ImageView img) {
        final float[] newMat = new float[]{0.7109375f, 0f, 0f, 0f, 0f,
                0f, 1.34375f, 0f, 0f, 0f,
                0f, 0f, 1.35625f, 0f, 0f,
                0f, 0f, 0f, 1.9921875f, 0f};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    public static ImageView applyGoldTone(ImageView img) {
        final float[] newMat = new float[]{1.0703125f, 0f, 0f, 0f, 0f,
                0f, 1.25f, 0f, 0f, 0f,
                0f, 0f, 1.140625f, 0f, 0f,
                0f, 0f, 0f, 1.4140625f, 0f};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    /**
     * Factors below 1 darken green and blue and lower alpha: opaque (200, 200, 200) becomes about
     * (239, 134, 80) at alpha 185.
     */
    public static ImageView applyDuskTone(ImageView img) {
        final float[] newMat = new float[]{1.1953125f, 0f, 0f, 0f, 0f,
                0f, 0.671875f, 0f, 0f, 0f,
                0f, 0f, 0.3984375f, 0f, 0f,
                0f, 0f, 0f, 0.7265625f, 0f};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }

    /**
     * Same colour rows as applyDuskTone. Only the alpha factor differs, 1.8671875, which leaves
     * opaque pixels opaque.
     */
    public static ImageView applyDreamTone(ImageView img) {
        final float[] newMat = new float[]{1.1953125f, 0f, 0f, 0f, 0f,
                0f, 0.671875f, 0f, 0f, 0f,
                0f, 0f, 0.3984375f, 0f, 0f,
                0f, 0f, 0f, 1.8671875f, 0f};
        img.setColorFilter(new ColorMatrixColorFilter(newMat));
        return img;
    }
}
