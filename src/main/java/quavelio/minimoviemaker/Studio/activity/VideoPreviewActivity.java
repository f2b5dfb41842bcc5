/*
 * Previews the video by looping over the frame files that ImageCreatorService lists in
 * AppConfig.createdImages. Meanwhile the user can change the theme, the overlay frame, and the
 * order or content of the chosen images. Each image change goes through drawFrames, which empties
 * the frame list, moves playback to the current image and starts the drawing service. The player
 * shows a frame only once its path exists, so it holds its place while frames are drawn. Edits and
 * additions both return through onActivityResult, and Done passes the overlay to
 * CreateVideoService.
 */
package quavelio.minimoviemaker.Studio.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;


import java.util.ArrayList;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.photo_video.adapter.MovieThemeAdapter;
import quavelio.minimoviemaker.Studio.photo_video.adapter.SelectedImageAdapter;
import quavelio.minimoviemaker.Studio.photo_video.adapter.ThemeAdapter;
import quavelio.minimoviemaker.Studio.photo_video.data.ImageData;
import quavelio.minimoviemaker.Studio.photo_video.services.CreateVideoService;
import quavelio.minimoviemaker.Studio.photo_video.services.ImageCreatorService;

/**
 * Plays the theme frames in AppConfig.createdImages as they are drawn, with the chosen frame laid
 * over them. Themes, frames and the chosen images can be changed here; each change to the images
 * draws the theme frames again. Done makes the video.
 */
public class VideoPreviewActivity extends AppCompatActivity implements SelectedImageAdapter.PositionListener {
    /**
     * The request codes let onActivityResult tell an edit of one image from an added batch.
     */
    private static final int REQUEST_EDIT = 101;
    private static final int REQUEST_ADD = 102;
    private final AppConfig appConfig = new AppConfig();
    private final Handler handler = new Handler();
    private ImageView previewView, frameView;
    private SelectedImageAdapter selectedAdapter;
    /**
     * -1 means no overlay; otherwise it holds the drawable resource shown over the preview and
     * sent to the video service.
     */
    private int selectedFrame = -1;
    /**
     * The index in AppConfig.createdImages of the next frame to show.
     */
    private int frameIndex;
    /**
     * Remembers which image is being edited, since the edit result arrives later in
     * onActivityResult.
     */
    private int editPosition;

    private final Runnable player = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared as it is read, so one removal leads to exactly one redraw.
            if (AppConfig.imagesRemoved) {
                AppConfig.imagesRemoved = false;
                drawFrames();
            }
            // With 5 images there are 40 frames, so index 40 wraps to 0.
            int total = appConfig.getSelectedImages().size() * ImageCreatorService.FRAMES_PER_IMAGE;
            if (frameIndex >= total)
                frameIndex = 0;
            // When the frame is not drawn yet, the index stays put and the next tick tries again.
            if (frameIndex < AppConfig.createdImages.size()) {
                previewView.setImageBitmap(BitmapFactory.decodeFile(AppConfig.createdImages.get(frameIndex)));
                // Frame 19 belongs to image 19 / 8 = 2.
                AppConfig.currentImageIndex = frameIndex / ImageCreatorService.FRAMES_PER_IMAGE;
                frameIndex++;
            }
            // Spreads AppConfig.speed seconds per image over its 8 frames; a speed of 2 gives a
            // 250 ms tick.
            handler.postDelayed(this, (long) (AppConfig.speed * 1000 / ImageCreatorService.FRAMES_PER_IMAGE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        previewView = findViewById(R.id.ivPreview);
        frameView = findViewById(R.id.ivFrame);

        RecyclerView themes = findViewById(R.id.rvThemes);
        themes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themes.setAdapter(new MovieThemeAdapter(this));
        RecyclerView frames = findViewById(R.id.rvFrames);
        frames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frames.setAdapter(new ThemeAdapter(this));
        RecyclerView selected = findViewById(R.id.rvSelected);
        selected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedImageAdapter(this, this);
        selected.setAdapter(selectedAdapter);
        // Allows only horizontal drags, and swipe directions 0 disable swiping, which is why
        // onSwiped does nothing.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                selectedAdapter.swapItems(from.getAdapterPosition(), to.getAdapterPosition());
                // Returning true accepts each step of the drag as a move.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(selected);
        // A move changes the order of the video's images; a newer drawing stops the one before.
        selectedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Each reported move starts a fresh drawing of all frames in the new order.
                drawFrames();
            }
        });

        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoPreviewActivity.this, ImageSelectionActivity.class);
                // The flag makes the selection screen keep the current choice and return RESULT_OK
                // instead of opening a new preview.
                intent.putExtra("isFromPreview", true);
                startActivityForResult(intent, REQUEST_ADD);
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoPreviewActivity.this, CreateVideoService.class);
                // The service treats -1 as no overlay.
                intent.putExtra("frame", selectedFrame);
                startService(intent);
                // The progress screen registers itself as the service's listener in its onCreate,
                // and the service posts its stages to whichever listener is set when they arrive.
                startActivity(new Intent(VideoPreviewActivity.this, ProgressActivity.class));
            }
        });
        // Applies the current theme, by name, before the first drawing.
        appConfig.setSelectedTheme(this, AppConfig.selectedTheme.toString());
        drawFrames();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player runs only between onResume and onPause, so it does not tick while this screen
        // is hidden.
        handler.post(player);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(player);
        super.onPause();
    }

    /** Draws the chosen images' frames again for the current theme and plays from the current image. */
    private void drawFrames() {
        AppConfig.createdImages.clear();
        // With current image 2, playback restarts at frame 16. Math.max keeps a negative index at
        // frame 0.
        frameIndex = Math.max(0, AppConfig.currentImageIndex) * ImageCreatorService.FRAMES_PER_IMAGE;
        Intent intent = new Intent(this, ImageCreatorService.class);
        // The service turns this name back into a theme with MovieTheme.valueOf, so it must be the
        // enum constant's exact name.
        intent.putExtra("selected_theme", AppConfig.selectedTheme.toString());
        startService(intent);
    }

    /** Called by MovieThemeAdapter after it chose a new theme and before it starts its frames. */
    public void onThemeChanged() {
        // Restarts from the first frame and blanks the view until the new theme's frames exist.
        frameIndex = 0;
        previewView.setImageDrawable(null);
    }

    public int getSelectedFrame() {
        return selectedFrame;
    }

    public void setSelectedFrame(int frame) {
        selectedFrame = frame;
        // -1 clears the overlay; any other value is loaded as a drawable resource.
        if (frame == -1)
            frameView.setImageDrawable(null);
        else
            frameView.setImageResource(frame);
    }

    @Override
    public void onPositionSelected(int pos) {
        editPosition = pos;
        Intent intent = new Intent(this, ParticularImageEditActivity.class);
        // ImageData is Serializable, so the whole object travels as an extra.
        intent.putExtra("imagedataobject", appConfig.getSelectedImages().get(pos));
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or addition changes nothing, so no redraw is needed.
        if (resultCode != RESULT_OK)
            return;
        // The edited picture becomes a new ImageData that points at the edit's cache file and
        // keeps the old image's folder name.
        if (requestCode == REQUEST_EDIT) {
            ArrayList<ImageData> images = appConfig.getSelectedImages();
            ImageData edited = new ImageData();
            edited.imagePath = ParticularImageEditActivity.lastCacheFilePath;
            edited.folderName = images.get(editPosition).folderName;
            appConfig.removeSelectedImage(editPosition);
            // Re-inserting at editPosition keeps the order: editing position 1 of [a, b, c] gives
            // [a, b', c].
            images.add(editPosition, edited);
            // The new object starts at 0, so its count becomes 1.
            edited.selectedCount++;
            // Playback resumes at the edited image once its frames are drawn again.
            AppConfig.currentImageIndex = editPosition;
        }
        // Edits and additions both refresh the strip and redraw every frame.
        selectedAdapter.notifyDataSetChanged();
        drawFrames();
    }
}
