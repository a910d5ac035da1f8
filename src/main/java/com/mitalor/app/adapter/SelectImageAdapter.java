/*
 * Shows PhotoSelectedModel entries as row_select_photo tiles that the user taps to select or
 * deselect. Each bind loads the entry's URL through the shared ImageLoader and shows the lay_mask
 * overlay when the entry is selected. A tap flips both the overlay and the entry's selected flag,
 * so the list passed to the constructor carries the selection state back to whoever holds it.
 * Tiles are sized once, at inflation, from the dimension read from AppSharedPreferences.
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
import com.mitalor.app.model.PhotoSelectedModel;
import com.mitalor.app.utils.AppSharedPreferences;
import com.mitalor.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectImageAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mLayoutInflater;
    ImageLoader imageLoader;
    List<PhotoSelectedModel> list_data;
    int screen_width = 0;

    public SelectImageAdapter(Context context,
                              List<PhotoSelectedModel> list_data) {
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
        // Final so the click listener below can reach the holder of this exact view.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.row_select_photo,
                    parent, false);
            holder.lay_main = (RelativeLayout) convertView
                    .findViewById(R.id.lay_main);
            holder.lay_mask = (RelativeLayout) convertView
                    .findViewById(R.id.lay_mask);
            holder.iv_photo = (ImageView) convertView
                    .findViewById(R.id.iv_photo);
            // Same height rule as the other tiles, one fifth of the dimension less 36dp: 1080 with
            // dpToPx(36) returning 108 gives 194 pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (screen_width - Utils.dpToPx(36, context)) / 5);
            layoutParams.setMargins(Utils.dpToPx(3, context), Utils.dpToPx(6, context),
                    Utils.dpToPx(3, context), 0);
            holder.lay_main.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoSelectedModel data = list_data.get(position);

        holder.iv_photo.setImageResource(R.drawable.icon_image_default_blue);
        String url = data.getUrl();
        imageLoader.displayImage(url, holder.iv_photo);
        // The overlay must be set from the model on every bind, because a recycled view still
        // carries the overlay state of the entry it showed before.
        if (data.isSelected()) {
            holder.lay_mask.setVisibility(View.VISIBLE);
        } else {
            holder.lay_mask.setVisibility(View.GONE);
        }
        // Each bind replaces the previous listener, so a recycled view toggles the entry at its
        // current position rather than the one it was created for.
        holder.lay_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle reads the overlay's current visibility, which the bind above keeps in
                // step with isSelected.
                if (holder.lay_mask.getVisibility() == View.GONE) {
                    holder.lay_mask.setVisibility(View.VISIBLE);
                    list_data.get(position).setSelected(true);
                } else {
                    holder.lay_mask.setVisibility(View.GONE);
                    list_data.get(position).setSelected(false);
                }

            }
        });
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout lay_main, lay_mask;
        ImageView iv_photo;
    }
}
