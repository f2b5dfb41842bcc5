/*
 * Registers itself as CreateVideoService's single static listener and shows the service's calls as
 * a progress bar, a percent text and a stage label. The service posts these calls on the main
 * thread, so the views are set directly. The screen leaves when the progress reaches 100 with a
 * saved path, or when any label arrives after the service's error is set.
 */
package quavelio.minimoviemaker.Studio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.SplashActivity;
import quavelio.minimoviemaker.Studio.photo_video.ValueListener;
import quavelio.minimoviemaker.Studio.photo_video.services.CreateVideoService;

/**
 * Shows CreateVideoService's stage and progress. When the video is written it opens My Creations;
 * a failure is shown and leads back home.
 */
public class ProgressActivity extends AppCompatActivity implements ValueListener {
    private ProgressBar progressBar;
    private TextView labelView, percentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        progressBar = findViewById(R.id.pbProgress);
        labelView = findViewById(R.id.tvLabel);
        percentView = findViewById(R.id.tvPercent);
        // There is one listener slot, so a newer screen replaces this one.
        CreateVideoService.listener = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the slot only if it still holds this screen, so a newer screen's registration is
        // not undone.
        if (CreateVideoService.listener == this)
            CreateVideoService.listener = null;
        super.onDestroy();
    }

    @Override
    public void setProgress(float progress) {
        // The float is truncated, so 42.7 shows as 42 and "42%".
        progressBar.setProgress((int) progress);
        percentView.setText((int) progress + "%");
        // The service sets videoPath before it posts 100, so both conditions hold together only
        // after a successful run.
        if (progress >= 100 && CreateVideoService.videoPath != null) {
            startActivity(new Intent(this, MyCreationActivity.class));
            finish();
        }
    }

    @Override
    public void setLabel(String text) {
        labelView.setText(text);
        // The service sets error before it posts its "Failed: " label, so that label is the one
        // that leads here, and its text is shown.
        if (CreateVideoService.error != null) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            // CLEAR_TOP removes the screens above an existing SplashActivity, so back does not
            // return to this flow.
            startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    @Override
    public void setScale(float scale) {
        progressBar.setScaleX(scale);
        progressBar.setScaleY(scale);
    }
}
