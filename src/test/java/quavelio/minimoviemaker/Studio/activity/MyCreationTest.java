/*
 * Tests MyCreationActivity, which lists the finished videos in the app folder into
 * VideoStore.videos. The tests create files with chosen modification times so the list order can
 * be checked. Each row is driven through its thumbnail and through an overflow popup with three
 * items. Deleting goes through an alert dialog; confirm accepts it and idles the main looper so
 * the updated list can be checked.
 */
package quavelio.minimoviemaker.Studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.Arrays;

import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.TestSupport;
import quavelio.minimoviemaker.Studio.data.VideoStore;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    private File video(String name, long modified) throws Exception {
        File file = new File(TestSupport.appFolder(), name);
        // A one-byte file is enough because the tests check only which files are listed, their
        // order, and the intents built from their paths.
        java.nio.file.Files.write(file.toPath(), new byte[]{1});
        // Times are in milliseconds; a larger value is listed earlier.
        file.setLastModified(modified);
        return file;
    }

    /** Opens the row's menu and picks the item at position (share, delete, view). */
    private void menu(Activity activity, int row, int position) {
        ImageSelectionTest.tap(activity, R.id.rvVideos, row, R.id.overflow);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // The three items are expected in the order share, delete, view.
        assertEquals(3, items.getAdapter().getCount());
        // A null view is accepted here; the item listener still gets the position.
        items.performItemClick(null, position, 0);
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the dialog click run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videosAreListedNewestFirstAndPlayShareViewAndDeleteWork() throws Exception {
        File older = video("a.mp4", 1000000L), newer = video("b.mp4", 2000000L);
        // notes.txt is the newest file, yet the list holds only the two .mp4 files.
        video("notes.txt", 3000000L);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), VideoStore.videos);
        assertEquals(View.GONE, creations.findViewById(R.id.tvNoVideo).getVisibility());

        ImageSelectionTest.tap(creations, R.id.rvVideos, 1, R.id.thumbnail);
        Intent play = shadowOf(creations).getNextStartedActivity();
        assertEquals(Uri.fromFile(older), play.getData());
        assertEquals("video/*", play.getType());
        menu(creations, 0, 2);
        assertEquals(Uri.fromFile(newer), shadowOf(creations).getNextStartedActivity().getData());
        // Share on row 1 sends the older file's path to the media scanner.
        menu(creations, 1, 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(older.getPath()));

        // Deleting row 0 removes the newer file from disk and from the list; deleting the one left
        // shows the no-video label.
        menu(creations, 0, 1);
        confirm();
        assertFalse(newer.exists());
        assertEquals(Arrays.asList(older.getPath()), VideoStore.videos);
        menu(creations, 0, 1);
        confirm();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.tvNoVideo).getVisibility());

        creations.onBackPressed();
        // Leaving with back sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(creations).getResultCode());
    }

    @Test
    public void anEmptyFolderSaysNoVideo() {
        // Called before the activity reads the app folder; nothing is written into the folder
        // here.
        TestSupport.appFolder();
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.tvNoVideo).getVisibility());
    }
}
