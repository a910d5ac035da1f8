/*
 * Looks up the drawables filter_0 to filter_18 by name at run time, giving 19 ids in order. A
 * missing drawable gives id 0 rather than an error, so the list always has 19 entries.
 */
package com.mitalor.app.utils;

import android.content.Context;

import com.mitalor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter thumbnails, one per style of MainActivity's applyFilterStyle, in style order: the
 * list position is the style number.
 */
public class Filter {

	Context context;

	public Filter(Context context) {
		this.context = context;
	}

	public List<Integer> getListFilter() {
		List<Integer> list = new ArrayList<Integer>();
		for (int style = 0; style <= 18; style++) {
			list.add(context.getResources().getIdentifier("filter_" + style, "drawable",
					context.getPackageName()));
		}
		return list;
	}
}
