/*
 * Gallery picker that lists every image known to MediaStore in a checkable grid and moves the
 * chosen files into a dot-prefixed folder under external storage. The adapter tracks selections by
 * grid position and toggles the lock button's look as the count changes. Tapping the lock button
 * starts LockAsync, the first time only after an explanatory dialog. For each file, LockAsync
 * tries a direct rename into the folder and falls back to copy-and-delete. It removes the file's
 * MediaStore row, records it in MediaDB, then triggers a media rescan and finishes with RESULT_OK.
 * An interstitial ad is requested on creation and shown as soon as it loads.
 */
package com.torteren.applock.applockpro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytenia.utils.MediaDB;
import com.cytenia.utils.ToastAdListener;
import com.cytenia.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChoosePhotos extends ActionBarActivity {
    android.widget.GridView gridView;
    ImageAdapter imageAdapter;
    TextView lockImagebutton;
    int count = 0;
    /**
     * Target folder for locked photos. The leading dot on each path segment keeps it out of
     * ordinary gallery listings, and the trailing slash lets file names be appended directly.
     */
    public static final String hideImage = Environment.getExternalStorageDirectory() + "/.PixnArt12/.Photos/";

    /**
     * Filled by getallGalleryimages and then shared by reference with the adapter, so both see the
     * same list.
     */
    ArrayList<String> imagesPaths = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();

    /**
     * Scales so the longer side equals maxImageSize while keeping the aspect ratio. For example, a
     * 2000x1000 image with max 500 gives ratio 0.25 and a 500x250 result. Images smaller than the
     * max are enlarged.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    /* renames the file to the new extension; returns where the file is afterwards */
    public static File renameFileExtension(String source, String newExtension) {
        String target;
        String currentExtension = getFileExtension(source);

        // With no extension, the new one is appended, so "photo" becomes "photo.jpg".
        if (currentExtension.equals("")) {
            target = source + "." + newExtension;
        } else {
            // The quoted pattern treats the dot literally, and "$" anchors it to the end, so only
            // the final extension changes: "/a/b.png" becomes "/a/b.jpg".
            target = source.replaceFirst(Pattern.quote("." + currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));
        }

        // If the rename fails, the original File is returned, so callers always get a path where
        // the data currently lives.
        return new File(source).renameTo(new File(target)) ? new File(target) : new File(source);
    }

    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf('.');

        // i > 0 rejects a leading dot and i < length-1 rejects a trailing dot, so ".nomedia" and
        // "file." both yield "".
        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1);
        }
        return ext;
    }

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choosefolder);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.iv_photo_cancel);

            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setTitle(getString(R.string.photo_text));
        }


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        lockImagebutton = (TextView) findViewById(R.id.lockImagebutton);
        gridView = (android.widget.GridView) findViewById(R.id.gridview);
        // The paths must be loaded before the adapter is built, because the adapter keeps this
        // same list.
        getallGalleryimages();
        imageAdapter = new ImageAdapter(ChoosePhotos.this, R.layout.imagegrid, imagesPaths);
        gridView.setAdapter(imageAdapter);

        lockImagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imageAdapter != null) {
                    ArrayList<String> checkedItems = imageAdapter.getCheckedItems();
                    if (checkedItems.size() > 0) {
                        // The "photo_hide" flag is empty only before the first lock attempt, so
                        // the explanatory dialog appears once. The flag is set immediately, and
                        // the dialog's OK button starts the same directory creation and LockAsync.
                        if (Utils.getFromUserDefaults(getApplicationContext(), "photo_hide").equals("")) {
                            addMessageDialogue(checkedItems);
                            Utils.saveToUserDefaults(getApplicationContext(),"photo_hide","1");
                        } else {
                            createImageDir();
                            new LockAsync(checkedItems).execute();
                        }
                    } else {
                        Toast.makeText(ChoosePhotos.this, "Select at least one photo", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        AdLoad();

    }

    /**
     * Progress dialog shared between LockAsync's callbacks. It stays null if construction in
     * onPreExecute fails.
     */
    ProgressDialog loading = null;

    public class LockAsync extends AsyncTask<Void, String, Void> {
        ArrayList<String> checkedItems;
        /**
         * Counts only files whose copy fallback threw an IOException. Failed direct renames that
         * then copied successfully are not counted.
         */
        int failed = 0;

        public LockAsync(ArrayList<String> checkedItems) {
            this.checkedItems = checkedItems;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any failure while creating or showing the progress dialog is swallowed, and the
            // background work still runs.
            try {
                loading = new ProgressDialog(ChoosePhotos.this);
                loading.setMessage("Encrypt photos... ");
                loading.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {


            int i = 0;
            int totalFilesToMove = checkedItems.size();

            int filesmoved = 0;
            // One MediaDB connection is opened for the whole batch and closed after the loop.
            MediaDB db = new MediaDB(ChoosePhotos.this);
            db.open();

            for (i = 0; i < checkedItems.size(); i++) {

                Log.e("old path", "" + checkedItems.get(i));
                File fileinDirectory = new File(checkedItems.get(i));

                File newFile = new File(hideImage + fileinDirectory.getName());
                Log.e("new path", hideImage + fileinDirectory.getName());

                // File.renameTo returns false rather than throwing when the move cannot be done,
                // for example across storage volumes. That false selects the copy fallback below.
                boolean moved = fileinDirectory.renameTo(newFile);
                if (moved) {
                    try {
                        // Deleting the MediaStore row by its DATA path removes the original entry
                        // from the gallery index. The database records the original name and path.
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileinDirectory.getPath()});
                        db.insertImage(fileinDirectory.getName(), fileinDirectory.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filesmoved++;
                    publishProgress(filesmoved + "/" + totalFilesToMove);
                } else {

                    // Fallback: the source is first renamed in place to a .jpg extension and then
                    // copied. The destination keeps the original name, so "IMG.png" is copied from
                    // "IMG.jpg" to hideImage + "IMG.png", and the renamed source is deleted
                    // afterward.
                    File source = renameFileExtension(checkedItems.get(i), "jpg");

                    try {
                        copyFile(source, newFile);

                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileinDirectory.getPath()});
                        db.insertImage(fileinDirectory.getName(), fileinDirectory.getPath());
                        source.delete();

                        Log.e("rename", "" + moved);
                        // count is incremented and persisted as photo_count only on the copy path,
                        // after each successful copy.
                        count++;

                        Utils.saveIntegerToUserDefaults(getApplicationContext(), "photo_count", count);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a copy failure, the source may already carry its new .jpg extension
                        // and stays where it is.
                        failed++;
                    }

                }

            }
            db.close();

            // Requests a rescan of the whole external storage root so the gallery drops the moved
            // files. The intent action is chosen by SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the "moved/total" string from publishProgress, for example "3/10".
            loading.setMessage(values[0] + "  Encrypt Photos... ");

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (loading.isShowing())
                    loading.dismiss();
            } catch (Exception e) {
            }
            // Sets a static refresh flag on PhotoLockDirFragment before finishing with RESULT_OK.
            PhotoLockDirFragment.isRefresh = true;
            ChoosePhotos.this.setResult(RESULT_OK);
            ChoosePhotos.this.finish();
            Toast.makeText(ChoosePhotos.this, failed == 0 ? "Photos Encryption Done" : failed + " photos could not be encrypted", Toast.LENGTH_LONG).show();

        }
    }


    public void getallGalleryimages() {
        // Only the file path and modification time are fetched, sorted newest first, so the grid
        // shows recent photos at the top.
        String[] projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        // managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);

        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                String photosPath = cursor.getString(column_index_data);


                try {
                    imagesPaths.add(photosPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the whole hideImage path, including missing parent folders, when it is absent. It
     * must run before LockAsync so the rename and copy targets exist.
     */
    public void createImageDir() {
        File dir = new File(hideImage);
        if (dir.exists() && dir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static boolean copyFile(File src, File dst) throws IOException {
        // The copy is skipped when source and destination resolve to the same absolute path. Both
        // branches return true, so failure is reported only by an IOException.
        if (!src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
                byte[] buff = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read returns -1 at end of file. try-with-resources
                // closes both streams even on error.
                while ((len = is.read(buff)) > 0) {
                    os.write(buff, 0, len);
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Caches a grid cell's child views in the cell's tag so recycled cells skip findViewById.
     */
    public class ViewHolder {
        ImageView folderpicture;
        ImageButton mCheckBox;
        ImageView picture1;
    }

    public class ImageAdapter extends ArrayAdapter<String> {
        Context mContext;
        LayoutInflater mInflater;
        /**
         * Selection state keyed by grid position. Positions never toggled read as false.
         */
        SparseBooleanArray booleanArray;
        ArrayList<String> mList = new ArrayList<String>();

        /**
         * The list is kept by reference, not copied, so it is the activity's imagesPaths itself.
         */
        public ImageAdapter(Context context, int resourceId, ArrayList<String> imageList) {
            super(context, resourceId, imageList);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mList = imageList;
            booleanArray = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Walks every position and collects the paths whose flag is true, in grid order.
         */
        public ArrayList<String> getCheckedItems() {

            ArrayList<String> checkedItems = new ArrayList<String>();


            for (int i = 0; i < mList.size(); i++) {
                if (booleanArray.get(i)) {

                    checkedItems.add(mList.get(i));
                }
            }
            return checkedItems;
        }

        /**
         * Starts from 1, so with two checked items this returns 3.
         */
        public Integer getCheckedcounts() {
            Integer in = 1;
            for (int i = 0; i < mList.size(); i++) {

                if (booleanArray.get(i)) {
                    in = in + 1;

                }
            }
            return in;
        }

        /**
         * Exact number of checked positions, used to decide the lock button's background.
         */
        public Integer getCheckedCountForTextView() {

            Integer in = 0;
            for (int i = 0; i < mList.size(); i++) {

                if (booleanArray.get(i)) {
                    in = in + 1;

                }
            }
            return in;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;


            // A new cell is inflated and its holder attached only when no recycled view is
            // offered.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.imagegrid, null);
                holder = new ViewHolder();

                holder.folderpicture = (ImageView) convertView.findViewById(R.id.picture);

                holder.mCheckBox = (ImageButton) convertView.findViewById(R.id.rememberMeCheckBox);
                holder.picture1 = (ImageView) convertView.findViewById(R.id.picture1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // State is re-applied on every bind, because a recycled cell may still show the
            // previous position's checkmark and overlay.
            boolean checkState = booleanArray.get(position);

            if (checkState) {
                holder.mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
                // The overlay color is a translucent black over the thumbnail.
                holder.picture1.setBackgroundColor(Color.parseColor("#55000000"));
            } else {
                holder.mCheckBox.setBackgroundResource(0);
                holder.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

            String filedirectorypath = mList.get(position);

            try {
                // Glide loads the thumbnail asynchronously from the file URI, showing a
                // placeholder until it is ready. Load errors are only logged.
                Glide.with(mContext).load("file://" + filedirectorypath).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.iv_photo_back).crossFade().into(holder.folderpicture);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The listener is replaced on each bind so it captures the current position rather
            // than the one the recycled view last held.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    boolean value = booleanArray.get(position);
                    ImageButton btn = (ImageButton) v.findViewById(R.id.rememberMeCheckBox);
                    ImageView picture1 = (ImageView) v.findViewById(R.id.picture1);

                    if (value) {
                        btn.setBackgroundResource(0);
                        picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }

                    /**
                     * Toggling the Check box here
                     */
                    if (!value) {
                        btn.setBackgroundResource(R.drawable.iv_check_selected);
                        picture1.setBackgroundColor(Color.parseColor("#55000000"));
                    }

                    /**
                     * for the checked value here it is storing value in
                     * Boolean array like checked value true
                     */
                    booleanArray.put(position, !value);

                    // The checked count is recomputed after every toggle to switch the lock button
                    // between its active and gray backgrounds.
                    if (ImageAdapter.this.getCheckedCountForTextView() > 0) {
                        // This cast requires the adapter to be built with a ChoosePhotos context,
                        // as onCreate does.
                        ChoosePhotos activity = (ChoosePhotos) mContext;
                        activity.lockImagebutton.setBackgroundResource(R.drawable.drawable_button);
                    } else {
                        ChoosePhotos activity = (ChoosePhotos) mContext;
                        activity.lockImagebutton.setBackgroundResource(R.drawable.drawable_button_gray);
                    }

                }
            });

            return convertView;
        }

    }


    /**
     * One-time notice dialog with a transparent window background. Its OK button dismisses it and
     * then performs the same steps as the normal lock path.
     */
    private void addMessageDialogue(final ArrayList<String> checkedItems) {
        final Dialog dialog = new Dialog(ChoosePhotos.this);

        Window w = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        w.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dailogue_hidden);
        TextView tvOK = (TextView) dialog.findViewById(R.id.tvOK);

        tvOK.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();
                createImageDir();
                new LockAsync(checkedItems).execute();
            }
        });

        dialog.show();
    }

    private InterstitialAd interstitialAds;

    /**
     * Requests an interstitial and shows it from onAdLoaded as soon as it arrives. The isLoaded
     * check guards the show call.
     */
    public void AdLoad() {
        interstitialAds = new InterstitialAd(getApplicationContext());

        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAds.loadAd(adRequest);
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAds.isLoaded())
                    interstitialAds.show();


            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }
        });
    }


}
