/*
 * Shows a grid or list of online wallpapers, each row loading its AppData online URL through Glide
 * and marking the row whose URL matches the value stored under "wallpapaer_name". Tapping an image
 * asks for confirmation, then rechecks connectivity and starts LoadImage. LoadImage downloads and
 * decodes the image on a background thread and, on success, hands the URL and bitmap to Utils. It
 * then dismisses its progress dialog, shows a toast and calls notifyDataSetChanged, so the marker
 * moves to the downloaded row. The task writes the adapter's pDialog and bitmap fields, so these
 * are shared between the adapter and every running download.
 */
package com.cytenia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cytenia.object.AppData;
import com.cytenia.utils.ConnectionDetector;
import com.cytenia.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torteren.applock.applockpro.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OnlineWallPaperListAdapter extends RecyclerView.Adapter<OnlineWallPaperListAdapter.ViewHolder> {
    ViewHolder holder;
    private Activity mContext;
    ConnectionDetector cd;
    /**
     * Sampled once in the constructor and sampled again on every "Yes" click, so a download
     * decision never relies on the construction-time value.
     */
    Boolean isInternetPresent = false;
    private LayoutInflater inflater;
    ProgressDialog pDialog;
    Bitmap bitmap;
    private ArrayList<AppData> data = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so addAll and AddItem change the list the caller
     * passed in. Connectivity is read once here through ConnectionDetector.
     */
    public OnlineWallPaperListAdapter(Activity context, ArrayList<AppData> data1) {
        data = data1;
        mContext = context;
        cd = new ConnectionDetector(mContext);
        isInternetPresent = cd.isConnectingToInternet();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_newwallpaper, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // LoadImage stores the downloaded URL under this key, so after a download and rebind the
        // matching row shows layDone. A null online URL throws NullPointerException here because
        // the item's URL is the receiver of equals.
        if (data.get(position).getOnlineUrl().equals(Utils.getWallPaperName(mContext, "wallpapaer_name"))) {
            holder.layDone.setVisibility(View.VISIBLE);
        } else {
            holder.layDone.setVisibility(View.GONE);
        }
        // Caches both source and transformed images on disk and shows iv_photo_back until the load
        // finishes.
        Glide.with(mContext).load(data.get(position).getOnlineUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.iv_photo_back)
                .crossFade()
                .into(holder.ivWallpaper);
        // The listener captures the bound position. addAll, AddItem and LoadImage all call
        // notifyDataSetChanged, which rebinds rows and replaces these listeners.
        holder.ivWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Do you want to download it??");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Rechecked at click time because the network may have changed
                                // since the adapter was built.
                                isInternetPresent = cd.isConnectingToInternet();

                                // check for Internet status
                                if (isInternetPresent) {
                                    // Internet Connection is Present
                                    // make HTTP requests
                                    new LoadImage().execute(data.get(position).getOnlineUrl());
                                } else {
                                    // Internet connection is not present
                                    // Ask user to connect to Internet
                                    Toast.makeText(mContext, "Please check your internet connection!!!", Toast.LENGTH_LONG).show();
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
        return data.size();
    }

    /**
     * Replaces the contents by clearing first and then copying. Passing the adapter's own list
     * therefore leaves it empty. A null argument throws inside the try after clear, so the list
     * ends empty and the refresh below still runs.
     */
    public void addAll(List<AppData> files) {
        try {
            data.clear();
            data.addAll(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one item and refreshes the whole list rather than notifying a single insert.
     */
    public void AddItem(AppData files) {
        try {
            data.add(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Fetches one image URL off the main thread. The pre- and post-execute steps run on the main
     * thread and use the adapter's pDialog field.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Downloading wallpaper ....");
            pDialog.setMax(100);
            pDialog.setProgress(0);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setIndeterminate(true);
            pDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // The URL is kept in a field so it can be saved as the wallpaper name once decoding
            // succeeds.
            url = args[0];
            // drop the result of any earlier download so a failure is reported as one
            bitmap = null;
            try {
                // For an image URL, getContent yields an InputStream. Any other content type fails
                // the cast, and that exception, like network errors, lands in the catch below with
                // bitmap still null.
                InputStream in = (InputStream) new URL(args[0]).getContent();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // decodeStream returns null for undecodable data, so nothing is saved unless a
                // real bitmap was produced. On success the same bitmap goes under both "digit_bg"
                // and "pattern_bg", and "img" is reset to an empty string.
                if (bitmap != null) {
                    Utils.saveWallPaperName(mContext, "wallpapaer_name", url);
                    Utils.saveBitmap(mContext, "digit_bg", bitmap);
                    Utils.saveBitmap(mContext, "pattern_bg", bitmap);
                    Utils.savePosition(mContext, "img", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result is what onPostExecute uses to choose the failure toast.
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(String... progp) {
            super.onProgressUpdate(progp);
            // Expects the first value to be an integer string; anything else throws
            // NumberFormatException.
            pDialog.setProgress(Integer.parseInt(progp[0]));
        }

        @Override
        protected void onPostExecute(final Bitmap image) {
            if (image != null) {
                pDialog.dismiss();
                Toast.makeText(mContext, "Wallpaper downloaded successfully!!", Toast.LENGTH_SHORT).show();
            } else {
                pDialog.dismiss();
                Toast.makeText(mContext, "Image Does Not exist or Network Error", Toast.LENGTH_SHORT).show();

            }

            // Rebinds every row so layDone follows the newly saved wallpaper name.
            notifyDataSetChanged();
        }

    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivWallpaper;
        ImageView ivDone;
        RelativeLayout layDone;

        public ViewHolder(View v) {
            super(v);
            ivWallpaper = (ImageView) v.findViewById(R.id.ivWallpaper);
            ivDone = (ImageView) v.findViewById(R.id.ivDone);
            layDone = (RelativeLayout) v.findViewById(R.id.layDone);

        }
    }
}
