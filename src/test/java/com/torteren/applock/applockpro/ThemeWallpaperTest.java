/*
 * Tests theme and wallpaper choice against a local catalogue server. Each test starts its own
 * server over a temporary folder and points the app's catalogue URLs at it. png writes images into
 * that folder, so the files a test writes decide what the server offers. menu builds MainActivity
 * once and reopens menu pages by position, and item asks the adapter for a fresh row view, so row
 * state reflects the latest data. A chosen item is confirmed through its dialog, and LockActivity
 * is then built to check that the choice reaches the lock screen.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytenia.object.ThemeData;
import com.cytenia.utils.Constant;
import com.cytenia.utils.PrefUtils;
import com.cytenia.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import catalogue.CatalogueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Themes and wallpapers, installed and from the catalogue stand-in, shown by the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeWallpaperTest {

    /**
     * A theme package absent from the catalogue, installed during the themes test.
     */
    private static final String PLAIN = "com.example.applocktheme.plain";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A test that stops the server early sets this to null, so tearDown does not stop it twice.
     */
    private CatalogueServer server;
    private String base;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.installHome();
        // The server serves the per-test temporary folder, and the images written later by png are
        // its content.
        server = new CatalogueServer(tmp.getRoot());
        base = server.start();
        // Set before menu builds MainActivity, so every catalogue request in the test goes to this
        // server.
        Constant.LIST_THEME = base + CatalogueServer.THEMES_PATH;
        Constant.ONLINE_WALLPAPER = base + CatalogueServer.WALLPAPERS_PATH;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void png(String name, int width, int height) throws Exception {
        // Names may include a subfolder such as "wallpapers/a.png", which is created here. The
        // image is black, and only its size matters to the tests.
        File file = new File(tmp.getRoot(), name);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", file);
    }

    /** Opens a menu entry of the main screen and returns the list (grid) its fragment shows. */
    private GridView menu(int position, int listId) {
        // Built lazily once per test, so later calls reuse the same activity and its fragment
        // manager.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ((ListView) main.findViewById(R.id.lvMenu)).performItemClick(null, position, position);
        // Lets the fragment transaction started by the click run before its view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) main.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(listId);
    }

    private static View item(GridView list, int position) {
        // Passing null as the recycled view makes the adapter build a new row from its current
        // data, not the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickAndConfirm(View view) {
        view.performClick();
        // The click must show a dialog whose positive button applies the choice. Idling then runs
        // the work the button posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlineWallpaperDownloadsAndLockScreenShowsIt() throws Exception {
        // Two wallpapers in the catalogue; a.png's 7 by 5 size is checked later on the lock
        // screen.
        png("wallpapers/a.png", 7, 5);
        png("wallpapers/b.png", 3, 3);
        GridView grid = menu(6, R.id.gridWallPaper);
        // The list arrives asynchronously, so the adapter is set only once the server's reply has
        // been handled.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        Fragment page = main.getFragmentManager().findFragmentById(R.id.container);
        // Detaching and attaching recreates the page's view, and the new view must load its list
        // again.
        main.getFragmentManager().beginTransaction().detach(page).attach(page).commitNow(); // its view made anew
        GridView again = (GridView) page.getView().findViewById(R.id.gridWallPaper);
        TestSupport.waitFor(() -> again.getAdapter() != null);
        assertEquals(2, again.getAdapter().getCount());
        clickAndConfirm(item(grid, 0).findViewById(R.id.ivWallpaper));
        TestSupport.waitFor(() -> "Wallpaper downloaded successfully!!".equals(ShadowToast.getTextOfLatestToast()));
        // The stored name is the full download URL: the base, then files/, then the image path.
        assertEquals(base + "files/wallpapers/a.png", Utils.getWallPaperName(main, "wallpapaer_name"));
        assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.layDone).getVisibility());

        Intent intent = new Intent(main, LockActivity.class).putExtra("Packagename", main.getPackageName());
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        // The lock screen's background must be the downloaded a.png, recognised by its 7 by 5
        // size.
        Bitmap background = ((BitmapDrawable) lock.findViewById(R.id.lockroot).getBackground()).getBitmap();
        assertEquals(7, background.getWidth());
        assertEquals(5, background.getHeight());

        // With the server stopped, the second download fails: the error toast appears and the
        // stored wallpaper stays a.png.
        server.stop();
        server = null;
        clickAndConfirm(item(grid, 1).findViewById(R.id.ivWallpaper));
        TestSupport.waitFor(() -> "Image Does Not exist or Network Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(base + "files/wallpapers/a.png", Utils.getWallPaperName(main, "wallpapaer_name"));
    }

    @Test
    public void builtInWallpaperChoiceIsMarked() {
        menu(5, R.id.gridWallPaper);
        // Leaves the wallpaper page for the themes page before its list filled, then returns; the
        // wallpaper list must still load.
        menu(3, R.id.listTheme); // left before its list was filled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        GridView grid = menu(5, R.id.gridWallPaper);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // There are six built-in wallpapers. Choosing index 2 stores the name "applock_2" and a
        // non-empty digit_bg.
        assertEquals(6, grid.getAdapter().getCount());
        clickAndConfirm(item(grid, 2).findViewById(R.id.ivWallpaper));
        TestSupport.waitFor(() -> "applock_2".equals(Utils.getWallPaperName(main, "wallpapaer_name")));
        assertFalse(Utils.getFromUserDefaults(main, "digit_bg").isEmpty());
        // Only the chosen row shows the done mark.
        assertEquals(View.VISIBLE, item(grid, 2).findViewById(R.id.layDone).getVisibility());
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.layDone).getVisibility());
    }

    /** The "1" key of a new passcode lock screen. */
    private static View lockKey() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class).putExtra("Packagename", "x");
        return Robolectric.buildActivity(LockActivity.class, intent).setup().get().findViewById(R.id.layOne);
    }

    @Test
    public void themesListedAppliedAndOfferedFromTheCatalogue() throws Exception {
        // The catalogue offers two theme images, one named after this app's own package.
        png("themes/com.torteren.applock.applockpro.png", 4, 2);
        png("themes/com.example.applocktheme.ocean.png", 4, 2);
        // Selects a theme package that is not installed.
        Utils.saveThemeType(RuntimeEnvironment.getApplication(), "theme_type", "com.example.applocktheme.rose");

        Utils.saveBitmap(RuntimeEnvironment.getApplication(), "image_1", Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
        // With that selection, the lock key uses the saved image_1, recognised by its width of 3.
        assertEquals(3, ((BitmapDrawable) lockKey().getBackground()).getBitmap().getWidth());

        GridView installed = menu(3, R.id.listTheme);
        // Before PLAIN is installed, only the app's own theme is listed.
        assertEquals(1, installed.getAdapter().getCount());
        // a theme app saved while away, without the images a theme has: listed on return, applied without them
        TestSupport.installApp(PLAIN, "Plain");
        List<ThemeData> themes = new Gson().fromJson(PrefUtils.getTheme(main), new TypeToken<List<ThemeData>>() { }.getType());
        ThemeData plain = new ThemeData();
        plain.setPackagename(PLAIN);
        plain.setBanner_name("Plain");
        plain.setBanner_img("banner");
        plain.setIs_download(true);
        themes.add(plain);
        PrefUtils.setTheme(main, new Gson().toJson(themes));
        // Calling the fragment's onActivityResult makes it read the stored theme list again, now
        // with the PLAIN entry appended.
        main.getFragmentManager().findFragmentById(R.id.container).onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(2, installed.getAdapter().getCount());
        clickAndConfirm(item(installed, 1).findViewById(R.id.lay_main));
        // Applying PLAIN is awaited, whereas the app's own theme, chosen next, is stored before
        // clickAndConfirm returns.
        TestSupport.waitFor(() -> PLAIN.equals(Utils.getThemeType(main, "theme_type")));
        clickAndConfirm(item(installed, 0).findViewById(R.id.lay_main));
        assertEquals(main.getPackageName(), Utils.getThemeType(main, "theme_type"));
        assertEquals(View.VISIBLE, item(installed, 0).findViewById(R.id.layDone).getVisibility());
        // With the app's own theme, the lock key has no background image.
        assertEquals(null, lockKey().getBackground());

        GridView online = menu(4, R.id.listTheme);
        TestSupport.waitFor(() -> online.getAdapter() != null);
        // Of the two catalogue images only the ocean one is offered, so the entry named after this
        // app's package is left out.
        assertEquals(1, online.getAdapter().getCount());
        View ocean = item(online, 0);
        // The row for com.example.applocktheme.ocean is labelled "ocean".
        assertEquals("ocean", ((TextView) ocean.findViewById(R.id.tvName)).getText().toString());
        ocean.findViewById(R.id.lay_main).performClick();
        // Clicking a theme that is not installed opens its store page by package id instead of
        // applying it.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.applocktheme.ocean", store.getDataString());
    }
}
