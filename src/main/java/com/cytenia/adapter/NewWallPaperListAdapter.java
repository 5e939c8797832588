/*
 * A RecyclerView adapter that shows wallpaper images from AppData and lets the user pick one. Each
 * row shows its image, plus a done overlay when its name equals the saved wallpaper name. Tapping
 * an image asks for confirmation, then ApplyWallpaperAsync saves the name and the image bitmap
 * under both digit_bg and pattern_bg off the main thread. A ProgressDialog kept in the shared
 * loading field shows meanwhile, and afterwards all rows are redrawn so the overlay moves to the
 * new choice.
 */
package com.cytenia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytenia.object.AppData;
import com.cytenia.utils.Utils;
import com.torteren.applock.applockpro.R;

import java.util.ArrayList;
import java.util.List;

public class NewWallPaperListAdapter extends RecyclerView.Adapter<NewWallPaperListAdapter.ViewHolder> {
    /**
     * Created in onPreExecute and dismissed in onPostExecute; a second running task overwrites the
     * reference, so only the newest dialog is dismissed through it.
     */
    ProgressDialog loading = null;
    private LayoutInflater inflater;
    private ArrayList<AppData> data = new ArrayList<AppData>();
    private Context mContext;

    public NewWallPaperListAdapter(Activity context, ArrayList<AppData> arrT) {
        // The caller's list is kept by reference, so addAll and AddItem change that same list.
        this.data = arrT;
        this.mContext = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_newwallpaper, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The key, spelled as it stands, must match the one doInBackground writes, or no row shows
        // the overlay.
        if (data.get(position).name.equals(Utils.getWallPaperName(mContext, "wallpapaer_name"))) {
            holder.layDone.setVisibility(View.VISIBLE);
        } else {
            holder.layDone.setVisibility(View.GONE);
        }
        // The drawable is shown as is, and doInBackground later casts it to BitmapDrawable.
        holder.ivWallpaper.setImageDrawable(data.get(position).getImage());
        holder.ivWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Are you sure!! Do you want to set this wallpaper as a background??");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // The task captures this row's bound position and reads data at it
                                // when it runs.
                                new ApplyWallpaperAsync(position).execute();

                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Cancelling closes the dialog without applying anything.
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
     * Clears before copying, so a null argument leaves the list empty after the logged exception,
     * and the notify still runs.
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

    public void AddItem(AppData file) {
        try {

            // Appends at the end but redraws every row, not just the new one.
            data.add(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivWallpaper, ivDone;
        RelativeLayout layDone;

        public ViewHolder(View v) {
            super(v);
            ivWallpaper = (ImageView) v.findViewById(R.id.ivWallpaper);
            ivDone = (ImageView) v.findViewById(R.id.ivDone);
            layDone = (RelativeLayout) v.findViewById(R.id.layDone);

        }
    }


    public class ApplyWallpaperAsync extends AsyncTask<Void, String, Void> {
        int position;

        public ApplyWallpaperAsync(int position) {
            this.position = position;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = new ProgressDialog(mContext);
                loading.setMessage("Please wait.. It will take sometime to Applying a New Wallpaper");
                loading.show();
            } catch (Exception e) {
            }
        }


        @Override
        protected Void doInBackground(Void... params) {

            Utils.saveWallPaperName(mContext, "wallpapaer_name", data.get(position).name);
            // The same bitmap is saved under both keys; an image that is not a BitmapDrawable
            // throws ClassCastException here, on the background thread.
            Utils.saveBitmap(mContext, "digit_bg", ((BitmapDrawable) data.get(position).getImage()).getBitmap());
            Utils.saveBitmap(mContext, "pattern_bg", ((BitmapDrawable) data.get(position).getImage()).getBitmap());

            // The position is stored under "img" only when the saved theme_type differs from this
            // app's own package name.
            if (!Utils.getThemeType(mContext, "theme_type").equals(mContext.getPackageName()))
                Utils.savePosition(mContext, "img", position + "");


            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The try covers a loading that is still null because onPreExecute failed, and a
                // dismiss that throws.
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {
            }

            // Redrawing all rows moves the done overlay to the wallpaper just saved.
            notifyDataSetChanged();
        }

    }

}
