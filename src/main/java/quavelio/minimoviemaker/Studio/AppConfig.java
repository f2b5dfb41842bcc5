package quavelio.minimoviemaker.Studio;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import quavelio.minimoviemaker.Studio.photo_video.data.ImageData;
import quavelio.minimoviemaker.Studio.photo_video.theme.MovieTheme;

/**
 * State shared by the screens, adapters and services. Every adapter makes its own instance, so
 * all that they share is static.
 */
public class AppConfig {
    /** The chosen album. */
    public static String folderName;
    /** The device's images by folder name, filled by init. */
    public static HashMap<String, ArrayList<ImageData>> imagesByAlbum = new HashMap<>();
    private static final ArrayList<ImageData> selectedImages = new ArrayList<>();
    public static MovieTheme selectedTheme = MovieTheme.Shine;
    /** Paths of the theme frames drawn so far, in order; the service appends while the preview reads. */
    public static final List<String> createdImages = Collections.synchronizedList(new ArrayList<String>());
    public static int currentImageIndex = -1;
    /** Set when an image is removed in the preview; the preview then draws the frames again. */
    public static boolean imagesRemoved;
    /** Seconds each chosen image shows in the video. */
    public static float speed = 2.0f;
    public static int videoWidth = 480;
    public static int videoHeight = 480;
    public static boolean adsEnabled;
    public static boolean isPremium;

    /**
     * Reads the device's images from the media store and groups them by folder name.
     */
    public void init(Context context) {
        HashMap<String, ArrayList<ImageData>> albums = new HashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageData data = new ImageData();
                data.imagePath = cursor.getString(0);
                data.folderName = cursor.getString(1);
                if (data.imagePath == null)
                    continue;
                if (data.folderName == null)
                    data.folderName = new File(data.imagePath).getParentFile().getName();
                ArrayList<ImageData> album = albums.get(data.folderName);
                if (album == null) {
                    album = new ArrayList<>();
                    albums.put(data.folderName, album);
                }
                album.add(data);
            }
            cursor.close();
        }
        imagesByAlbum = albums;
    }

    public void setSelectedAlbum(String name) {
        folderName = name;
    }

    public String getSelectedAlbum() {
        return folderName;
    }

    /** The album's images, or an empty list for an unknown album. */
    public ArrayList<ImageData> getImagesByAlbum(String name) {
        ArrayList<ImageData> images = imagesByAlbum.get(name);
        return images == null ? new ArrayList<ImageData>() : images;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(ImageData data) {
        selectedImages.add(data);
        data.selectedCount++;
    }

    public void removeSelectedImage(int index) {
        ImageData data = selectedImages.remove(index);
        data.selectedCount--;
    }

    public void setSelectedTheme(Context context, String theme) {
        context.getSharedPreferences("studio", Context.MODE_PRIVATE).edit().putString("theme", theme).apply();
    }

    public String getSelectedTheme(Context context) {
        return context.getSharedPreferences("studio", Context.MODE_PRIVATE).getString("theme", MovieTheme.Shine.toString());
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }
}
