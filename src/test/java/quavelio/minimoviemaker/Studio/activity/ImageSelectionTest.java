/*
 * Robolectric tests that drive ImageSelectionActivity through its album, picture and
 * selected-image lists. They check the AppConfig selection list, the per-picture counts, the
 * image-count label and what Done starts or returns. Each test writes pictures under the DCIM
 * folder of external storage, registers them with TestSupport.mediaStore, then opens the activity
 * with an isFromPreview extra. The static row and tap helpers idle the main looper and force a
 * fixed layout so that view holders exist before lookup; the other activity tests reuse them.
 */
package quavelio.minimoviemaker.Studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.TestSupport;
import quavelio.minimoviemaker.Studio.photo_video.data.ImageData;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionTest {
    /**
     * Root for the test pictures; the album a picture belongs to is the second entry of its
     * mediaStore row, which the tests set to the subfolder name.
     */
    private final File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM");
    /**
     * Taken once per test instance; the assertions read it as the same list the activity edits, so
     * each test clears it before opening the activity.
     */
    private final ArrayList<ImageData> chosen = new AppConfig().getSelectedImages();

    private ImageSelectionActivity open(boolean fromPreview) {
        // The extra decides what Done does: with false it checks the minimum count and starts
        // VideoPreviewActivity, with true it sets RESULT_OK and finishes, as the tests below
        // assert.
        Intent intent = new Intent().putExtra("isFromPreview", fromPreview);
        return Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
    }

    /** The view with id in the list's row at position, once the list is laid out. */
    static View row(Activity activity, int list, int position, int id) {
        // Runs pending main-looper work first, such as list updates posted by an earlier click, so
        // the rows reflect it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView view = activity.findViewById(list);
        // Robolectric lays nothing out by itself, so the list is measured and laid out at 480x800;
        // without this findViewHolderForAdapterPosition returns null and the next line throws.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // A row outside the laid-out 800-pixel area may have no holder, which also ends in a
        // NullPointerException here.
        return view.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void tap(Activity activity, int list, int position, int id) {
        // Clicks the row's own view, so the adapter's listener runs as it would for a user tap.
        row(activity, list, position, id).performClick();
    }

    /** Taps the picture at position once its thumbnail is decoded, which happens off the main thread. */
    private void pick(Activity activity, int position) throws Exception {
        // Each check goes back through row, which re-lays out the list, so a thumbnail bound later
        // is still seen.
        TestSupport.waitFor(() -> ((ImageView) row(activity, R.id.rvImageAlbum, position, R.id.imageView1)).getDrawable() != null);
        tap(activity, R.id.rvImageAlbum, position, R.id.clickableView);
    }

    /**
     * The label is expected as two digits, for example "02" after the same picture is picked
     * twice.
     */
    private String count(Activity activity, int position) {
        return ((TextView) row(activity, R.id.rvImageAlbum, position, R.id.textView1)).getText().toString();
    }

    @Test
    public void choosingFromTwoAlbumsThenRemovingKeepsListsAndCountsInStep() throws Exception {
        chosen.clear();
        String camera1 = TestSupport.picture(new File(pictures, "Camera"), "c1.jpg", Color.RED, 40, 30).getPath();
        String camera2 = TestSupport.picture(new File(pictures, "Camera"), "c2.jpg", Color.GREEN, 40, 30).getPath();
        String download = TestSupport.picture(new File(pictures, "Downloads"), "d1.jpg", Color.BLUE, 40, 30).getPath();
        // mediaStore lists Downloads first, yet the taps below expect Camera at album row 0 and
        // Downloads at row 1.
        TestSupport.mediaStore(new String[]{download, "Downloads"}, new String[]{camera1, "Camera"}, new String[]{camera2, "Camera"});
        ImageSelectionActivity activity = open(false);

        // Picking the same picture twice adds it twice: the list grows by one each time and its
        // count reads 02.
        pick(activity, 0);
        pick(activity, 0);
        assertEquals("02", count(activity, 0));
        tap(activity, R.id.rvAlbum, 1, R.id.clickableView);
        assertEquals("Downloads", new AppConfig().getSelectedAlbum());
        pick(activity, 0);
        // Entries keep pick order: camera1, camera1, then the download, so index 0 is camera1 and
        // index 2 the download.
        assertEquals(3, chosen.size());
        assertEquals(camera1, chosen.get(0).imagePath);
        assertEquals(download, chosen.get(2).imagePath);
        assertEquals("3 images", ((TextView) activity.findViewById(R.id.tvImageCount)).getText().toString());

        // Removing selected row 0 drops one camera1 entry; the remaining one's selectedCount falls
        // from 2 to 1 and the label from 3 to 2 images.
        tap(activity, R.id.rvSelectedImage, 0, R.id.ivRemove);
        assertEquals(2, chosen.size());
        assertEquals(1, chosen.get(0).selectedCount);
        assertEquals("2 images", ((TextView) activity.findViewById(R.id.tvImageCount)).getText().toString());
        // Back in the Camera album, the first picture shows the lowered count.
        tap(activity, R.id.rvAlbum, 0, R.id.clickableView);
        assertEquals("01", count(activity, 0));

        // With two images Done shows a toast and starts nothing; one more pick makes three, and
        // Done then starts VideoPreviewActivity.
        activity.findViewById(R.id.btnDone).performClick();
        assertEquals("Select at least 3 images", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        pick(activity, 1);
        activity.findViewById(R.id.btnDone).performClick();
        assertEquals(VideoPreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addingFromThePreviewReturnsToIt() throws Exception {
        String path = TestSupport.picture(pictures, "p.jpg", Color.RED, 20, 20).getPath();
        TestSupport.mediaStore(new String[]{path, "DCIM"});
        // Initialises AppConfig before the selection is cleared and the activity is opened.
        new AppConfig().init(Robolectric.setupActivity(Activity.class));
        chosen.clear();
        ImageSelectionActivity activity = open(true);
        for (int i = 0; i < 3; i++)
            pick(activity, 0);
        activity.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnreadableImageIsRefused() throws Exception {
        // The folder is created here because the file below is written directly.
        pictures.mkdirs();
        File broken = new File(pictures, "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        TestSupport.mediaStore(new String[]{broken.getPath(), "DCIM"});
        chosen.clear();
        ImageSelectionActivity activity = open(false);
        // No thumbnail wait here, since this file cannot be decoded; the pick is refused with a
        // toast and nothing is chosen.
        tap(activity, R.id.rvImageAlbum, 0, R.id.clickableView);
        assertEquals("Image currpted or not support.", ShadowToast.getTextOfLatestToast());
        assertTrue(chosen.isEmpty());
    }

    @Test
    public void aDeviceWithoutImagesSaysSo() {
        // An empty media store makes the no-images label visible.
        TestSupport.mediaStore();
        assertEquals(View.VISIBLE, open(false).findViewById(R.id.tvNoImages).getVisibility());
    }
}
