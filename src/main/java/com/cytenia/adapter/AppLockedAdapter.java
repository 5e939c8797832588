/*
 * A ListView adapter that shows a list of PackageInfoClass entries. Each row gets the app name, an
 * icon looked up through PackageManager, and a switch image. AddMydata replaces the whole list and
 * setSelected removes one row by position, and both trigger a redraw. returndata hands out the
 * live backing list, so changes a caller makes to it only show after a notify.
 */
package com.cytenia.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytenia.object.PackageInfoClass;
import com.torteren.applock.applockpro.R;

import java.util.ArrayList;

public class AppLockedAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Backing list, empty at first, so getCount is 0 until AddMydata fills it.
     */
    ArrayList<PackageInfoClass> data = new ArrayList<PackageInfoClass>();
    Context ctx;

    public AppLockedAdapter(Context c) {
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ctx = c;
    }

    @Override
    public int getCount() {
       return data.size();
    }

    @Override
    public PackageInfoClass getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * The status argument is ignored; the row at pos is removed, and a pos outside 0..size-1
     * throws IndexOutOfBoundsException.
     */
    public void setSelected(int pos, boolean status) {
        data.remove(pos);
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        ViewHolder Holder;
        // A fresh row is inflated only when there is no recycled one, and its child views are
        // cached in the tag so later binds skip findViewById.
        if (row == null) {
            Holder = new ViewHolder();
            row = inflater.inflate(
                    R.layout.list_item_app, null);
            Holder.txtappname = (TextView) row.findViewById(R.id.txtappname);
            
            Holder.imgicon = (ImageView) row.findViewById(R.id.imgicon);
           
            Holder.tgonoff = (ImageView) row.findViewById(R.id.tgOnOff);
            
            



            row.setTag(Holder);

        } else {
            Holder = (ViewHolder) row.getTag();
        }
        Holder.txtappname.setText(data.get(position).getAppname());
        // Every row shows the on switch image, whatever the item holds.
        Holder.tgonoff.setBackgroundResource(R.drawable.switch_on);


        Drawable icon = null;
        try {
            // The icon key is passed as a package name; if no such package is installed, icon
            // stays null and the image view is cleared.
            icon = ctx.getPackageManager().getApplicationIcon(data.get(position).getAppsIcon());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Holder.imgicon.setImageDrawable(icon);

        return row;

    }

    class ViewHolder {
        ImageView imgicon;
        ImageView tgonoff;
        TextView txtappname;
    }

    public ArrayList<PackageInfoClass> returndata() {

        return data;

    }

    /**
     * The list is cleared before copying, so a null argument throws inside the try, is swallowed,
     * and leaves an empty list that the notify then shows.
     */
    public void AddMydata(ArrayList<PackageInfoClass> files) {
        try {
            data.clear();
            data.addAll(files);
        } catch (Exception e) {

        }
        notifyDataSetChanged();
    }

}
