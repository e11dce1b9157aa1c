/*
 * Tests the Connect page. Opening the instructions or the info page flips the ViewFlipper to its
 * second child, sets the matching title and text, and shows the back button. Back returns to the
 * first child with the Connect title. The share and feedback links start a mail chooser, and the
 * other two links start browser views.
 */
package lanbetra.luciddreambrainwave.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;

public class ConnectTest extends AppTest {

	@Test
	public void instructionsAndInfoFlipToTheirPageAndBack() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.connect).performClick();
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.viewFlipper);
		// Each row holds the button to press, the expected title string and the expected content
		// string, so one loop checks both pages the same way.
		int[][] pages = { { R.id.instructions, R.string.instructions, R.string.instructionscontent },
				{ R.id.info, R.string.info, R.string.infocontent } };
		for (int[] page : pages) {
			activity.findViewById(page[0]).performClick();
			assertEquals(1, flipper.getDisplayedChild());
			assertEquals(activity.getString(page[1]), text(activity, R.id.toptitle));
			assertEquals(activity.getString(page[2]), text(activity, R.id.showTextView));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.back).getVisibility());
			activity.findViewById(R.id.back).performClick();
			assertEquals(0, flipper.getDisplayedChild());
			assertEquals(activity.getString(R.string.connect), text(activity, R.id.toptitle));
		}
	}

	private static Intent clickAndGetIntent(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Takes the oldest intent off Robolectric's queue of started activities, so each call
		// reads the intent started by its own click.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void linksStartMailAndBrowser() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.connect).performClick();
		Intent share = clickAndGetIntent(activity, R.id.share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The mail intent is wrapped inside the chooser as its EXTRA_INTENT.
		Intent mail = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(activity.getString(R.string.share_email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Share names no recipient, while feedback below names exactly one.
		assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Feedback also goes through a chooser, so its mail is unwrapped the same way.
		mail = clickAndGetIntent(activity, R.id.sendFeedback).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "support@appvendor.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		assertEquals("http://www.appvendor.example/products.php", clickAndGetIntent(activity, R.id.moreApp).getDataString());
		assertEquals("http://www.appvendor.example/store.php", clickAndGetIntent(activity, R.id.bottom).getDataString());
	}
}
