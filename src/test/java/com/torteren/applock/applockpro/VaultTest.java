/*
 * Drives the photo and video vaults of MainActivity under Robolectric against a fake media store
 * registered under the MediaStore authority, with real files in external DCIM and the app's
 * MediaDB read back for original paths. setUp must run first: it grants storage permission,
 * registers the provider, creates DCIM and opens the database. file() writes a file and adds its
 * media row, vault() opens a menu entry, and hide() selects cells and confirms the lock. Each test
 * then checks the moved files, the database rows and the recorded media-store deletes and inserts.
 */
package com.torteren.applock.applockpro;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cytenia.utils.MediaDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo and video vaults hide media-store files and give them back to their folders. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /** The media store: rows of (_data, date_modified) per content URI; deletes and inserts are recorded. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Each row holds three strings: the content URI it belongs to, the file path, and
         * date_modified in seconds.
         */
        final List<String[]> rows = new ArrayList<>();
        /**
         * Entries are "uri path", so tests can check which store a file was removed from.
         */
        final List<String> deleted = new ArrayList<>();
        final List<String> inserted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Column order matches row[1] and row[2] below, path first and then modification time.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED});
            for (String[] row : rows) {
                // Projection, selection and sort order are ignored, so a query returns every row
                // stored for that exact URI string.
                if (row[0].equals(uri.toString())) cursor.addRow(new Object[]{row[1], row[2]});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only the first selection argument is recorded; the tests compare it with a file
            // path.
            deleted.add(uri + " " + args[0]);
            // Always reports one deleted row, whatever was asked.
            return 1;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(uri + " " + values.getAsString(MediaStore.MediaColumns.DATA));
            // Returns the table URI itself, not a row URI.
            return uri;
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private MediaStoreProvider media;
    private File dcim;
    private MediaDB db;

    @Before
    public void setUp() {
        TestSupport.installHome();
        // The app's permission check goes through Context.checkPermission, which this grant
        // satisfies.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Any content resolver call with a MediaStore URI now lands in this provider instance,
        // kept in media.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        db = new MediaDB(RuntimeEnvironment.getApplication()).open();
    }

    /**
     * The file's content is its own name, so later reads can tell which file ended up where.
     */
    private File file(Uri store, String name) throws Exception {
        File file = new File(dcim, name);
        Files.write(file.toPath(), name.getBytes());
        // lastModified is in milliseconds and the column in seconds; for example 1500 ms becomes
        // "1".
        media.rows.add(new String[]{store.toString(), file.getPath(), "" + file.lastModified() / 1000});
        return file;
    }

    private static View cell(GridView grid, int position) {
        // Runs pending main-thread work so the grid has laid out its children before one is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes only visible children; with first visible position 0, position 2 is
        // child 2.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** Opens the menu entry of MainActivity and returns the vault fragment's view. */
    private static View vault(ActivityController<MainActivity> main, int entry) {
        ((ListView) main.get().findViewById(R.id.lvMenu)).performItemClick(null, entry, entry);
        // Lets the fragment transaction from the click commit before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().getFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Chooses the given cells, locks them (first time: the notice dialog) and waits for the move. */
    private static void hide(Activity choose, int... cells) {
        // Clicking each cell toggles its selection in the chooser.
        GridView grid = (GridView) choose.findViewById(R.id.gridview);
        for (int position : cells) {
            cell(grid, position).performClick();
        }
        choose.findViewById(R.id.lockImagebutton).performClick();
        // Confirms the notice dialog that appears the first time a lock is made.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
        // The chooser finishing marks the end of the move, so the assertions after hide() may read
        // the files.
        TestSupport.waitFor(choose::isFinishing);
    }

    @Test
    public void photoVaultHidesListsAndUnhides() throws Exception {
        File a = file(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg");
        File b = file(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.jpg");
        File c = file(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "c.jpg");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Menu entry 1 is the photo vault; entry 2 is the video vault.
        View vault = vault(main, 1);
        MainActivity before = main.get();
        RuntimeEnvironment.setQualifiers("+land");
        // The same activity and fragment view survive the rotation, so the activity handles this
        // configuration change itself.
        main.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, main.get());
        assertSame(vault, before.getFragmentManager().findFragmentById(R.id.container).getView());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.lay_nodata).getVisibility());
        vault.findViewById(R.id.addImageButton).performClick();
        // Stopping main lets TestSupport.next start the activity it launched.
        main.pause().stop();
        ChoosePhotos choose = TestSupport.next(main.get(), ChoosePhotos.class);
        assertEquals(Environment.getExternalStorageDirectory() + "/.PixnArt12/.Photos/", ChoosePhotos.hideImage);
        // With nothing selected, lock only shows a toast and the chooser stays open.
        choose.findViewById(R.id.lockImagebutton).performClick();
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());

        // Cells 0 and 2 hide a.jpg and c.jpg; b.jpg stays in DCIM.
        hide(choose, 0, 2);
        File hidden = new File(ChoosePhotos.hideImage);
        assertEquals(a.getPath(), db.originalPath("a.jpg"));
        assertEquals(c.getPath(), db.originalPath("c.jpg"));
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        assertEquals(2, hidden.list().length);
        // The hidden copy keeps the original bytes, here the text "c.jpg".
        assertEquals("c.jpg", new String(Files.readAllBytes(new File(hidden, "c.jpg").toPath())));
        assertTrue(media.deleted.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " " + c.getPath()));

        // Returning to the vault reloads its grid from the hidden folder.
        main.restart().resume();
        GridView grid = (GridView) vault.findViewById(R.id.gridview);
        assertEquals(View.GONE, vault.findViewById(R.id.lay_nodata).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        cell(grid, 1).performClick();
        Intent intent = shadowOf(main.get()).peekNextStartedActivity();
        // Index 1 of the passed list is the path of the tapped cell, matching Position.
        String shown = ((ArrayList<?>) intent.getSerializableExtra("MediaObjects")).get(1).toString();
        assertEquals(1, intent.getIntExtra("Position", -1));
        main.pause().stop();
        FullScreenImage full = TestSupport.next(main.get(), FullScreenImage.class);
        View page = ((android.view.ViewGroup) full.findViewById(R.id.pager)).getChildAt(0);
        String name = new File(shown).getName();
        // A folder now occupies the original path, so the file can't be restored there.
        File taken = new File(dcim, name + "/x"); // its place holds a folder now: it can't go back, and stays hidden
        taken.mkdirs();
        page.findViewById(R.id.unlockImagebutton).performClick();
        assertTrue(new File(shown).exists());
        // The failed unhide keeps the file hidden and its database row in place.
        assertEquals(new File(dcim, name).getPath(), db.originalPath(name));
        taken.delete();
        taken.getParentFile().delete();
        // With the path free again, the same button moves the file back, drops the row and inserts
        // it into the media store.
        page.findViewById(R.id.unlockImagebutton).performClick();
        assertTrue(new File(dcim, name).exists());
        assertFalse(new File(shown).exists());
        assertNull(db.originalPath(name));
        assertTrue(media.inserted.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " " + new File(dcim, name).getPath()));

        main.restart().resume();
        assertEquals(1, grid.getAdapter().getCount());
        // The remaining item is the other hidden photo.
        assertFalse(grid.getAdapter().getItem(0).equals(shown));
        main.recreate(); // the page is made anew with the screen
    }

    @Test
    public void videoVaultHidesPlaysAndUnhides() throws Exception {
        File a = file(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "a.mp4");
        File b = file(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "b.mp4");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View vault = vault(main, 2);
        // The empty view is awaited because the vault fills its state asynchronously.
        TestSupport.waitFor(() -> vault.findViewById(R.id.lay_nodata).getVisibility() == View.VISIBLE);
        vault.findViewById(R.id.addImageButton).performClick();
        main.pause().stop();
        ChooseVideos choose = TestSupport.next(main.get(), ChooseVideos.class);
        assertEquals(Environment.getExternalStorageDirectory() + "/.PixnArt12/.Videos/", ChooseVideos.hideVideo);
        // Both videos are hidden in one lock.
        hide(choose, 0, 1);
        assertEquals(b.getPath(), db.originalPathVideo("b.mp4"));
        assertFalse(a.exists() || b.exists());
        assertTrue(media.deleted.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " " + a.getPath()));

        main.restart().resume();
        GridView grid = (GridView) vault.findViewById(R.id.gridview);
        // The grid gets its adapter only once loading finishes, so both the adapter and its count
        // are awaited.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        cell(grid, 0).performClick();
        Intent view = shadowOf(main.get()).getNextStartedActivity();
        File played = new File(grid.getAdapter().getItem(0).toString());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // The data URI is the provider authority followed by the hidden file's absolute path, and
        // reading it returns that file's bytes.
        assertEquals("content://com.torteren.applock.applockpro.provider" + played.getPath(), view.getData().toString());
        try (InputStream in = main.get().getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(Files.readAllBytes(played.toPath()), in.readAllBytes());
        }

        // A long click starts selection with cell 0; the click adds cell 1 and shows the unlock
        // button.
        cell(grid, 0).performLongClick();
        cell(grid, 1).performClick();
        View unlock = vault.findViewById(R.id.unlockImagebutton);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        unlock.performClick();
        TestSupport.waitFor(() -> vault.findViewById(R.id.lay_nodata).getVisibility() == View.VISIBLE);
        assertTrue(a.exists() && b.exists());
        // Restoring both leaves the hidden video folder empty.
        assertEquals(0, new File(ChooseVideos.hideVideo).list().length);
        assertNull(db.originalPathVideo("a.mp4"));
        assertTrue(media.inserted.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " " + b.getPath()));
        main.recreate(); // the page is made anew with the screen
    }
}
