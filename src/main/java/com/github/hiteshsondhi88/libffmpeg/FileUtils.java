package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's files: the ffmpeg binary, its folder on external storage, the frame laid over the
 * video and each theme's temporary frames.
 */
public class FileUtils {
    /** The app's folder on external storage; the made videos are kept here. */
    public static File appFolder = new File(Environment.getExternalStorageDirectory(), "MiniMovieMaker");
    /** The chosen frame, scaled to the video size, as a PNG. */
    public static File frameFile = new File(appFolder, ".frame.png");

    static {
        appFolder.mkdirs();
    }

    /** Path of the ffmpeg binary in the app's files folder. */
    public static String getFFmpeg(Context context) {
        return new File(context.getFilesDir(), "ffmpeg").getAbsolutePath();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        file.delete();
    }

    /** Deletes the temporary frames drawn for a theme. */
    public static void deleteThemeFrames(String theme) {
        delete(themeFolder(theme));
    }

    /** The folder of a theme's temporary frames. */
    public static File themeFolder(String theme) {
        return new File(appFolder, ".temp/" + theme);
    }
}
