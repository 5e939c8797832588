/*
 * Lets the user pick videos from the device's media library and move them into a hidden folder on
 * external storage. onCreate fills videosPaths from MediaStore and hands the same list to
 * ImageAdapter, which draws thumbnails through GetThumbnailTask and records each tick in a
 * position-keyed SparseBooleanArray. The lock button reads the ticked paths, shows a one-time
 * notice dialog on first use, then runs LockAsync. LockAsync renames each file into hideVideo,
 * removes its MediaStore row, records it in MediaDB, and finishes the activity with RESULT_OK.
 */
package com.torteren.applock.applockpro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytenia.utils.MediaDB;
import com.cytenia.utils.ToastAdListener;
import com.cytenia.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class ChooseVideos extends ActionBarActivity {
	android.widget.GridView gridView;
	ImageAdapter imageAdapter ;
	
	ArrayList<String> videosPaths = new ArrayList<String>();
	int count = 0;
	/**
	 * Thumbnail cache keyed by path; a null value marks a thumbnail still being built, so getView
	 * does not start a second task for it.
	 */
	WeakHashMap<String, Bitmap> bitmapArray = new WeakHashMap<String, Bitmap>();
	TextView lockImagebutton ;
	
	ProgressDialog loading = null;	
	private InterstitialAd interstitialAds;
	private Toolbar toolbar;
	/**
	 * Both directory names start with a dot, the Unix convention for hidden entries; the trailing
	 * slash lets file names be appended directly.
	 */
	public static final String hideVideo =  Environment.getExternalStorageDirectory()+"/.PixnArt12/.Videos/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  setContentView(R.layout.choosefolder);
		  toolbar = (Toolbar) findViewById(R.id.toolbar);
		  if(toolbar!=null){
			  setSupportActionBar(toolbar);
			  getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
			  toolbar.setNavigationIcon(R.drawable.iv_photo_cancel);			
			  getSupportActionBar().setDisplayShowHomeEnabled(false);
			  getSupportActionBar().setTitle(getString(R.string.video_text));
			  
			  }
		  toolbar.setNavigationOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();	
			}
		});		
		 // Its background turns coloured or grey in ImageAdapter's click listener as ticks are
		 // added or removed.
		 lockImagebutton = (TextView) findViewById(R.id.lockImagebutton);
       
         gridView = (android.widget.GridView) findViewById(R.id.gridview);
   		
   			// Must run before the adapter is built, because the adapter keeps a reference to this
   			// same list rather than a filled copy.
   			getallDirectorywithvideos();
   	
            // Pass context and data to the custom adapter
              imageAdapter = new ImageAdapter(this, R.layout.imagegrid,videosPaths);
               gridView.setAdapter(imageAdapter);
               lockImagebutton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (imageAdapter != null) {
						ArrayList<String> checkedItems = imageAdapter
								.getCheckedItems();
						if (checkedItems.size() > 0) {
							// The "videos_hide" preference starts empty, so only the first lock
							// shows the notice dialog; the flag is saved at once and the dialog's
							// OK button starts the move.
							if (Utils.getFromUserDefaults(
									getApplicationContext(), "videos_hide")
									.equals("")) {
								addMessageDialogue(checkedItems);
								Utils.saveToUserDefaults(
										getApplicationContext(),
										"videos_hide", "1");
							} else {
								createImageDir();
								new LockAsync(checkedItems).execute();
							}
						}else{
							Toast.makeText(ChooseVideos.this, "Select at least one video", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
               
               AdLoad();
		
	}
	
	
	 
	 /**
	  * Reads only the DATA column (the file path) of every external video row and appends one path
	  * per row in cursor order; managedQuery leaves the cursor's lifecycle to the activity.
	  */
	 public  void getallDirectorywithvideos()
		 {
		 	 String[] projection = {MediaStore.MediaColumns.DATA};	
		   	  Cursor cursor  = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI , projection, null, null, null);
		   	  
		   	  if(cursor!=null)
		   	   {
		   	    for(int i=0; i<cursor.getCount(); i++)
		   	    {
		   	     cursor.moveToPosition(i);    
		   	     // Images.Media.DATA and MediaColumns.DATA name the same column, so this matches
		   	     // the projection.
		   	     String videopath  = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));// video file path
		   	    
		   	     videosPaths.add(videopath);
		   	     
		   	     }

		   	   }
		 
		 }
	 
	
	 /**
	  * Builds a micro thumbnail from a video frame and centre-crops it to 80x80, recycling the
	  * larger bitmap; if no frame can be decoded the call chain yields null or throws, and either
	  * way null is returned.
	  */
	 public Bitmap generateThumb( String filePath) {
		 Bitmap thumb = null;
		   try {
				
			    thumb = ThumbnailUtils.createVideoThumbnail(filePath,
						MediaStore.Video.Thumbnails.MICRO_KIND);	
			   thumb = ThumbnailUtils.extractThumbnail(thumb, 80, 80,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();

				thumb.compress(Bitmap.CompressFormat.JPEG, 20, bytes);

			} catch (Exception e) {

				try {

					e.printStackTrace();

				} catch (Exception e0) {

					e0.printStackTrace();
				}

			}

		 
		 
		    return thumb;
		   
		  }
	 
	  /**
	   * Makes sure hideVideo exists, creating any missing parent folders, before files are renamed
	   * into it.
	   */
	  public void createImageDir()
	  {
		    
		    File dir = new File(hideVideo);

		    if (dir.exists()&&dir.isDirectory()) {

		      System.out.println("Directory exist");

		    }

		    else
		    {

		      try {

		          dir.mkdirs();

		      } catch (Exception e) {

		          e.printStackTrace();  

		      }

		    }

		  }
	  /**
	   * Moves the chosen files on a worker thread, showing "moved/total" progress in a
	   * ProgressDialog.
	   */
	  public  class  LockAsync extends AsyncTask<Void, String, Void>
		{
			ArrayList<String> checkedItems;
			
			
			public LockAsync(ArrayList<String> checkedItems) {
				
				this.checkedItems=checkedItems;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				try {
					loading = new ProgressDialog(ChooseVideos.this);
					loading.setMessage("Encryption Videos... ");
					loading.show();
				} catch (Exception e) {
					
				}
		
			}
			@Override
			protected Void doInBackground(Void... arg0) {
				// The total is fixed before the loop, so progress for five files reads 1/5, 2/5
				// and so on, skipping numbers for files that fail to move.
				int totalFilesToMove = checkedItems.size();
				int filesmoved = 0;
				MediaDB db = new MediaDB(ChooseVideos.this);
				db.open();
				
				for(int i = 0;i < checkedItems.size(); i++){
					      File fileinDirectory= new File(checkedItems.get(i));
					          File newFile=new File(hideVideo+fileinDirectory.getName());
					     Log.d("new path"," "+newFile.getPath());
					              // renameTo moves the file only within one filesystem and returns
					              // false rather than throwing when it cannot.
					              boolean moved = fileinDirectory.renameTo(newFile);
					             if(moved)
					             { 
					                 Log.e("file moved","true "+newFile.getPath());
					               
					                 try
					                    		 
					                {
						                // Deletes the media row whose path equals the old
						                // location, so gallery apps stop listing a file that no
						                // longer exists there.
						                ChooseVideos.this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							                	 MediaStore.MediaColumns.DATA + "=?", new String[]{fileinDirectory.getPath()});
						                // Stores the file name with its original path, which is
						                // where the file would go back to.
						                db.insertVideo(fileinDirectory.getName(),fileinDirectory.getPath());
					                }
					                    		 catch(Exception ex)
					                {ex.printStackTrace();}
					                    		

					                 filesmoved++;  
					                 publishProgress(filesmoved + "/" + totalFilesToMove);
					             }else {     
					            	 // Failures accumulate in an activity field, so the saved
					            	 // "videos_count" keeps rising across repeated lock runs in
					            	 // one activity instance.
					            	 count++;
					            	 Utils.saveIntegerToUserDefaults(getApplicationContext(), "videos_count", count);
					            }
					      }
					      db.close();
							// Ask the media scanner to refresh external storage
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								Intent mediaScanIntent = new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri contentUri = Uri.parse("file://"
										+ Environment.getExternalStorageDirectory());

								mediaScanIntent.setData(contentUri);
								ChooseVideos.this.sendBroadcast(mediaScanIntent);
								} else {
									ChooseVideos.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
											Uri.parse("file://"
													+ Environment
															.getExternalStorageDirectory())));
								}
							return null;
			}
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				// loading is set in onPreExecute, which runs before any progress update.
				loading.setMessage(values[0] + "  Encrypt Videos... ");

			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					if(loading.isShowing())
					{
						loading.dismiss();
					}
				} catch (Exception e) {
					
				}
				
						 // Raises a static flag so the video list fragment knows its contents
						 // changed.
						 VideoLockfragment.isRefresh = true;
						setResult(RESULT_OK);
					    ChooseVideos.this.finish();
						Toast.makeText(ChooseVideos.this, "Videos Encryption Done", Toast.LENGTH_LONG).show();
				
				
			}
			
			
			
		}
	  
	  /**
	   * Shows the notice dialog without a title bar or window background; only its OK button
	   * starts the move, so closing it any other way hides nothing.
	   */
	  private void addMessageDialogue(final ArrayList<String> checkedItems) {
			 final Dialog dialog = new Dialog(ChooseVideos.this);
				Window w = dialog.getWindow();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				w.setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setContentView(R.layout.dailogue_hidden);
				TextView tvOK = (TextView) dialog.findViewById(R.id.tvOK);
				tvOK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						  createImageDir();
		                  new LockAsync(checkedItems).execute();
					}
				});
				dialog.show();
		}
		
			
			/**
			 * Requests an interstitial ad and shows it as soon as it has loaded, so it can appear
			 * over this screen at any point after onCreate.
			 */
			public void AdLoad() {
			 interstitialAds = new InterstitialAd(getApplicationContext());
			interstitialAds.setAdUnitId(getResources().getString(
					R.string.intersial_id));
			interstitialAds.loadAd(new AdRequest.Builder().build());
			interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							if (interstitialAds.isLoaded()) {
								interstitialAds.show();
							}
						}
						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
						}
					});
	}
	
	    /**
	     * Builds one thumbnail off the UI thread for the ImageView it was created with.
	     */
	    private class GetThumbnailTask extends AsyncTask<String, Void, Bitmap>
	  	{
			private ImageView imageViewReference;
			String key;
		    public GetThumbnailTask(ImageView imageView) 
		    {
		         imageViewReference = imageView;
		    }

			@Override
			protected Bitmap doInBackground(String... params) 
			{
				key = params[0];
				return generateThumb(params[0]);
			}
			
			
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				 // Caching happens before the cancel check, so even a cancelled task fills the
				 // cache entry for its path.
				 bitmapArray.put(key, bitmap);
				 if (isCancelled()) {
			         bitmap = null;
			     }

		       // Grid cells are recycled, so the bitmap is set only if the view's tag still holds
		       // this task's path; otherwise the view now shows another video.
		       if (imageViewReference != null && bitmap != null && key.equals(imageViewReference.getTag())) 
		       {
		    	   imageViewReference.setImageBitmap(bitmap);
		       }
			}
			
	  }
	 

		  
		/**
		 * Adapter for the grid of video thumbnails with per-item selection state.
		 */
		public class ImageAdapter extends ArrayAdapter<String> {

			Context mContext;
			
			ArrayList<String> mList;
			LayoutInflater mInflater;
			/**
			 * Tick state per list position; positions never ticked read as false.
			 */
			SparseBooleanArray booleanArray;

			public ImageAdapter(Context context, int resourceId,
					ArrayList<String> imageList) {

				super(context, resourceId, imageList);

				// Cache the LayoutInflate to avoid asking for a new one each
				// time.
				mContext = context;
				mInflater = LayoutInflater.from(mContext);
				mList = imageList;
				booleanArray = new SparseBooleanArray();

			}

			@Override
			public int getCount() {

				return mList.size();
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			/**
			 * Walks positions in list order, so the returned paths keep the grid's order; with
			 * nothing ticked the list is empty.
			 */
			public ArrayList<String> getCheckedItems() {

				ArrayList<String> checkedItems = new ArrayList<String>();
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
						in = in.intValue() + 1;
					}
				}
				return in;
			}

			/**
			 * Counts ticked positions; the click listener uses it to decide whether the lock
			 * button looks active.
			 */
			public Integer getCheckedCountForTextView() {
				Integer in = 0;
				for (int i = 0; i < mList.size(); i++) {
					if (booleanArray.get(i)) {
						in = in.intValue() + 1;
					}
				}
				return in;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {

				final ViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.imagegrid, null);
					holder = new ViewHolder();

					holder.folderpicture = (ImageView) convertView
							.findViewById(R.id.picture);
					holder.mCheckBox = (ImageButton) convertView
							.findViewById(R.id.rememberMeCheckBox);
					holder.picture1 = (ImageView) convertView
							.findViewById(R.id.picture1);

					 convertView.setTag(holder);
				} else {

					 holder = (ViewHolder) convertView.getTag();
				}
				// A recycled view may still show the previous item's tick, so both branches reset
				// the badge and the dark overlay from this position's state.
				final boolean checkState = booleanArray.get(position);
				if (checkState) {
					holder.mCheckBox.setBackgroundResource(R.drawable.iv_check_selected);
					holder.picture1.setBackgroundColor(Color   
							.parseColor("#55000000"));
				} else {
					holder.mCheckBox.setBackgroundResource(0);
					holder.picture1.setBackgroundColor(getResources()
							.getColor(android.R.color.transparent));
				}

				
				

				String path = mList.get(position);
				// The tag lets GetThumbnailTask check that this view still shows this path when
				// its thumbnail arrives.
				holder.folderpicture.setTag(path);
				try {
					
					
					if (bitmapArray.containsKey(path)) {
						holder.folderpicture.setImageBitmap(bitmapArray
								.get(path));
					} else {

						GetThumbnailTask getThumbTask = new GetThumbnailTask(
								holder.folderpicture);
						getThumbTask.execute(path);
						// Reserves the path with null so later redraws reuse the entry and show an
						// empty image until the task fills it.
						bitmapArray.put(path, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Toggles the tick for this position and repaints the badge and overlay of
						// the clicked cell directly instead of redrawing the grid.
						boolean value = booleanArray.get(position);
						ImageButton btn = (ImageButton) v
								.findViewById(R.id.rememberMeCheckBox);
						ImageView picture1 = (ImageView) v
								.findViewById(R.id.picture1);

						if (value) {
							btn.setBackgroundResource(0);
							picture1.setBackgroundColor(getResources()
									.getColor(android.R.color.transparent));
						}
						if (!value) {
							btn.setBackgroundResource(R.drawable.iv_check_selected);
							picture1.setBackgroundColor(Color   
									.parseColor("#55000000"));
						}
						booleanArray.put(position, !value);

						// The cast requires the adapter's context to be a ChooseVideos, as it is
						// when built in onCreate.
						if (getCheckedCountForTextView() > 0) {
							((ChooseVideos) mContext).lockImagebutton
									.setBackgroundResource(R.drawable.drawable_button);
						} else {
							((ChooseVideos) mContext).lockImagebutton
									.setBackgroundResource(R.drawable.drawable_button_gray);
						}
					}
				});

				return convertView;

			}

		}

		/**
		 * Holds a cell's child views so getView can find them without repeated findViewById calls
		 * on recycled cells.
		 */
		static class ViewHolder {
			ImageView folderpicture;
			ImageButton mCheckBox;
			ImageView picture1;

		}


}
