/*
 * Tests the setting page's arrows. The repeat arrows step through the repeatcount array and each
 * disables itself at its end. The chosen repeat count decides how many times the track plays
 * before playback stops. The pattern arrows step the background from 1 to 8.
 */
package lanbetra.luciddreambrainwave.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

public class SettingTest extends AppTest {

	private static void click(MainActivity activity, int id, int times) {
		for (int i = 0; i < times; i++) {
			activity.findViewById(id).performClick();
		}
	}

	@Test
	public void repeatArrowsStopAtBothEnds() throws Exception {
		MainActivity activity = start();
		String[] counts = activity.getResources().getStringArray(R.array.repeatcount);
		// Seven clicks overshoot the last index, so the count stays at index 5 and the right arrow
		// is disabled; the left arrow likewise stops at 0.
		click(activity, R.id.repeat_right, 7);
		assertEquals(counts[5], text(activity, R.id.repeatTextView));
		assertFalse(activity.findViewById(R.id.repeat_right).isEnabled());
		click(activity, R.id.repeat_left, 7);
		assertEquals(counts[0], text(activity, R.id.repeatTextView));
		assertFalse(activity.findViewById(R.id.repeat_left).isEnabled());
	}

	@Test
	public void trackReplaysTheChosenNumberOfTimes() throws Exception {
		MainActivity activity = start();
		// Index 2 makes the track play three times. Each idle of duration plus 100 ms finishes one
		// play, and after the third the player stops and play is unchecked.
		click(activity, R.id.repeat_right, 2);
		for (int play = 0; play < 3; play++) {
			assertTrue(activity.home.mediaPlayer.isPlaying());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(duration + 100));
		}
		assertFalse(activity.home.mediaPlayer.isPlaying());
		assertFalse(activity.home.playmusicBox.isChecked());
	}

	@Test
	public void patternArrowsChangeTheBackground() throws Exception {
		MainActivity activity = start();
		View background = activity.findViewById(R.id.background);
		// Pattern starts at 1: three clicks reach 4, five more reach 8 and disable the right
		// arrow, and eight left clicks return to 1 and disable the left arrow.
		click(activity, R.id.pattern_right, 3);
		assertEquals(activity.getString(R.string.pattern) + " 4", text(activity, R.id.patterntext));
		assertEquals(R.drawable.background_4, shadowOf(background.getBackground()).getCreatedFromResId());
		click(activity, R.id.pattern_right, 5);
		assertEquals(activity.getString(R.string.pattern) + " 8", text(activity, R.id.patterntext));
		assertEquals(R.drawable.background_8, shadowOf(background.getBackground()).getCreatedFromResId());
		assertFalse(activity.findViewById(R.id.pattern_right).isEnabled());
		click(activity, R.id.pattern_left, 8);
		assertEquals(activity.getString(R.string.pattern) + " 1", text(activity, R.id.patterntext));
		assertEquals(R.drawable.background_1, shadowOf(background.getBackground()).getCreatedFromResId());
		assertFalse(activity.findViewById(R.id.pattern_left).isEnabled());
	}
}
