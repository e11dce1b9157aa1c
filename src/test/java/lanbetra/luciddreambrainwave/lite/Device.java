/*
 * Reads the length of the shipped wav track on the host with Java Sound. It registers that length
 * with Robolectric's ShadowMediaPlayer under the android.resource URI the app plays, so preparing
 * the track succeeds with its real duration.
 */
package lanbetra.luciddreambrainwave.lite;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part of a start: tells Robolectric's media player the shipped track. */
class Device {

	/** Gives the shipped track's real length to the media player and returns it in ms. */
	static int knowTrack() throws Exception {
		AudioFileFormat format = AudioSystem.getAudioFileFormat(new File("res/raw/main.wav"));
		// Frames times 1000 divided by frames per second gives ms. Multiplying as long first
		// avoids int overflow; for example, 882000 frames at 44100 fps gives 20000 ms.
		int duration = (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
		// The 0 is the preparation delay, so prepare completes at once.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://lanbetra.luciddreambrainwave.lite/" + R.raw.main),
				new ShadowMediaPlayer.MediaInfo(duration, 0));
		return duration;
	}
}
