/*
 * Order form that collects customer details, a glass type picked in SelectGlassTypeActivity and a
 * quantity, shows a running price, and submits the order with an image through MainService. Every
 * input change calls updatePrice, which recomputes glass price, shipping, a 5% Facebook-share
 * discount and the total, and stores them in fields that getData later copies into the OrderModel.
 * Buying runs validator, then the Order task. The OK button on its result alert may open a
 * Facebook share dialog for the returned image URL, and it always finishes the activity.
 * UiLifecycleHelper receives every lifecycle call so Facebook dialog results reach dialogCallback.
 */
package com.mitalor.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mitalor.app.base.BaseFragmentActivity;
import com.mitalor.app.http.AppException;
import com.mitalor.app.http.Response;
import com.mitalor.app.model.GlassModel;
import com.mitalor.app.model.OrderModel;
import com.mitalor.app.service.MainService;
import com.mitalor.app.utils.Utils;
import com.mitalor.app.view.CustomLoadingDialog;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseFragmentActivity {

	private CustomLoadingDialog progressDialog;
	EditText et_name, et_address, et_phone, et_glass_type, et_number, et_note;
	TextView tv_glass_price, tv_ship_cost, tv_discount, tv_total;
	SwitchButton switch_share_fb;
	RelativeLayout lay_buy;

	public static final int SELECT_TYPE = 10;

	UiLifecycleHelper uiHelper;
	/**
	 * Starts empty and is replaced by the model returned from SelectGlassTypeActivity; updatePrice
	 * and validator call equals on its price and name, so those getters must not return null.
	 */
	GlassModel glassModel = new GlassModel();

	Spinner spin_ship_cost;
	Context context;
	/**
	 * discount, ship_cost, ship_type and price_total are written by updatePrice and getShipCost
	 * and read by getData, so the submitted order carries the values from the last price update;
	 * ship_cost starts at 20000, the value for spinner position 0.
	 */
	int discount = 0;
	int ship_cost = 20000;
	int price_total = 0;
	String ship_type = "";

	String fb_id = "";

	boolean isShareFb = false;
	Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// The helper gets savedInstanceState so the Facebook SDK can restore its session and
		// pending dialog state.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order);

		lay_buy = (RelativeLayout) findViewById(R.id.lay_buy);
		et_name = (EditText) findViewById(R.id.et_name);
		et_address = (EditText) findViewById(R.id.et_address);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_glass_type = (EditText) findViewById(R.id.et_glass_type);
		et_number = (EditText) findViewById(R.id.et_number);
		et_note = (EditText) findViewById(R.id.et_note);
		tv_glass_price = (TextView) findViewById(R.id.tv_price_glass);
		tv_ship_cost = (TextView) findViewById(R.id.tv_ship_cost);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_total = (TextView) findViewById(R.id.tv_price_total);
		spin_ship_cost = (Spinner) findViewById(R.id.spin_ship_cost);
		switch_share_fb = (SwitchButton) findViewById(R.id.switch_share_fb);

		listener();

		// Seeds ship_type from the spinner's initial selection so getData has a value even if
		// updatePrice never runs.
		ship_type = (String) spin_ship_cost.getSelectedItem();
	}

	private void listener() {

		et_glass_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectGlassType();
			}
		});

		// Opening the picker on focus as well as on click means the first tap, which only focuses
		// an EditText, already launches it.
		et_glass_type.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					selectGlassType();
				}
			}
		});

		et_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (!et_number.getText().equals("")) {
					updatePrice();
				}
			}
		});

		spin_ship_cost
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						updatePrice();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {

					}

				});

		switch_share_fb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// updatePrice reads switch_share_fb.isChecked() directly, so calling it
						// before isShareFb changes still gives the right discount; isShareFb only
						// decides whether the success dialog shares.
						updatePrice();
						if (isChecked) {
							isShareFb = true;
						} else {
							isShareFb = false;
						}
					}
				});

		lay_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// validator shows its own alert for the first missing field, so nothing is sent
				// until all checks pass.
				if (validator()) {
					Order order = new Order();
					order.execute();
				}
			}
		});
	}

	private class Order extends AsyncTask<Void, Void, Void> {
		/**
		 * isSuccess starts true and only an exception clears it, so a null response still counts
		 * as success with an empty image_url.
		 */
		boolean isSuccess = true;
		String image_url = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			MainService service = new MainService(context);
			try {
				// The order fields and the bytes of the image from Utils.getImage() go in one
				// request; an AppException, IOException or JSONException marks the order failed.
				Response responseJSON = service.order(getData(),
						Utils.getByteArray(Utils.getImage()));
				if (responseJSON != null) {
					JSONObject jsonObject = new JSONObject(
							responseJSON.getValue());
					if (jsonObject != null) {
						// image_url stays empty when the reply has no "image" key; it is later
						// given to the share dialog as the picture.
						if (jsonObject.has("image")) {
							image_url = jsonObject.optString("image");
							Log.i("url", image_url);
						}
					}
				}
			} catch (AppException e) {
				isSuccess = false;
			} catch (IOException e) {
				isSuccess = false;
			} catch (JSONException e) {
				isSuccess = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			dismissProgressDialog();
			if (isSuccess) {
				showAlert("", context.getString(R.string.order_success),
						image_url);
			} else {
				showAlert("", context.getString(R.string.order_failed));
			}
		}
	}

	/**
	 * Passed to UiLifecycleHelper; it ignores session state changes.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, final SessionState state,
				final Exception exception) {

		}
	};

	/**
	 * These overrides forward each lifecycle step to uiHelper, which the Facebook SDK needs to
	 * keep its session and dialog tracking in step with the activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Forwarded first for every request, so a share dialog result reaches dialogCallback
		// whatever the requestCode.
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);

		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_TYPE) {
				glassModel = (GlassModel) data.getSerializableExtra("data");

				et_glass_type.setText(glassModel.getName());
				// An empty quantity defaults to 1, so the price shown right after picking a glass
				// type is not zero.
				if (et_number.getText().toString().equals("")) {
					et_number.setText("1");
				}
				updatePrice();
			}
		}
	}

	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(final FacebookDialog.PendingCall pendingCall,
				final Exception error, final Bundle data) {
			Toast.makeText(
					context,
					String.format("Error: %s",
							error.toString()), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(final FacebookDialog.PendingCall pendingCall, final Bundle data) {

		}
	};

	private void selectGlassType() {
		Intent intent = new Intent(OrderActivity.this,
				SelectGlassTypeActivity.class);
		startActivityForResult(intent, SELECT_TYPE);
	}

	/**
	 * Example: price "150000", quantity 2, spinner position 0 and sharing on give glass 300000,
	 * ship 20000, discount 300000 * 5 / 100 = 15000 and total 305000. An empty price or quantity
	 * counts as 0; a non-numeric one makes Integer.parseInt throw NumberFormatException.
	 */
	private void updatePrice() {
		int price_glass = 0;
		int number = 0;
		if (!glassModel.getPrice().equals("")) {
			price_glass = Integer.parseInt(glassModel.getPrice());
		}
		if (!et_number.getText().toString().trim().equals("")) {
			number = Integer.parseInt(et_number.getText().toString().trim());
		}
		String s_price_glass = (price_glass * number) + " "
				+ context.getString(R.string.vnd);
		tv_glass_price.setText(s_price_glass);
		tv_ship_cost.setText(getShipCost() + " "
				+ context.getString(R.string.vnd));

		// sharing on Facebook gives a 5% discount on the glass price
		String s_discount = "";
		if (switch_share_fb.isChecked()) {
			int price = price_glass * number;
			// Integer arithmetic truncates: a glass total of 99 gives 99 * 5 / 100 = 4.
			discount = price * 5 / 100;
			s_discount = discount + " " + context.getString(R.string.vnd);
		} else {
			discount = 0;
			s_discount = discount + " " + context.getString(R.string.vnd);
		}
		tv_discount.setText(s_discount);

		// Kept in a field because getData reads price_total instead of recomputing it.
		price_total = price_glass * number + getShipCost() - discount;
		tv_total.setText(price_total + " " + context.getString(R.string.vnd));
	}

	/**
	 * Maps the spinner position to a shipping cost: 0 gives 20000, 1 gives 0, and any other
	 * position gives 40000. It also stores the selected item in ship_type.
	 */
	private int getShipCost() {
		int position = spin_ship_cost.getSelectedItemPosition();
		ship_type = (String) spin_ship_cost.getSelectedItem();
		if (position == 0) {
			ship_cost = 20000;
			return ship_cost;
		} else if (position == 1) {
			ship_cost = 0;
			return ship_cost;
		} else {
			ship_cost = 40000;
			return ship_cost;
		}
	}

	/**
	 * Checks name, address, phone and glass type in that order and stops at the first failure, so
	 * only one alert shows at a time; trimming makes whitespace-only input count as empty.
	 */
	private boolean validator() {
		if (et_name.getText().toString().trim().equals("")) {
			showAlert("", context.getString(R.string.please_enter_name));
			et_name.setFocusable(true);
			return false;
		} else if (et_address.getText().toString().trim().equals("")) {
			showAlert("", context.getString(R.string.please_enter_address));
			et_address.setFocusable(true);
			return false;
		} else if (et_phone.getText().toString().trim().equals("")) {
			showAlert("", context.getString(R.string.please_enter_phone));
			et_phone.setFocusable(true);
			return false;
		} else if (glassModel.getName().equals("")) {
			showAlert("", context.getString(R.string.please_select_glass_type));
			return false;
		}
		return true;
	}

	/**
	 * The glass price comes from glassModel, while the type name comes from the text field;
	 * numbers are stored as strings.
	 */
	private OrderModel getData() {
		OrderModel model = new OrderModel();

		model.setName(et_name.getText().toString().trim());
		model.setAddress(et_address.getText().toString().trim());
		model.setPhone(et_phone.getText().toString().trim());
		model.setGlass_type(et_glass_type.getText().toString().trim());
		model.setGlass_price(glassModel.getPrice());
		model.setNumber(et_number.getText().toString().trim());
		model.setNote(et_note.getText().toString().trim());
		model.setShip_cost(ship_cost + "");
		model.setShip_type(ship_type);
		model.setDiscount(discount + "");
		model.setPrice_total(price_total + "");
		model.setShareFB(isShareFb);

		return model;
	}

	@Override
	public void showProgressDialog() {
		try {
			// The dialog is created once and reused across orders; exceptions from creating or
			// showing it are printed and ignored.
			if (progressDialog == null)
				progressDialog = new CustomLoadingDialog(this);
			progressDialog.showDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismissProgressDialog() {
		// Does nothing when no dialog was created or it is already hidden.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	private void shareFacebook(String image_url) {
		if (Utils.facebookInstalledOrNot(context)) {
			// If the app is installed but the share dialog cannot be presented, nothing happens
			// and no alert is shown.
			if (FacebookDialog
					.canPresentShareDialog(context,
							FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
				final FacebookDialog shareDialog = createShareDialogBuilder(
						image_url).build();
				// Tracking the pending call lets uiHelper match its result in onActivityResult and
				// route it to dialogCallback.
				uiHelper.trackPendingDialogCall(shareDialog.present());

			}
		} else {
			showAlert(context.getString(R.string.face_sharing),
					context.getString(R.string.please_install_facebook_app));
		}
	}

	private FacebookDialog.ShareDialogBuilder createShareDialogBuilder(
			String image_url) {
		final String description = context.getString(R.string.design_by_tinishop);
		final String name = context.getString(R.string.tini_shop);

		return new FacebookDialog.ShareDialogBuilder(OrderActivity.this)
				.setName(name).setDescription(description)
				.setLink("http://shop.example").setPicture(image_url);
	}

	public void showAlert(String title, String message, final String image_url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(OrderActivity.this, AlertDialog.THEME_HOLO_LIGHT);

		builder.setTitle(title);
		builder.setMessage(message);

		builder.setNegativeButton(getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isShareFb) {
							shareFacebook(image_url);
							finish();
						} else {
							finish();
						}

					}
				});

		// Not cancelable, so OK is the only way out; it always finishes the activity, sharing
		// first when isShareFb is set.
		builder.setCancelable(false);
		AlertDialog alertDialog = builder.show();
		TextView messageText = (TextView) alertDialog
				.findViewById(android.R.id.message);
		// android.R.id.message is the dialog's built-in message view, which exists only after
		// show() has built the dialog.
		messageText.setGravity(Gravity.CENTER);
	}
}
