/*
 * Grid of the selected images for reordering and editing, backed by studioState's list of selected
 * images. Each row has a thumbnail, a remove button shown only while more than two images remain,
 * and an edit button that sends the row's position to the PositionListener. swapItems swaps two
 * entries in the list returned by getSelectedImages() and animates the move. A removal also lowers
 * AppConfig.currentImageIndex and sets AppConfig.imagesRemoved.
 */
package quavelio.minimoviemaker.Studio.photo_video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.photo_video.data.ImageData;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {


    final  int itemViewTypeSelected = 1;
    final  int itemViewTypeEmpty = 0;
    private LayoutInflater inflater;
    private AppConfig studioState;
    private ItemClickListener<Object> clickListener;

    private RequestManager imageLoader;
    private PositionListener listener;

    public SelectedImageAdapter(Context activity, PositionListener listener) {
        studioState = new AppConfig();
        inflater = LayoutInflater.from(activity);
        imageLoader = Glide.with(activity);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count is exactly the list size, with no padding positions.
        return studioState.getSelectedImages().size();
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = inflater.inflate(R.layout.grid_selected_item, parent, false);
        SelectedViewHolder vh = new SelectedViewHolder(v);
        if (getItemViewType(i) == itemViewTypeSelected) {
            v.setVisibility(View.INVISIBLE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final SelectedViewHolder holder, final int position) {
        holder.rootView.setVisibility(View.VISIBLE);
        final ImageData item = getItem(position);

        imageLoader.load(item.imagePath).into(holder.thumbnail);
        // getItemCount() is the whole list size, so with 2 images no row can be removed, and with
        // 3 images every row can.
        if(getItemCount() <= 2){
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        // The label is 1-based, so position 0 shows "1". The holder keeps this view invisible.
        holder.numberView.setText(String.valueOf(position+1));
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Keeps the current index at or before the removed slot. For example, current 5
                // and removing position 3 gives min(5, 2) = 2; removing position 0 gives 0. The
                // slot is the row's position now, since a move does not bind the rows again.
                AppConfig.currentImageIndex = Math.min(AppConfig.currentImageIndex, Math.max(0, holder.getAdapterPosition()-1));
                // Marks in AppConfig that an image was removed; nothing in this adapter clears the
                // flag.
                AppConfig.imagesRemoved = true;

                // Uses the same adapter position that adjusted the index above.
                studioState.removeSelectedImage(holder.getAdapterPosition());
                if(clickListener != null)
                    clickListener.onItemClick(v, item);
                // A full refresh is needed because every later row's number shifts, and the
                // remove button depends on the total count.
                notifyDataSetChanged();
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The row's position now, not the one captured at bind time: a move does not bind
                // the rows again.
                listener.onPositionSelected(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Synchronized on the adapter. Collections.swap exchanges two entries, while notifyItemMoved
     * describes one item moving. The two agree when the positions are adjacent, such as 1 and 2,
     * so one-step moves keep the list and the rows in line.
     */
    public synchronized void swapItems(int fromPosition, int toPosition) {
        Collections.swap(studioState.getSelectedImages(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        private TextView numberView;
        private ImageView thumbnail;

        private ImageView removeButton;
        private ImageView editButton;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            numberView = itemView.findViewById(R.id.textNumber);
            // Hidden from the start, so the number set in onBindViewHolder is never shown.
            numberView.setVisibility(View.INVISIBLE);

            thumbnail = itemView.findViewById(R.id.ivThumb);
            removeButton = itemView.findViewById(R.id.ivRemove);
            editButton = itemView.findViewById(R.id.ivEdit);
        }
    }

    public ImageData getItem(int i) {
        ArrayList<ImageData> data = studioState.getSelectedImages();
        // Returns a new empty ImageData instead of throwing when the position is past the end of
        // the list.
        if(data.size() <= i) {
            return new ImageData();
        }
        return data.get(i);
    }

    /**
     * Receives the adapter position of the row whose edit button was tapped.
     */
    public interface PositionListener{
        void onPositionSelected(int pos);
    }
}
