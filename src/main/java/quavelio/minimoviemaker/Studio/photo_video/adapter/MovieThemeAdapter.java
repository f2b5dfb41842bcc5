/*
 * Lists every MovieTheme value with its preview drawable, and a checkbox on the theme held in
 * AppConfig.selectedTheme. Choosing another theme starts a background deletion of the old theme's
 * frames and empties AppConfig.createdImages. It then records the new theme in the static field
 * and through studioState, calls activity.onThemeChanged() and starts ImageCreatorService with the
 * theme name. Choosing the theme that is already selected does nothing.
 */
package quavelio.minimoviemaker.Studio.photo_video.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.activity.VideoPreviewActivity;
import quavelio.minimoviemaker.Studio.photo_video.services.ImageCreatorService;
import quavelio.minimoviemaker.Studio.photo_video.theme.MovieTheme;

public class MovieThemeAdapter extends RecyclerView.Adapter<MovieThemeAdapter.MovieThemeViewHolder> {

    private VideoPreviewActivity activity;
    private LayoutInflater inflater;
    private ArrayList<MovieTheme> themes;
    private AppConfig studioState = new AppConfig();

    public MovieThemeAdapter(VideoPreviewActivity activity) {
        this.activity = activity;
        // Rows follow the enum's declaration order.
        themes = new ArrayList<MovieTheme>(Arrays.asList(MovieTheme.values()));
        inflater = LayoutInflater.from(activity);
        studioState = new AppConfig();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public MovieThemeViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new MovieThemeViewHolder(inflater.inflate(R.layout.movie_theme_items, parent, false));
    }

    @Override
    public void onBindViewHolder(MovieThemeViewHolder holder, final int position) {
        final MovieTheme theme = themes.get(position);
        Glide.with(activity).load(theme.getThemeDrawable()).into(holder.thumbnail);
        holder.nameView.setText(theme.toString());
        // Enum constants are singletons, so == compares them exactly.
        holder.checkBox.setChecked(theme == AppConfig.selectedTheme);

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicking the current theme leaves its frames, the created images and the service
                // untouched.
                if(themes.get(position) == AppConfig.selectedTheme) {
                    return;
                }

                // This must come before the reassignment below, because it takes the name of the
                // theme being left.
                deleteThemeFrames(AppConfig.selectedTheme.toString());

                AppConfig.createdImages.clear();

                AppConfig.selectedTheme = themes.get(position);
                // Stored through studioState with the activity as context. The service extra below
                // is read back from studioState, not from the enum.
                studioState.setSelectedTheme(activity, AppConfig.selectedTheme.toString());

                activity.onThemeChanged();

                Log.i("jj", "onClick: MovieThemeAdapter "+studioState.getSelectedTheme(activity));

                Intent intent = new Intent(activity, ImageCreatorService.class);

                // The theme name is passed under the "selected_theme" extra. Nothing waits for the
                // deletion thread started above, so the two may run at the same time.
                intent.putExtra("selected_theme", studioState.getSelectedTheme(activity));
                activity.startService(intent);


                // Rebinds every row so the checkbox moves from the old theme to the new one.
                notifyDataSetChanged();
            }
        });
    }

    public class MovieThemeViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView nameView;
        CheckBox checkBox;
        private View clickArea;
        private View rootView;

        public MovieThemeViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.cbSelect);
            thumbnail = itemView.findViewById(R.id.ivThumb);
            nameView = itemView.findViewById(R.id.tvThemeName);
            clickArea = itemView.findViewById(R.id.clickableView);
            rootView = itemView;
        }
    }


    /**
     * The deletion runs on a new thread so the click handler returns at once. Nothing waits for it
     * or reads its result.
     */
    private void deleteThemeFrames(final String theme) {
        new Thread() {
            @Override
            public void run() {
                com.github.hiteshsondhi88.libffmpeg.FileUtils.deleteThemeFrames(theme);
            }
        }.start();
    }
}
