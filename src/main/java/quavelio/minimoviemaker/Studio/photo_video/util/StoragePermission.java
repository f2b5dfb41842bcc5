package quavelio.minimoviemaker.Studio.photo_video.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Access to the device's storage: read for the photos, write for the videos.
 */
public class StoragePermission {
    /** The request code that the activity's onRequestPermissionsResult receives. */
    public static final int REQUEST_CODE = 1002;
    private final Activity activity;

    public StoragePermission(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestAccess() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }
}
