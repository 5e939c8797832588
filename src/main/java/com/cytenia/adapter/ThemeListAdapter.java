/*
 * Lists themes, showing each ThemeData's banner name and banner image and marking the row whose
 * package name equals the value stored under "theme_type". Tapping a row asks for confirmation.
 * For this app's own package, only the theme type is saved and the list refreshed. For any other
 * package, ApplyThemeAsync runs: on a background thread it loads named drawables from that
 * installed package's resources through getDrawable and hands each bitmap to Utils under fixed
 * keys, then saves the package as the theme type. ApplyDefaultThemeAsync instead saves this app's
 * bundled applock drawables. Both tasks create and dismiss the shared loading dialog and end with
 * notifyDataSetChanged, so the marker follows the stored theme type.
 */
package com.cytenia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytenia.object.ThemeData;
import com.cytenia.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.torteren.applock.applockpro.R;

import java.util.ArrayList;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolder> {
    Gson gson = new Gson();
    /**
     * Assigned a new dialog in onPreExecute of both task classes and dismissed in their
     * onPostExecute.
     */
    ProgressDialog loading = null;
    ViewHolder holder;
    ArrayList<ThemeData> themes;
    Context mContext;

    /**
     * Holds the caller's list itself, so later changes to it show after the next refresh.
     */
    public ThemeListAdapter(Activity context, ArrayList<ThemeData> themes) {
        this.themes = themes;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_theme, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvName.setText(themes.get(position).getBanner_name());
        // The stored value is the receiver of equals, so an item with a null package name just
        // compares false.
        if (Utils.getThemeType(mContext, "theme_type").equals(themes.get(position).getPackagename())) {
            holder.layDone.setVisibility(View.VISIBLE);
        } else {
            holder.layDone.setVisibility(View.GONE);
        }
        // Row 0 always shows the bundled default_banner whatever its data says. A banner_img of
        // exactly "banner" means "use the drawable named banner inside the theme's package". Any
        // other value is handed to Glide as its load source. If getDrawable fails, it returns null
        // and the image view is cleared.
        if (position == 0) {
            holder.ivTheme.setImageResource(R.drawable.default_banner);
        } else if (themes.get(position).getBanner_img().equals("banner")) {
            holder.ivTheme.setImageBitmap(getDrawable(themes.get(position).getPackagename(), "banner"));
        } else {
            Glide.with(mContext).load(themes.get(position).getBanner_img())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.iv_photo_back)
                    .crossFade()
                    .into(holder.ivTheme);
        }

        holder.lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Do you want to Apply theme??");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Choosing this app's own package writes no bitmaps; only the
                                // theme type changes, and rows rebind at once.
                                if (themes.get(position).getPackagename().equals(mContext.getPackageName())) {
                                    Utils.saveThemeType(mContext, "theme_type", themes.get(position).getPackagename());
                                    notifyDataSetChanged();

                                } else {
                                    new ApplyThemeAsync(themes.get(position).packagename).execute();
                                }
                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Resolves a drawable by name inside another installed package and returns its bitmap. It
     * returns null when the package is not installed (NameNotFoundException). It also returns null
     * when the name is unknown, because getIdentifier gives 0 and getDrawable(0) throws
     * Resources.NotFoundException. The same happens when the drawable is not a BitmapDrawable
     * (ClassCastException). Other exception types are not caught.
     */
    public Bitmap getDrawable(String packName, String name) {
        Bitmap bitmap = null;
        try {
            final PackageManager manager = mContext.getPackageManager();
            final Resources resources = manager.getResourcesForApplication(packName);
            final int resID = resources.getIdentifier(name, "drawable", packName);
            Log.d("tag", "resID = " + resID);
            Drawable image = resources.getDrawable(resID);
            bitmap = ((BitmapDrawable) image).getBitmap();

            Log.d("tag", "resID = " + resID);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException | ClassCastException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns the entry name of a named drawable in another package. Only a missing package is
     * caught here. An unknown name leaves resID at 0, and the Resources.NotFoundException from
     * getResourceEntryName reaches the caller.
     */
    public String getDrawableName(String packName, String name) {
        String drawable_name = null;
        try {
            final PackageManager manager = mContext.getPackageManager();
            final Resources resources = manager.getResourcesForApplication(packName);
            final int resID = resources.getIdentifier(name, "drawable", packName);
            drawable_name = resources.getResourceEntryName(resID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable_name;
    }

    /**
     * Saves this app's bundled applock_0 to applock_5 drawables, both as bitmaps under
     * "digit_bg_0".."digit_bg_5" and as entry names under "digit_name_0".."digit_name_5". It also
     * sets the wallpaper name and "digit_bg" from applock_0. The stored package name is only
     * logged, and "theme_type" is left unchanged.
     */
    public class ApplyDefaultThemeAsync extends AsyncTask<Void, String, Void> {
        String packagename;

        public ApplyDefaultThemeAsync(String packagename) {
            this.packagename = packagename;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any failure to create or show the dialog is ignored so the task still runs;
            // onPostExecute guards its dismiss the same way.
            try {
                loading = new ProgressDialog(mContext);
                loading.setMessage("Applying theme... ");
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... strings) {
            // Decoding runs on the background thread. Each call decodes the resource again, so
            // applock_0 is decoded here and once more for "digit_bg".
            Utils.saveBitmap(mContext, "digit_bg_0", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applock_0));
            Utils.saveBitmap(mContext, "digit_bg_1", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applock_1));
            Utils.saveBitmap(mContext, "digit_bg_2", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applock_2));
            Utils.saveBitmap(mContext, "digit_bg_3", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applock_3));
            Utils.saveBitmap(mContext, "digit_bg_4", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applock_4));
            Utils.saveBitmap(mContext, "digit_bg_5", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applock_5));
            Utils.saveToUserDefaults(mContext, "digit_name_0", mContext.getResources().getResourceEntryName(R.drawable.applock_0));
            Utils.saveToUserDefaults(mContext, "digit_name_1", mContext.getResources().getResourceEntryName(R.drawable.applock_1));
            Utils.saveToUserDefaults(mContext, "digit_name_2", mContext.getResources().getResourceEntryName(R.drawable.applock_2));
            Utils.saveToUserDefaults(mContext, "digit_name_3", mContext.getResources().getResourceEntryName(R.drawable.applock_3));
            Utils.saveToUserDefaults(mContext, "digit_name_4", mContext.getResources().getResourceEntryName(R.drawable.applock_4));
            Utils.saveToUserDefaults(mContext, "digit_name_5", mContext.getResources().getResourceEntryName(R.drawable.applock_5));

            Utils.saveWallPaperName(mContext, "wallpapaer_name", mContext.getResources().getResourceEntryName(R.drawable.applock_0));
            Utils.saveBitmap(mContext, "digit_bg", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applock_0));

            Log.e("packagename", "" + packagename);
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A dialog that never showed is skipped, and any exception during dismissal is
                // ignored so the list refresh below still happens.
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            notifyDataSetChanged();

        }
    }

    /**
     * Copies the theme package's drawables into the app's saved images and makes that package the
     * stored theme type.
     */
    public class ApplyThemeAsync extends AsyncTask<Void, String, Void> {
        String packagename;

        public ApplyThemeAsync(String packagename) {
            this.packagename = packagename;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(mContext);
                loading.setMessage("Please wait some time. It will take some time to Applying a New Theme");
                loading.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... strings) {
            Log.e("packagename", "" + packagename);
            // Makes 28 lookups in all: ten normal and ten pressed digits, two dots, two delete
            // states, two backgrounds and two pattern states. Each maps a resource name in the
            // theme package to a fixed save key. A missing or non-bitmap resource makes
            // getDrawable return null, and that null is what gets passed to saveBitmap.
            Utils.saveBitmap(mContext, "image_0", getDrawable(packagename, "digital_0_normal"));
            Utils.saveBitmap(mContext, "image_1", getDrawable(packagename, "digital_1_normal"));
            Utils.saveBitmap(mContext, "image_2", getDrawable(packagename, "digital_2_normal"));
            Utils.saveBitmap(mContext, "image_3", getDrawable(packagename, "digital_3_normal"));
            Utils.saveBitmap(mContext, "image_4", getDrawable(packagename, "digital_4_normal"));
            Utils.saveBitmap(mContext, "image_5", getDrawable(packagename, "digital_5_normal"));
            Utils.saveBitmap(mContext, "image_6", getDrawable(packagename, "digital_6_normal"));
            Utils.saveBitmap(mContext, "image_7", getDrawable(packagename, "digital_7_normal"));
            Utils.saveBitmap(mContext, "image_8", getDrawable(packagename, "digital_8_normal"));
            Utils.saveBitmap(mContext, "image_9", getDrawable(packagename, "digital_9_normal"));
            Utils.saveBitmap(mContext, "image_0_press", getDrawable(packagename, "digital_0_press"));
            Utils.saveBitmap(mContext, "image_1_press", getDrawable(packagename, "digital_1_press"));
            Utils.saveBitmap(mContext, "image_2_press", getDrawable(packagename, "digital_2_press"));
            Utils.saveBitmap(mContext, "image_3_press", getDrawable(packagename, "digital_3_press"));
            Utils.saveBitmap(mContext, "image_4_press", getDrawable(packagename, "digital_4_press"));
            Utils.saveBitmap(mContext, "image_5_press", getDrawable(packagename, "digital_5_press"));
            Utils.saveBitmap(mContext, "image_6_press", getDrawable(packagename, "digital_6_press"));
            Utils.saveBitmap(mContext, "image_7_press", getDrawable(packagename, "digital_7_press"));
            Utils.saveBitmap(mContext, "image_8_press", getDrawable(packagename, "digital_8_press"));
            Utils.saveBitmap(mContext, "image_9_press", getDrawable(packagename, "digital_9_press"));
            Utils.saveBitmap(mContext, "open_dot", getDrawable(packagename, "open_dot"));
            Utils.saveBitmap(mContext, "feel_dot", getDrawable(packagename, "feel_dot"));
            Utils.saveBitmap(mContext, "clear", getDrawable(packagename, "del_normal"));
            Utils.saveBitmap(mContext, "clear_selected", getDrawable(packagename, "del_press"));
            // These two keys are the same ones LoadImage writes, so applying a theme replaces any
            // downloaded wallpaper with wall0 and wall1.
            Utils.saveBitmap(mContext, "digit_bg", getDrawable(packagename, "wall0"));
            Utils.saveBitmap(mContext, "pattern_bg", getDrawable(packagename, "wall1"));
            Utils.saveBitmap(mContext, "pattern_normal", getDrawable(packagename, "pattern_normal"));
            Utils.saveBitmap(mContext, "pattern_active", getDrawable(packagename, "pattern_press"));


            // The type is stored only after all bitmaps are saved. It also resets "img" and the
            // wallpaper name to empty strings, as LoadImage does for "img".
            Utils.saveThemeType(mContext, "theme_type", packagename);
            Utils.savePosition(mContext, "img", "");
            Utils.saveWallPaperName(mContext, "wallpapaer_name", "");
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Prefixes the first progress value to the dialog's message.
            loading.setMessage(values[0] + "  Encrypt Photos... ");

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {

            }
            // Rebinds all rows so layDone moves to the newly stored theme type.
            notifyDataSetChanged();

        }
    }

    /**
     * Caches each row's views. lay_main is the click target for the whole row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivTheme;
        ImageView ivDone;
        RelativeLayout layDone;
        TextView tvName;
        LinearLayout lay_main;

        public ViewHolder(View v) {
            super(v);
            ivTheme = (ImageView) v.findViewById(R.id.ivTheme);
            ivDone = (ImageView) v.findViewById(R.id.ivDone);
            layDone = (RelativeLayout) v.findViewById(R.id.layDone);
            tvName = (TextView) v.findViewById(R.id.tvName);
            lay_main = (LinearLayout) v.findViewById(R.id.lay_main);
        }
    }
}
