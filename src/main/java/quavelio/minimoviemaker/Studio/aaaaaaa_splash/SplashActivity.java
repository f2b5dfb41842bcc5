/*
 * Serves as the home screen after the splash. It prepares an FFmpeg binary, and if a video or
 * image creation service is already running it jumps to ProgressActivity; otherwise it sets up a
 * navigation drawer, gallery and creations buttons, and several ad sources. onCreate wires these
 * in order: storage permission and AppConfig init, a self-reloading full-screen interstitial, the
 * publisher interstitial, then a native ad. Remote lists arrive through listener callbacks and are
 * stored in static fields of AppUrls and PublisherInterstitial, which other screens share.
 * Permission results and activity results are routed by request code into openGallery,
 * openCreations, shareImage or finish.
 */
package quavelio.minimoviemaker.Studio.aaaaaaa_splash;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.github.hiteshsondhi88.libffmpeg.d;
import com.github.hiteshsondhi88.libffmpeg.FileUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.adapter.AppAdapter;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.model.AppItem;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.AdsParser;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.AppUrls;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.JsonStore;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.NetworkChangeReceiver;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.PrefsUtil;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.pubads.AdItem;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.pubads.InterstitialLoader;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.pubads.PublisherInterstitial;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.token.RegistrationIntentService;
import quavelio.minimoviemaker.Studio.activity.ImageSelectionActivity;
import quavelio.minimoviemaker.Studio.activity.MyCreationActivity;
import quavelio.minimoviemaker.Studio.activity.ProgressActivity;
import quavelio.minimoviemaker.Studio.photo_video.theme.MovieTheme;
import quavelio.minimoviemaker.Studio.photo_video.util.StoragePermission;
import quavelio.minimoviemaker.Studio.photo_video.services.CreateVideoService;
import quavelio.minimoviemaker.Studio.photo_video.services.ImageCreatorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AdsParser.AdsListener, InterstitialLoader.Listener {

    /**
     * Filled by the native ad listener in loadFacebookNative. showAdsOrFallback shows it when
     * online and hides it offline, where bannerImage is shown instead.
     */
    private LinearLayout nativeAdContainer;
    private GridView appGrid;
    private AppAdapter appAdapter;

    /**
     * Created in onCreate. This activity passes itself as the listener, so loaded app lists come
     * back through onTopAppsLoaded and onOtherAppsLoaded.
     */
    private AdsParser adsParser;
    private InterstitialLoader interstitialLoader;

    /**
     * Created lazily on the first loadPublisherAd call and then reused, so showPublisherAd must
     * tolerate it still being null.
     */
    private PublisherInterstitial interstitial;
    /**
     * Null until onCreate assigns it; showInterstitial checks for that.
     */
    private InterstitialAd fullScreenAd;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private ImageView drawerButton, galleryButton, creationButton, bannerImage;

    /**
     * Obtained in onCreate; loadSplashJson reads the cached "splash1_json" entry from it when
     * offline.
     */
    private JsonStore jsonStore;

    /**
     * Builds the full-screen interstitial. The onAdClosed() override calls loadInterstitial() again,
     * so the same ad object is re-requested each time that callback fires.
     */
    private InterstitialAd createInterstitial() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        return ad;
    }

    /**
     * Requires fullScreenAd to be assigned already. It is called from onCreate right after
     * createInterstitial, and again from onAdClosed so a fresh ad is ready for the next
     * showInterstitial.
     */
    private void loadInterstitial() {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        fullScreenAd.loadAd(requestBuilder.build());
    }

    /**
     * Shows only when fullScreenAd exists and its isLoaded() check passes. Otherwise it does nothing, so
     * callers need no checks of their own.
     */
    private void showInterstitial() {
        if (fullScreenAd != null && fullScreenAd.isLoaded()) {
            fullScreenAd.show();
        }
    }

    /**
     * Returns true only when the active network is connected or connecting and the Wi-Fi or mobile
     * network is as well. If only some other transport type is active, the outer check passes but
     * the method still returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNetwork != null &&
                    mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null &&
                    wifiNetwork.isConnectedOrConnecting())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The listener overrides only log. The load is skipped when an ad is already loaded, so repeat
     * calls from onCreate and onAdsLoaded do not request over a ready ad.
     */
    private void loadPublisherAd() {
        if (interstitial == null) {
            interstitial = new PublisherInterstitial(this);
            interstitial.setListener(new PublisherInterstitial.Listener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("adload finish", " ");
                }

                @Override
                public void onAdFailed(String error) {
                    super.onAdFailed(error);
                    Log.e("error", " " + error);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }
        if (!interstitial.isLoaded())
            interstitial.loadAd();
    }

    /**
     * Called when MyCreationActivity returns RESULT_OK (request 113); it does nothing if the ad
     * was never created or is not loaded.
     */
    private void showPublisherAd() {
        if (interstitial != null) {
            if (interstitial.isLoaded()) {
                Log.e("adload start", " ");
                interstitial.show();
            }
        }
    }

    private boolean hasPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * The rationale branch is empty, so the system request is made whether or not a rationale
     * would be shown. The code chosen here decides which branch of onRequestPermissionsResult
     * handles the answer.
     */
    private void requestPermission(String permission, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}
                , requestCode);
    }

    /**
     * Each call builds a new adapter and click listener over the given list and makes the grid
     * visible, even when the list is empty.
     */
    private void setupAppGrid(final ArrayList<AppItem> items) {
        appGrid.setVisibility(View.VISIBLE);
        appAdapter = new AppAdapter(this, items, false);
        appGrid.setAdapter(appAdapter);
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A click opens the item's URL only when isNetworkAvailable passes; otherwise a
                // short toast is shown and nothing is launched.
                if (isNetworkAvailable()) {
                    // The position i indexes the same list the adapter was built from, so item i
                    // in the grid maps to items.get(i).
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(i).getUrl()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException anf) {
                        Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SplashActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * True if either CreateVideoService or ImageCreatorService is running; onCreate then hands off
     * to ProgressActivity.
     */
    private boolean isServiceRunning() {
        return (AppConfig.isServiceRunning(this, CreateVideoService.class) ||
                AppConfig.isServiceRunning(this, ImageCreatorService.class));
    }

    /**
     * Created in onCreate just before initAppHelper, which dereferences it. init is called only
     * once storage access is granted, either here or later in onRequestPermissionsResult.
     */
    private AppConfig appHelper;

    /**
     * Assigns storageHelper, which onRequestPermissionsResult reads later. When access is missing,
     * only a request is made, and appHelper.init waits for the permission result.
     */
    private void initAppHelper() {
        // initialize storage helper
        storageHelper = new StoragePermission(this);
        if (!storageHelper.isGranted()) {
            storageHelper.requestAccess();
        } else {
            appHelper.init(getApplicationContext());
        }
    }

    /**
     * Asks the library to load its binary. The callback overrides only log output, and an
     * unsupported device surfaces as the declared exception, which onCreate catches and logs.
     */
    private void loadFfmpeg() throws com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException {
        Log.e("loadLib", "call");
        com.github.hiteshsondhi88.libffmpeg.FFmpeg ffmpeg = com.github.hiteshsondhi88.libffmpeg.FFmpeg.getInstance(this);
        ffmpeg.loadBinary(new d() {
            @Override
            public void a() {
            }

            @Override
            public void a(String output) {
                Log.e("ffmpeg failure", output);
            }

            @Override
            public void b() {
            }

            @Override
            public void b(String output) {
                Log.e("ffmpeg success", output);
            }

            @Override
            public void c() {
            }

        });
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout. The header
     * is inflated without a parent and then attached through addHeaderView.
     */
    private void bindViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        final View headerView = LayoutInflater.from(this).inflate(R.layout.navigation_header, null);
        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.addHeaderView(headerView);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        appGrid = findViewById(R.id.rvApplist);
        drawerButton = findViewById(R.id.ivDrawer);
        galleryButton = findViewById(R.id.ll_gallery);
        creationButton = findViewById(R.id.ll_creation);
        bannerImage = findViewById(R.id.ivBanner);
        galleryButton.setOnClickListener(this);
        creationButton.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        final Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
        drawerButton.setAnimation(myAnimation);
    }

    /**
     * Writes the banner resource as a PNG to image.png in the external cache, replacing any
     * earlier copy, then offers it with a store link through a chooser. Any write failure is
     * rethrown unchecked, so the share is never reached with a partial file. Reached from
     * onRequestPermissionsResult when request 11 is granted.
     */
    private void shareImage() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/" + "image.png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    /**
     * Starts RegistrationIntentService only while the "token" preference is unset, so later
     * launches skip it.
     */
    private void registerToken() {
        if (!PrefsUtil.isSet(this, "token")) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    private void loadAds() {
        interstitialLoader.load(this, AppUrls.interstitialUrl);
    }

    /**
     * Offline path for the publisher ad list. The cached list replaces PublisherInterstitial.ads
     * only when "status" is true and "data" is non-empty; an empty array leaves the current list
     * as it is. A null parse result becomes an empty list, and a missing or malformed key is
     * caught and logged.
     */
    private void loadAdsJson() {
        String json = PrefsUtil.getString(this, "ads_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.getBoolean("status")) {
                    JSONArray array = object.getJSONArray("data");
                    if (array.length() != 0) {
                        ArrayList<AdItem> apps = interstitialLoader.parseAds(array);
                        if (apps != null) {
                            PublisherInterstitial.ads = apps;
                        } else {
                            PublisherInterstitial.ads = new ArrayList<>();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadBannerAds() {
        adsParser.loadApps(this, AppUrls.topAppsUrl);
    }

    private void loadOtherAds() {
        adsParser.loadOtherApps(this, AppUrls.otherAppsUrl);
    }

    /**
     * Null or empty results become a fresh empty list, so after this callback the size check in
     * showAdsOrFallback runs on a non-null list.
     */
    @Override
    public void onOtherAppsLoaded(ArrayList<AppItem> items) {
        if (items != null && items.size() > 0) {
            AppUrls.otherApps = items;
        } else {
            AppUrls.otherApps = new ArrayList<>();
        }
    }

    /**
     * Offline path for the app grid. optString returns an empty string for a missing key, so the
     * isEmpty checks are what keep the default links. A missing "data" array throws and is caught,
     * skipping the grid but keeping any links already read.
     */
    private void loadSplashJson() {
        String json = jsonStore.get("splash1_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.optString("ac_link") != null && !TextUtils.isEmpty(object.optString("ac_link"))) {
                    AppUrls.acLink = object.optString("ac_link");
                }
                if (object.optString("privacy_link") != null && !TextUtils.isEmpty(object.optString("privacy_link"))) {
                    AppUrls.privacyLink = object.optString("privacy_link");
                }
                JSONArray array = object.getJSONArray("data");
                if (array.length() != 0) {
                    ArrayList<AppItem> apps = adsParser.parseApps(array);
                    setupAppGrid(apps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With read access, it starts ImageSelectionActivity under code 112 and then tries the
     * full-screen ad. Without access, it requests under code 1001, whose grant calls this method
     * again.
     */
    private void openGallery() {
        if (hasPermission(READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(SplashActivity.this, ImageSelectionActivity.class);
            startActivityForResult(intent, 112);
            showInterstitial();
        } else {
            requestPermission(READ_EXTERNAL_STORAGE, 1001);
        }
    }

    /**
     * Request code 113 makes onActivityResult show the publisher ad when this returns RESULT_OK.
     */
    private void openCreations() {
        Intent intent = new Intent(SplashActivity.this, MyCreationActivity.class);
        startActivityForResult(intent, 113);
    }

    /**
     * Always rebuilds the grid, so an empty result still leaves a visible, empty grid.
     */
    @Override
    public void onTopAppsLoaded(ArrayList<AppItem> items) {
        if (items != null && items.size() > 0) {
            AppUrls.topApps = items;
        } else {
            AppUrls.topApps = new ArrayList<>();
        }
        setupAppGrid(AppUrls.topApps);
    }

    /**
     * Returning false means the tapped item is not shown as selected in the drawer. The share
     * branch repeats shareImage inline, with no permission check.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.idRate) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException anf) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.idShare) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
            File file = new File(getExternalCacheDir() + "/" + "image.png");
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                icon.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(share, "Share Image using"));
        } else if (item.getItemId() == R.id.idMore) {
            // acLink is used as stored; loadSplashJson may have replaced it with the cached
            // "ac_link" value.
            Uri uri = Uri.parse(AppUrls.acLink);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException anf) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.idPrivacy) {
            Intent intent = new Intent(this, WebActivity.class);
            startActivity(intent);
        }
        return false;
    }

    /**
     * Only a non-empty list triggers loadPublisherAd; otherwise the shared list is reset to empty
     * and no ad is requested.
     */
    @Override
    public void onAdsLoaded(ArrayList<AdItem> items) {
        if (items != null && items.size() > 0) {
            PublisherInterstitial.ads = items;
            loadPublisherAd();
        } else {
            PublisherInterstitial.ads = new ArrayList<>();
        }
    }

    /**
     * Online, it shows the native container, starts the remote loads and fills the grid at once
     * from any top apps already held, before loadBannerAds refreshes them. Other apps are fetched
     * only while that list is empty. Offline, it shows the banner and reads both lists from cached
     * JSON.
     */
    public void showAdsOrFallback() {
        if (AppUrls.isConnected(this)) {
            bannerImage.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            registerToken();
            loadAds();
            if (AppUrls.topApps.size() > 0) {
                setupAppGrid(AppUrls.topApps);
            }
            loadBannerAds();
            if (AppUrls.otherApps.size() <= 0) {
                loadOtherAds();
            }
        } else {
            bannerImage.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
            loadSplashJson();
            loadAdsJson();
        }
    }

    /**
     * A new receiver is registered in each onResume and unregistered in onPause. The two calls
     * must stay paired, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private NetworkChangeReceiver networkReceiver;
    private NativeAd nativeAd;
    private LinearLayout adUnitView;
    /**
     * Assigned in initAppHelper and read in onRequestPermissionsResult, which therefore relies on
     * onCreate having run initAppHelper.
     */
    StoragePermission storageHelper;

    /**
     * Only RESULT_OK is handled. Code 1020 comes from the exit screen started in onBackPressed and
     * finishes this activity with OK; code 113 shows the publisher ad. Any other code, including
     * 112, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1020) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestCode == 113) {
                showPublisherAd();
            }
        }
    }

    /**
     * The first back press closes an open drawer; otherwise ExitActivity is started under code
     * 1020 instead of leaving directly.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {
            Intent intent = new Intent(SplashActivity.this, ExitActivity.class);
            startActivityForResult(intent, 1020);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_gallery:
                // openGallery repeats this permission check, so both paths end in the same request
                // under code 1001.
                if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openGallery();
                } else {
                    requestPermission(READ_EXTERNAL_STORAGE, 1001);
                }
                break;
            case R.id.ll_creation:
                if (hasPermission(READ_EXTERNAL_STORAGE)) {
                    openCreations();
                } else {
                    // Code 114 is distinct from the gallery's 1001, so a grant here leads to
                    // openCreations rather than openGallery.
                    requestPermission(READ_EXTERNAL_STORAGE, 114);
                }
                break;
            case R.id.ivDrawer:
                drawerLayout.openDrawer(navigationView);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            loadFfmpeg();
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
        Log.i("MainActivity", "oncreate: " + FileUtils.getFFmpeg(this));
        // make the binary executable
        try {
            // process.waitFor() blocks this thread until chmod on the FileUtils.getFFmpeg(this)
            // path exits. An interrupt is only logged, and the process is destroyed either way. An
            // IOException from start() is logged and start-up continues.
            String[] command = {"/system/bin/chmod", "755", FileUtils.getFFmpeg(this)};
            final ProcessBuilder processbuilder = new ProcessBuilder(command);
            final Process process = processbuilder.start();
            try {
                process.waitFor();
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Finishing from onCreate goes straight to onDestroy, so onResume and onPause, which use
        // appHelper and networkReceiver, do not run for this instance and no views are bound.
        if (isServiceRunning()) {
            Intent intentProgress = new Intent(this, ProgressActivity.class);
            startActivity(intentProgress);
            // Passing 0 for both animations removes the transition, so the hand-off to
            // ProgressActivity is not animated.
            overridePendingTransition(0, 0);
            finish();
            return;
        }
        setContentView(R.layout.activity_main1);
        interstitialLoader = new InterstitialLoader();
        // appHelper must exist before initAppHelper, which may call init on it right away.
        appHelper = new AppConfig();
        initAppHelper();
        // fullScreenAd must be assigned before loadInterstitial, which dereferences it.
        fullScreenAd = createInterstitial();
        loadInterstitial();
        adsParser = new AdsParser();
        jsonStore = JsonStore.getInstance(this);
        // bindViews must precede loadFacebookNative, because the ad listener fills
        // nativeAdContainer.
        bindViews();
        loadPublisherAd();
        loadFacebookNative();
    }

    /**
     * In the onAdLoaded(Ad) override, ad_unit is inflated and replaces the container's previous children,
     * then filled from the ad. Only the title and the call-to-action button are registered as
     * clickable.
     */
    public void loadFacebookNative() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                // With attachToRoot set to false, the view is only inflated here, so the container
                // can be cleared before it is added.
                adUnitView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(adUnitView);
                ImageView adIconView = adUnitView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adUnitView.findViewById(R.id.native_ad_title);
                com.facebook.ads.MediaView nativeAdMedia = adUnitView.findViewById(R.id.native_ad_media);

                TextView sponsoredLabel = adUnitView.findViewById(R.id.native_ad_social_context);
                TextView adViewBody = adUnitView.findViewById(R.id.native_ad_body);
                Button callToAction = adUnitView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(nativeAd.getAdTitle());
                sponsoredLabel.setText(nativeAd.getAdSocialContext());
                adViewBody.setText(nativeAd.getAdBody());
                callToAction.setText(nativeAd.getAdCallToAction());

                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIconView);

                nativeAdMedia.setNativeAd(nativeAd);
                LinearLayout adChoicesContainer = adUnitView.findViewById(R.id.ad_choices_container);
                // The AdChoices view goes into its own container inside the inflated ad unit.
                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(callToAction);

                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Errors are only logged; the container keeps whatever it showed before.
                Log.e("Err", "onError: " + adError.getErrorCode() + " " + adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; this must stay in onPause so every register has
        // exactly one unregister.
        unregisterReceiver(networkReceiver);


    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs for every request code, so appHelper.init may be called again on later permission
        // results once storage is granted.
        if (storageHelper.isGranted()) {
            appHelper.init(getApplicationContext());
        }
        switch (requestCode) {
            // A denial under code 11 asks again with the same code while the permission is still
            // missing.
            case 11:
                // If request is cancelled, the result arrays are empty.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                } else {

                    if (checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{READ_EXTERNAL_STORAGE}, 11

                        );
                    }
                }
                break;
        }
                // For codes 1001, 1002 and 114, a denial or a cancelled dialog (empty results)
                // finishes the activity. A grant for 1002 takes no further action.
                if (requestCode == 1001) {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else {
                        finish();
                    }
                } else if (requestCode == 1002) {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        finish();
                    }
                } else if (requestCode == 114) {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCreations();
                    } else {
                        finish();
                    }
                }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for connectivity broadcasts while this screen is in the foreground.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Resets the AppConfig state shared with other screens each time this screen comes back:
        // ads off, no current image, not premium, speed 2.0, theme Shine and no selected images.
        AppConfig.adsEnabled = false;
        AppConfig.currentImageIndex = -1;
        AppConfig.isPremium = false;
        AppConfig.speed = 2.0f;
        AppConfig.selectedTheme = MovieTheme.Shine;
        appHelper.getSelectedImages().clear();
    }


}
