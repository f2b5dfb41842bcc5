/*
 * Grid of the images in the currently selected album, where each cell shows how many times its
 * image has been picked. The row count and the items are read through studioState on every call,
 * so the grid follows whichever album is selected once it is refreshed. A click on a cell whose
 * thumbnail has loaded adds that image to the selection, redraws the cell and informs the click
 * listener.
 */
package quavelio.minimoviemaker.Studio.photo_video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.photo_video.data.ImageData;

public class ImageByAlbumAdapter extends RecyclerView.Adapter<ImageByAlbumAdapter.ImageViewHolder> {

    private LayoutInflater inflater;
    private AppConfig studioState = new AppConfig();
    private ItemClickListener<Object> clickListener;

    private final String folderName;
    private RequestManager imageLoader;

    public ImageByAlbumAdapter(Context activity) {
        inflater = LayoutInflater.from(activity);

        imageLoader = Glide.with(activity);

        // Read once at construction and only logged.
        folderName = AppConfig.folderName;
        Log.i("jj", "ImageByAlbumAdapter: "+folderName);
    }

    @Override
    public int getItemCount() {
        // Evaluated again on each call. After the selected album changes, the adapter needs a
        // refresh before its positions match the new list.
        return studioState.getImagesByAlbum(studioState.getSelectedAlbum()).size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ImageViewHolder(inflater.inflate(R.layout.items_by_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        final ImageData item = getItem(position);
        holder.numberView.setSelected(true);
        // The count is padded to two digits, so 3 shows as "03" and 12 as "12"; an image with a
        // count of 0 shows nothing.
        holder.numberView.setText(item.selectedCount == 0 ? "" : String.format("%02d",item.selectedCount));
        imageLoader.load(item.imagePath).into(holder.thumbnail);
        // 0x50000000 is black at alpha 0x50 (80 of 255), a translucent shade drawn only behind
        // picked cells.
        holder.numberView.setBackgroundColor(item.selectedCount == 0 ? Color.TRANSPARENT : 0x50000000);

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The click is refused while the thumbnail has no drawable, for example when the
                // image could not be loaded.
                if(holder.thumbnail.getDrawable() ==null){
                    Toast.makeText(v.getContext(), "Image currpted or not support.", Toast.LENGTH_LONG).show();
                }else{

                    studioState.addSelectedImage(item);
                    // Only this cell is rebound, so its count label is read again. position is the
                    // value captured at bind time.
                    notifyItemChanged(position);
                    if(clickListener != null)
                        clickListener.onItemClick(v, item);
                }

            }
        });
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView thumbnail;
        TextView numberView;
        View clickArea;

        public ImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = itemView.findViewById(R.id.imageView1);
            numberView = itemView.findViewById(R.id.textView1);
            clickArea = itemView.findViewById(R.id.clickableView);
        }
    }

    public void setClickListener(ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    public ImageData getItem(int i) {
        Log.i("jj", "getItem: ImageAdapter "+studioState.getSelectedAlbum()+"pos"+i);
        // Throws IndexOutOfBoundsException for a position outside the selected album's list.
        return studioState.getImagesByAlbum(studioState.getSelectedAlbum()).get(i);
    }
}
