/*
 * Base for the app's Robolectric tests. start() registers the track's length with the media player
 * before building MainActivity through its full lifecycle, and records every activity it builds.
 * The @After hook then cancels each one's Home refresh timer, so no timer outlives its test.
 */
package lanbetra.luciddreambrainwave.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts MainActivity as the device does and stops the timers of every start after a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private final List<MainActivity> started = new ArrayList<MainActivity>();

	/** the track's length in ms */
	int duration;

	MainActivity start() throws Exception {
		// The length is registered before the activity is built, so the media player the activity
		// prepares already has data for the track.
		duration = Device.knowTrack();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		started.add(activity);
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stopTimers() {
		for (MainActivity activity : started) {
			// Skips activities whose home was never set.
			if (activity.home != null) {
				activity.home.refrashViewAndAnimationTimer.cancel();
			}
		}
	}
}
