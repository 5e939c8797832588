package com.cytenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cytenia.object.ThemeData;
import com.torteren.applock.applockpro.R;

import java.util.ArrayList;

public class OnlineThemeListAdapter extends RecyclerView.Adapter<OnlineThemeListAdapter.ViewHolder> {
    /**
     * Same list object the caller passed in; getItemCount and onBindViewHolder read it live at
     * each call.
     */
    ArrayList<ThemeData> themes;
    Context mContext;

    public OnlineThemeListAdapter(Activity context, ArrayList<ThemeData> themes) {
        this.themes = themes;
        // Kept for Glide and for startActivity; an Activity context lets the store intent start
        // without FLAG_ACTIVITY_NEW_TASK.
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row take the parent's layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_theme, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvName.setText(themes.get(position).getBanner_name());
        // Rows are recycled, so the overlay is reset on every bind, not only when the row is
        // created.
        holder.layDone.setVisibility(View.GONE);
        Glide.with(mContext).load(themes.get(position).getBanner_img())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.iv_photo_back)
                .crossFade()
                .into(holder.ivTheme);

        // Opens the theme's store page; installing it is recorded by AppInstallNotifyReceiver
        holder.lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click uses the position captured when the row was bound, so after the list
                // changes the rows must be rebound to open the right theme.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + themes.get(position).packagename)));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Live size of the shared list, so items added by the caller count only after a notify
        // call.
        return themes.size();
    }

    /**
     * Looks up the row's four views once per inflated row, so each later bind only sets them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivTheme;
        RelativeLayout layDone;
        TextView tvName;
        LinearLayout lay_main;

        public ViewHolder(View v) {
            super(v);
            ivTheme = (ImageView) v.findViewById(R.id.ivTheme);
            layDone = (RelativeLayout) v.findViewById(R.id.layDone);
            tvName = (TextView) v.findViewById(R.id.tvName);
            lay_main = (LinearLayout) v.findViewById(R.id.lay_main);
        }
    }
}
