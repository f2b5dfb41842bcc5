/*
 * Lists the frame overlays a video can use, with a -1 sentinel first for which no file is written.
 * A row is checked when its resource id matches the activity's selected frame. Choosing another
 * row tells the activity and redraws the old and new rows. For a real overlay it also scales the
 * drawable to AppConfig.videoWidth by AppConfig.videoHeight and writes it as a PNG to
 * FileUtils.frameFile, replacing the previous file.
 */
package quavelio.minimoviemaker.Studio.photo_video.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.FileOutputStream;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.activity.VideoPreviewActivity;
import quavelio.minimoviemaker.Studio.photo_video.util.BitmapUtils;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    /**
     * The row chosen last through this adapter, redrawn when the choice moves. It starts at 0, the
     * sentinel row, and is never read from the activity.
     */
    int selectedIndex = 0;


    private LayoutInflater inflater;
    private AppConfig studioState;

    private RequestManager imageLoader;

    /**
     * The row at position n shows themeResIds[n]. The array holds 20 entries, with the -1 sentinel
     * at position 0.
     */
    private int[] themeResIds = new int[] {
            -1,
            R.drawable.f_1,
            R.drawable.f_2,
            R.drawable.f_3,
            R.drawable.f_4,
            R.drawable.f_5,
            R.drawable.f_6,
            R.drawable.f_7,
            R.drawable.f_8,
            R.drawable.f_9,
            R.drawable.f_10,
            R.drawable.f_11,
            R.drawable.f_12,
            R.drawable.f_13,
            R.drawable.f_14,
            R.drawable.f_15,
            R.drawable.f_16,
            R.drawable.f_17,
            R.drawable.f_18,
            R.drawable.f_20
    };

    VideoPreviewActivity activity;

    public ThemeAdapter(VideoPreviewActivity activity) {
        this.activity = activity;

        studioState = new AppConfig();
        inflater = LayoutInflater.from(activity);
        imageLoader = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        return themeResIds.length;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ThemeViewHolder(inflater.inflate(R.layout.movie_theme_items, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, final int position) {
        final int themeResId = getThemeId(position);

        // FIT_XY stretches the preview to the view bounds without keeping its aspect ratio.
        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(activity).load(themeResId).into(holder.thumbnail);
        // Compared by resource id with what the activity reports, not with selectedIndex.
        holder.checkBox.setChecked(themeResId == activity.getSelectedFrame());
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Choosing the current frame again does nothing, so no file is rewritten.
                if(themeResId == activity.getSelectedFrame())return;


                activity.setSelectedFrame(themeResId);
                // The old row is notified before selectedIndex moves to the new one, so both rows
                // are redrawn and the old checkbox clears.
                notifyItemChanged(selectedIndex);
                notifyItemChanged(position);
                selectedIndex=position;
                // For the sentinel no file is written.
                if(themeResId != -1){
                    // The previous frame file is deleted before the new one is written.
                    com.github.hiteshsondhi88.libffmpeg.FileUtils.delete(com.github.hiteshsondhi88.libffmpeg.FileUtils.frameFile);
                    try {
                        // The frame is scaled to the output video size so it matches the video's
                        // dimensions.
                        Bitmap frame = BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(activity.getResources(), themeResId),
                                AppConfig.videoWidth, AppConfig.videoHeight);

                        FileOutputStream out = new FileOutputStream(com.github.hiteshsondhi88.libffmpeg.FileUtils.frameFile);
                        // PNG is lossless, so the quality argument of 100 has no effect, and any
                        // transparency in the drawable is kept.
                        frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                        // Frees the pixels of the scaled bitmap right after it is written; frame
                        // is not used after this call.
                        frame.recycle();
                        // System.gc() only requests a garbage collection.
                        System.gc();
                    } catch (Exception e) {}
                }
            }
        });
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a position outside 0 to 19.
     */
    public int getThemeId(int pos) {
        return themeResIds[pos];
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView nameView;
        CheckBox checkBox;
        private View clickArea;
        private View rootView;

        public ThemeViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.cbSelect);
            thumbnail = itemView.findViewById(R.id.ivThumb);
            nameView = itemView.findViewById(R.id.tvThemeName);
            clickArea = itemView.findViewById(R.id.clickableView);
            rootView = itemView;
        }
    }
}
