// Stand-in for the FFmpeg Android library, handing on to the machine's own ffmpeg (Debian's):
// loadBinary links it at FileUtils.getFFmpeg(context), where the app runs it from.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.nio.file.Files;

public class FFmpeg {
    /** Where the machine's ffmpeg is looked for, in order. */
    static final String[] MACHINE_FFMPEG = {"/usr/bin/ffmpeg", "/usr/local/bin/ffmpeg"};
    private static FFmpeg instance;
    private final Context context;

    private FFmpeg(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FFmpeg getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new FFmpeg(context);
        return instance;
    }

    public void loadBinary(d handler) throws FFmpegNotSupportedException {
        File source = null;
        for (String path : MACHINE_FFMPEG) {
            if (new File(path).canExecute()) {
                source = new File(path);
                break;
            }
        }
        if (source == null)
            throw new FFmpegNotSupportedException("no ffmpeg on this machine");
        handler.a();
        File target = new File(FileUtils.getFFmpeg(context));
        try {
            target.getParentFile().mkdirs();
            Files.deleteIfExists(target.toPath());
            Files.createSymbolicLink(target.toPath(), source.toPath());
            handler.b(target.getPath());
        } catch (Exception e) {
            handler.a(String.valueOf(e.getMessage()));
        }
        handler.b();
        handler.c();
    }
}
