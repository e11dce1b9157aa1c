/*
 * Starts MainActivity as a launcher would, after registering the track length. It then runs
 * pending main-looper work, draws the decor view into an ARGB bitmap with native graphics, and
 * writes the bitmap as a PNG.
 */
package lanbetra.luciddreambrainwave.lite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the device's part (the track's real length for the media player), starts
 * MainActivity as a launcher would, and saves the screen as target/screen.png.
 * Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Device.knowTrack();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling before drawing lets queued layout and posted work run, so the picture shows the
		// settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; createBitmap throws if the width or height is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// This class does not extend AppTest, so no @After hook cancels Home's timer; release is
		// called by hand instead.
		activity.home.release();
	}
}
