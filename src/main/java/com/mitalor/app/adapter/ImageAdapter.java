/*
 * Binds PhotoSelectedModel entries to row_image cells whose size the caller supplies as lay_width
 * rather than reading it from the screen. Each new cell is sized once, and its views are cached in
 * a ViewHolder tag. Every bind shows a placeholder, then loads the entry's URL through the shared
 * ImageLoader when the URL is non-empty.
 */
package com.mitalor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitalor.app.R;
import com.mitalor.app.model.PhotoSelectedModel;
import com.mitalor.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mLayoutInflater;
    ImageLoader imageLoader;
    List<PhotoSelectedModel> list_data;
    /**
     * Cell width in pixels as passed by the caller; the cell height is this value less 4dp.
     */
    int lay_width = 0;

    public ImageAdapter(Context context,
                        List<PhotoSelectedModel> list_data, int lay_width) {
        this.context = context;
        this.list_data = list_data;
        this.lay_width = lay_width;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            convertView = mLayoutInflater.inflate(R.layout.row_image, parent,
                    false);
            holder.lay_main = (RelativeLayout) convertView
                    .findViewById(R.id.lay_main);
            holder.iv_photo = (ImageView) convertView
                    .findViewById(R.id.iv_image);
            // These are LinearLayout params, so lay_main must sit in a LinearLayout in row_image.
            // With lay_width 200 and dpToPx(4) returning 12, the cell is 200 by 188 pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    lay_width, lay_width - Utils.dpToPx(4, context));
            holder.lay_main.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoSelectedModel data = list_data.get(position);

        // Reset first so that, when a recycled cell's new entry has an empty URL, it shows the
        // placeholder rather than the old image.
        holder.iv_photo.setImageResource(R.drawable.icon_image_default);
        if (!data.getUrl().equals("")) {
            String url = data.getUrl();
            imageLoader.displayImage(url, holder.iv_photo);
        }
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout lay_main;
        ImageView iv_photo;
    }
}
