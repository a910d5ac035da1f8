/*
 * Binds a list of PhotoModel entries to rows inflated from row_background, and each row shows the
 * entry's thumbnail link through the shared ImageLoader. The constructor reads one screen
 * dimension from AppSharedPreferences once. getView uses it to size each newly inflated row, and
 * recycled rows get their holder back from the view tag.
 */
package com.mitalor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitalor.app.R;
import com.mitalor.app.model.PhotoModel;
import com.mitalor.app.utils.AppSharedPreferences;
import com.mitalor.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BackgroundAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mLayoutInflater;
    ImageLoader imageLoader;
    List<PhotoModel> list_data;
    /**
     * Read once in the constructor, so rows built later keep the size derived from it even if the
     * stored value changes.
     */
    int screen_width = 0;

    public BackgroundAdapter(Context context,
                             List<PhotoModel> list_data) {
        this.context = context;
        this.list_data = list_data;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance();
        this.screen_width = AppSharedPreferences.getScreenHeight(context);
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
        // Sizing and view lookups happen only when a row is first inflated; a recycled row keeps
        // the params it already has.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.row_background,
                    parent, false);
            holder.lay_main = (RelativeLayout) convertView
                    .findViewById(R.id.lay_main);
            holder.iv_photo = (ImageView) convertView
                    .findViewById(R.id.iv_photo);
            // Height is one fifth of the dimension less 36dp, then scaled by 400/900, with integer
            // division at each step. For 1080 with dpToPx(36) returning 108: 972/5=194, then
            // 194*400/900=86 pixels. The params class must match lay_main's parent in
            // row_background.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ((screen_width - Utils.dpToPx(36, context)) / 5) * 400
                            / 900);
            layoutParams.setMargins(Utils.dpToPx(3, context),
                    Utils.dpToPx(6, context), Utils.dpToPx(3, context), 0);
            holder.lay_main.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoModel data = list_data.get(position);

        // The placeholder is set before loading so a recycled row does not keep showing the
        // previous entry's image while the new one loads.
        holder.iv_photo.setImageResource(R.drawable.icon_image_default_blue);
        String url = data.getLink_thumb();
        imageLoader.displayImage(url, holder.iv_photo);

        return convertView;
    }

    private class ViewHolder {
        RelativeLayout lay_main;
        ImageView iv_photo;
    }
}
