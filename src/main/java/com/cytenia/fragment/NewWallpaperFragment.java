/*
 * Shows the six bundled wallpaper drawables in a two-column grid. The list is not built in
 * onCreateView; init posts a Runnable that fills the adapter 200 ms later, and onDestroyView
 * removes that Runnable so it cannot run against a view that is gone. getDrawable loads a named
 * drawable as a bitmap from another installed package.
 */
package com.cytenia.fragment;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytenia.adapter.NewWallPaperListAdapter;
import com.cytenia.object.AppData;
import com.torteren.applock.applockpro.R;

import java.util.ArrayList;

public class NewWallpaperFragment extends Fragment {

	private ArrayList<AppData> appDatas;
	private Handler handler;
	View view;
	private RecyclerView gridWallPaper;

	/**
	 * Grid order follows this array, and each entry's resource name becomes the item's name.
	 */
	public static int[] Image = { R.drawable.applock_0, R.drawable.applock_1, R.drawable.applock_2,
			R.drawable.applock_3, R.drawable.applock_4, R.drawable.applock_5, };


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_newwallpaper, container, false);
		init();
		return view;
	}

	public void init() {

		gridWallPaper = (RecyclerView) view.findViewById(R.id.gridWallPaper);
		RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
		gridWallPaper.setLayoutManager(mLayoutManager);

		handler = new Handler();
		// The delay lets onCreateView return before the adapter is filled; the handler and task
		// fields let onDestroyView cancel a post that has not yet run.
		handler.postDelayed(task, 200);
	}

	@Override
	public void onDestroyView() {
		// The pending task is removed before the view is torn down, because addStaticdata uses
		// gridWallPaper and getActivity.
		handler.removeCallbacks(task);
		super.onDestroyView();
	}

	private Runnable task = new Runnable() {

		@Override
		public void run() {
			addStaticdata();
		}
	};

	/**
	 * Builds a fresh list on each run, giving every item its drawable and resource entry name,
	 * such as "applock_0" for the first one, then replaces the grid's adapter.
	 */
	public void addStaticdata() {

		appDatas = new ArrayList<AppData>();

		for (int i = 0; i < Image.length; i++) {

			AppData appData = new AppData();
			appData.setImage(getActivity().getResources().getDrawable(Image[i]));
			appData.name = getActivity().getResources().getResourceEntryName(Image[i]);
			appDatas.add(appData);
		}
		gridWallPaper.setAdapter(new NewWallPaperListAdapter(getActivity(), appDatas));
	}



	/**
	 * Returns the named drawable of the given package as a bitmap, or null when the package is not
	 * installed.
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

}
