/*
 * Lists font file names from a String array as rows of row_font, with each label drawn in the
 * typeface that TextObject.createTypeface builds from that file name. getItem returns the file
 * name, so a caller can map a tap back to its font file.
 */
package com.mitalor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitalor.app.R;
import com.mitalor.app.view.TextObject;

/**
 * One row per font file of assets/fonts: its name, drawn in that font. SelectFontPopup reads the
 * typeface back from the tapped row's tv_text.
 */
public class SelectFontAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mLayoutInflater;
    String[] list_font;

    public SelectFontAdapter(Context context, String[] list_font) {
        this.context = context;
        this.list_font = list_font;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list_font.length;
    }

    @Override
    public Object getItem(int position) {
        return list_font[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused without a holder, so tv_text is looked up on every bind.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_font, parent, false);
        }
        TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
        String font = list_font[position];
        // Only the last extension is dropped: "Roboto-Bold.ttf" shows as "Roboto-Bold". A name
        // with no dot, or one like ".hidden" whose dot is at index 0, is shown whole.
        int dot = font.lastIndexOf('.');
        tv_text.setText(dot > 0 ? font.substring(0, dot) : font);
        tv_text.setTypeface(TextObject.createTypeface(context.getResources(), font));
        return convertView;
    }
}
