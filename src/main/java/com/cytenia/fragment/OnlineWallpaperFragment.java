/*
 * Loads online wallpaper URLs into a two-column grid. If init finds a connection, it posts page
 * "1" to the wallpaper endpoint. On status 1, the response handler replaces the items in appDatas
 * with one AppData per returned URL and installs a new adapter. The progress bar is shown while
 * the request runs and hidden again in onFinish and onFailure.
 */
package com.cytenia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cytenia.adapter.OnlineWallPaperListAdapter;
import com.cytenia.object.AppData;
import com.cytenia.object.WallpaperInfo;
import com.cytenia.utils.ConnectionDetector;
import com.cytenia.utils.Constant;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torteren.applock.applockpro.R;

import java.util.ArrayList;

public class OnlineWallpaperFragment extends Fragment {

	/**
	 * Created once per fragment instance and cleared before each successful fill, so repeated
	 * responses replace the grid contents rather than add to them.
	 */
	private ArrayList<AppData> appDatas = new ArrayList<AppData>();
	View view;
	private RecyclerView gridWallPaper;
	WallpaperInfo wallpaperInfo;

	Boolean isInternetPresent = false;
	ProgressBar pb;

	// Connection detector class
	ConnectionDetector cd;

	GridLayoutManager mLayoutManager;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_newwallpaper, container, false);
		init();
		return view;
	}

	public void init() {

		cd = new ConnectionDetector(getActivity());
		isInternetPresent = cd.isConnectingToInternet();

		gridWallPaper = (RecyclerView) view.findViewById(R.id.gridWallPaper);
		mLayoutManager = new GridLayoutManager(getActivity(), 2);
		gridWallPaper.setLayoutManager(mLayoutManager);
		pb = (ProgressBar) view.findViewById(R.id.pb);

		// Without a connection no request is sent and the grid stays empty apart from the toast.
		if (isInternetPresent) {
			getOnlineWallpaper("1");
		}
		else {
			// Internet Connection is not present
			Toast.makeText(getActivity(), "Please check your internet connection!!!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Posts page_no as a form field with a 60-second timeout; the grid stays hidden until the
	 * handler makes it visible.
	 */
	public void getOnlineWallpaper(String page_no) {
		gridWallPaper.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("page_no", page_no);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60 * 1000);
		client.post(Constant.ONLINE_WALLPAPER, params,
				new OnlineWallpaperResponseHandler());
	}

	public class OnlineWallpaperResponseHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			gridWallPaper.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			super.onStart();
		}

		@Override
		public void onFinish() {
			pb.setVisibility(View.GONE);
			gridWallPaper.setVisibility(View.VISIBLE);
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);

			// The grid is shown even if the status check below fails, leaving any earlier adapter
			// in place.
			gridWallPaper.setVisibility(View.VISIBLE);

			wallpaperInfo = new Gson().fromJson(content, WallpaperInfo.class);

			if (wallpaperInfo.status_code == 1) {
				appDatas.clear();

				// Each AppData carries only the wallpaper URL; the adapter is left to load the
				// image.
				for (int i = 0; i < wallpaperInfo.wallpaperList.size(); i++) {

					AppData appData = new AppData();
					appData.setOnlineUrl(wallpaperInfo.wallpaperList.get(i).url);
					appDatas.add(appData);
				}

				gridWallPaper.setAdapter(new OnlineWallPaperListAdapter(getActivity(), appDatas));
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Failure restores visibility as onFinish does, so the progress bar is hidden
			// whichever callback runs.
			super.onFailure(error, content);
			pb.setVisibility(View.GONE);
			gridWallPaper.setVisibility(View.VISIBLE);
		}

	}
}
