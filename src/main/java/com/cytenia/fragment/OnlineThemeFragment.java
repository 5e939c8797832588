/*
 * Fetches the online theme list and shows the themes not yet downloaded. If init finds a
 * connection, it posts page "1" to the theme endpoint. The response handler toggles the progress
 * bar and the list, parses a ThemeInfo, and on status 1 merges the listed themes into the JSON
 * list kept in preferences. It saves the merged list, which NewThemeFragment also reads, and then
 * shows the entries whose download flag is false.
 */
package com.cytenia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cytenia.adapter.OnlineThemeListAdapter;
import com.cytenia.object.ThemeData;
import com.cytenia.object.ThemeInfo;
import com.cytenia.utils.ConnectionDetector;
import com.cytenia.utils.Constant;
import com.cytenia.utils.PrefUtils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torteren.applock.applockpro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OnlineThemeFragment extends Fragment {

	View view;
	private RecyclerView listTheme;
	ArrayList<ThemeData> appDatas;

	Boolean isInternetPresent = false;

	// Connection detector class
	ConnectionDetector cd;
	ThemeInfo themeInfo;

	Gson gson = new Gson();

	int visibleItemCount, totalItemCount, firstVisibleItem;
	LinearLayoutManager mLayoutManager;
	ProgressBar pb;
	public ArrayList<ThemeData> thDatas;

	int count = 0;

	private int previousTotal = 0;
	private boolean loading = true;
	private int visibleThreshold = 5;

	private InterstitialAd interstitialAds;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_theme, container, false);

		init();

		return view;
	}

	public void init() {

		cd = new ConnectionDetector(getActivity());
		isInternetPresent = cd.isConnectingToInternet();

		listTheme = (RecyclerView) view.findViewById(R.id.listTheme);
		mLayoutManager = new LinearLayoutManager(getActivity());
		listTheme.setLayoutManager(mLayoutManager);

		pb = (ProgressBar) view.findViewById(R.id.pb);

		// thDatas is reset here, but onSuccess only appends to it, so each init starts a clean
		// displayed list.
		thDatas = new ArrayList<>();

		// Without a connection no request is made and the list stays empty; only a toast is shown.
		if (isInternetPresent) {
			getTheme("1");
		}
		else {
			// Internet Connection is not present
			Toast.makeText(getActivity(), "Please check your internet connection!!!", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Sends page_no as a form field with a 60-second timeout; results arrive through
	 * OnlineThemeResponseHandler.
	 */
	public void getTheme(String page_no) {
		listTheme.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("page_no", page_no);
		Log.e("request params", "" + params.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60 * 1000);
		client.post(Constant.LIST_THEME, params, new OnlineThemeResponseHandler());
	}

	public class OnlineThemeResponseHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			listTheme.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			super.onStart();
		}

		@Override
		public void onFinish() {
			listTheme.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);

			Type type = new TypeToken<List<ThemeData>>() {
			}.getType();

			// Only status_code 1 updates anything; any other code leaves the stored and displayed
			// lists as they were.
			themeInfo = gson.fromJson(content, ThemeInfo.class);

			if (themeInfo.status_code == 1) {

				appDatas = gson.fromJson(PrefUtils.getTheme(getActivity()), type);
				// Falls back to an empty list when the stored value parses to null, so the merge
				// below always has a list to add to.
				if (appDatas == null) {
					appDatas = new ArrayList<>();
				}

				// Merge newly listed themes into the stored list, skipping ones already known
				for (int i = 0; i < themeInfo.listInfo.size(); i++) {

					ThemeData themeIs = new ThemeData();
					themeIs.setBanner_img(themeInfo.listInfo.get(i).t_banner);
					themeIs.setBanner_name(themeInfo.listInfo.get(i).t_name);
					themeIs.setTheme_id(themeInfo.listInfo.get(i).theme_id);
					themeIs.setPackagename(themeInfo.listInfo.get(i).t_packagename);
					// Entries from the server start as not downloaded.
					themeIs.setIs_download(false);

					// contains uses ThemeData's equals, so whether a theme already stored, perhaps
					// with its flag set to true, counts as a duplicate depends on how that class
					// defines equality.
					if (!appDatas.contains(themeIs)) {

						appDatas.add(themeIs);
					}
				}

				// The merged list is saved before filtering, so NewThemeFragment sees newly listed
				// themes on its next refresh.
				PrefUtils.setTheme(getActivity(), gson.toJson(appDatas));

				for (int j = 0; j < appDatas.size(); j++) {

					// Keeps only undownloaded entries; for example, a stored default (downloaded)
					// plus three new themes gives three rows.
					if (!appDatas.get(j).is_download) {

						thDatas.add(appDatas.get(j));

					}
				}

				count = thDatas.size();

				listTheme.setAdapter(new OnlineThemeListAdapter(getActivity(), thDatas));
			}
		}

		/**
		 * Only the base handling runs here; visibility is restored in onFinish.
		 */
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}

	}

}
