/*
 * Shows the listed apps from AppUrls.otherApps in a grid under two buttons. A tap on an app opens
 * its store link, but only when there is a connection. Either button finishes the screen. Only yes
 * sets a result, so the caller can tell the two apart.
 */
package quavelio.minimoviemaker.Studio.aaaaaaa_splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.adapter.AppAdapter;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.AppUrls;

/**
 * Asks whether to leave, beside a grid of other apps. Yes returns RESULT_OK (home then
 * finishes); no goes back home.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        GridView grid = findViewById(R.id.gvOtherApps);
        // true makes the adapter draw the names in white, which suits this screen's dark
        // background.
        grid.setAdapter(new AppAdapter(this, AppUrls.otherApps, true));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Checked on every tap, so an offline tap gives a short notice instead of starting
                // a view intent for a link that cannot load.
                if (!AppUrls.isConnected(ExitActivity.this)) {
                    Toast.makeText(ExitActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Position i indexes the same list the adapter shows, so the opened link
                    // belongs to the tapped cell.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUrls.otherApps.get(i).getUrl())));
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnYes)
            setResult(RESULT_OK);
        // No result is set for no, so the caller gets the default canceled result.
        finish();
    }
}
