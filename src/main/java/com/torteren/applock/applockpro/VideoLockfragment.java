/*
 * Shows videos kept in the app's hidden video folder as a thumbnail grid, and moves selected ones
 * back to their recorded original folders. On create, init binds the views, resets the path list
 * and, once storage write permission is held, starts GetHiddenVideos; its onPostExecute installs
 * an ImageAdapter over the list. The adapter loads thumbnails through GetThumbnailTask and the
 * shared bitmapArray cache. A long press starts selection mode, and the unlock button passes the
 * checked paths to UnlockVideos. UnlockVideos calls init again when it finishes, so the grid is
 * rebuilt from the folder's current contents.
 */
package com.torteren.applock.applockpro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytenia.utils.MediaDB;
import com.cytenia.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class VideoLockfragment extends Fragment{
TextView tvnodata1;
	android.widget.GridView gridView;
	ImageAdapter imageAdapter;
	TextView tvnodata;
	ImageView ivnodData;
	RelativeLayout lay_nodata;
	/**
	 * Filled by GetHiddenVideos and shared with the adapter as its backing list; init replaces it
	 * with a fresh list, so a reload does not duplicate entries.
	 */
	ArrayList<String> videosPaths;
	TextView unlockImagebutton;
	ImageButton addButton;
	/**
	 * This code and the one below share the same permission but tell onRequestPermissionsResult
	 * which action to resume: opening the picker here, or loading the hidden list.
	 */
	private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS =126;
	/**
	 * Read and written by the adapter's click handlers, and cleared by UnlockVideos when it
	 * finishes, so the next tap plays a video instead of toggling it.
	 */
	public boolean enableSelectionMode=false;
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 135;
	/**
	 * Static, so it is shared by all instances; onStart rebuilds the grid when it is set and then
	 * clears it.
	 */
	public static boolean isRefresh=false;
	/**
	 * Created in UnlockVideos.onPreExecute and used again by its progress and post-execute steps.
	 */
	ProgressDialog loading = null;
	Activity activity;
	View view;
	/**
	 * Caches thumbnails by path, and a null value marks a thumbnail already requested. The keys
	 * are weak, so the garbage collector may drop entries once a path string is not referenced
	 * elsewhere.
	 */
	WeakHashMap<String, Bitmap> bitmapArray = new WeakHashMap<String, Bitmap>();
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.fragment_lockphoto, container, false);
		isRefresh=false;
		init();
		return view;
	}

	/**
	 * Can run more than once (from onStart and after an unlock); each run rebinds the views,
	 * resets the list and listeners, and reloads from disk.
	 */
	public void init() {
		((AppCompatActivity) activity).getSupportActionBar().setTitle("Video Vault");
		lay_nodata = (RelativeLayout) view.findViewById(R.id.lay_nodata);
		ivnodData = (ImageView) view.findViewById(R.id.ivnodData);
		tvnodata = (TextView) view.findViewById(R.id.tvnodata);
		tvnodata1 = (TextView) view.findViewById(R.id.tvnodata1);
		addButton  = (ImageButton) view.findViewById(R.id.addImageButton);
		unlockImagebutton = (TextView) view.findViewById(R.id.unlockImagebutton);
		gridView = (android.widget.GridView)view.findViewById(R.id.gridview);
		videosPaths = new ArrayList<>();
		unlockImagebutton.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		tvnodata.setText("Protect your private videos");
		tvnodata1.setText("Press + to add some videos");
		// Without permission, the list is loaded later by onRequestPermissionsResult once the user
		// grants it.
		if (Grant_Permission()) {  new GetHiddenVideos().execute(); }
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Grant_Permission1()) {
					Intent intent = new Intent(activity, ChooseVideos.class);
					// Started through the activity, so result code 13 is delivered to the
					// activity's onActivityResult rather than to this fragment's.
					activity.startActivityForResult(intent, 13);
				}
			}
		});
		unlockImagebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageAdapter != null) {
					ArrayList<String> checkedItems = imageAdapter.getCheckedItems();
					if (checkedItems.size() > 0) {
						new UnlockVideos(checkedItems).execute();
					} else {
						Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	/**
	 * Returns true only if write permission is already held; otherwise it asks for it and returns
	 * false, and the requested action waits for the permission callback.
	 */
	public boolean Grant_Permission() {
		boolean permission = true;
		int result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result != PackageManager.PERMISSION_GRANTED) {
			this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
			permission = false;
		}
		return permission;
	}

	public boolean Grant_Permission1() {
		boolean permission = true;
		int result = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result != PackageManager.PERMISSION_GRANTED) {
			this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			permission = false;
		}
		return permission;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The videos_count preference is set outside this class; a nonzero value shows the notice
		// on each start until the user presses OK, which resets it to 0.
		if (Utils.getIntegerFromUserDefaults(activity, "videos_count") > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.app_name));
			builder.setMessage("Please move  " + Utils.getIntegerFromUserDefaults(activity, "videos_count") + " videos to internal storage.")
					.setPositiveButton("OK", new
							DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Utils.saveIntegerToUserDefaults(activity, "videos_count", 0);
									dialog.dismiss();
								}
							}).show();
		}
		if (isRefresh) {
			init();
			isRefresh = false;
		}

	}

	/**
	 * Makes an 80x80 thumbnail from the video's micro thumbnail, recycling the larger bitmap. Any
	 * failure is caught and logged, and the method returns whatever bitmap it held at that point,
	 * possibly null.
	 */
	public Bitmap generateThumb(String filePath) {
		Bitmap thumb = null;
		try {
			thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
			thumb = ThumbnailUtils.extractThumbnail(thumb, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 20, bytes);

		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}
		return thumb;
	}

	/**
	 * to unlock videos and move them back to the original directory
	 */
	public class UnlockVideos extends AsyncTask<Void, String, Void> {
		/**
		 * Absolute paths inside the hidden folder, taken from the adapter's checked positions.
		 */
		ArrayList<String> checkedItems;
		/**
		 * Counts files whose rename failed; it is read on the UI thread after the background loop
		 * ends.
		 */
		int failed = 0;

		public UnlockVideos(ArrayList<String> checkedItems) {
			this.checkedItems = checkedItems;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				loading = new ProgressDialog(activity);
				loading.setMessage("Decrypt Videos... ");
				loading.show();
			} catch (Exception ignored) {
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Example: with 3 selected and the second rename failing, progress shows "1/3" then
			// "2/3", failed becomes 1, and the final toast reads "1 videos could not be
			// decrypted".
			int totalFilesToMove = checkedItems.size();
			int filesmoved = 0;
			MediaDB db = new MediaDB(activity);
			db.open();
			for (int i = 0; i < checkedItems.size(); i++) {
				File fileInVault = new File(checkedItems.get(i));
				// The MediaDB lookup is keyed by file name only, so the vault name must match the
				// name recorded when the video was hidden.
				String orgPath = db.originalPathVideo(fileInVault.getName());
				String parentDir;
				if (!TextUtils.isEmpty(orgPath)) {
					File tempFile = new File(orgPath);
					parentDir = tempFile.getParent();
				} else {
					// With no recorded original path, the video goes to the external storage root.
					parentDir = Environment.getExternalStorageDirectory().getPath();
				}
				// The target folder may no longer exist; if it can't be created, the rename below
				// fails and is counted in failed.
				createdir(parentDir);
				File newFile = new File(parentDir + "/" + fileInVault.getName());
				// renameTo moves the file without copying; it returns false rather than throwing.
				boolean moved = fileInVault.renameTo(newFile);

				if (moved) {
					ContentValues values = new ContentValues();
					// Registers the restored file with the video content provider so gallery apps
					// can find it again.
					values.put(MediaStore.Images.Media.DATA, newFile.getPath());
					values.put(MediaStore.Images.Media.DATE_TAKEN, newFile.lastModified());
					activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
					activity.getContentResolver().notifyChange(Uri.parse("file://" + newFile.getPath()), null);
					filesmoved++;
					publishProgress("" + filesmoved + "/" + totalFilesToMove);
					// The database row is removed only after a successful move, so a video that
					// failed to move keeps its original-path record.
					db.deletePathVideo(fileInVault.getName());
				} else {
					failed++;
				}
			}
			db.close();
			// Asks the system to rescan external storage after all moves. On KITKAT and later it
			// uses a scan-file intent; older versions get a media-mounted broadcast.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
				mediaScanIntent.setData(contentUri);
				activity.sendBroadcast(mediaScanIntent);
			} else {
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			loading.setMessage(values[0] + " Decrypted Videos... ");
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (loading.isShowing())
					loading.dismiss();
			} catch (Exception ignored) { }
			enableSelectionMode = false;
			// Reloads the grid from the hidden folder, so moved videos disappear and the adapter's
			// checked state starts empty.
			init();
			Toast.makeText(activity, failed == 0 ? "Videos Decryption Done" : failed + " videos could not be decrypted", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Creates the folder and any missing parents. The outcome is only printed, and callers learn
	 * of a failure only when a later file operation fails.
	 */
	public void createdir(String dirpath) {
		File dir = new File(dirpath);
		if (!dir.exists() || !dir.isDirectory()) {
			try {
				if (dir.mkdirs()) {
					System.out.println("Directory created");
				} else {
					System.out.println("Directory is not created");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_PERMISSIONS:
				// Proceeds only when exactly one result came back and it is a grant; a denial
				// leaves the grid or picker unopened until the next try.
				if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					new GetHiddenVideos().execute();
				}
				break;
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
				if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(activity, ChooseVideos.class);
					activity.startActivityForResult(intent, 13);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * to fetch all videos saved in the hide folder of application
	 */
	public class GetHiddenVideos extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Every entry in the folder is listed, with no filter on type; a missing or unreadable
			// folder gives a null array and an empty grid.
			File file = new File(ChooseVideos.hideVideo);
			File list[] = file.listFiles();
			if (list != null && list.length > 0) {
				for (int i = 0; i < list.length; i++) {
					File subfile = list[i];
					videosPaths.add(subfile.getPath());
					Log.d("333", subfile.getPath());
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (videosPaths.size() > 0) {
				lay_nodata.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				imageAdapter = new ImageAdapter(activity, R.layout.imagegrid, videosPaths);
				gridView.setAdapter(imageAdapter);
			} else {
				gridView.setVisibility(View.GONE);
				lay_nodata.setVisibility(View.VISIBLE);
				ivnodData.setBackgroundResource(R.drawable.iv_vedio_nodata);
			}
		}
	}

	/**
	 * Keeps the child views of a grid cell on its tag, so recycled cells skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView folderpicture;
		ImageView picture1;
		ImageButton mCheckBox;
	}

	/**
	 * class for making grid and its view along with click handling
	 */
	public class ImageAdapter extends ArrayAdapter<String> {
		Context mContext;
		LayoutInflater mInflater;
		ArrayList<String> mList;
		/**
		 * Maps grid position to checked state; positions never set read as false.
		 */
		SparseBooleanArray booleanArray;

		public ImageAdapter(Context context, int resourceId, ArrayList<String> list) {
			super(context, resourceId, list);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			booleanArray = new SparseBooleanArray();
			this.mList = list;
		}

		/**
		 * Walks every position, so the result follows grid order rather than the order of
		 * selection.
		 */
		public ArrayList<String> getCheckedItems() {
			ArrayList<String> checkedItems = new ArrayList<>();
			for (int i = 0; i < mList.size(); i++) {
				if (booleanArray.get(i)) {
					checkedItems.add(mList.get(i));
				}
			}
			return checkedItems;
		}

		public Integer getCheckedcounts() {
			Integer in = 1;
			for (int i = 0; i < mList.size(); i++) {
				if (booleanArray.get(i)) {
					in++;
				}
			}
			return in;
		}

		/**
		 * Used by the click handler to end selection mode and swap the add and unlock buttons.
		 */
		public Integer getCheckedCountForTextView() {
			Integer in = 0;
			for (int i = 0; i < mList.size(); i++) {
				if (booleanArray.get(i)) {
					in++;
				}
			}
			return in;
		}

		public int getCount() {
			return mList.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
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
			// Recycled cells keep the look of their previous position, so both the checked and
			// unchecked styles are set on every bind.
			boolean checkState = booleanArray.get(position);
			if (checkState) {
				holder.mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
				holder.picture1.setBackgroundColor(Color.parseColor("#55000000"));
			} else {
				holder.mCheckBox.setBackgroundResource(0);
				holder.picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			}
			String path = mList.get(position);

			try {
				// The path tag lets GetThumbnailTask check that this image view still shows the
				// same video before it sets the finished bitmap.
				holder.folderpicture.setTag(path);
				// A cached null is a pending request; setting it clears the old picture in a
				// recycled cell without starting a second task.
				if (bitmapArray.containsKey(path)) {
					holder.folderpicture.setImageBitmap(bitmapArray.get(path));
				} else {
					new GetThumbnailTask(holder.folderpicture).execute(path);
					bitmapArray.put(path, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (enableSelectionMode) {
						boolean value = booleanArray.get(position);
						ImageButton btn = (ImageButton) v.findViewById(R.id.rememberMeCheckBox);
						ImageView picture1 = (ImageView) v.findViewById(R.id.picture1);
						if (value) {
							btn.setBackgroundResource(0);
							picture1.setBackgroundColor(getResources().getColor(android.R.color.transparent));

						}
						if (!value) {
							btn.setBackgroundResource(R.drawable.iv_check_selected);
							picture1.setBackgroundColor(Color.parseColor("#55000000"));
						}
						// Toggles the stored state; the visible styles were changed directly above
						// because a click doesn't rebind the cell.
						booleanArray.put(position, !value);
						int count = getCheckedCountForTextView();
						if (count == 0) {
							enableSelectionMode = false;
						}
						if (getCheckedCountForTextView() > 0) {
							addButton.setVisibility(View.GONE);
							unlockImagebutton.setVisibility(View.VISIBLE);
						} else {
							unlockImagebutton.setVisibility(View.GONE);
							addButton.setVisibility(View.VISIBLE);
						}
					} else {
						File file = new File(mList.get(position));
                        // setup new intent
						Uri videoUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
						Intent i = new Intent(Intent.ACTION_VIEW, videoUri);
						i.setDataAndType(videoUri, "video/*");
						i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(i);
					}
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Turns on selection mode and then replays a normal click, so the pressed cell
					// becomes the first checked item.
					enableSelectionMode = true;
					v.performClick();
					return true;
				}
			});
			return convertView;
		}

	}

	private class GetThumbnailTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Set in doInBackground and read in onPostExecute, which runs after it on the UI thread.
		 */
		String key;
		private ImageView imageViewReference;

		public GetThumbnailTask(ImageView imageView) {
			imageViewReference = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			key = params[0];
			return generateThumb(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The result is cached even when it is null, so a failed thumbnail is not retried
			// while the cache entry survives.
			bitmapArray.put(key, bitmap);
			if (isCancelled()) {
				bitmap = null;
			}
			// A recycled image view may now show another path; the tag comparison drops a bitmap
			// that arrives late.
			if (imageViewReference != null && bitmap != null && key.equals(imageViewReference.getTag())) {
				imageViewReference.setImageBitmap(bitmap);
			}

		}
	}
}
