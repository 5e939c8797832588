/*
 * Shows image files as a swipeable full-screen gallery and lets the user move a shown image out of
 * the vault. The list of file paths comes from the intent extra "MediaObjects", and the optional
 * "Position" extra picks the first page. Each page loads its file through Glide into a zoomable
 * view. The page's unhide button looks up the original folder in MediaDB and moves or copies the
 * file there. It then registers the file with MediaStore, drops the MediaDB entry and rebuilds the
 * pager without that path.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cytenia.utils.MediaDB;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FullScreenImage extends Activity {
    ViewPager viewPager;
    ArrayList<String> objects;
    ImagePagerAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagefullscreen);
        viewPager = (ViewPager)findViewById(R.id.pager);
        // The extra must hold an ArrayList of absolute file paths. The adapter keeps this same
        // list object, so pages removed later also disappear from objects.
        objects = (ArrayList<String>)getIntent().getExtras().getSerializable("MediaObjects");
        try {
            pagerAdapter = new ImagePagerAdapter(FullScreenImage.this, objects);
            viewPager.setAdapter(pagerAdapter);
            if(getIntent().hasExtra("Position")){
                // Without the extra, the pager stays on page 0.
                viewPager.setCurrentItem(getIntent().getExtras().getInt("Position"));
            }
            // One page on each side of the current one is kept built, so instantiateItem also runs
            // for the neighbours of the visible page.
            viewPager.setOffscreenPageLimit(1);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Nothing happens when the path already is a directory; otherwise mkdirs also creates any
     * missing parent folders. A failure is only printed, so the caller's later rename or copy is
     * where it shows up.
     */
    public void createdir(String dirpath) {
        File folder = new File(dirpath);
        if (folder.exists() && folder.isDirectory()) {
        } else {
            try {
                boolean success = folder.mkdirs();
                if (success) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ImagePagerAdapter extends PagerAdapter {
        Context mContext = null;
        ArrayList<String> data = null;
        public ImagePagerAdapter(Context c, ArrayList<String> objects) {
            mContext = c;
            data = objects;
        }

        @Override
        public int getCount() {
            return data.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.imageadapter,null);
            ImageViewTouch fullScreenImageView = (ImageViewTouch)convertView.findViewById(R.id.fullScreenImageView);
            final ImageButton unlockImagebutton = (ImageButton) convertView.findViewById(R.id.unlockImagebutton);
            ImageView ivclose = (ImageView)convertView.findViewById(R.id.ivclose);
            fullScreenImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            // The path and position are captured when the page is built; the unhide listener below
            // uses them.
            final String imageUrl = data.get(position);
            Glide.with(mContext)
                    .load("file://" + imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.iv_photo_back)
                    .crossFade()
                    .into(fullScreenImageView);
            ivclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            unlockImagebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole unhide runs synchronously in this click handler on the main
                    // thread.
                    final ProgressDialog loading = new ProgressDialog(FullScreenImage.this);
                    loading.setMessage("Unhiding photos... ");
                    loading.show();
                    File fileInVault = new File(imageUrl);
                    MediaDB db = new MediaDB(FullScreenImage.this);
                    db.open();
                    // The vault file name is the MediaDB key. TextUtils.isEmpty treats both null
                    // and "" as missing, which falls back to the external storage root. For
                    // example, orgPath "/sdcard/DCIM/a.jpg" gives parentDir "/sdcard/DCIM", and
                    // the file lands as "/sdcard/DCIM/" plus the vault file's own name.
                    String orgPath = db.originalPath(fileInVault.getName());
                    String parentDir;
                    if (!TextUtils.isEmpty(orgPath)) {
                        File tempFile = new File(orgPath);
                        parentDir = tempFile.getParent();
                    } else {
                        parentDir = Environment.getExternalStorageDirectory().getPath();

                    }
                    // Move the file from vault back to its original path.
                    createdir(parentDir);
                    File newFile = new File(parentDir + "/" + fileInVault.getName());
                    // renameTo fails, for example, when the two paths are on different file
                    // systems; the else branch then copies and deletes instead.
                    boolean renamed = fileInVault.renameTo(newFile);
                    if (renamed) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, newFile.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, newFile.lastModified());

                        // Inserting a MediaStore row with the new path makes the restored image
                        // visible to media queries; observers of the file URI are notified
                        // afterwards.
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        getContentResolver().notifyChange(Uri.parse("file://" + newFile.getPath()), null);
                        // The rename worked, delete from the media database
                        db.deletePath(fileInVault.getName());
                    } else {

                        // If the copy fails, the DB is closed and the dialog dismissed, and the
                        // vault file and its MediaDB entry stay as they were.
                        try {
                            ChoosePhotos.copyFile(fileInVault, newFile);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            db.close();
                            loading.dismiss();
                            return;
                        }


                        // refresh the media scanner
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, newFile.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, newFile.lastModified());

                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        getContentResolver().notifyChange(Uri.parse("file://" + newFile.getPath()), null);

                        // The entry and the vault file are removed only after the copy succeeded.
                        db.deletePath(fileInVault.getName());
                        fileInVault.delete();
                    }
                    db.close();
                    // Removes the captured position from the shared list.
                    data.remove(position);
                    notifyDataSetChanged();
                    if(data.size()==0){
                        finish();
                    }
                    // A fresh adapter is set because PagerAdapter's default getItemPosition keeps
                    // existing pages, whose captured positions would now be stale. setCurrentItem
                    // then shows the item that slid into the removed slot, or the last one if the
                    // removed item was last.
                    pagerAdapter = new ImagePagerAdapter(FullScreenImage.this,data);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(position);
                    PhotoLockDirFragment.isRefresh = true;
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }
                }
            });
            container.addView(convertView);
            return convertView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added to the container.
            container.removeView((View) object);
        }
    }
}
