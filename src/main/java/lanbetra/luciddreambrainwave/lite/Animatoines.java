/*
 * Builds sliding TranslateAnimations for views that enter from or leave to the left, right or top.
 * Each factory passes its start and end offsets to slide, which measures them in fractions of the
 * parent's size and fixes the length at DURATION.
 */
package lanbetra.luciddreambrainwave.lite;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides used by Home to hide and show its controls
 * and by Connect to flip between its pages
 */
public class Animatoines {

	/**
	 * length of each slide in milliseconds
	 * */
	private static final int DURATION = 500;

	public static Animation inFromLeftAnimation() {
		// -1.0 starts the view one full parent width to the left, so it slides in from off screen
		// to its laid-out place at 0.
		return slide(-1.0f, 0.0f, 0.0f, 0.0f);
	}

	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f, 0.0f, 0.0f);
	}

	public static Animation inFromTopAnimation() {
		return slide(0.0f, 0.0f, -1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f, 0.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f, 0.0f, 0.0f);
	}

	public static Animation outToTopAnimation() {
		// A toY of -1.0 ends one parent height above, so the view leaves through the top edge.
		return slide(0.0f, 0.0f, 0.0f, -1.0f);
	}

	/**
	 * moves a view by the given fractions of its parent's size
	 * */
	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		// Each call builds a new Animation, so callers can start several slides without sharing
		// one object.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(DURATION);
		return animation;
	}
}
