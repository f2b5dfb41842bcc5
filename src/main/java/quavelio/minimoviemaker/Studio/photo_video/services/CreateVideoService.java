/*
 * Runs each start on the IntentService worker thread. It waits until ImageCreatorService has no
 * drawing pending, checks that every frame exists, then runs the ffmpeg binary over the numbered
 * JPEG frames as a child process. The tool's merged output is read character by character, and
 * each time stamp becomes a percentage of the expected length, capped at 99 so that 100 follows
 * only a saved file. videoPath and error are both reset at the start, so a reader never sees a
 * previous run's result.
 */
package quavelio.minimoviemaker.Studio.photo_video.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.photo_video.ValueListener;

/**
 * Encodes the theme frames in AppConfig.createdImages into a new .mp4 in the app folder with the
 * ffmpeg binary at FileUtils.getFFmpeg(context), each chosen image lasting AppConfig.speed
 * seconds. With a frame chosen (extra "frame" other than -1) the frame file FileUtils.frameFile is
 * laid over the picture. Stages and progress go to listener on the main thread; videoPath or
 * error tells how the last run ended.
 */
public class CreateVideoService extends IntentService {
    /**
     * Matches a stamp like "time=00:01:05.50", capturing hours, minutes and seconds with an
     * optional fraction.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    /**
     * These statics are written on the worker thread and read on the main thread, hence volatile.
     */
    public static volatile ValueListener listener;
    public static volatile String videoPath;
    public static volatile String error;
    private final Handler main = new Handler(Looper.getMainLooper());

    public CreateVideoService() {
        super("CreateVideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        videoPath = null;
        error = null;
        label("Preparing frames");
        // Polls every 100 ms. An interrupt ends the run with neither videoPath nor error set.
        while (ImageCreatorService.isWorking()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        int images = new AppConfig().getSelectedImages().size();
        // A copy, so later changes to the shared list do not affect this run.
        ArrayList<String> frames = new ArrayList<>(AppConfig.createdImages);
        // With 4 images, 32 frames are needed; fewer, or no images at all, ends the run as a
        // failure.
        if (images == 0 || frames.size() < images * ImageCreatorService.FRAMES_PER_IMAGE) {
            fail("the frames are not all drawn");
            return;
        }
        boolean withFrame = intent.getIntExtra("frame", -1) != -1;
        // The expected length in seconds: 4 images at speed 2 give 8.
        float duration = images * AppConfig.speed;
        FileUtils.appFolder.mkdirs();
        // The name is stamped to the second, and -y lets ffmpeg overwrite a file of the same name.
        File out = new File(FileUtils.appFolder, "video_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");

        ArrayList<String> command = new ArrayList<>();
        command.add(FileUtils.getFFmpeg(this));
        command.add("-y");
        command.add("-framerate");
        // Shows each image's 8 frames over speed seconds: a speed of 2 gives 4 frames per second.
        command.add(String.valueOf(ImageCreatorService.FRAMES_PER_IMAGE / AppConfig.speed));
        command.add("-i");
        // Reads 0000.jpg, 0001.jpg and so on from the first frame's folder, matching how
        // ImageCreatorService names them.
        command.add(new File(frames.get(0)).getParent() + "/%04d.jpg");
        if (withFrame) {
            command.add("-i");
            command.add(FileUtils.frameFile.getAbsolutePath());
            command.add("-filter_complex");
            // Lays the second input over the first at the top-left corner.
            command.add("[0:v][1:v]overlay=0:0");
        }
        // The frame count limits the output to the drawn frames. The rest sets the mpeg4 codec at
        // quality 3 with yuv420p pixels.
        for (String option : new String[]{"-frames:v", String.valueOf(frames.size()), "-c:v", "mpeg4", "-q:v", "3",
                "-pix_fmt", "yuv420p", out.getAbsolutePath()})
            command.add(option);

        label("Making video");
        progress(0);
        try {
            // Merging stderr, where ffmpeg writes its progress, lets one reader drain both
            // streams.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Reader reader = new InputStreamReader(process.getInputStream());
            StringBuilder line = new StringBuilder();
            for (int c; (c = reader.read()) != -1; ) {
                // ffmpeg ends its progress lines with carriage returns, so both CR and LF close a
                // line.
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher m = TIME.matcher(line);
                if (m.find()) {
                    // "00:00:04.00" against a duration of 8 gives 50%.
                    float seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                            + Float.parseFloat(m.group(3));
                    progress(Math.min(99f, 100f * seconds / duration));
                }
                // The buffer is cleared after every line, including empty ones between CR and LF.
                line.setLength(0);
            }
            // A nonzero exit or an empty file counts as failure, and any partial output is
            // deleted.
            if (process.waitFor() != 0 || out.length() == 0) {
                FileUtils.delete(out);
                fail("ffmpeg could not encode the video");
                return;
            }
        } catch (Exception e) {
            FileUtils.delete(out);
            // String.valueOf turns a null message into "null" rather than failing again.
            fail(String.valueOf(e.getMessage()));
            return;
        }
        // Set before progress(100), which ProgressActivity needs to see together with the path.
        videoPath = out.getAbsolutePath();
        label("Video saved");
        progress(100);
    }

    private void fail(String message) {
        // Set before the label is posted, so the listener sees the error when the "Failed: " label
        // arrives.
        error = message;
        label("Failed: " + message);
    }

    private void label(final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read only when the post runs, so a screen that registers in the
                // meantime still receives it; with none set, the call is dropped.
                if (listener != null)
                    listener.setLabel(text);
            }
        });
    }

    private void progress(final float value) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.setProgress(value);
            }
        });
    }
}
