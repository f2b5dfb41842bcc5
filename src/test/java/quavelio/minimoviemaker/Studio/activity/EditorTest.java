/*
 * Runs the single-picture editor through Robolectric on a chosen plain red 64 by 48 JPEG: effects
 * on the image and crop views, saving with and without storage access, cropping at a fixed ratio,
 * the add-text screen, and a text sticker that is dragged, saved into the edit and deleted. Each
 * test opens a new editor in open(), and tap() lets the main looper run 100 ms after each click,
 * so posted work is done before the checks. Pixels are read by drawing a view at the picture's
 * size with centre(), or by decoding the saved file.
 */
package quavelio.minimoviemaker.Studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.TestSupport;
import quavelio.minimoviemaker.Studio.sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * A new editor for each test, built in open().
     */
    private ParticularImageEditActivity editor;

    @Before
    public void open() throws Exception {
        TestSupport.grantStorage();
        TestSupport.choose(Color.RED);
        // The editor takes the chosen picture from the intent extra "imagedataobject".
        Intent intent = new Intent().putExtra("imagedataobject", new AppConfig().getSelectedImages().get(0));
        editor = Robolectric.buildActivity(ParticularImageEditActivity.class, intent).setup().get();
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        // Clicks often post their work, so 100 ms of looper time lets it finish before the next
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The centre pixel of the view as drawn at the picture's size. */
    private static int centre(View view) {
        // The view is laid out at 64 by 48 whatever the screen size, so (32, 24) is the middle of
        // the picture as drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 64, 48);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(32, 24);
    }

    private static boolean grey(int color) {
        // Red, green and blue within 8 of each other count as grey, which allows for small JPEG
        // colour shifts.
        return Math.abs(Color.red(color) - Color.green(color)) < 8 && Math.abs(Color.red(color) - Color.blue(color)) < 8;
    }

    private void grayscale() {
        // The effects row is the first child of hlv_effect; its second item is the one these tests
        // check turns the picture grey.
        tap(R.id.llEffect);
        ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.hlv_effect)).getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void anEffectTintsTheImageAndTheCropView() {
        // Crop is opened first so the crop view holds the picture when the effect is applied.
        tap(R.id.llCrop);
        grayscale();
        assertTrue(grey(centre(editor.findViewById(R.id.ivMainImage))));
        assertTrue(grey(centre(editor.findViewById(R.id.cropImageView))));
        // Choosing an effect hides the crop view, but its picture has been tinted too.
        assertEquals(View.GONE, editor.findViewById(R.id.cropImageView).getVisibility());
        ViewGroup effects = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.hlv_effect)).getChildAt(0);
        assertEquals(19, effects.getChildCount());
        // The last of the 19 effects leaves alpha near 205 in both views, within 3.
        effects.getChildAt(18).performClick();
        assertEquals(205, Color.alpha(centre(editor.findViewById(R.id.ivMainImage))), 3);
        assertEquals(205, Color.alpha(centre(editor.findViewById(R.id.cropImageView))), 3);
    }

    @Test
    public void doneWithoutStorageAccessAsksAndSavesOnceGranted() throws Exception {
        // Write access is withdrawn, so done must ask for it and not finish.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.tv_done);
        // The wait ends when the latest dialog is no longer showing, once done has stopped its
        // work and asked for access.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(112, shadowOf(editor).getLastRequestedPermission().requestCode);
        assertFalse(editor.isFinishing());
        TestSupport.grantStorage();
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted answer resumes the save; the editor then finishes with RESULT_OK and a file at
        // the picture's full width of 64.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, answer);
        TestSupport.waitFor(() -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(64, BitmapFactory.decodeFile(ParticularImageEditActivity.lastCacheFilePath).getWidth());
    }

    @Test
    public void cropKeepsTheChosenRatio() {
        tap(R.id.llCrop);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.crop_layout).getVisibility());
        // 16:9 on a 64 by 48 picture gives 64 by 36, since 64 × 9 / 16 = 36.
        tap(R.id.button16_9);
        tap(R.id.icDone1);
        Bitmap cropped = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivMainImage)).getDrawable()).getBitmap();
        assertEquals(64, cropped.getWidth());
        assertEquals(36, cropped.getHeight());
        tap(R.id.llCrop);
        // 48 by 27 shows the second crop worked on the 64 by 48 picture turned to 48 by 64, not on
        // the earlier result, with 16:9 still chosen: 48 × 9 / 16 = 27.
        tap(R.id.icRotateRight);
        tap(R.id.icDone1);
        cropped = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivMainImage)).getDrawable()).getBitmap();
        assertEquals(48, cropped.getWidth());
        assertEquals(27, cropped.getHeight());
    }

    @Test
    public void addTextRefusesEmptyTextAndDrawsText() {
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        // Done with no text shows a toast and keeps the screen open.
        text.findViewById(R.id.btnDone).performClick();
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        ((EditText) text.findViewById(R.id.etText)).setText("Hi");
        text.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // "Hi" is drawn into a bitmap wider than it is tall.
        assertTrue(AddTextActivity.textBitmap.getWidth() > AddTextActivity.textBitmap.getHeight());
    }

    @Test
    public void aStickerMovesDeletesAndIsSavedWithTheEdit() throws Exception {
        grayscale();
        tap(R.id.llText);
        Intent addText = shadowOf(editor).getNextStartedActivity();
        // The text bitmap is set directly, 40 by 20 in white, so the result handler builds the
        // sticker without the text screen.
        AddTextActivity.textBitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        AddTextActivity.textBitmap.eraseColor(Color.WHITE);
        shadowOf(editor).receiveResult(addText, Activity.RESULT_OK, null);
        FrameLayout frame = editor.findViewById(R.id.mainFrame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The new sticker is the last child of the main frame.
        StickerView sticker = (StickerView) frame.getChildAt(frame.getChildCount() - 1);
        // The checks below fit a 64 by 48 frame: the sticker starts centred at left 12, top 14,
        // the press at (40, 30) lands on it, and the move to 48 shifts it 8 right, to span x 20 to
        // 60.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 30, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 48, 30, 0));

        tap(R.id.tv_done);
        TestSupport.waitFor(() -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File saved = new File(ParticularImageEditActivity.lastCacheFilePath);
        // Edits are saved under .temp_image in the app folder.
        assertEquals(new File(TestSupport.appFolder(), ".temp_image"), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(64, picture.getWidth());
        // At (5, 5) only the grey-tinted red picture shows, darker than 200.
        assertTrue(grey(picture.getPixel(5, 5)) && Color.red(picture.getPixel(5, 5)) < 200);
        // (56, 30) now lies inside the moved white sticker, while (14, 30), inside the first place
        // only, shows the picture.
        assertTrue(Color.red(picture.getPixel(56, 30)) > 230 && grey(picture.getPixel(56, 30)));
        assertTrue(Color.red(picture.getPixel(14, 30)) < 200);

        sticker.setInEdit(true);
        // After the move the top-left corner is at (20, 14), so a press there in edit hits the
        // delete handle and the sticker is removed from the frame.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 14, 0));
        assertEquals(null, sticker.getParent());
    }
}
