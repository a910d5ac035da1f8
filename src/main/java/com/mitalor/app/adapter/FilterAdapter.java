/*
 * Feeds a strip of filter previews. getCount follows the list of drawable resource ids, and
 * getView shows the id at each position in a new or reused ImageView.
 */
package com.mitalor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitalor.app.utils.Utils;

import java.util.List;

/**
 * One square thumbnail per filter drawable. getItem returns the position, not the drawable.
 */
public class FilterAdapter extends BaseAdapter {
    Context context;
    List<Integer> list_data;

    public FilterAdapter(Context context, List<Integer> list_data) {
        this.context = context;
        this.list_data = list_data;
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get the index itself; the drawable id is only read in getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            // Each thumbnail is a 60 dp square with 3 dp on each side. At density 2 that is 120 px
            // with 6 px margins, so each slot takes 132 px across.
            int size = Utils.dpToPx(60, context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(Utils.dpToPx(3, context), 0, Utils.dpToPx(3, context), 0);
            imageView.setLayoutParams(params);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(list_data.get(position));
        return imageView;
    }
}
