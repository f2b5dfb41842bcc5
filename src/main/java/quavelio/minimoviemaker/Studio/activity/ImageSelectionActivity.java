/*
 * Lets the user pick a video's photos from three linked lists: the albums, the current album's
 * images, and the images chosen so far. The adapters are built from the activity alone, so no
 * click handler passes data. Each handler only makes the other lists redraw and refreshes the
 * count. With no images at all, only the empty notice is set up. Done needs at least MIN_IMAGES
 * chosen images, then returns RESULT_OK to the preview that opened this screen or starts a new
 * preview.
 */
package quavelio.minimoviemaker.Studio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.photo_video.adapter.AlbumAdapter;
import quavelio.minimoviemaker.Studio.photo_video.adapter.ImageByAlbumAdapter;
import quavelio.minimoviemaker.Studio.photo_video.adapter.ImageSelectionAdapter;
import quavelio.minimoviemaker.Studio.photo_video.adapter.ItemClickListener;

/**
 * Choosing photos: the albums, the chosen album's images and the chosen images. Done goes on to
 * the preview, or back to it when it opened this screen ("isFromPreview").
 */
public class ImageSelectionActivity extends AppCompatActivity {
    /** The fewest images a video is made of. */
    public static final int MIN_IMAGES = 3;
    /**
     * Read once from the launching intent. It decides both whether appConfig.init runs, so an
     * existing choice is kept, and where done() leads.
     */
    public boolean isFromPreview;
    private AppConfig appConfig = new AppConfig();
    private ImageByAlbumAdapter imageByAlbumAdapter;
    private ImageSelectionAdapter selectionAdapter;
    private RecyclerView selectedView;
    private TextView countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        isFromPreview = getIntent().getBooleanExtra("isFromPreview", false);
        // A new choice starts from the device's current images, with no counts.
        if (!isFromPreview)
            appConfig.init(this);
        // The method returns before countView, the adapters and the listeners are set, so nothing
        // below may be reached in this case.
        if (AppConfig.imagesByAlbum.isEmpty()) {
            findViewById(R.id.tvNoImages).setVisibility(View.VISIBLE);
            findViewById(R.id.llSelected).setVisibility(View.GONE);
            return;
        }
        countView = findViewById(R.id.tvImageCount);

        AlbumAdapter albumAdapter = new AlbumAdapter(this);
        imageByAlbumAdapter = new ImageByAlbumAdapter(this);
        selectionAdapter = new ImageSelectionAdapter(this);

        RecyclerView albumView = findViewById(R.id.rvAlbum);
        albumView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        albumView.setAdapter(albumAdapter);
        RecyclerView imageView = findViewById(R.id.rvImageAlbum);
        // The album's images show as a grid three columns wide.
        imageView.setLayoutManager(new GridLayoutManager(this, 3));
        imageView.setAdapter(imageByAlbumAdapter);
        selectedView = findViewById(R.id.rvSelectedImage);
        selectedView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedView.setAdapter(selectionAdapter);

        albumAdapter.setClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object item) {
                // Picking an album changes which images the grid must show, so the whole grid
                // redraws.
                imageByAlbumAdapter.notifyDataSetChanged();
            }
        });
        imageByAlbumAdapter.setClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object item) {
                selectionAdapter.notifyDataSetChanged();
                // Scrolls the chosen strip to its last entry; with 5 chosen images that is
                // position 4.
                selectedView.scrollToPosition(appConfig.getSelectedImages().size() - 1);
                updateCount();
            }
        });
        selectionAdapter.setClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object item) {
                // A tap in the chosen strip can change what the grid marks as chosen, so the grid
                // redraws; this handler does not refresh the strip itself.
                imageByAlbumAdapter.notifyDataSetChanged();
                updateCount();
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // Shows the starting count, which is above zero when an earlier choice was kept.
        updateCount();
    }

    private void updateCount() {
        // Gives, for example, "4 images".
        countView.setText(appConfig.getSelectedImages().size() + " images");
    }

    private void done() {
        // With 2 chosen images the toast asks for 3, and the screen stays open.
        if (appConfig.getSelectedImages().size() < MIN_IMAGES) {
            Toast.makeText(this, "Select at least " + MIN_IMAGES + " images", Toast.LENGTH_SHORT).show();
        } else if (isFromPreview) {
            // The preview is waiting in onActivityResult for RESULT_OK, and it then redraws its
            // frames.
            setResult(RESULT_OK);
            finish();
        } else {
            // This screen is not finished, so back from the preview returns here with the choice
            // intact.
            startActivity(new Intent(this, VideoPreviewActivity.class));
        }
    }
}
