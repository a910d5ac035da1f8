/*
 * Binds a list of GlassModel rows to row_glass_type. getView inflates a row once, caches its three
 * views in a ViewHolder set as the row's tag, and on reuse only rebinds the text and image.
 * Pictures are loaded asynchronously by the shared ImageLoader singleton, which that library
 * requires to be initialised before use.
 */
package com.mitalor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalor.app.R;
import com.mitalor.app.model.GlassModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per glass type: its picture, name and price. getItem returns the position, not the
 * model.
 */
public class GlassTypeAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mLayoutInflater;
    ImageLoader imageLoader;
    List<GlassModel> list_data;

    public GlassTypeAdapter(Context context, List<GlassModel> list_data) {
        this.context = context;
        this.list_data = list_data;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // In a new adapter this field is always null, so this line always fetches the process-wide
        // singleton.
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.row_glass_type, parent, false);
            holder.iv_glass = (ImageView) convertView.findViewById(R.id.iv_glass);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GlassModel data = list_data.get(position);

        holder.tv_name.setText(data.getName());
        // The price string is shown exactly as stored, followed by a space and the vnd label. For
        // example, price "150000" shows as "150000 " and then the vnd string.
        holder.tv_price.setText(data.getPrice() + " " + context.getString(R.string.vnd));
        // The placeholder is set first, so a recycled row never shows the previous glass while the
        // new image loads.
        holder.iv_glass.setImageResource(R.drawable.icon_image_default_blue);
        imageLoader.displayImage(data.getImage_url(), holder.iv_glass);
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_glass;
        TextView tv_name, tv_price;
    }
}
