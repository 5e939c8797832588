/*
 * Launches the app the way its icon would, for a manual look rather than a check, since it asserts
 * nothing. It serves catalogue data from stubs/catalogue/data on a local server and points the
 * app's theme and wallpaper URLs at it. It then resolves the launcher intent within this package
 * to an activity class and builds that activity. It prints every visible non-empty text and
 * renders the window at 480 by 800 into a PNG, with NATIVE graphics mode so the drawing yields
 * real pixels.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytenia.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import catalogue.CatalogueServer;

/**
 * The README's start command: starts the catalogue stand-in, points the app at it and launches the
 * activity that the manifest's launcher intent resolves to, as Android starts an app from its icon.
 * Prints the texts on screen and saves a picture of the window to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // start() returns the base URL that the paths are appended to. The data directory is
        // resolved against the working directory.
        String base = new CatalogueServer(new File("stubs/catalogue/data")).start();
        // The static URLs are set before the activity is built, so its first requests already go
        // to the local server.
        Constant.LIST_THEME = base + CatalogueServer.THEMES_PATH;
        Constant.ONLINE_WALLPAPER = base + CatalogueServer.WALLPAPERS_PATH;
        System.out.println("Catalogue stand-in: " + base);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Robolectric hands out only the app icons registered with it
        shadowOf(pm).setApplicationIcon(launch.getPackage(), RuntimeEnvironment.getApplication().getApplicationInfo().loadIcon(pm));
        // The manifest must declare a launcher entry for this package; otherwise resolveActivity
        // returns null and this line throws.
        ActivityInfo info = pm.resolveActivity(launch, 0).activityInfo;
        // For an activity-alias, targetActivity names the class to build. A plain activity leaves
        // it null, and its own name is used.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        System.out.println("Launcher intent resolves to " + info.name + " -> " + name);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(name);
        // Built with the launch intent, so the activity receives ACTION_MAIN and CATEGORY_LAUNCHER
        // as if started from the home screen.
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        View window = activity.getWindow().getDecorView();
        System.out.println("On screen:");
        printTexts(window);

        // An exact measure and layout must come before draw; otherwise the views keep zero size
        // and the picture stays blank.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The target directory must exist, relative to the working directory, or the stream cannot
        // be opened.
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture of the window: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree, so hidden
        // texts are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons and edit fields print too, and children are visited
        // depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
