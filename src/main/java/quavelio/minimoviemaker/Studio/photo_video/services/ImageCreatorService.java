/*
 * Each start takes a new number from latestRequest and raises pending before it is queued. The
 * worker handles the queued intents one at a time and abandons a drawing once a newer number
 * exists. Each image is fitted onto a black canvas of the video size. Its first frames draw the
 * theme transition from the previous image, its remaining frames draw the plain image, and each
 * frame is written as a numbered JPEG in the theme's folder. pending falls when a request's
 * handling ends, and isWorking exposes this to CreateVideoService.
 */
package quavelio.minimoviemaker.Studio.photo_video.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.photo_video.data.ImageData;
import quavelio.minimoviemaker.Studio.photo_video.theme.MovieTheme;

/**
 * Draws the video's frames for a theme ("selected_theme"): for each chosen image in order, the
 * theme's transition from the image before, then the image itself, FRAMES_PER_IMAGE frames in
 * all, at the video's size. Each frame's path joins AppConfig.createdImages once it is written.
 * A newer request stops an older one.
 */
public class ImageCreatorService extends IntentService {
    /**
     * Every image but the first spends its first TRANSITION_FRAMES of these frames in the
     * transition.
     */
    public static final int FRAMES_PER_IMAGE = 8;
    static final int TRANSITION_FRAMES = 4;
    /**
     * The number of the newest request; any drawing with an older number stops.
     */
    private static final AtomicInteger latestRequest = new AtomicInteger();
    /**
     * Starts counted but not yet finished; CreateVideoService waits for it to reach 0.
     */
    private static final AtomicInteger pending = new AtomicInteger();

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    /** True while a started request is not yet drawn. */
    public static boolean isWorking() {
        return pending.get() > 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The number is stamped on the main thread at start time, not later on the worker, so a
        // drawing already in progress sees a newer request at once.
        intent.putExtra("request", latestRequest.incrementAndGet());
        pending.incrementAndGet();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            drawFrames(intent);
        } finally {
            // Only intents stamped in onStartCommand were counted. Decrementing in finally
            // releases the count even when drawing throws.
            if (intent.hasExtra("request"))
                pending.decrementAndGet();
        }
    }

    private void drawFrames(Intent intent) {
        // An intent without a number is taken as the newest.
        int request = intent.getIntExtra("request", latestRequest.get());
        String themeName = intent.getStringExtra("selected_theme");
        // valueOf throws for a name that is no constant, which ends this request through the
        // finally above.
        MovieTheme theme = MovieTheme.valueOf(themeName);
        // A copy, so changes to the choice made during drawing do not affect this run.
        ArrayList<ImageData> images = new ArrayList<>(new AppConfig().getSelectedImages());
        int width = AppConfig.videoWidth, height = AppConfig.videoHeight;

        // Old frames are deleted and the list emptied first, so readers see only this run's
        // frames.
        FileUtils.deleteThemeFrames(themeName);
        File dir = FileUtils.themeFolder(themeName);
        dir.mkdirs();
        AppConfig.createdImages.clear();

        // One bitmap and canvas are reused for every frame, since each frame is compressed to disk
        // before the next is drawn.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Bitmap previous = null;
        int count = 0;
        for (int i = 0; i < images.size(); i++) {
            Bitmap current = fitToVideo(images.get(i).imagePath, width, height);
            for (int k = 0; k < FRAMES_PER_IMAGE; k++) {
                // Checked before each frame, so a newer request stops this one within one frame.
                if (request != latestRequest.get())
                    return;
                // The first image has no previous one, so all 8 of its frames are plain.
                if (previous != null && k < TRANSITION_FRAMES) {
                    // t runs 0.2, 0.4, 0.6, 0.8 for k = 0 to 3, never reaching the pure first or
                    // next image.
                    theme.drawTransition(canvas, previous, current, (k + 1f) / (TRANSITION_FRAMES + 1));
                } else {
                    canvas.drawBitmap(current, 0, 0, null);
                }
                // The count runs across images, so frame 3 of image 2 is 0011.jpg.
                File file = new File(dir, String.format(Locale.US, "%04d.jpg", count++));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed write ends the drawing early, and CreateVideoService then finds too
                    // few frames.
                    return;
                }
                // Checked again after the write, so a frame from a request that was superseded
                // meanwhile is not listed.
                if (request == latestRequest.get())
                    AppConfig.createdImages.add(file.getAbsolutePath());
            }
            // The finished image becomes the source of the next image's transition.
            previous = current;
        }
    }

    /** The image scaled to fit width by height, centred on black; all black if it cannot be read. */
    static Bitmap fitToVideo(String path, int width, int height) {
        Bitmap fitted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fitted);
        canvas.drawColor(Color.BLACK);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the size, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image still covers the target. A 4000x3000
        // photo for 1280x720 stops at 2, decoding at 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap image = BitmapFactory.decodeFile(path, options);
        // An unreadable file decodes as null and leaves the frame black.
        if (image != null) {
            // The smaller ratio keeps the aspect. 2000x1500 into 1280x720 scales by 0.48 to
            // 960x720 and is placed 160 px from the left.
            float scale = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
            int w = Math.round(image.getWidth() * scale), h = Math.round(image.getHeight() * scale);
            canvas.drawBitmap(image, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
        }
        return fitted;
    }
}
