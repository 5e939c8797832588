/*
 * Photo Vault screen. Once storage write permission is granted, it lists every file in the
 * ChoosePhotos.hideImage folder as a thumbnail grid, or shows an empty-state panel when the folder
 * is empty or missing. Tapping a thumbnail opens FullScreenImage with the whole path list and the
 * tapped index, and + opens ChoosePhotos for a result. Two request codes tell
 * onRequestPermissionsResult whether to load the grid or open the picker. The static isRefresh
 * flag asks for a rebuild on the next onStart.
 */
package com.torteren.applock.applockpro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

public class PhotoLockDirFragment extends Fragment {
	/**
	 * Static, so every instance shares it. onStart consumes and clears it, and onCreateView clears
	 * it because init loads the folder anyway.
	 */
	public static boolean isRefresh = false;
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 126;
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 135;
	android.widget.GridView gridView;
	RelativeLayout lay_nodata;
	ImageView ivnodData;
	ImageButton addButton;
	ArrayList<String> photosPaths;
	Activity activity;
	View view;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.fragment_lockphoto, container, false);
		// Cleared because the init below already reads the current folder contents.
		isRefresh = false;
		init();
		return view;
	}

	public void init() {
		((AppCompatActivity) activity).getSupportActionBar().setTitle("Photo Vault");
		lay_nodata = (RelativeLayout) view.findViewById(R.id.lay_nodata);
		ivnodData = (ImageView) view.findViewById(R.id.ivnodData);
		addButton = (ImageButton) view.findViewById(R.id.addImageButton);
		gridView = (android.widget.GridView) view.findViewById(R.id.gridview);
		view.findViewById(R.id.unlockImagebutton).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tvnodata)).setText("Protect your private photos");
		((TextView) view.findViewById(R.id.tvnodata1)).setText("Press + to add some photos");
		// When permission is still missing, loading waits for onRequestPermissionsResult with this
		// request code.
		if (Grant_Permission(REQUEST_CODE_ASK_PERMISSIONS)) { getHiddenPhotos(); }
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Grant_Permission(REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)) {
					// Started from the activity, not the fragment, so request code 12 and its
					// result go to the activity's onActivityResult.
					activity.startActivityForResult(new Intent(activity, ChoosePhotos.class), 12);
				}
			}
		});
	}

	/**
	 * Returns true at once when granted. Otherwise it asks through the fragment's own
	 * requestPermissions, so the answer arrives in this fragment's onRequestPermissionsResult, and
	 * returns false.
	 */
	public boolean Grant_Permission(int requestCode) {
		int result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result != PackageManager.PERMISSION_GRANTED) {
			this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only a single granted result counts; a denial or an empty result, as from a cancelled
		// request, does nothing.
		if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
				getHiddenPhotos();
			} else if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
				activity.startActivityForResult(new Intent(activity, ChoosePhotos.class), 12);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// When isRefresh was set while this screen was away, the whole view is set up again once
		// on return and the flag is cleared.
		if (isRefresh) {
			init();
			isRefresh = false;
		}
	}

	/**
	 * lists the photos saved in the hide folder of the application
	 */
	public void getHiddenPhotos() {
		// Rebuilt from scratch on each call, so files removed from the folder drop out of the
		// grid.
		photosPaths = new ArrayList<>();
		// listFiles returns null when the folder does not exist or can't be read; this is handled
		// as an empty folder.
		File list[] = new File(ChoosePhotos.hideImage).listFiles();
		if (list != null) {
			for (File subfile : list) {
				photosPaths.add(subfile.getPath());
			}
		}
		if (photosPaths.size() > 0) {
			lay_nodata.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			// getView reads photosPaths directly, which is the same list handed to the
			// ArrayAdapter.
			gridView.setAdapter(new ArrayAdapter<String>(activity, R.layout.imagegrid, photosPaths) {
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						// Inflates only when there is no recycled cell; a reused cell gets a new
						// image and click listener below.
						convertView = LayoutInflater.from(activity).inflate(R.layout.imagegrid, null);
					}
					Glide.with(activity).load("file://" + photosPaths.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.iv_photo_back).crossFade().into((ImageView) convertView.findViewById(R.id.picture));
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, FullScreenImage.class);
							// The viewer gets every path plus the tapped index under "Position".
							intent.putExtra("MediaObjects", photosPaths);
							intent.putExtra("Position", position);
							startActivity(intent);
						}
					});
					return convertView;
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
			lay_nodata.setVisibility(View.VISIBLE);
			// In the empty state, the photo placeholder is shown in place of the grid.
			ivnodData.setBackgroundResource(R.drawable.iv_photo_back);
		}
	}
}
