/*
 * Tests Home's controls on a started MainActivity: the play toggle and stop, the seek bar and time
 * labels, auto-hide and touch-to-show, the volume bar, pausing for phone calls, and the wake lock.
 * Playback starts on its own at launch, so the first click on playmusicBox pauses.
 */
package lanbetra.luciddreambrainwave.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

public class HomeTest extends AppTest {

	@Test
	public void playPauseStopTimerAndSeek() throws Exception {
		MainActivity activity = start();
		Home home = activity.home;
		// The track is already playing after start, so this click pauses and the next one resumes.
		home.playmusicBox.performClick();
		assertFalse(home.mediaPlayer.isPlaying());
		home.playmusicBox.performClick();
		assertTrue(home.mediaPlayer.isPlaying());

		// A real sleep lets the refresh timer's own thread run, since that thread is not driven by
		// the paused main looper. idle then runs whatever the timer queued on the main looper.
		Thread.sleep(1500);
		idle();
		assertTrue(home.prossSeekBar.getProgress() > 0);
		assertNotEquals("00:00", text(activity, R.id.left));

		home.stopmusicButton.performClick();
		idle();
		assertFalse(home.playmusicBox.isChecked());
		assertEquals("00:00", text(activity, R.id.left));
		// After stop the left label resets, and the right label shows the whole 20-second track as
		// negative remaining time.
		assertEquals("-00:20", text(activity, R.id.right));

		home.playmusicBox.performClick();
		// Progress 25 lands at 5000 ms of the 20000 ms track, so progress acts as a percentage: 25
		// × 20000 / 100 = 5000, leaving 15 s.
		shadowOf(home.prossSeekBar).getOnSeekBarChangeListener().onProgressChanged(home.prossSeekBar, 25, true);
		assertEquals("00:05", text(activity, R.id.left));
		assertEquals("-00:15", text(activity, R.id.right));
		// The labels change at once, but the player's position only changes after idle, so the
		// seek reaches the player through the main looper.
		idle();
		assertEquals(5000, home.mediaPlayer.getCurrentPosition());
	}

	@Test
	public void autoHideAndTouchShowsControls() throws Exception {
		MainActivity hiding = start();
		MainActivity keeping = start();
		// Choosing off turns auto-hide off for this activity only, so it stays visible as the
		// control case.
		keeping.findViewById(R.id.off).performClick();
		// Real time lets the hide timer fire; the looper time then lets the slide-out finish and
		// hide the views.
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, hiding.findViewById(R.id.topView).getVisibility());
		assertEquals(View.GONE, hiding.home.playmusicBox.getVisibility());
		assertEquals(View.GONE, hiding.home.stopmusicButton.getVisibility());
		assertEquals(View.VISIBLE, keeping.findViewById(R.id.topView).getVisibility());
		// One down event on the activity is enough to bring back the top bar and both buttons.
		hiding.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, hiding.findViewById(R.id.topView).getVisibility());
		assertEquals(View.VISIBLE, hiding.home.playmusicBox.getVisibility());
		assertEquals(View.VISIBLE, hiding.home.stopmusicButton.getVisibility());
	}

	@Test
	public void volumeBarSetsMusicVolume() throws Exception {
		MainActivity activity = start();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Start sets the music stream to half its maximum, rounded down by integer division, and
		// the bar shows the same value.
		int half = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
		assertEquals(half, activity.home.volumBar.getProgress());
		assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(activity.home.volumBar).getOnSeekBarChangeListener().onProgressChanged(activity.home.volumBar, 3, true);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void callsPauseAndResume() throws Exception {
		MainActivity activity = start();
		Home home = activity.home;
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses playback; going idle resumes it, because it was playing before the call.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		assertFalse(home.mediaPlayer.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertTrue(home.mediaPlayer.isPlaying());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		// Ringing, then off-hook, then idle still ends checked, so passing through off-hook does
		// not lose the resume.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertTrue(home.playmusicBox.isChecked());

		// When the user pauses before the call, playback stays paused after the call ends.
		home.playmusicBox.performClick();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertFalse(home.playmusicBox.isChecked());
	}

	@Test
	public void wakeLockHeldUntilExit() throws Exception {
		MainActivity activity = start();
		// The lock is held from start; finish alone only opens the exit dialog, and its b_no
		// button is what exits and releases the lock.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		activity.finish();
		ShadowDialog.getLatestDialog().findViewById(R.id.b_no).performClick();
		assertFalse(lock.isHeld());
	}
}
