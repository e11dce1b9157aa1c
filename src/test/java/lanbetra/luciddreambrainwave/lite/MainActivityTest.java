/*
 * Tests MainActivity's start, trial and exit. It covers the fullscreen home frame with music
 * playing, the upgrade dialog counting down the free starts, and the switch to RegisterActivity
 * past the limit. It also covers the external backup of the start counter, tab switching, settings
 * that survive an exit, the exit dialog's links, the options menu and the ad banner. The start
 * count is an int named times in ob_SharedPreferences, which presetStarts writes before a start.
 */
package lanbetra.luciddreambrainwave.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	private static String nextUrl(MainActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/**
	 * commit writes synchronously, so the next start reads the preset count.
	 */
	private static void presetStarts(int times) {
		RuntimeEnvironment.getApplication().getSharedPreferences("ob_SharedPreferences", Context.MODE_PRIVATE)
				.edit().putInt("times", times).commit();
	}

	@Test
	public void firstStartPlaysOnHomeAndShowsSixUsesLeft() throws Exception {
		MainActivity activity = start();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.homeframe).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.settingframe).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.connectfram).getVisibility());
		assertTrue(activity.home.mediaPlayer.isPlaying());
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		// A first start moves the count from 0 to 1 and reports six uses left.
		assertEquals(activity.getString(R.string.upgrad_content, 6), message(upgrade));
		upgrade.findViewById(R.id.b_no).performClick();
		assertFalse(upgrade.isShowing());
	}

	@Test
	public void seventhStartShowsNoUsesLeftAndEighthOpensRegister() throws Exception {
		// Six recorded starts make this start the seventh, which shows 0 left. The eighth goes
		// past the limit, starts RegisterActivity and finishes itself.
		presetStarts(6);
		assertEquals(start().getString(R.string.upgrad_content, 0), message(ShadowDialog.getLatestDialog()));
		MainActivity eighth = start();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(eighth).getNextStartedActivity().getComponent().getClassName());
		assertTrue(eighth.isFinishing());
	}

	@Test
	public void trialCounterIsBackedUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The backup lives on external storage, so the storage state must read as mounted first.
		File backup = new File(Environment.getExternalStorageDirectory(), ".android/time.bin");
		presetStarts(7);
		start();
		String saved = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
		// The backup holds the preferences XML; a preset of 7 becomes 8 after one start. The
		// file's content is the failure message.
		assertTrue(saved, saved.contains("name=\"times\" value=\"8\""));
	}

	@Test
	public void missingPrefsAreRestoredFromTheBackup() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File backup = new File(Environment.getExternalStorageDirectory(), ".android/time.bin");
		backup.getParentFile().mkdirs();
		// With no saved preferences, the start takes the count of 7 from the backup, passes the
		// limit and finishes, which shows the count was restored.
		Files.write(backup.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
				+ "<map>\n    <int name=\"times\" value=\"7\" />\n</map>\n").getBytes(StandardCharsets.UTF_8));
		MainActivity activity = start();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tabsShowOneFrameAndMarkTheChosenTab() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.setting).performClick();
		assertTab(activity, R.id.settingframe, R.id.setlayout);
		activity.findViewById(R.id.connectlayout).performClick();
		assertTab(activity, R.id.connectfram, R.id.connectlayout);
		activity.findViewById(R.id.home).performClick();
		assertTab(activity, R.id.homeframe, R.id.homelayout);
	}

	/**
	 * Frames and tabs pair up by index. Exactly the chosen frame is VISIBLE and the rest
	 * INVISIBLE, and only the chosen tab has the classify_true background.
	 */
	private static void assertTab(MainActivity activity, int frame, int tab) {
		int[] frames = { R.id.homeframe, R.id.settingframe, R.id.connectfram };
		int[] tabs = { R.id.homelayout, R.id.setlayout, R.id.connectlayout };
		for (int i = 0; i < 3; i++) {
			assertEquals(frames[i] == frame ? View.VISIBLE : View.INVISIBLE,
					activity.findViewById(frames[i]).getVisibility());
			assertEquals(tabs[i] == tab ? R.drawable.classify_true : R.drawable.classify_false,
					shadowOf(activity.findViewById(tabs[i]).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void settingsAreKeptAfterExit() throws Exception {
		MainActivity activity = start();
		// Two right clicks move repeat to index 2; off turns auto-hide off; two pattern clicks
		// move from pattern 1 to pattern 3.
		activity.findViewById(R.id.repeat_right).performClick();
		activity.findViewById(R.id.repeat_right).performClick();
		activity.findViewById(R.id.off).performClick();
		activity.findViewById(R.id.pattern_right).performClick();
		activity.findViewById(R.id.pattern_right).performClick();
		// The bar is set directly; the next start must read 4 back.
		activity.home.volumBar.setProgress(4);
		activity.finish();
		ShadowDialog.getLatestDialog().findViewById(R.id.b_no).performClick();
		assertTrue(activity.isFinishing());

		// A second start in the same test must read what the exit stored.
		MainActivity again = start();
		assertEquals(again.getResources().getStringArray(R.array.repeatcount)[2], text(again, R.id.repeatTextView));
		assertTrue(((RadioButton) again.findViewById(R.id.off)).isChecked());
		assertFalse(again.home.getIsAutoLock());
		assertEquals(again.getString(R.string.pattern) + " 3", text(again, R.id.patterntext));
		assertEquals(R.drawable.background_3,
				shadowOf(again.findViewById(R.id.background).getBackground()).getCreatedFromResId());
		assertEquals(4, again.home.volumBar.getProgress());
	}

	@Test
	public void exitDialogLinksAndExit() throws Exception {
		MainActivity activity = start();
		activity.finish();
		Dialog exit = ShadowDialog.getLatestDialog();
		// finish only opens the exit dialog; the activity keeps running until b_no is pressed.
		assertFalse(activity.isFinishing());
		exit.findViewById(R.id.lin_Memory).performClick();
		assertEquals(activity.getString(R.string.item1_uri), nextUrl(activity));
		exit.findViewById(R.id.lin_battery).performClick();
		assertEquals(activity.getString(R.string.item2_uri), nextUrl(activity));
		// b_yes opens the products page and closes the dialog without exiting.
		exit.findViewById(R.id.b_yes).performClick();
		assertEquals("http://apps.example/products.php", nextUrl(activity));
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		activity.finish();
		ShadowDialog.getLatestDialog().findViewById(R.id.b_no).performClick();
		assertTrue(activity.isFinishing());
		// Exiting unchecks play, and a call ending afterwards does not restart it.
		assertFalse(activity.home.playmusicBox.isChecked());
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertFalse(activity.home.playmusicBox.isChecked());
		// Scheduling on a cancelled java.util.Timer throws IllegalStateException, which proves the
		// exit cancelled the refresh timer; a schedule that succeeds fails the test.
		try {
			activity.home.refrashViewAndAnimationTimer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			throw new AssertionError("timer still running");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void optionsMenu() throws Exception {
		MainActivity activity = start();
		RoboMenu menu = new RoboMenu(activity);
		// The menu is built by hand on a RoboMenu, so its item count can be checked.
		activity.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		// clickMenuItem selects by item id through the activity's shadow; each click is followed
		// by a check of what that item opens.
		shadowOf(activity).clickMenuItem(10);
		assertEquals(activity.getString(R.string.upgrad_content, 6), message(ShadowDialog.getLatestDialog()));
		shadowOf(activity).clickMenuItem(8);
		assertEquals("http://apps.example/products.php", nextUrl(activity));
		shadowOf(activity).clickMenuItem(5);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.about_message), shadowOf(about).getMessage().toString());
		// The neutral button's page is only started after idle, so that start goes through the
		// main looper.
		about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("http://apps.example", nextUrl(activity));
	}

	@Test
	public void adsRunThroughTheirStandIns() throws Exception {
		MainActivity activity = start();
		assertEquals(View.GONE, activity.findViewById(R.id.advertising_banner_view).getVisibility());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ADS", false));
		// Two more starts must log nothing under error_me, so the ad setup raises no error on
		// repeated starts.
		start();
		start();
		assertTrue(ShadowLog.getLogsForTag("error_me").isEmpty());
	}
}
