/*
 * Shows a screen-sized popup for adding text. The user types text, picks a font from a horizontal
 * list of the asset "fonts" folder, picks a point size from a dialog and picks a colour from a
 * picker, and each choice is applied live to the edit text. The choices are kept in the select_*
 * fields and passed to SelectFontListener when OK is tapped with non-blank text.
 */
package com.mitalor.app.popup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalor.app.R;
import com.mitalor.app.adapter.SelectFontAdapter;
import com.mitalor.app.colorpicker.ColorPickerView;
import com.mitalor.app.listener.SelectFontListener;
import com.mitalor.app.utils.AppSharedPreferences;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectFontPopup implements ColorPickerView.OnColorChangedListener {

	int width  = 0;
	int height = 0;
	
	final Context context;
	
	PopupWindow popup;
	View view;
	
	// widgets view
	RelativeLayout lay_right;
	EditText et_content;
	HListView lv_fonts;
	RelativeLayout lay_font_size;
	TextView tv_font_size;
	TextView tv_ok;
	ColorPickerView colorPickgerView;
	SelectFontAdapter adapter;
	
	SelectFontListener listener;
	/**
	 * These are the values reported on OK. The colour starts as the constructor's text_color, the
	 * size as 15 to match the 15 pt set on the edit text, and the typeface as the edit text's
	 * default.
	 */
	int select_color = 0;
	int select_size = 15;
	Typeface select_typeface;
	
	public SelectFontPopup(Context context, int text_color, SelectFontListener listener) {
		this.context 	= context;
		this.listener 	= listener;
		init(text_color);
	}

	@SuppressLint("InflateParams")
	private void init(int text_color) {
		this.width  = AppSharedPreferences.getScreenWidth(context);
		this.height = AppSharedPreferences.getScreenHeight(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popup_add_text, null);
		
		lay_right = (RelativeLayout)view.findViewById(R.id.lay_right);
		et_content = (EditText) view.findViewById(R.id.et_content);
		lv_fonts = (HListView) view.findViewById(R.id.lv_fonts);
		lay_font_size = (RelativeLayout) view.findViewById(R.id.lay_font_size);
		tv_font_size = (TextView) view.findViewById(R.id.tv_font_size);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		colorPickgerView = (ColorPickerView) view.findViewById(R.id.color_picker_view);
		colorPickgerView.setOnColorChangedListener(this);
		select_color = text_color;
		colorPickgerView.setColor(text_color, true);
		et_content.setTextSize(TypedValue.COMPLEX_UNIT_PT, 15);
		et_content.setTextColor(select_color);
		// Captured here so that OK still reports a typeface when no font row was tapped.
		select_typeface = et_content.getTypeface();
		
		listener();
		
		initListFont();
	}
	
	/**
	 * The first call creates the adapter over the asset font names. A later call only refreshes
	 * that adapter and does not reload the names.
	 */
	private void initListFont() {
		if (adapter == null) {
			adapter = new SelectFontAdapter(context, getListFontName());
			lv_fonts.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void listener() {
		lay_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		lay_font_size.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showFontSize();
			}
		});
		
		// The typeface is taken from the tapped row's tv_text view, not loaded from a font file by
		// position.
		lv_fonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv_font = (TextView) view.findViewById(R.id.tv_text);
				Typeface typeface = tv_font.getTypeface();
				et_content.setTypeface(typeface);
				select_typeface = typeface;
			}
		});
		
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Blank or whitespace-only text closes the popup without calling the listener;
				// otherwise the trimmed text is sent.
				if (!et_content.getText().toString().trim().equals("")) {
					listener.selectFont(et_content.getText().toString().trim()
							, select_size, select_color, select_typeface);
				}
				dismiss();
			}
		});
	}
	
	public void show(View anchor) {
		popup = new PopupWindow(view, height, width, true);
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), ""));
		popup.setAnimationStyle(R.style.PopupAnimation);
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0,0);
	}
	
	/**
	 * popup is assigned only in show, so this method and the close and OK handlers rely on show
	 * having run first.
	 */
	public void dismiss() {
		popup.dismiss();
	}
	
	/**
	 * Lists the file names in the assets "fonts" folder. It returns null if listing fails, and
	 * that value goes straight to the adapter.
	 */
	public String[] getListFontName() {
		AssetManager aManger = context.getAssets();
	    String fonts[] = null;
	    try {
	        fonts = aManger.list("fonts");
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return fonts;
	}

	private void showFontSize() {
		// Offers the sizes in a dark list dialog. Picking one updates the label, the edit text's
		// size in points and select_size together.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		final List<String> array = getSizesArray();
		builder.setItems(array.toArray(new String[array.size()]),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						String font_size = array.get(position);
						tv_font_size.setText(font_size);
						int size = getFontSize(font_size);
						et_content.setTextSize(TypedValue.COMPLEX_UNIT_PT, size);
						select_size = size;
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		builder.create();
		builder.show();
	}
	
	/**
	 * Builds the 51 labels "10 pt" to "60 pt" in ascending order, so a dialog position maps back
	 * to its label by index.
	 */
	private List<String> getSizesArray() {
		List<String> array = new ArrayList<String>();
		for (int i = 10; i <= 60; i++) {
			String item = i + " pt";
			array.add(item);
		}
		return array;
	}
	
	private int getFontSize(String font_size) {
		// Parses the leading number of a label: "24 pt" splits on the space into "24" and yields
		// 24.
		int size = Integer.parseInt(font_size.trim().split(" ")[0].trim());
		return size;
	}

	@Override
	public void onColorChanged(int color) {
		et_content.setTextColor(color);
		select_color = color;
	}
}
