/*
 * Supplies image cells for a list or grid of FBPhoto items held by ArrayAdapter. Each cell is a
 * plain ImageView that the shared ImageLoader fills from the photo's URL.
 */
package com.mitalor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mitalor.app.utils.AppSharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FBPhotoArrayAdapter extends ArrayAdapter<FBPhoto> {
    int screen_width = 0;
    int gridColumnWidth;
    Context context;
    ImageLoader imageLoader;

    public FBPhotoArrayAdapter(Context context, int id,
                               List<FBPhoto> list) {
        super(context, id, list);
        this.context = context;
        screen_width = AppSharedPreferences.getScreenWidth(context);
        // One fifth of the stored screen width, with integer division: 1080 gives a cell height of
        // 216 pixels.
        gridColumnWidth = screen_width / 5;
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ImageView imageView;
        // The ImageView is the whole cell, so it takes AbsListView params directly; a recycled
        // view is cast back, which holds because every cell is an ImageView built here.
        if (convertView == null) {
            imageView = new ImageView(this.context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, gridColumnWidth));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        // ArrayAdapter returns the FBPhoto at this index from the list given to the constructor.
        FBPhoto fbPhoto = getItem(position);
        imageLoader.displayImage(fbPhoto.getUrl(), imageView);
        return imageView;
    }

}
