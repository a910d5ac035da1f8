/*
 * Every test starts, in openCart, from a cart opened on a design that holds one red photo, with
 * the data folder holding two case images and a cases list. pickGlass, buy and
 * buyAndFindTheStoredOrder drive the cart as a user would. Dialogs are read from the latest one
 * shown, and the store's answers arrive on the main looper, so checks wait with Flow.waitFor.
 * Stored orders are found on disk under the data folder's orders folder, one folder each holding
 * its fields and the uploaded photo.
 */
package com.mitalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitalor.app.base.CheckConnection;
import com.mitalor.app.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart: glass type, prices, the order posted to the stand-in store and the share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest {

	private MainActivity main;
	private OrderActivity order;

	@Before
	public void openCart() throws Exception {
		Flow.png("cases/clear.png", 20, 40, Color.LTGRAY);
		Flow.png("cases/matte.png", 20, 40, Color.DKGRAY);
		// One case per line: name, price and image file, tab separated. Position 0 is the clear
		// case at 150000, position 1 the matte case at 200000.
		Files.write(new File(Flow.DATA, "cases.tsv").toPath(), "Clear case\t150000\tclear.png\nMatte case\t200000\tmatte.png\n".getBytes());
		main = Flow.design();
		Flow.photo(main, Color.RED);
		main.findViewById(R.id.lay_cart).performClick();
		// The cart is started as a plain activity, not for a result, and built from that intent.
		Intent cart = shadowOf(main).getNextStartedActivity();
		order = Robolectric.buildActivity(OrderActivity.class, cart).setup().get();
		Flow.idle();
	}

	private String text(int id) {
		return ((TextView) order.findViewById(id)).getText().toString();
	}

	private void pickGlass(int position) {
		order.findViewById(R.id.et_glass_type).performClick();
		SelectGlassTypeActivity types = Flow.open(order, SelectGlassTypeActivity.class);
		ListView list = (ListView) types.findViewById(R.id.lv_glass_type);
		// The list fills once the cases list has been fetched; the test then expects both lines of
		// the cases file.
		Flow.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, position, position);
		// Returns the picked case to the cart through the selector's result.
		Flow.back(order, types);
	}

	/** The message of the alert shown last, if any. */
	private static String message() {
		Dialog latest = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown or the latest one is not an AlertDialog.
		return latest instanceof AlertDialog ? ((TextView) latest.findViewById(android.R.id.message)).getText().toString() : null;
	}

	private String buy() {
		order.findViewById(R.id.lay_buy).performClick();
		String message = message();
		// Dismissed so the cart is left without an open dialog before the next step.
		ShadowDialog.getLatestDialog().dismiss();
		return message;
	}

	/** Buys with every field filled; answers the stand-in store's stored fields of this order. */
	private Properties buyAndFindTheStoredOrder(String name) throws Exception {
		order.et_name.setText(name);
		order.et_address.setText("12 Glass Street");
		order.et_phone.setText("0123456789");
		pickGlass(1);
		order.findViewById(R.id.lay_buy).performClick();
		// Waits for the success alert, which only appears once the store has answered.
		Flow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& order.getString(R.string.order_success).equals(((TextView) ShadowDialog.getLatestDialog()
						.findViewById(android.R.id.message)).getText().toString()));
		for (File dir : new File(Flow.DATA, "orders").listFiles()) {
			Properties fields = new Properties();
			// Entries without an order file are skipped. The order is matched on its stored full
			// name, since other tests leave orders in the same folder.
			if (!new File(dir, "order.properties").isFile())
				continue;
			try (InputStream in = new FileInputStream(new File(dir, "order.properties"))) {
				fields.load(in);
			}
			if (name.equals(fields.getProperty("fullname"))) {
				Bitmap photo = BitmapFactory.decodeStream(new FileInputStream(new File(dir, "userphoto.jpg")));
				// The uploaded photo must be as wide as the saved design.
				assertEquals(Utils.getImage().getWidth(), photo.getWidth());
				return fields;
			}
		}
		throw new AssertionError("order not stored");
	}

	@Test
	public void pickedGlassTypeAndTheNumberShipAndShareSetThePrices() {
		pickGlass(1);
		assertEquals("Matte case", text(R.id.et_glass_type));
		assertEquals("1", text(R.id.et_number));
		// The matte case at 200000 times 1, plus 20000 shipping, gives the 220000 total.
		assertEquals("200000 VND", text(R.id.tv_price_glass));
		assertEquals("20000 VND", text(R.id.tv_ship_cost));
		assertEquals("220000 VND", text(R.id.tv_price_total));

		order.et_number.setText("2");
		assertEquals("400000 VND", text(R.id.tv_price_glass));
		// Blanks around the number are dropped: 3 cases cost 600000.
		order.et_number.setText(" 3 ");
		assertEquals("600000 VND", text(R.id.tv_price_glass));
		order.et_number.setText("12345678901");
		// The field keeps only the first three digits of a longer entry.
		assertEquals("123", text(R.id.et_number));
		order.et_number.setText("2");
		// Shipping choice 1 costs 0 and choice 2 costs 40000; idle lets the spinner's selection
		// callback run.
		order.spin_ship_cost.setSelection(1);
		Flow.idle();
		assertEquals("0 VND", text(R.id.tv_ship_cost));
		order.spin_ship_cost.setSelection(2);
		Flow.idle();
		assertEquals("40000 VND", text(R.id.tv_ship_cost));
		assertEquals("0 VND", text(R.id.tv_discount));
		order.switch_share_fb.setChecked(true);
		// Sharing takes 10000 off per case: 2 cases give 20000, and 400000 + 40000 - 20000 =
		// 420000.
		assertEquals("20000 VND", text(R.id.tv_discount));
		assertEquals("420000 VND", text(R.id.tv_price_total));
	}

	@Test
	public void buyAsksForEachMissingFieldAndPostsNothing() {
		File orders = new File(Flow.DATA, "orders");
		// list gives null while the orders folder does not exist; that case counts as 0.
		int stored = orders.list() == null ? 0 : orders.list().length;
		// Each buy reports the first missing field, in the order name, address, phone, glass type,
		// and no order is stored along the way.
		assertEquals(order.getString(R.string.please_enter_name), buy());
		order.et_name.setText("Ann");
		assertEquals(order.getString(R.string.please_enter_address), buy());
		order.et_address.setText("1 Road");
		assertEquals(order.getString(R.string.please_enter_phone), buy());
		order.et_phone.setText("555");
		assertEquals(order.getString(R.string.please_select_glass_type), buy());
		assertEquals(stored, orders.list() == null ? 0 : orders.list().length);
	}

	@Test
	public void orderIsPostedWithTheDesignAndSharingAsksForTheFacebookApp() throws Exception {
		order.switch_share_fb.setChecked(true);
		Properties fields = buyAndFindTheStoredOrder("Bea Share");
		assertEquals("12 Glass Street", fields.getProperty("address"));
		assertEquals("0123456789", fields.getProperty("phone_number"));
		assertEquals("Matte case", fields.getProperty("type"));
		assertEquals("200000", fields.getProperty("case_price"));
		assertEquals("1", fields.getProperty("number"));
		assertEquals("20000", fields.getProperty("ship_cost"));
		assertEquals("10000", fields.getProperty("discount"));
		// One matte case gives 200000 + 20000 shipping - 10000 share discount = 210000. is_share
		// stores the switch as 1.
		assertEquals("210000", fields.getProperty("price_total"));
		assertEquals("1", fields.getProperty("is_share"));

		AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button closes the success alert and finishes the cart. With no sharing app
		// installed, an alert then asks for it.
		success.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Flow.idle();
		assertTrue(order.isFinishing());
		AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(order.getString(R.string.please_install_facebook_app),
				((TextView) install.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void storeFailuresAreToldAndTheCartStaysOpen() throws Exception {
		order.et_name.setText("Di Failed");
		order.et_address.setText("3 Road");
		order.et_phone.setText("555");
		pickGlass(0);

		// A cases file the store can't read makes it answer 500.
		Files.write(new File(Flow.DATA, "cases.tsv").toPath(), new byte[] { (byte) 0xff });
		// The cases file is broken only after the pick, so just this next fetch fails and the
		// picked case stays in the cart.
		order.findViewById(R.id.et_glass_type).performClick();
		SelectGlassTypeActivity types = Flow.open(order, SelectGlassTypeActivity.class);
		Flow.waitFor(() -> ((ListView) types.findViewById(R.id.lv_glass_type)).getAdapter() != null);
		assertEquals(order.getString(R.string.glass_types_failed), message());

		// With a file where the orders folder goes the store can't keep the order: 500.
		File orders = new File(Flow.DATA, "orders"), aside = new File(Flow.DATA, "orders-aside");
		// The real folder is moved aside and a plain file takes its name. The finally block puts
		// the folder back so later tests find their stored orders.
		orders.renameTo(aside);
		assertTrue(orders.createNewFile());
		try {
			order.findViewById(R.id.lay_buy).performClick();
			Flow.waitFor(() -> order.getString(R.string.order_failed).equals(message()));
			// The cart does not finish on a failed order, so the user can try again.
			assertFalse(order.isFinishing());
		} finally {
			orders.delete();
			aside.renameTo(orders);
		}
	}

	@Test
	public void withTheFacebookAppInstalledTheShareGoesToIt() throws Exception {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Installs a package under the sharing app's name, so the share goes to it instead of
		// asking for the install.
		shadowOf(order.getPackageManager()).installPackage(facebook);
		order.switch_share_fb.setChecked(true);
		buyAndFindTheStoredOrder("Cy Installed");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Flow.idle();
		Intent share = shadowOf(order).getNextStartedActivity();
		assertNotNull(share);
		assertEquals("com.facebook.katana", share.getPackage());
		// The shared stream is the link the store gave to the stored order's files.
		assertTrue(share.getStringExtra(Intent.EXTRA_STREAM).startsWith("https://store.example/files/orders/"));
		assertTrue(order.isFinishing());
	}

	@Test
	public void checkConnectionIsFalseWithALongToastWithoutANetwork() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric starts with an active network; clearing it makes the check fail and show a
		// long toast.
		assertTrue(new CheckConnection(context).isNetworkConnection());
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(new CheckConnection(context).isNetworkConnection());
		assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
