/*
 * RecyclerView adapter that lists video file paths, showing each file's name and a Glide-loaded
 * thumbnail. A tap on the thumbnail or the play button reports the row's position to the
 * OnItemClickListener. The overflow button opens a popup whose share, delete and view actions act
 * on the row saved in selectedPosition. Sharing first runs the media scanner on the file, then
 * offers the returned Uri through a send chooser. Deleting asks for confirmation, removes the file
 * and its entry, and refreshes the list.
 */
package quavelio.minimoviemaker.Studio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.data.VideoStore;

public class CreationAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Row whose overflow button was tapped last. Every popup action reads it, since the popup
     * listener is shared and has no position of its own.
     */
    private int selectedPosition;
    /**
     * Held by reference, so removals on delete change what getItemCount and bindItem see.
     */
    private List<String> videoPaths;
    private OnItemClickListener itemClickListener;

    public CreationAdapter(Context context, ArrayList<String> arrayList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.videoPaths = arrayList;
        this.itemClickListener = onItemClickListener;
    }

    private void showOverflowMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(this.context, R.style.MyPopupMenu11), view);
        popupMenu.getMenuInflater().inflate(R.menu.main_album, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new OverflowMenuListener());
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        return this.videoPaths.size();
    }

    /**
     * Inflates without attaching to the parent, since RecyclerView adds the row itself.
     */
    public CreationViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new CreationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.creation_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((CreationViewHolder) viewHolder, i);
    }

    /**
     * shareWith fills the subject and title. The send intent is built only in the scan callback,
     * because it needs the Uri the scanner returns for filePath.
     */
    public void shareVideo(final String shareWith, String filePath) {
        MediaScannerConnection.scanFile(this.context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, shareWith);
                intent.putExtra(Intent.EXTRA_TITLE, shareWith);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                CreationAdapter.this.context.startActivity(Intent.createChooser(intent, "share"));
            }
        });
    }

    /**
     * Listeners capture the bound position i, so they stay correct only while rows are rebound
     * after list changes. The delete action calls notifyDataSetChanged for that reason.
     */
    public void bindItem(final CreationViewHolder viewHolder, final int i) {
        String path = this.videoPaths.get(i);
        viewHolder.title.setText(new File(path).getName());
        Glide.with(this.context).load(path).into(viewHolder.thumbnail);
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreationAdapter.this.itemClickListener.onItemClick(i);
            }
        });
        viewHolder.playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CreationAdapter.this.itemClickListener.onItemClick(i);
            }
        });
        viewHolder.overflowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Storing the position after show() still works, because menu clicks arrive after
                // this handler returns.
                CreationAdapter.this.showOverflowMenu(viewHolder.overflowButton);
                CreationAdapter.this.selectedPosition = i;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    /**
     * Holds the row's title, thumbnail and two buttons, found once per inflated row.
     */
    public class CreationViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView overflowButton, playPauseButton, thumbnail;

        public CreationViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.thumbnail = view.findViewById(R.id.thumbnail);
            this.overflowButton = view.findViewById(R.id.overflow);
            this.playPauseButton = view.findViewById(R.id.playpause);
        }
    }

    class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
        public OverflowMenuListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_share:
                    // The local named shareWith holds the file path and goes in as filePath. The
                    // fixed text becomes the subject and title.
                    String shareWith = videoPaths.get(selectedPosition);
                    CreationAdapter.this.shareVideo("Share Video", shareWith);
                    return true;
                case R.id.action_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure to delete ?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener () {
                        public void onClick(DialogInterface dialogInterface, int n) {
                            // Removal is by value, so with duplicate paths the first match is
                            // removed. A file already gone drops its entry too; one that cannot be
                            // deleted keeps it.
                            String path = videoPaths.get(selectedPosition);
                            File f = new File(path);
                            if (!f.exists() || f.delete()) {
                                videoPaths.remove(path);
                            }
                            // Runs even when the file could not be deleted. After a removal,
                            // rebinding refreshes every row's captured position.
                            notifyDataSetChanged();
                            if (VideoStore.videos.size() == 0) {
                                Toast.makeText(context, "No Video Found..", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.create().show();
                    return true;
                case R.id.action_view:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(VideoStore.videos.get(selectedPosition))), "video/*");
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                default:
                    return false;
            }
        }
    }
}
