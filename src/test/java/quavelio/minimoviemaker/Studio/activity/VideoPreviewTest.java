/*
 * Tests VideoPreviewActivity together with ImageCreatorService. Themes turn each chosen image into
 * FRAMES_PER_IMAGE frame files listed in AppConfig.createdImages, and the preview plays them. A
 * chosen overlay frame is written at the video size, and reordering, removing, editing or adding
 * images requests a new drawing. Before each test, setUp chooses three coloured pictures, selects
 * Shine and resets currentImageIndex to -1. The code under test starts each drawing and draw runs
 * it, so state passes between the activity and the service only through AppConfig's static fields.
 */
package quavelio.minimoviemaker.Studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.TestSupport;
import quavelio.minimoviemaker.Studio.photo_video.adapter.SelectedImageAdapter;
import quavelio.minimoviemaker.Studio.photo_video.data.ImageData;
import quavelio.minimoviemaker.Studio.photo_video.services.ImageCreatorService;
import quavelio.minimoviemaker.Studio.photo_video.theme.MovieTheme;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ArrayList<ImageData> chosen = new AppConfig().getSelectedImages();

    @Before
    public void setUp() throws Exception {
        TestSupport.choose(Color.RED, Color.GREEN, Color.BLUE);
        AppConfig.selectedTheme = MovieTheme.Shine;
        AppConfig.currentImageIndex = -1;
    }

    /** Runs the frame drawing that the preview asked for last and waits for it. */
    private Intent draw() throws Exception {
        // Started intents are handed out in order, so each draw consumes one request and fails if
        // none was made.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ImageCreatorService.class.getName(), intent.getComponent().getClassName());
        TestSupport.start(ImageCreatorService.class, intent);
        // Running the service only starts the work; isWorking stays true until all frames are
        // written.
        TestSupport.waitFor(() -> !ImageCreatorService.isWorking());
        return intent;
    }

    private Bitmap frame(int i) {
        // createdImages holds file paths in frame order.
        return BitmapFactory.decodeFile(AppConfig.createdImages.get(i));
    }

    @Test
    public void themesDrawTheirOwnFramesForEachChosenImage() throws Exception {
        // The theme is passed by name in the selected_theme extra.
        Intent intent = new Intent(app, ImageCreatorService.class).putExtra("selected_theme", "Fade");
        app.startService(intent);
        draw();
        assertEquals(3 * ImageCreatorService.FRAMES_PER_IMAGE, AppConfig.createdImages.size());
        // Index FRAMES_PER_IMAGE + 1 is the second frame of the second image, where Fade and Slide
        // are expected to differ.
        Bitmap fade = frame(ImageCreatorService.FRAMES_PER_IMAGE + 1);
        assertEquals(AppConfig.videoWidth, fade.getWidth());
        app.startService(intent.putExtra("selected_theme", "Slide"));
        draw();
        // fade was decoded before the Slide run, so it still holds the Fade pixels while the file
        // at that index now holds Slide's.
        assertFalse(fade.sameAs(frame(ImageCreatorService.FRAMES_PER_IMAGE + 1)));
        assertTrue(frame(0).sameAs(frame(1)));

        // putExtra changed intent in place, so it still asks for Slide; four images give 4 *
        // FRAMES_PER_IMAGE frames.
        TestSupport.choose(Color.RED, Color.GREEN, Color.BLUE, Color.WHITE);
        app.startService(intent);
        draw();
        assertEquals(4 * ImageCreatorService.FRAMES_PER_IMAGE, AppConfig.createdImages.size());
    }

    @Test
    public void previewPlaysTheFramesAndAThemeChangeDrawsNewOnes() throws Exception {
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        // Opening the preview requests a drawing for the selected Shine theme.
        assertEquals("Shine", draw().getStringExtra("selected_theme"));
        // Three seconds of looper time should move playback from -1, set in setUp, to index 1 and
        // show a frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(((ImageView) preview.findViewById(R.id.ivPreview)).getDrawable());
        assertEquals(1, AppConfig.currentImageIndex);

        // Choosing theme row 1 selects Fade, empties createdImages at once and requests a new
        // drawing; the Shine folder is removed later, hence the wait.
        ImageSelectionTest.tap(preview, R.id.rvThemes, 1, R.id.clickableView);
        assertEquals(MovieTheme.Fade, AppConfig.selectedTheme);
        assertTrue(AppConfig.createdImages.isEmpty());
        assertEquals("Fade", draw().getStringExtra("selected_theme"));
        TestSupport.waitFor(() -> !FileUtils.themeFolder("Shine").exists());
        assertFalse(FileUtils.themeFolder("Shine").exists());
        // The Fade folder holds one file per frame: 3 * FRAMES_PER_IMAGE.
        assertEquals(3 * ImageCreatorService.FRAMES_PER_IMAGE, FileUtils.themeFolder("Fade").list().length);
    }

    @Test
    public void aChosenFrameIsWrittenAtTheVideoSizeAndNoneClearsIt() {
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        // The chosen frame file is expected at videoWidth x videoHeight, transparent in the middle
        // and opaque at pixel (2,2).
        ImageSelectionTest.tap(preview, R.id.rvFrames, 1, R.id.clickableView);
        assertEquals(R.drawable.f_1, preview.getSelectedFrame());
        Bitmap frame = BitmapFactory.decodeFile(FileUtils.frameFile.getPath());
        assertEquals(AppConfig.videoWidth, frame.getWidth());
        assertEquals(AppConfig.videoHeight, frame.getHeight());
        assertEquals(0, Color.alpha(frame.getPixel(AppConfig.videoWidth / 2, AppConfig.videoHeight / 2)));
        assertEquals(255, Color.alpha(frame.getPixel(2, 2)));
        assertNotNull(((ImageView) preview.findViewById(R.id.ivFrame)).getDrawable());
        // Row 0 clears the frame: getSelectedFrame returns -1, row 0's check box is checked and
        // row 1's is not.
        ImageSelectionTest.tap(preview, R.id.rvFrames, 0, R.id.clickableView);
        assertEquals(-1, preview.getSelectedFrame());
        assertTrue(((CheckBox) ImageSelectionTest.row(preview, R.id.rvFrames, 0, R.id.cbSelect)).isChecked());
        assertFalse(((CheckBox) ImageSelectionTest.row(preview, R.id.rvFrames, 1, R.id.cbSelect)).isChecked());
    }

    @Test
    public void reorderRemoveEditAndAddChangeTheImagesAndDrawAgain() throws Exception {
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
        // Consumes the drawing requested when the preview opened.
        draw();
        ImageData first = chosen.get(0), second = chosen.get(1);
        RecyclerView list = preview.findViewById(R.id.rvSelected);
        ((SelectedImageAdapter) list.getAdapter()).swapItems(0, 1);
        assertEquals(second, chosen.get(0));
        ImageSelectionTest.tap(preview, R.id.rvSelected, 0, R.id.ivEdit);
        Intent moved = shadowOf(preview).getNextStartedActivity();
        assertEquals(second.imagePath, ((ImageData) moved.getSerializableExtra("imagedataobject")).imagePath);
        // The reorder is expected to have requested a new drawing with the same frame count.
        draw();
        assertEquals(3 * ImageCreatorService.FRAMES_PER_IMAGE, AppConfig.createdImages.size());

        // Removing row 2 leaves [second, first]; one second of looper time passes before the
        // drawing request is read.
        ImageSelectionTest.tap(preview, R.id.rvSelected, 2, R.id.ivRemove);
        assertEquals(2, chosen.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw();
        assertEquals(2 * ImageCreatorService.FRAMES_PER_IMAGE, AppConfig.createdImages.size());

        // After the swap and the removal, row 1 holds the original first image.
        ImageSelectionTest.tap(preview, R.id.rvSelected, 1, R.id.ivEdit);
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(first.imagePath, ((ImageData) edit.getSerializableExtra("imagedataobject")).imagePath);
        // The edit result comes from the static lastCacheFilePath, set here to a yellow 64x48
        // picture; RESULT_OK puts that path into row 1.
        ParticularImageEditActivity.lastCacheFilePath = TestSupport.picture(FileUtils.appFolder, "edited.jpg", Color.YELLOW, 64, 48).getPath();
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(ParticularImageEditActivity.lastCacheFilePath, chosen.get(1).imagePath);
        draw();
        // Index 2 * FRAMES_PER_IMAGE - 1 is the last frame of the edited second image, so its
        // middle should be yellow: high red and green, low blue.
        int edited = frame(2 * ImageCreatorService.FRAMES_PER_IMAGE - 1).getPixel(240, 240);
        assertTrue(Color.red(edited) > 200 && Color.green(edited) > 200 && Color.blue(edited) < 60);

        // Add opens selection with isFromPreview true; the test adds first back itself before
        // returning RESULT_OK, so the drawing covers three images again.
        preview.findViewById(R.id.btnAdd).performClick();
        Intent add = shadowOf(preview).getNextStartedActivity();
        assertTrue(add.getBooleanExtra("isFromPreview", false));
        new AppConfig().addSelectedImage(first);
        shadowOf(preview).receiveResult(add, Activity.RESULT_OK, null);
        draw();
        assertEquals(3 * ImageCreatorService.FRAMES_PER_IMAGE, AppConfig.createdImages.size());
    }
}
