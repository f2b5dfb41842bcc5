/*
 * Lists the .mp4 files found directly in FileUtils.appFolder and opens one in an external player
 * on tap. The list lives in the static VideoStore.videos. It is refilled on each create and handed
 * to the adapter as the same object, so the click handler and the empty check read what the
 * adapter shows. The empty notice is updated once after the list is built, and again on each full
 * data change the adapter reports.
 */
package quavelio.minimoviemaker.Studio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.adapter.CreationAdapter;
import quavelio.minimoviemaker.Studio.data.VideoStore;

/**
 * The videos in the app folder, newest first. A tap plays one; back returns RESULT_OK.
 */
public class MyCreationActivity extends AppCompatActivity {
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        emptyView = findViewById(R.id.tvNoVideo);
        // The static list outlives this screen, so it is emptied first; without this each visit
        // would add every video again.
        VideoStore.videos.clear();
        File[] files = FileUtils.appFolder.listFiles();
        // listFiles gives null when the folder cannot be listed, and then the list stays empty and
        // the notice shows.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Compares b before a, so the order is descending; files modified at 200 and
                    // 100 are listed as 200 first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Folders and other files are skipped. The suffix test is case-sensitive, so a
                // name ending ".MP4" is left out.
                if (file.isFile() && file.getName().endsWith(".mp4"))
                    VideoStore.videos.add(file.getAbsolutePath());
            }
        }
        CreationAdapter adapter = new CreationAdapter(this, VideoStore.videos, new CreationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(VideoStore.videos.get(i))), "video/*");
                startActivity(intent);
            }
        });
        // Only onChanged is overridden, so just full notifyDataSetChanged calls update the notice,
        // not item-range notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showEmpty();
            }
        });
        RecyclerView list = findViewById(R.id.rvVideos);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        showEmpty();
    }

    private void showEmpty() {
        emptyView.setVisibility(VideoStore.videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
