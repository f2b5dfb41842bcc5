package quavelio.minimoviemaker.Studio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import quavelio.minimoviemaker.Studio.photo_video.data.ImageData;

/** Shared steps of the tests: storage access, pictures and the media store, waiting, a local ad server. */
public class TestSupport {

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until done answers true, for at most 20 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a w by h picture of one colour as a JPEG at dir/name. */
    public static File picture(File dir, String name, int color, int w, int h) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Points the app's folder at this test's external storage and returns it. */
    public static File appFolder() {
        FileUtils.appFolder = new File(Environment.getExternalStorageDirectory(), "MiniMovieMaker");
        FileUtils.frameFile = new File(FileUtils.appFolder, ".frame.png");
        FileUtils.appFolder.mkdirs();
        return FileUtils.appFolder;
    }

    /** Starts an IntentService with intent the way the system would; its work runs on its own thread. */
    public static void start(Class<? extends IntentService> service, Intent intent) {
        Robolectric.buildIntentService(service, intent).create().startCommand(0, 1);
    }

    /** Chooses pictures of the given colours, as the image selection does. */
    public static void choose(int... colors) throws Exception {
        AppConfig config = new AppConfig();
        config.getSelectedImages().clear();
        for (int i = 0; i < colors.length; i++) {
            ImageData image = new ImageData();
            image.imagePath = picture(new File(appFolder().getParentFile(), "DCIM"), i + ".jpg", colors[i], 64, 48).getPath();
            image.folderName = "DCIM";
            config.addSelectedImage(image);
        }
    }

    /** The device's media store: rows of image path and folder name. */
    public static void mediaStore(String[]... rows) {
        Media.rows = rows;
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    public static class Media extends ContentProvider {
        static String[][] rows;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] row : rows)
                cursor.addRow(row);
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String adServer;

    /** Serves stubs/adserver on a free port, with its links pointing at that port; returns the base URL. */
    public static synchronized String adServer() throws Exception {
        if (adServer != null)
            return adServer;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final String base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs/adserver", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            if (body != null && file.toString().endsWith(".json"))
                body = new String(body, "UTF-8").replace("http://localhost:8089/", base).getBytes("UTF-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null)
                    out.write(body);
            }
        });
        server.start();
        return adServer = base;
    }
}
