/*
 * Binds the settings panel inside MainActivity: an auto-lock radio group and two steppers, for
 * pattern and repeat count, each with left and right buttons and a label. Every change is pushed
 * straight to mainactivity.home. The index fields kept here are what the getters report, and the
 * setters restore them into both the label and home. The constructor looks up every view, so it
 * must be created after MainActivity has set a layout containing settingframe and the listed ids.
 */
package lanbetra.luciddreambrainwave.lite;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import junit.framework.Assert;

public class Setting {

	View view;
	MainActivity mainactivity;

	public Setting(MainActivity mainactivity) {
		this.mainactivity = mainactivity;
		this.view = mainactivity.findViewById(R.id.settingframe);
		initSetAutoLock();
		initPattern();
		initRepeat();
	}

	public void setVisible(boolean flag) {
		Assert.assertNotNull(this.view);
		// INVISIBLE hides the frame while it keeps its space in the layout.
		if (flag == true) {
			this.view.setVisibility(View.VISIBLE);
		} else {
			this.view.setVisibility(View.INVISIBLE);
		}

	}

	RadioGroup group;

	private void initSetAutoLock() {
		// Kept as a field so setAutoLock can check the matching radio button later.
		group = (RadioGroup) this.mainactivity.findViewById(R.id.autolock);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.on) {
					mainactivity.home.setAnimation(true);
				} else if (checkedId == R.id.off) {
					mainactivity.home.setAnimation(false);
				}
			}
		});
	}

	/**
	 * Sets home first and then checks the button. A change of selection fires the listener above,
	 * which repeats the same call with the same value.
	 */
	public void setAutoLock(boolean isAutoLock) {
		mainactivity.home.setAnimation(isAutoLock);
		if (isAutoLock)
			group.check(R.id.on);
		else
			group.check(R.id.off);
	}

	public boolean getISAutoLock() {
		return this.mainactivity.home.getIsAutoLock();
	}

	// init Pattern
	private int patternIndex = 0;
	TextView patterntextTextView;

	/**
	 * patternIndex is kept within 0 to 7, so the label runs from pattern 1 to pattern 8.
	 */
	private void initPattern() {
		final Button left = (Button) mainactivity.findViewById(R.id.pattern_left);
		final Button right = (Button) mainactivity.findViewById(R.id.pattern_right);
		patterntextTextView = (TextView) mainactivity.findViewById(R.id.patterntext);
		patterntextTextView.setText(this.mainactivity.getString(R.string.pattern) + " "
				+ (patternIndex + 1));

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				patternIndex--;
				// Stepping below 0 clamps the index back to 0 and disables the left button without
				// calling setbackground again. Any press re-enables the opposite button.
				if (patternIndex < 0) {
					left.setEnabled(false);
					patternIndex = 0;
				} else {
					mainactivity.home.setbackground(patternIndex);
				}
				right.setEnabled(true);
				patterntextTextView.setText(mainactivity.getString(R.string.pattern) + " "
						+ (patternIndex + 1));
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				patternIndex++;
				// The upper stepper mirrors the lower one and caps the index at 7.
				if (patternIndex > 7) {
					right.setEnabled(false);
					patternIndex = 7;
				} else {
					mainactivity.home.setbackground(patternIndex);
				}
				left.setEnabled(true);
				patterntextTextView.setText(mainactivity.getString(R.string.pattern) + " "
						+ (patternIndex + 1));
			}
		});
	}

	TextView repeatTextView;
	private int repeatIndex = 0;

	private void initRepeat() {
		repeatTextView = (TextView) this.mainactivity.findViewById(R.id.repeatTextView);
		repeatTextView.setText(this.mainactivity.getResources().getStringArray(R.array.repeatcount)[repeatIndex]);
		
		final Button leftButton = (Button) this.mainactivity.findViewById(R.id.repeat_left);
		final Button rightButton = (Button) this.mainactivity.findViewById(R.id.repeat_right);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				repeatIndex--;
				// Unlike the pattern stepper, this one disables the left button as soon as it
				// reaches 0, and it still pushes the clamped value to home on every press.
				if (repeatIndex <= 0) {
					leftButton.setEnabled(false);
					repeatIndex = 0;
				}
				rightButton.setEnabled(true);
				repeatTextView.setText(mainactivity.getResources().getStringArray(R.array.repeatcount)[repeatIndex]);
				mainactivity.home.setRepeatCount(repeatIndex);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				repeatIndex++;
				// A cap of 5 requires the repeatcount array to hold at least 6 entries.
				if (repeatIndex > 5) {
					rightButton.setEnabled(false);
					repeatIndex = 5;
				}
				leftButton.setEnabled(true);
				repeatTextView.setText(mainactivity.getResources().getStringArray(R.array.repeatcount)[repeatIndex]);
				mainactivity.home.setRepeatCount(repeatIndex);
			}
		});

	}

	public int getPatternIndex() {
		return patternIndex;
	}

	/**
	 * Nothing checks the range here, so callers must pass 0 to 7, and the stepper buttons' enabled
	 * states are left as they were.
	 */
	public void setPatternIndex(int patternIndex) {
		patterntextTextView.setText(mainactivity.getString(R.string.pattern)
				+ " " + (patternIndex + 1));
		this.patternIndex = patternIndex;
		mainactivity.home.setbackground(patternIndex);
		
	}

	public int getRepeatIndex() {
		return repeatIndex;
	}

	/**
	 * The index must be valid for the repeatcount array, or the lookup throws.
	 */
	public void setRepeatIndex(int repeatIndex) {
		
		this.repeatIndex = repeatIndex;
		repeatTextView.setText(mainactivity.getResources().getStringArray(R.array.repeatcount)[repeatIndex]);
		mainactivity.home.setRepeatCount(repeatIndex);
	}

}
