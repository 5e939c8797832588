/*
 * Lists installed launcher apps in a RecyclerView, grouped by the status stored in DataBaseNew.
 * initView checks whether the package table has rows. When it is empty, GetAppsInfo scans launcher
 * activities on a background thread, stores each new package and shows one section. Otherwise
 * getappList reads rows for "1" and "0", sorts each group by name and puts a header entry before
 * each group. Both paths hand the flattened list and section end indices to MyAdapter. adddata
 * keeps a JSON list of theme packages in PrefUtils, using getDrawable to check that the package
 * ships a "banner" drawable.
 */
package com.torteren.applock.applockpro;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cytenia.adapter.AppLockedAdapter;
import com.cytenia.adapter.MyAdapter;
import com.cytenia.object.PackageInfoClass;
import com.cytenia.object.ThemeData;
import com.cytenia.utils.DataBaseNew;
import com.cytenia.utils.PrefUtils;
import com.cytenia.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListAppFragment extends Fragment {
    ArrayList<PackageInfoClass> listpackage;
    AppLockedAdapter lockedAdapter;
    RecyclerView lvapp;
    PackageInfo pkgInfo;
    PackageManager pm;
    ProgressBar progressLarge;
    String packagename;
    MyAdapter adapter;
    ActivityManager mgr;
    View view;
    Activity activity;
    /**
     * Flattened list given to MyAdapter, header entries included; both getappList and GetAppsInfo
     * rebuild it.
     */
    ArrayList<PackageInfoClass> finalApp;
    DataBaseNew db;
    DataBaseNew db1;
    /**
     * Header keys already handed out, so each section's header marker is set on exactly one entry.
     */
    ArrayList<String> headerLatter;
    ArrayList<PackageInfoClass> listLocked;
    Gson gson = new Gson();
    ArrayList<ThemeData> appDatas;
    LinearLayoutManager mLayoutManager;
    private InterstitialAd interstitialAds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_list_apps, container, false);
        // initView looks up children in view, so view must be inflated first.
        initView();
        return view;
    }

    public void initView() {
        activity = getActivity();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Applock");
        db1 = new DataBaseNew(getActivity());
        listpackage = new ArrayList<PackageInfoClass>();
        lockedAdapter = new AppLockedAdapter(getActivity());


        lvapp = (RecyclerView) view.findViewById(R.id.list_apps);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvapp.setLayoutManager(mLayoutManager);

        progressLarge = (ProgressBar) view.findViewById(R.id.progressLarge);

        db1.open();
        Cursor cursor1 = db1.getPackageList();
        // Empty table: scan installed apps first, otherwise build the list from the database
        if (cursor1.getCount() == 0) {
            // Cursor and database are closed before branching, because both paths open their own
            // DataBaseNew.
            cursor1.close();
            db1.close();
            new GetAppsInfo().execute();
        } else {
            cursor1.close();
            db1.close();
            getappList(getActivity());

        }
    }

    /**
     * Rebuilds every list from scratch on each call, so repeated calls don't pile up entries.
     */
    public void getappList(final Context context) {
        listpackage = new ArrayList<PackageInfoClass>();
        finalApp = new ArrayList<PackageInfoClass>();
        listLocked = new ArrayList<PackageInfoClass>();
        headerLatter = new ArrayList<String>();

        Log.e("method calles", "true");

        db = new DataBaseNew(context);
        db.open();
        // Both cursors stay open on the same connection and are closed before db.close().
        Cursor cursor = db.getPackageListUnique("1");
        Cursor cursor1 = db.getPackageListUnique("0");

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Column 1 holds the package name; the row whose package matches the
                    // "app_name" user default, ignoring case, is skipped.
                    if (!cursor.getString(1).equalsIgnoreCase(Utils.getFromUserDefaults(getActivity(), "app_name"))) {
                        PackageInfoClass packageinfo = new PackageInfoClass();
                        // Apostrophes are stored as "^" by GetAppsInfo, so "Bob^s App" reads back
                        // as "Bob's App".
                        packageinfo.setAppname(cursor.getString(3).replace("^", "'"));
                        packageinfo.setAppsPackagename(cursor.getString(1));
                        // The icon field is given the package name, not image data.
                        packageinfo.setAppsIcon(cursor.getString(1));

                        packageinfo.setStatus(true);
                        listLocked.add(packageinfo);

                    }

                }
                while (cursor.moveToNext());
            }
            // String.compareTo is case-sensitive, so "Zoom" sorts before "alarm".
            Collections.sort(listLocked, new Comparator<PackageInfoClass>() {

                @Override
                public int compare(PackageInfoClass object1, PackageInfoClass object2) {
                    return object1.getAppname().compareTo(object2.getAppname());
                }
            });


        }
        cursor.close();

        if (cursor1.getCount() > 0) {
            if (cursor1.moveToFirst()) {
                do {
                    if (!cursor1.getString(1).equalsIgnoreCase(Utils.getFromUserDefaults(getActivity(), "app_name"))) {


                        PackageInfoClass packageinfo = new PackageInfoClass();
                        packageinfo.setAppname(cursor1.getString(3).replace("^", "'"));
                        packageinfo.setAppsPackagename(cursor1.getString(1));
                        packageinfo.setAppsIcon(cursor1.getString(1));

                        packageinfo.setStatus(false);
                        listpackage.add(packageinfo);

                    }

                }
                while (cursor1.moveToNext());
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

        // An empty PackageInfoClass goes in at index 0 as the section header. On the first pass
        // "1" is not yet in headerLatter, so only that placeholder gets header "1" and every app
        // entry gets "". For example, 3 status-true apps give [header, app, app, app] in finalApp.
        if (listLocked.size() > 0) {
            PackageInfoClass packageInfoClass = new PackageInfoClass();
            packageInfoClass.setHeader("1");
            listLocked.add(0, packageInfoClass);

            for (int i = 0; i < listLocked.size(); i++) {
                if (!headerLatter.contains("1")) {
                    headerLatter.add("1");
                    listLocked.get(i).setHeader("1");
                } else {
                    listLocked.get(i).setHeader("");
                }
                finalApp.add(listLocked.get(i));
            }
        }
        // Same scheme for status false with key "0"; this section is appended after the "1"
        // section.
        if (listpackage.size() > 0) {
            PackageInfoClass packageInfoClass = new PackageInfoClass();
            packageInfoClass.setHeader("0");
            listpackage.add(0, packageInfoClass);

            for (int j = 0; j < listpackage.size(); j++) {
                if (!headerLatter.contains("0")) {
                    headerLatter.add("0");
                    listpackage.get(j).setHeader("0");
                } else {
                    listpackage.get(j).setHeader("");
                }
                finalApp.add(listpackage.get(j));

            }
        }
        Log.e("app count", "" + finalApp.size() + listLocked.size() + "--" + (listpackage.size()));

        // Each size minus one is that section's app count, since the header placeholder is
        // counted. For example, 3 and 5 apps give 3 and 5, and an empty section gives -1.
        adapter = new MyAdapter(getActivity(), finalApp, listLocked.size()-1, listpackage.size()-1);
        lvapp.setAdapter(adapter);

    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }


    /**
     * PrefUtils.getTheme returns the stored JSON list; an empty string means nothing has been
     * stored yet.
     */
    public void adddata(String pname, String appname) {

        ThemeData themeData = new ThemeData();
        Type type = new TypeToken<List<ThemeData>>() {
        }.getType();


        if (!PrefUtils.getTheme(activity).equals("")) {
            appDatas = gson.fromJson(PrefUtils.getTheme(activity), type);

            themeData.setPackagename(pname);

            // indexOf compares with ThemeData.equals against a probe that carries only the package
            // name.
            if (appDatas.indexOf(themeData) != -1) {
                int pos = appDatas.indexOf(themeData);
                ThemeData themeData1 = new ThemeData();
                themeData1.setIs_download(true);
                themeData1.setBanner_img(appDatas.get(pos).getBanner_img());
                themeData1.setBanner_name(appDatas.get(pos).getBanner_name());
                themeData1.setPackagename(appDatas.get(pos).getPackagename());
                themeData1.setTheme_id(appDatas.get(pos).getTheme_id());

                // The entry is replaced in place, so list order is kept, by a copy marked
                // downloaded.
                appDatas.remove(pos);
                appDatas.add(pos, themeData1);
            } else {

                ThemeData themeData1 = new ThemeData();
                themeData1.setIs_download(true);
                themeData1.setBanner_img("banner");
                themeData1.setBanner_name(appname);
                themeData1.setTheme_id("1");
                themeData1.setPackagename(pname);

                // Only packages whose resources contain a drawable named "banner" are added.
                if (getDrawable(pname, "banner") != null) {
                    appDatas.add(themeData1);
                }

            }

            PrefUtils.setTheme(activity, gson.toJson(appDatas));
        } else {

            // The first save seeds the list with an entry for this app itself (theme id "0", name
            // "default") ahead of the new package (theme id "1").
            appDatas = new ArrayList<ThemeData>();

            ThemeData themeData2 = new ThemeData();
            themeData2.setPackagename(activity.getPackageName());
            themeData2.setTheme_id("0");
            themeData2.setBanner_name("default");
            themeData2.setBanner_img(activity.getString(android.R.string.cancel));
            themeData2.setIs_download(true);
            appDatas.add(themeData2);

            ThemeData themeData1 = new ThemeData();
            themeData1.setIs_download(true);
            themeData1.setBanner_img("banner");
            themeData1.setBanner_name(appname);
            themeData1.setTheme_id("1");
            themeData1.setPackagename(pname);

            if (getDrawable(pname, "banner") != null) {
                appDatas.add(themeData1);
            }
            PrefUtils.setTheme(activity, gson.toJson(appDatas));
        }

    }

    /**
     * Looks up the drawable by name in the other package's Resources. It returns null when the
     * package isn't installed, when no such drawable exists (id 0), or when the drawable isn't a
     * BitmapDrawable, which is the ClassCastException case.
     */
    public Bitmap getDrawable(String packagename, String drawablename) {
        try {
            PackageManager manager = activity.getPackageManager();
            Resources resources = manager.getResourcesForApplication(packagename);
            int resID = resources.getIdentifier(drawablename, "drawable", packagename);
            if (resID != 0) {
                Log.d("tag", "resID = " + resID);
                Drawable image = resources.getDrawable(resID);
                Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
                Log.d("tag", "resID = " + resID);
                return bitmap;
            }
        } catch (PackageManager.NameNotFoundException | ClassCastException e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides the progress bar if it is showing; onDestroy calls it.
     */
    private void dismissProgressDialog() {
        if (progressLarge != null) {
            if (progressLarge.getVisibility() == View.VISIBLE) {
                progressLarge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * doInBackground runs on a worker thread; onPreExecute and onPostExecute run on the UI thread
     * and are the only steps that touch views.
     */
    public class GetAppsInfo extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLarge.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // These shared fields are written here on the worker thread and read later in
            // onPostExecute.
            headerLatter = new ArrayList<String>();
            finalApp = new ArrayList<PackageInfoClass>();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Matches MAIN/LAUNCHER activities, so a package with several launcher activities
            // shows up several times; the label check below keeps the first.
            List<ResolveInfo> pkgAppsList = activity.getPackageManager().queryIntentActivities(mainIntent, 0);


            for (int i = 0; i < pkgAppsList.size(); i++) {

                String appname = pkgAppsList.get(i).activityInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString();
                String pname = pkgAppsList.get(i).activityInfo.packageName;


                // Skip apps whose label is already in the list
                boolean unique = true;

                // Deduplication compares labels ignoring case, not package names, so two different
                // apps both labelled "Camera" keep only the first.
                for (int index = 0; index < finalApp.size(); index++) {
                    PackageInfoClass duplicateinfo = finalApp.get(index);

                    if (duplicateinfo.getAppname().equalsIgnoreCase(appname)) {
                        unique = false;
                        break;
                    }


                }

                // The default home app is resolved again on every loop pass. That package,
                // "com.google.android.launcher" and the "app_name" package are left out.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
                String currentHomePackage = resolveInfo.activityInfo.packageName;


                if (!pname.equals(currentHomePackage) && !pname.equals("com.google.android.launcher") && !pname.equalsIgnoreCase(Utils.getFromUserDefaults(activity, "app_name"))) {

                    if (unique) {

                        db1 = new DataBaseNew(activity);
                        PackageInfoClass packageinfo = new PackageInfoClass();
                        packageinfo.setAppname(appname);
                        packageinfo.setAppsPackagename(pname);
                        packageinfo.setAppsIcon(pname);
                        db1.open();
                        // A row is inserted only when none exists yet for pname, so running the
                        // scan again adds no duplicates. Apostrophes are saved as "^", which
                        // getappList turns back.
                        Cursor c = db1.getPackageList(pname);

                        if (c != null) {
                            if (c.getCount() > 0) {
                                c.close();
                            } else {
                                db1.inserAppList(pname, "0", appname.replace("'", "^"), "1");
                                // Packages whose name contains the theme_packagename string are
                                // also added to the theme list.
                                if (pname.contains(activity.getResources().getString(R.string.theme_packagename))) {
                                    adddata(pname, appname);
                                }
                                c.close();
                            }
                        } else {
                            c.close();
                        }

                        // Status is true only when getPackageListUnique(pname, "1") returns rows.
                        Cursor cursor = db1.getPackageListUnique(pname, "1");
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                packageinfo.setStatus(true);
                            } else {
                                packageinfo.setStatus(false);
                            }
                        } else {

                            packageinfo.status = false;

                        }

                        finalApp.add(packageinfo);
                        cursor.close();
                        // The database is opened and closed once per listed app.
                        db1.close();


                    }


                }

            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Collections.sort(finalApp, new Comparator<PackageInfoClass>() {

                @Override
                public int compare(PackageInfoClass object1, PackageInfoClass object2) {
                    return object1.getAppname().compareTo(object2.getAppname());
                }
            });

            // Everything here forms one section, so a single header "0" placeholder goes first and
            // every app entry gets "".
            PackageInfoClass packageInfoClass = new PackageInfoClass();
            packageInfoClass.setHeader("0");
            finalApp.add(0, packageInfoClass);

            Log.e("app count", "" + finalApp.size());
            for (int i = 0; i < finalApp.size(); i++) {
                if (!headerLatter.contains("0")) {
                    headerLatter.add("0");
                    finalApp.get(i).setHeader("0");
                } else {
                    finalApp.get(i).setHeader("");
                }

            }
            Log.e("app count", "" + finalApp.size());


            progressLarge.setVisibility(View.GONE);
            // finalApp.size() - 1 is the app count without the header, matching the section end
            // index getappList passes.
            adapter = new MyAdapter(activity, finalApp, 0, finalApp.size() - 1);
            lvapp.setAdapter(adapter);


        }
    }
}
