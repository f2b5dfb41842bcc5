/*
 * End-to-end tests of making a video. Pictures are chosen through TestSupport,
 * VideoPreviewActivity draws frames with ImageCreatorService, Done starts CreateVideoService and
 * ProgressActivity, and the machine's ffprobe and ffmpeg check the finished MP4. Before each test
 * loadBinary links an executable ffmpeg at FileUtils.getFFmpeg so the service can run it, and
 * speed is fixed. make follows the order the app needs: frames are drawn before Done, and the
 * video service intent is read before the progress screen is built. Results are read from static
 * fields on CreateVideoService.
 */
package quavelio.minimoviemaker.Studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.d;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Scanner;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.TestSupport;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.SplashActivity;
import quavelio.minimoviemaker.Studio.photo_video.services.CreateVideoService;
import quavelio.minimoviemaker.Studio.photo_video.services.ImageCreatorService;

@RunWith(RobolectricTestRunner.class)
public class MakeVideoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loadFfmpeg() throws Exception {
        // loadBinary throws FFmpegNotSupportedException when neither /usr/bin nor /usr/local/bin
        // holds an executable ffmpeg, which fails every test here; the callbacks stay empty
        // because only the link is needed.
        FFmpeg.getInstance(app).loadBinary(new d() {
            public void a() {
            }

            public void a(String output) {
            }

            public void b() {
            }

            public void b(String output) {
            }

            public void c() {
            }
        });
        // With this speed the tests expect two seconds per image: about 6 s for three images and
        // 10 s for five.
        AppConfig.speed = 2.0f;
    }

    /** Chooses pictures, optionally a frame, and presses Done in the preview; returns the progress screen. */
    private ProgressActivity make(boolean withFrame, int... colors) throws Exception {
        TestSupport.choose(colors);
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        // Started services are handed out in order, so the preview's drawing request is consumed
        // and run here, leaving the video request as the next one read after Done.
        TestSupport.start(ImageCreatorService.class, shadowOf(app).getNextStartedService());
        if (withFrame)
            ImageSelectionTest.tap(preview, R.id.rvFrames, 1, R.id.clickableView);
        preview.findViewById(R.id.btnDone).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        // The progress screen is built from the intent the preview started, so it gets the same
        // extras.
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        if (withFrame)
            assertEquals(R.drawable.f_1, service.getIntExtra("frame", -1));
        TestSupport.start(CreateVideoService.class, service);
        // The progress screen finishes after a failed encode as well as a successful one, as the
        // failed-encode test shows.
        TestSupport.waitFor(() -> progress.isFinishing());
        return progress;
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The \A delimiter returns all output as one token, including merged stderr; next throws
        // if the process printed nothing.
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        process.waitFor();
        return output.trim();
    }

    private static Bitmap firstPicture(String video) throws Exception {
        File png = new File(FileUtils.appFolder, "first.png");
        // -y overwrites a first.png left by an earlier call; only one video frame is written.
        run("ffmpeg", "-y", "-i", video, "-frames:v", "1", png.getPath());
        return BitmapFactory.decodeFile(png.getPath());
    }

    @Test
    public void threeImagesWithAFrame() throws Exception {
        ProgressActivity progress = make(true, Color.BLUE, Color.GREEN, Color.RED);
        assertEquals(MyCreationActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tvPercent)).getText().toString());
        String video = CreateVideoService.videoPath;
        assertEquals(FileUtils.appFolder, new File(video).getParentFile());
        // ffprobe prints just the container duration as a bare number; three images should give
        // 6.0 s within 0.3.
        assertEquals(6.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video)), 0.3);
        Bitmap first = firstPicture(video);
        // (3,3) lies in the frame's border, expected mostly red; (240,240) lies in the middle,
        // where the blue first picture shows.
        int border = first.getPixel(3, 3), middle = first.getPixel(240, 240);
        assertTrue(Color.red(border) > 180 && Color.blue(border) < 100);
        assertTrue(Color.blue(middle) > 180 && Color.red(middle) < 100);
    }

    @Test
    public void fiveImagesWithoutAFrame() throws Exception {
        make(false, Color.BLUE, Color.GREEN, Color.RED, Color.WHITE, Color.BLUE);
        String video = CreateVideoService.videoPath;
        assertEquals(10.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video)), 0.3);
        int border = firstPicture(video).getPixel(3, 3);
        // Without a frame the corner is expected dark, low in both red and blue, so the blue first
        // picture does not reach it.
        assertTrue(Color.red(border) < 40 && Color.blue(border) < 40);
    }

    @Test
    public void aFailedEncodeIsShownAndLeavesNoVideo() throws Exception {
        // File.delete removes the link itself, not the machine's binary, so the script below is
        // written as a new file.
        File ffmpeg = new File(FileUtils.getFFmpeg(app));
        ffmpeg.delete();
        java.nio.file.Files.write(ffmpeg.toPath(), "#!/bin/sh\necho cannot encode >&2\nexit 1\n".getBytes());
        ffmpeg.setExecutable(true);
        ProgressActivity progress = make(true, Color.BLUE, Color.GREEN, Color.RED);
        // A failed encode sets error, labels the screen Failed, returns to SplashActivity and
        // leaves no MP4 in the app folder.
        assertNotNull(CreateVideoService.error);
        assertTrue(((TextView) progress.findViewById(R.id.tvLabel)).getText().toString().startsWith("Failed"));
        assertEquals(SplashActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, FileUtils.appFolder.list((dir, name) -> name.endsWith(".mp4")).length);
    }
}
