/*
 * Shows one row per photo album, with the album's first image as its thumbnail and title and a
 * checkbox on the selected album. The constructor copies the album map held statically in
 * AppConfig, sorts the album names and selects the first one through studioState. A row's images
 * are looked up through studioState, not through the copied map. Clicking a row stores that album
 * as selected, passes the album's first image to the click listener and redraws every row.
 */
package quavelio.minimoviemaker.Studio.photo_video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.photo_video.data.ImageData;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private LayoutInflater inflater;
    private AppConfig studioState = new AppConfig();
    private ItemClickListener<Object> clickListener;

    /**
     * Shallow copy of AppConfig.imagesByAlbum taken at construction. Albums added to the static
     * map later do not appear here, but the image lists are the same objects.
     */
    private HashMap<String, ArrayList<ImageData>> albumItems = new HashMap<String, ArrayList<ImageData>>();
    /**
     * Album keys sorted case-insensitively; the row at position i shows albumNames.get(i).
     */
    private ArrayList<String> albumNames = new ArrayList<String>();
    RequestManager imageLoader;

    public AlbumAdapter(Context activity) {
        studioState = new AppConfig();
        albumItems.putAll(AppConfig.imagesByAlbum);

        albumNames = new ArrayList<>(albumItems.keySet());
        Log.i("jj", "AlbumAdapterById: "+albumNames.size());
        imageLoader = Glide.with(activity);

        // Case-insensitive order turns "beach", "Alpha", "Camera" into Alpha, beach, Camera. A
        // plain compareTo would put every capitalised name first.
        Collections.sort(albumNames, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        // This runs after sorting, so the alphabetically first album starts selected. With no
        // albums at all, get(0) throws IndexOutOfBoundsException, so at least one album is
        // required.
        studioState.setSelectedAlbum(albumNames.get(0));

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return albumNames.size();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new AlbumViewHolder(inflater.inflate(R.layout.items, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        final String albumName = getAlbumName(position);
        // get(0) below requires every listed album to hold at least one image. That first image
        // supplies both the title and the thumbnail.
        ArrayList<ImageData> items = studioState.getImagesByAlbum(albumName);
        final ImageData item = items.get(0);

        holder.titleView.setSelected(true);
        holder.titleView.setText(item.folderName);
        imageLoader.load(item.imagePath).into(holder.thumbnail);
        // Compared by name against the album stored in studioState.
        holder.checkBox.setChecked(albumName.equals(studioState.getSelectedAlbum()));

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The selection is stored before the listener runs, so a listener that reads the
                // selected album sees this one. The full refresh then clears the old checkbox and
                // sets the new one.
                studioState.setSelectedAlbum(albumName);
                if(clickListener != null)
                    clickListener.onItemClick(v, item);
                notifyDataSetChanged();
            }
        });
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView titleView;
        CheckBox checkBox;
        private View clickArea;
        View rootView;


        public AlbumViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            checkBox = itemView.findViewById(R.id.cbSelect);
            thumbnail = itemView.findViewById(R.id.imageView1);
            titleView = itemView.findViewById(R.id.textView1);
            clickArea = itemView.findViewById(R.id.clickableView);
        }
    }

    public void setClickListener(ItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Throws for positions outside 0 to getItemCount()-1.
     */
    public String getAlbumName(int i) {
        return albumNames.get(i);
    }
}
