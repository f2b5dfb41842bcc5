/*
 * Checks the launch screen and home screen through Robolectric on the main looper: the splash
 * timer hand-off, storage-permission gating of the gallery and creations buttons, drawer intents,
 * the app list fetched from a local stub server or read from the offline cache, the house ad,
 * registration, the exit screen and the project reset on resume. reset points the app's URLs at
 * that server and empties the static lists before each test, so no fetched data carries over.
 * Intents are taken in the order the screen started them, so the order of clicks and next() calls
 * matters.
 */
package quavelio.minimoviemaker.Studio.aaaaaaa_splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import quavelio.minimoviemaker.Studio.AppConfig;
import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.TestSupport;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.AppUrls;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.JsonStore;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.parser.PrefsUtil;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.pubads.PublisherInterstitial;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.token.RegistrationIntentService;
import quavelio.minimoviemaker.Studio.activity.ImageSelectionActivity;
import quavelio.minimoviemaker.Studio.activity.MyCreationActivity;
import quavelio.minimoviemaker.Studio.photo_video.theme.MovieTheme;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * One application object for the whole test, used for permissions, broadcasts, started
     * services and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        // adServer() starts the stub server once per run and reuses it; only the base URL is set
        // again here.
        AppUrls.setBase(TestSupport.adServer());
        AppUrls.topApps = new ArrayList<>();
        AppUrls.otherApps = new ArrayList<>();
        PublisherInterstitial.ads = new ArrayList<>();
    }

    /**
     * Storage is granted before the screen is built, so it opens without asking; idling the main
     * looper runs the work it posted during setup.
     */
    private SplashActivity home() {
        TestSupport.grantStorage();
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private void goOffline() {
        // A null active network is how the screen sees "offline".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private Intent next(Activity activity) {
        // Each call removes the intent it returns, so two calls give two different starts, or null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchOpensHomeOnceAfterTheAdFails() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // At 2.9 s nothing has started yet; another 0.2 s, 3.1 s in all, and the home screen has
        // been opened and the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(SplashActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Twenty more seconds must add no second start, so the splash opens home only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(next(splash));

        // A splash left with back and destroyed before its timer fires must start nothing at all.
        ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(next(left.get()));
    }

    @Test
    public void galleryAndCreationsOpenWithStorageAccessAndAskWithout() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without storage access each entry point asks with its own code: 1002 at launch, 1001 for
        // the gallery, 114 for creations.
        assertEquals(1002, shadowOf(home).getLastRequestedPermission().requestCode);
        home.findViewById(R.id.ll_gallery).performClick();
        assertEquals(1001, shadowOf(home).getLastRequestedPermission().requestCode);
        home.findViewById(R.id.ll_creation).performClick();
        assertEquals(114, shadowOf(home).getLastRequestedPermission().requestCode);

        home = home();
        home.findViewById(R.id.ll_gallery).performClick();
        assertEquals(ImageSelectionActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.ll_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), next(home).getComponent().getClassName());

        // With storage denied a click asks for it; access is granted before the answer arrives, so
        // the screen finds it held when it checks.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.ll_gallery).performClick();
        TestSupport.grantStorage();
        answer(home, PackageManager.PERMISSION_GRANTED);
        // After a granted answer the screens open for a result, with code 112 for the gallery and
        // 113 for creations, unlike the plain starts above.
        assertOpened(home, ImageSelectionActivity.class, 112);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.ll_creation).performClick();
        TestSupport.grantStorage();
        answer(home, PackageManager.PERMISSION_GRANTED);
        assertOpened(home, MyCreationActivity.class, 113);

        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A refusal at launch closes the home screen.
        answer(home, PackageManager.PERMISSION_DENIED);
        assertTrue(home.isFinishing());
    }

    /** Answers the screen's pending storage request the way the system's permission dialog does. */
    private void answer(Activity activity, int result) {
        // The result carries the names and grants under the same extras the permission request
        // returns, and receiveResult hands it back against the request that next() pops.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, answer);
    }

    private void assertOpened(Activity activity, Class<?> screen, int requestCode) {
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
        assertEquals(requestCode, opened.requestCode);
    }

    @Test
    public void drawerItemsSendTheirIntents() {
        SplashActivity home = home();
        NavigationView drawer = home.findViewById(R.id.navigationView);
        drawer.getMenu().performIdentifierAction(R.id.idRate, 0);
        // Rate opens the store page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), next(home).getDataString());
        drawer.getMenu().performIdentifierAction(R.id.idShare, 0);
        // Share wraps its send intent inside a chooser, and first writes image.png into the
        // external cache.
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(new File(home.getExternalCacheDir(), "image.png").length() > 0);
        AppUrls.acLink = "http://localhost/more";
        drawer.getMenu().performIdentifierAction(R.id.idMore, 0);
        assertEquals(AppUrls.acLink, next(home).getDataString());
        drawer.getMenu().performIdentifierAction(R.id.idPrivacy, 0);
        Intent privacy = next(home);
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        // The web screen's content is its WebView as the first child of the content frame.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppUrls.privacyLink, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void listedAppsComeFromTheServerOnlineAndFromTheCacheOffline() throws Exception {
        final SplashActivity home = home();
        final GridView grid = home.findViewById(R.id.rvApplist);
        // The connectivity broadcast makes the screen fetch its lists from the stub server; the
        // wait ends once the grid has an adapter and the other-apps list is filled.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> grid.getAdapter() != null && AppUrls.otherApps.size() > 0);
        // The grid shows three entries while other apps holds two, so the two come from separate
        // parts of the reply.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(2, AppUrls.otherApps.size());
        assertTrue(AppUrls.acLink.endsWith("/more.html"));
        assertTrue(JsonStore.getInstance(app).get("splash1_json").contains("Slideshow"));
        shadowOf(grid).performItemClick(1);
        assertTrue(next(home).getDataString().endsWith("/apps/2.html"));

        goOffline();
        // Clearing the adapter proves the offline broadcast builds the grid again, now from the
        // cached reply saved under splash1_json.
        grid.setAdapter(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        // Offline, a grid click starts nothing and shows a toast.
        assertNull(next(home));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineCacheWithoutDataKeepsTheGridButTakesTheLinks() {
        SplashActivity home = home();
        goOffline();
        // A cached reply with status false still yields its privacy link but fills no grid.
        JsonStore.getInstance(app).put("splash1_json", "{\"status\":false,\"privacy_link\":\"http://localhost/p\"}");
        // Ads stored with status false load nothing, even with data present.
        PrefsUtil.setString(app, "ads_json", "{\"status\":false,\"data\":[{\"link\":\"l\",\"image\":\"i\"}]}");
        home.showAdsOrFallback();
        assertEquals("http://localhost/p", AppUrls.privacyLink);
        assertNull(((GridView) home.findViewById(R.id.rvApplist)).getAdapter());
        assertTrue(PublisherInterstitial.ads.isEmpty());
        // Text that is not JSON leaves the grid empty without failing, while ads with status true
        // load their one entry.
        JsonStore.getInstance(app).put("splash1_json", "not json");
        PrefsUtil.setString(app, "ads_json", "{\"status\":true,\"data\":[{\"link\":\"l\",\"image\":\"i\"}]}");
        home.showAdsOrFallback();
        assertNull(((GridView) home.findViewById(R.id.rvApplist)).getAdapter());
        assertEquals(1, PublisherInterstitial.ads.size());
    }

    @Test
    public void houseAdShowsWhenCreationsReturnsAndOpensItsLink() throws Exception {
        final SplashActivity home = home();
        // Online first, so the ads are fetched before creations returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        home.findViewById(R.id.ll_creation).performClick();
        final Intent creations = next(home);
        // The result is fed back on every poll until a dialog shows, since the ad may still be
        // loading on the first returns.
        TestSupport.waitFor(() -> {
            shadowOf(home).receiveResult(creations, Activity.RESULT_OK, null);
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(next(home).getDataString().endsWith("/apps/1.html"));
        assertFalse(ad.isShowing());
    }

    @Test
    public void registrationRunsOnceOnline() throws Exception {
        SplashActivity home = home();
        home.showAdsOrFallback();
        // On first call the service start is recorded but not run; it is run here as the system
        // would.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().startCommand(0, 1);
        TestSupport.waitFor(() -> PrefsUtil.isSet(app, "token"));
        String token = PrefsUtil.getString(app, "token");
        // With a token stored, a second call starts no service and keeps the same token.
        home.showAdsOrFallback();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(token, PrefsUtil.getString(app, "token"));
    }

    @Test
    public void exitYesClosesHomeAndNoStays() {
        SplashActivity home = home();
        // One listed app, so the exit screen's grid must show exactly one entry.
        AppUrls.otherApps.add(new quavelio.minimoviemaker.Studio.aaaaaaa_splash.model.AppItem("a", "http://localhost/a", ""));
        home.onBackPressed();
        Intent exit = next(home);
        ExitActivity no = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        assertEquals(1, ((GridView) no.findViewById(R.id.gvOtherApps)).getAdapter().getCount());
        no.findViewById(R.id.btnNo).performClick();
        // No cancels, and home stays open when given that result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
        shadowOf(home).receiveResult(exit, shadowOf(no).getResultCode(), null);
        assertFalse(home.isFinishing());

        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        // Yes returns a result that makes home finish.
        yes.findViewById(R.id.btnYes).performClick();
        shadowOf(home).receiveResult(exit, shadowOf(yes).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void returningHomeResetsTheProject() {
        TestSupport.grantStorage();
        ActivityController<SplashActivity> home = Robolectric.buildActivity(SplashActivity.class).setup();
        // The static project state is dirtied before pause and resume to show that resume puts it
        // back.
        AppConfig.currentImageIndex = 4;
        AppConfig.speed = 5;
        AppConfig.selectedTheme = MovieTheme.Zoom;
        new AppConfig().getSelectedImages().add(new quavelio.minimoviemaker.Studio.photo_video.data.ImageData());
        home.pause().resume();
        assertEquals(-1, AppConfig.currentImageIndex);
        // The reset values are index -1, speed 2.0, the Shine theme and an empty selection.
        assertEquals(2.0f, AppConfig.speed, 0);
        assertEquals(MovieTheme.Shine, AppConfig.selectedTheme);
        assertTrue(new AppConfig().getSelectedImages().isEmpty());
    }
}
