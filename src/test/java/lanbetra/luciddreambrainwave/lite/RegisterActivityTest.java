/*
 * Tests RegisterActivity. The device id from TelephonyManager is shown, and a 15-character code is
 * checked over HTTP against a local LicenceServer reached through proxy settings. Other codes are
 * refused without the network. Both the upgrade dialog and the buy button list the same two
 * purchase pages, and no path here leaves isRegister set.
 */
package lanbetra.luciddreambrainwave.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import licence.LicenceServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RegisterActivityTest extends AppTest {

	private RegisterActivity register(String deviceId) {
		Context context = RuntimeEnvironment.getApplication();
		// The device id is set before the activity is built, so setup reads it into the imei
		// label.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		return Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	/** enters the code, presses Register and returns the answer's title */
	private String answer(RegisterActivity activity, String code) {
		((TextView) activity.findViewById(R.id.registerInput)).setText(code);
		activity.findViewById(R.id.register).performClick();
		// Reads the title of the latest AlertDialog, so each press must show a new dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static boolean registered(Context context) {
		return context.getSharedPreferences("ob_SharedPreferences", Context.MODE_PRIVATE).getBoolean("isRegister", false);
	}

	@Test
	public void fifteenCharacterCodesAskTheServer() throws Exception {
		RegisterActivity activity = register("355555555555555");
		assertEquals("355555555555555", text(activity, R.id.imei));
		LicenceServer server = new LicenceServer();
		// The JVM's http proxy settings route the app's plain HTTP request to the local server,
		// whatever host its URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			// The server refuses with rc F, and the app shows the z_i_t title.
			assertEquals(activity.getString(R.string.z_i_t), answer(activity, "abcde12345fghij"));
			// With the server stopped the request fails, and the app shows z_f_t instead.
			server.stop();
			assertEquals(activity.getString(R.string.z_f_t), answer(activity, "abcde12345fghij"));
		} finally {
			server.stop();
			// Clearing the proxy keeps later tests in this JVM from routing through the stopped
			// server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertFalse(registered(activity));
	}

	@Test
	public void otherCodesAreCheckedOffline() throws Exception {
		// A digits-only id and an id with letters both get the same offline answer for short
		// codes.
		for (String deviceId : new String[] { "355555555555555", "35AF0123456789F" }) {
			RegisterActivity activity = register(deviceId);
			// A one-character code and a four-letter code are both refused with no server running.
			assertEquals(activity.getString(R.string.z_i_t), answer(activity, "1"));
			assertEquals(activity.getString(R.string.z_i_t), answer(activity, "code"));
			assertFalse(registered(activity));
		}
	}

	@Test
	public void upgradeAndBuyListThePurchaseOptions() throws Exception {
		MainActivity activity = start();
		// b_yes on the first start's upgrade dialog opens the purchase options.
		ShadowDialog.getLatestDialog().findViewById(R.id.b_yes).performClick();
		assertOptions(activity);

		RegisterActivity register = register("355555555555555");
		register.findViewById(R.id.buy).performClick();
		assertOptions(register);
	}

	/**
	 * Checks that the latest AlertDialog has two rows, each with a title and an icon, and that
	 * clicking row i makes the given activity start a view of pages[i].
	 */
	private static void assertOptions(Activity activity) {
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter adapter = options.getListView().getAdapter();
		assertEquals(2, adapter.getCount());
		String[] titles = { "Purchase via Android Market", "Purchase via Paypal" };
		String[] pages = { "https://market.android.com/details?id=lanbetra.luciddreambrainwave.full&feature=search_result",
				"https://www.e-junkie.com/ecom/gb.php?i=ITEM_ID&c=single&cl=CLIENT_ID" };
		for (int i = 0; i < 2; i++) {
			// A null convertView makes the adapter build each row fresh.
			View row = adapter.getView(i, null, options.getListView());
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.dialog_text)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.dialog_icon)).getDrawable());
			shadowOf(options).clickOnItem(i);
			Intent page = shadowOf(activity).getNextStartedActivity();
			assertEquals(pages[i], page.getDataString());
		}
	}
}
