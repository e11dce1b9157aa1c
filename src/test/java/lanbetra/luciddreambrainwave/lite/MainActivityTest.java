package lanbetra.luciddreambrainwave.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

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
		assertEquals(activity.getString(R.string.upgrad_content, 6),
				((TextView) upgrade.findViewById(R.id.message)).getText().toString());
	}
}
