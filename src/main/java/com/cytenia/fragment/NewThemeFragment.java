/*
 * Shows the locally available themes: it reads a JSON list of ThemeData from preferences, seeds
 * and saves a single default entry when nothing is stored, and lists only the entries flagged as
 * downloaded. init does all of this and is re-run from onActivityResult on the view kept from
 * onCreateView, so the list is rebuilt from whatever the preferences hold at that moment. The same
 * stored JSON is read and rewritten by OnlineThemeFragment. The two helper methods resolve a named
 * drawable inside another installed package.
 */
package com.cytenia.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytenia.adapter.ThemeListAdapter;
import com.cytenia.object.ThemeData;
import com.cytenia.utils.PrefUtils;
import com.cytenia.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torteren.applock.applockpro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewThemeFragment extends Fragment {

	View view;
	private RecyclerView listTheme;
	ArrayList<ThemeData> appDatas;

	Gson gson = new Gson();

	ProgressDialog loading = null;
	ArrayList<ThemeData> appDatasTrue;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_theme, container, false);

		init(view);

		return view;
	}

	public void init(View view) {

		listTheme = (RecyclerView) view.findViewById(R.id.listTheme);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		listTheme.setLayoutManager(mLayoutManager);

		Type type = new TypeToken<List<ThemeData>>() {
		}.getType();

		// Non-empty stored JSON is parsed straight into the list; the TypeToken keeps the generic
		// element type, which a plain List.class would lose.
		if (!PrefUtils.getTheme(getActivity()).equals("")) {

			appDatas = gson.fromJson(PrefUtils.getTheme(getActivity()), type);

		}
		else {

			// No stored themes yet: seed the list with the built-in default theme
			appDatas = new ArrayList<>();

			ThemeData themeData = new ThemeData();
			themeData.setPackagename(Utils.getFromUserDefaults(getActivity(), "app_name"));
			themeData.setTheme_id("0");
			themeData.setBanner_name("default");
			themeData.setBanner_img(getActivity().getString(android.R.string.cancel));
			themeData.setIs_download(true);
			appDatas.add(themeData);

			// Saving the seeded list means later calls take the parse branch, and
			// OnlineThemeFragment merges into a list that already holds the default entry.
			PrefUtils.setTheme(getActivity(), gson.toJson(appDatas));
		}

		// A new filtered list is built on every call, so repeated refreshes never duplicate rows.
		appDatasTrue = new ArrayList<>();

		// Only entries whose is_download flag is true are shown; for example, a stored default
		// plus two undownloaded online themes yields one row.
		for (int i = 0; i < appDatas.size(); i++) {

			if (appDatas.get(i).getIs_download()) {

				appDatasTrue.add(appDatas.get(i));
			}
		}

		listTheme.setAdapter(new ThemeListAdapter(getActivity(), appDatasTrue));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.e("onactivity", "true");
		// Any result, whatever requestCode or resultCode, rebuilds the list from preferences, so
		// changes made while another screen was open show up.
		init(view);
	}

	/**
	 * Loads the resources of the installed package, looks up the drawable by name, and returns its
	 * bitmap; it returns null when the package is not installed.
	 */
	public Bitmap getDrawable(String packagename, String drawablename) {
		Bitmap myBitmap = null;
		Drawable icon = null;
		Resources resources;
		try {
			PackageManager manager = getActivity().getPackageManager();
			resources = manager.getResourcesForApplication(packagename);
			int resID = resources.getIdentifier(drawablename, "drawable", packagename);
			Log.d("tag", "resID = " + resID);
			icon = resources.getDrawable(resID);
			myBitmap = ((BitmapDrawable) icon).getBitmap();

			Log.d("tag", "resID = " + resID);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return myBitmap;
	}

	/**
	 * Resolves the name to a drawable identifier in the given package and returns that
	 * identifier's entry name, or null when the package is not installed.
	 */
	public String getDrawableName(String packagename, String drawablename) {

		Resources resources;
		String resourceId = null;
		try {
			PackageManager manager = getActivity().getPackageManager();
			resources = manager.getResourcesForApplication(packagename);
			int theResourceId = resources.getIdentifier(drawablename, "drawable", packagename);
			resourceId = resources.getResourceEntryName(theResourceId);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return resourceId;
	}

}
