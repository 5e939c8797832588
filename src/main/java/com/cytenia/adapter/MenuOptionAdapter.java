/*
 * A ListView adapter for menu options, with rows showing an OptionMenu title and its drawable
 * resource. addAll replaces the contents and asks the list to redraw, and getView reuses recycled
 * rows through a ViewHolder kept in the view tag.
 */
package com.cytenia.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytenia.object.OptionMenu;
import com.torteren.applock.applockpro.R;

import java.util.ArrayList;

public class MenuOptionAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<OptionMenu> data = new ArrayList<OptionMenu>();
    Activity ctx;
    int item_id = 0;

    public MenuOptionAdapter(Activity c) {
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ctx = c;
    }

    @Override
    public int getCount() {
       return data.size();
    }

    @Override
    public OptionMenu getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the item id.
        return arg0;
    }

    /**
     * The list is cleared first, so a null argument leaves it empty after the logged exception,
     * and the notify still runs.
     */
    public void addAll(ArrayList<OptionMenu> files) {
        try {
            data.clear();
            data.addAll(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position, View row, ViewGroup parent) {
        ViewHolder Holder;
        // Rows are inflated only when none is recycled, and the holder is stored in the tag for
        // reuse.
        if (row == null) {
            Holder = new ViewHolder();
            row = inflater.inflate(
                    R.layout.list_item_menu, null);
            Holder.txtappname = (TextView) row.findViewById(R.id.tvOption);
            Holder.imgicon = (ImageView) row.findViewById(R.id.ivIcon);


            row.setTag(Holder);

        } else {
            Holder = (ViewHolder) row.getTag();
        }
        // Title is set before the icon, so a bad resource id logs and leaves the new title beside
        // whatever icon the recycled row last had.
        try {
            Holder.txtappname.setText(data.get(position).title);
            Holder.imgicon.setImageResource(data.get(position).resource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;

    }

    public class ViewHolder {
        ImageView imgicon;
        TextView txtappname;
    }


}
