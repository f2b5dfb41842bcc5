/*
 * Strip of the images picked so far, each with a remove button, read from studioState's list of
 * selected images. While not expanded, the count includes 20 positions past the end of the list,
 * and those views are kept invisible. When the activity came from the preview and three or fewer
 * images remain, the remove buttons are hidden. A removal made from the preview also pulls
 * AppConfig.currentImageIndex back.
 */
package quavelio.minimoviemaker.Studio.photo_video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.activity.ImageSelectionActivity;
import quavelio.minimoviemaker.Studio.photo_video.data.ImageData;

public class ImageSelectionAdapter extends RecyclerView.Adapter<ImageSelectionAdapter.SelectionViewHolder> {

    /**
     * itemViewTypeSelected marks the padding positions past the end of the list, which are drawn
     * invisible. itemViewTypeEmpty marks the real images.
     */
    final int itemViewTypeSelected = 1;
    final int itemViewTypeEmpty = 0;
    /**
     * When true, the 20 padding positions are dropped. The adapter must be refreshed after this
     * changes so the new count takes effect.
     */
    public boolean expanded = false;
    private LayoutInflater inflater;
    private AppConfig studioState;

    private ItemClickListener<Object> clickListener;

    private RequestManager imageLoader;
    ImageSelectionActivity activity;

    public ImageSelectionAdapter(ImageSelectionActivity activity) {
        this.activity = activity;
        studioState = new AppConfig();
        inflater = LayoutInflater.from(activity);

        imageLoader = Glide.with(activity);
    }

    /**
     * Example: 3 images with isFromPreview set gives true, and 4 gives false. Without
     * isFromPreview the result is always false.
     */
    private boolean isBelowMinimum() {
        return studioState.getSelectedImages().size() <= 3 && activity.isFromPreview;
    }

    @Override
    public int getItemCount() {
        ArrayList<ImageData> images = studioState.getSelectedImages();
        // 20 extra hidden slots while not expanded
        if (expanded) return images.size();
        else return images.size() + 20;
    }

    @Override
    public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = inflater.inflate(R.layout.grid_selected_item, parent, false);
        SelectionViewHolder vh = new SelectionViewHolder(v);
        if (getItemViewType(i) == itemViewTypeSelected) {
            v.setVisibility(View.INVISIBLE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
        return vh;
    }

    public void setClickListener(ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(SelectionViewHolder holder, final int position) {
        // Padding positions get no image and no click handler.
        if (getItemViewType(position) == itemViewTypeSelected) {
            holder.rootView.setVisibility(View.INVISIBLE);
        } else {

            holder.rootView.setVisibility(View.VISIBLE);

            final ImageData item = getItem(position);

            imageLoader.load(item.imagePath).into(holder.thumbnail);
            if (isBelowMinimum()) {
                holder.removeButton.setVisibility(View.GONE);
            } else {
                holder.removeButton.setVisibility(View.VISIBLE);
            }
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (activity.isFromPreview) {
                        // Keeps the shown index at or before the removed slot. For example,
                        // current 4 with position 2 removed gives min(4, 1) = 1, and removing
                        // position 0 gives 0.
                        AppConfig.currentImageIndex = Math.min(AppConfig.currentImageIndex, Math.max(0, position - 1));
                    }
                    // position is the value captured at bind. The full refresh below rebinds every
                    // row, so each captured position is current again after a removal.
                    studioState.removeSelectedImage(position);
                    if (clickListener != null)
                        clickListener.onItemClick(v, item);
                    // Checked after the removal, so going from 4 images to 3 shows the warning.
                    if (isBelowMinimum()) {
                        Toast.makeText(activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int pos) {
        // Example: 5 images, not expanded. Positions 0 to 4 are real and positions 5 to 24 are
        // padding. When expanded, every position is real.
        return !expanded && pos >= studioState.getSelectedImages().size() ? itemViewTypeSelected : itemViewTypeEmpty;
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        private ImageView thumbnail;
        private ImageView removeButton;
        private ImageView editButton;
        private View clickArea;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = itemView.findViewById(R.id.ivThumb);
            removeButton = itemView.findViewById(R.id.ivRemove);
            clickArea = itemView.findViewById(R.id.clickableView);
            editButton = itemView.findViewById(R.id.ivEdit);
            editButton.setVisibility(View.GONE);
        }
    }

    public ImageData getItem(int i) {
        ArrayList<ImageData> data = studioState.getSelectedImages();
        // Returns a new empty ImageData instead of throwing when the position is past the end of
        // the list.
        if (data.size() <= i) {
            return new ImageData();
        }
        return data.get(i);
    }
}
