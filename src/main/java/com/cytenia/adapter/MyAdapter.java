/*
 * A RecyclerView adapter that shows apps split into a locked section and an unlocked section, each
 * led by a header row. Every item is a PackageInfoClass whose header value picks its view type.
 * Tapping an app row flips its lock state in two stores: it inserts or deletes a getapppackage row
 * through DataBase and sets the flag through DataBaseNew.updateAppList. getappList then rebuilds
 * the whole list from DataBaseNew and swaps it in. The counts shown in the headers come in through
 * the constructor and are recomputed on each rebuild.
 */
package com.cytenia.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytenia.object.PackageInfoClass;
import com.cytenia.utils.DataBase;
import com.cytenia.utils.DataBaseNew;
import com.cytenia.utils.Utils;
import com.torteren.applock.applockpro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view-type values must differ; getItemViewType returns them and onCreateViewHolder
     * switches on them.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_APP = 2;
    DataBaseNew db;
    LayoutInflater inflater;
    ArrayList<PackageInfoClass> data = new ArrayList<PackageInfoClass>();
    /**
     * Counts printed in the section headers; getappList sets each to its section size minus the
     * header entry.
     */
    int locked, app;
    Activity ctx;
    /**
     * One shared listener releases each MediaPlayer when its sound ends, so a new player per tap
     * is freed afterwards.
     */
    MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    public MyAdapter(Activity c, ArrayList<PackageInfoClass> data, int locked, int app) {
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The caller's list is used as is until getappList assigns a fresh one.
        this.data = data;
        this.locked = locked;
        this.app = app;
        this.ctx = c;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null for any view type other than the two constants; getItemViewType
        // only yields those two.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {

            case TYPE_APP:
                View appView = inflater.inflate(R.layout.list_item_app, parent, false);
                holder = new ViewHolder(appView);
                break;
            case TYPE_HEADER:
                View sectionView = inflater.inflate(R.layout.list_item_section, parent, false);
                holder = new ViewHolderSection(sectionView);
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {
            case TYPE_HEADER:
                ViewHolderSection sectionHolder = (ViewHolderSection) viewHolder;

                // Header "1" labels the locked section with the locked count, for example locked 3
                // gives "3 Locked Application"; any other header value shows the unlocked count.
                if (data.get(position).getHeader().equals("1")) {
                    sectionHolder.tvHeader.setVisibility(View.VISIBLE);
                    sectionHolder.tvHeader.setText(locked + " Locked Application");

                } else {
                    sectionHolder.tvHeader.setVisibility(View.VISIBLE);
                    sectionHolder.tvHeader.setText(app + " Unlock Application");
                }


                break;
            case TYPE_APP:

                final ViewHolder appHolder = (ViewHolder) viewHolder;
                try {
                    Log.e("appname", data.get(position).getAppname() + "---" + position);
                    appHolder.txtappname.setText(data.get(position).getAppname());
                    // The switch image follows status: true shows on, false shows off.
                    if (data.get(position).status) {
                        appHolder.tgonoff.setBackgroundResource(R.drawable.switch_on);
                    } else {
                        appHolder.tgonoff.setBackgroundResource(R.drawable.switch_off);
                    }

                    Drawable icon = null;
                    try {
                        // The icon key holds the package name; if the package is not found, icon
                        // stays null and the image is cleared.
                        icon = ctx.getPackageManager().getApplicationIcon(data.get(position).getAppsIcon());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    appHolder.imgicon.setImageDrawable(icon);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // The listener reads data at the position captured when the row was bound, so it
                // depends on rows being rebound after each notifyDataSetChanged that reshapes the
                // list.
                appHolder.lout_app.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A false status means the app is currently unlocked, so this branch locks
                        // it.
                        if (!data.get(position).isStatus()) {
                            // The sound plays only when the stored param_valid_sound setting is
                            // exactly 1.
                            if (Utils.getIntegerFromUserDefaults(ctx, "param_valid_sound") == 1) {
                                MediaPlayer mp = MediaPlayer.create(ctx, R.raw.lock_sound);
                                mp.setOnCompletionListener(releaseOnCompletion);
                                mp.start();
                            }
                            Toast.makeText(ctx, " Locked :" + data.get(position).getAppname(), Toast.LENGTH_SHORT).show();
                            // The lock is recorded as a getapppackage row with the package name
                            // and flag "1".
                            ContentValues values = new ContentValues();
                            values.put("packagename", data.get(position).getAppsPackagename());
                            values.put("flag", "1");
                            DataBase db = new DataBase(ctx);
                            DataBaseNew db1 = new DataBaseNew(ctx);

                            db.open();
                            long Id = db.insert("getapppackage", values);
                            db.close();

                            db1.open();
                            db1.updateAppList(data.get(position).getAppsPackagename(), "1");
                            db1.close();


                            // An id of -1 is taken as a failed insert, and then the visible list
                            // is left as it was even though updateAppList has already run.
                            if (Id != -1) {
                                // Removing the row and notifying gives quick feedback; getappList
                                // then replaces data entirely.
                                data.remove(position);
                                notifyDataSetChanged();
                                getappList(ctx);
                            }
                        } else {
                            if (Utils.getIntegerFromUserDefaults(ctx, "param_valid_sound") == 1) {
                                MediaPlayer mp = MediaPlayer.create(ctx, R.raw.lock_sound);
                                mp.setOnCompletionListener(releaseOnCompletion);
                                mp.start();
                            }
                            Toast.makeText(ctx, data.get(position).getAppname() + " Unlocked", Toast.LENGTH_SHORT).show();
                            DataBase db = new DataBase(ctx);
                            DataBaseNew db1 = new DataBaseNew(ctx);
                            db.open();

                            // The filter matches only rows of this package whose flag is 1.
                            String where = "packagename='" + data.get(position).getAppsPackagename() + "'" + " and " + "flag" + "=" + "1";
                            db.delete("getapppackage", where);
                            db.close();

                            db1.open();
                            db1.updateAppList(data.get(position).getAppsPackagename(), "0");
                            db1.close();


                            // The unlock path removes the row and rebuilds whatever the delete
                            // returned.
                            data.remove(position);
                            notifyDataSetChanged();
                            getappList(ctx);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Both "1" and "0" mark a header row, while app rows carry the empty header that
        // getappList sets.
        if (data.get(position).getHeader().equals("1")) {
            Log.e("--posiiton", position + "");
            return MyAdapter.TYPE_HEADER;
        } else if (data.get(position).getHeader().equals("0")) {
            return MyAdapter.TYPE_HEADER;
        } else {
            return MyAdapter.TYPE_APP;
        }
    }

    /**
     * Builds the display list from DataBaseNew: locked apps and unlocked apps are each read,
     * filtered and sorted by name. Each non-empty group gets a header entry in front, and the
     * locked group comes first.
     */
    public void getappList(Context context) {
        ArrayList<PackageInfoClass> listpackage = new ArrayList<>();

        ArrayList<PackageInfoClass> finalApp = new ArrayList<>();
        ArrayList<PackageInfoClass> listLocked = new ArrayList<>();
        ArrayList<String> headerLatter = new ArrayList<>();
        db = new DataBaseNew(context);
        db.open();
        // Flag "1" selects locked apps and "0" unlocked ones, matching the values written through
        // updateAppList on tap.
        Cursor cursor = db.getPackageListUnique("1");
        Cursor cursor1 = db.getPackageListUnique("0");

if (cursor.getCount() > 0)

        {
            if (cursor.moveToFirst()) {

                do {

                    // Skips any entry whose package (column 1) equals the stored app_name value,
                    // ignoring case.
                    if (!cursor.getString(1).equalsIgnoreCase(Utils.getFromUserDefaults(ctx, "app_name"))) {


                        PackageInfoClass packageinfo = new PackageInfoClass();
                        // Column 3 holds the name with '^' standing for an apostrophe, which is
                        // restored here.
                        packageinfo.setAppname(cursor.getString(3).replace("^", "'"));
                        packageinfo.setAppsPackagename(cursor.getString(1));
                        // The icon key is the package name, which onBindViewHolder passes to
                        // getApplicationIcon.
                        packageinfo.setAppsIcon(cursor.getString(1));
                        packageinfo.setStatus(true);
                        listLocked.add(packageinfo);
                    }
                } while (cursor.moveToNext());
            }
            // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
            Collections.sort(listLocked, new Comparator<PackageInfoClass>() {
                @Override
                public int compare(PackageInfoClass object1, PackageInfoClass object2) {
                    return object1.getAppname().compareTo(object2.getAppname());
                }
            });
        }
        // Both cursors are closed only after reading, and the database is closed after both.
        cursor.close();
        if (cursor1.getCount() > 0)

        {
            if (cursor1.moveToFirst()) {

                do {
                    if (!cursor1.getString(1).equalsIgnoreCase(Utils.getFromUserDefaults(ctx, "app_name"))) {


                        PackageInfoClass packageinfo = new PackageInfoClass();
                        packageinfo.setAppname(cursor1.getString(3).replace("^", "'"));
                        packageinfo.setAppsPackagename(cursor1.getString(1));
                        packageinfo.setAppsIcon(cursor1.getString(1));
                        packageinfo.setStatus(false);
                        listpackage.add(packageinfo);
                    }
                } while (cursor1.moveToNext());
            }
            Collections.sort(listpackage, new Comparator<PackageInfoClass>() {
                @Override
                public int compare(PackageInfoClass object1, PackageInfoClass object2) {
                    return object1.getAppname().compareTo(object2.getAppname());
                }
            });
        }
        cursor1.close();
        db.close();


        // A blank entry marked "1" is put in front. In the loop, only index 0 finds "1" missing
        // from headerLatter, so that entry keeps the header and every app after it gets "" and
        // binds as an app row. For example, 3 locked apps give 4 entries: header plus 3 rows.
        if (listLocked.size() > 0)

        {
            PackageInfoClass packageInfoClass = new PackageInfoClass();
            packageInfoClass.setHeader("1");
            listLocked.add(0, packageInfoClass);

            for (int j = 0; j < listLocked.size(); j++) {
                if (!headerLatter.contains("1")) {

                    headerLatter.add("1");
                    listLocked.get(j).setHeader("1");
                } else {
                    listLocked.get(j).setHeader("");
                }
                finalApp.add(listLocked.get(j));
            }

        }

        // The same header scheme runs with key "0"; headerLatter holds separate keys, so each
        // section gets one header.
        if (listpackage.size() > 0)

        {
            PackageInfoClass packageInfoClass = new PackageInfoClass();
            packageInfoClass.setHeader("0");
            listpackage.add(0, packageInfoClass);

            for (int k = 0; k < listpackage.size(); k++) {
                if (!headerLatter.contains("0")) {

                    headerLatter.add("0");
                    listpackage.get(k).setHeader("0");
                } else {
                    listpackage.get(k).setHeader("");
                }
                finalApp.add(listpackage.get(k));
            }

        }

        Log.e("app count", finalApp.size() + "" + listLocked.size() + "--" + listpackage.size());
        // Subtracting one drops the header from the count, so 4 entries give locked 3; an empty
        // group, which has no header, gives -1, which no header ever displays.
        locked = listLocked.size() - 1;
        app = listpackage.size() - 1;
        // The reference is replaced, so the list passed to the constructor is no longer shown.
        data = finalApp;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the app row views; lout_app is the tap target that toggles the lock.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtappname;
        ImageView imgicon, tgonoff;
        LinearLayout lout_app;

        public ViewHolder(View v) {
            super(v);

            txtappname = (TextView) v.findViewById(R.id.txtappname);
            imgicon = (ImageView) v.findViewById(R.id.imgicon);
            tgonoff = (ImageView) v.findViewById(R.id.tgOnOff);
            lout_app = (LinearLayout) v.findViewById(R.id.lout_app);
        }
    }

    public static class ViewHolderSection extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public ViewHolderSection(View v) {
            super(v);
            tvHeader = (TextView) v.findViewById(R.id.tvHeader);
        }
    }


}
