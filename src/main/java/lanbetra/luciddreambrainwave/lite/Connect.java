/*
 * Wires up the connect screen of the main activity. The share and feedback buttons open an email
 * chooser, and two other controls open web pages. The instructions and info buttons fill one
 * shared title and text view, then flip a ViewFlipper to its second page. The back button, visible
 * only on that page, restores the title and flips back. The constructor needs the activity's
 * layout already set, because every view is found by id; backButton is assigned in initAllButton,
 * so both flip methods rely on the constructor having finished.
 */
package lanbetra.luciddreambrainwave.lite;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import junit.framework.Assert;

/**
 * Connect page
 *
 * share, feedback, instructions, info and links to more apps
 */
public class Connect {

	/**
	 * instance parent object
	 */
	MainActivity mainactivity;

	/**
	 * Connect instance fram
	 * */
	View view;

	/**
	 * used for screen flip,
	 * flips from the first screen to the second
	 * with an animation
	 * */
	ViewFlipper flipper;

	/**
	 * shown on the second screen,
	 * returns to the first screen when clicked
	 * */
	Button backButton;

	/**
	 * content shown on the second screen
	 * */
	TextView showTextView;

	/**
	 * title
	 * */
	TextView titleTextView;

	public Connect(MainActivity activity) {
		mainactivity = activity;
		// setVisible toggles this frame, and the store link image is looked up inside it rather
		// than in the whole activity.
		view = mainactivity.findViewById(R.id.connectfram);

		/* init layout */
		initFlipper();

		/* init event */
		initAllButton();
	}

	public void setVisible(boolean isVisible) {
		Assert.assertNotNull(view);

		if(isVisible) {
			view.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the frame's space in the layout, unlike GONE.
			view.setVisibility(View.INVISIBLE);
		}
	}

	private void initFlipper() {
		/* flip hook */
		flipper = (ViewFlipper) mainactivity.findViewById(R.id.viewFlipper);
	}

	private void showNextView() {
		Assert.assertNotNull(flipper);
		Assert.assertNotNull(backButton);

		// The back button shows only while the second page is displayed; backPrevView hides it
		// again.
		backButton.setVisibility(View.VISIBLE);
		/* add effect */
		Animation animation= Animatoines.outToLeftAnimation();
		// Forward flips build fresh animations with a 700 ms duration each time, while
		// backPrevView leaves the default durations of the backward animations.
		animation.setDuration(700);
		flipper.setOutAnimation(animation);
		animation= Animatoines.inFromRightAnimation();
		animation.setDuration(700);
		flipper.setInAnimation(animation);

		/* show next view */
		flipper.showNext();
	}

	private void backPrevView() {
		Assert.assertNotNull(flipper);
		Assert.assertNotNull(backButton);
		Assert.assertNotNull(titleTextView);

		backButton.setVisibility(View.INVISIBLE);
		// The instructions or info title set before the flip is replaced by the screen's own
		// title.
		titleTextView.setText(R.string.connect);
		flipper.setOutAnimation(Animatoines.outToRightAnimation());
		flipper.setInAnimation(Animatoines.inFromLeftAnimation());

		/* show previous view */
		flipper.showPrevious();
	}

	private void initAllButton() {
		// Both text views must be found before any click, because the instructions and info
		// listeners write to them before calling showNextView.
		showTextView = (TextView) mainactivity.findViewById(R.id.showTextView);
		titleTextView = (TextView) mainactivity.findViewById(R.id.toptitle);

		/* share */
		Button shareButton = (Button) mainactivity.findViewById(R.id.share);
		shareButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// No recipient is set, so the user chooses one; the feedback intent below adds a
				// fixed address.
				final Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_SUBJECT, mainactivity.getResources().getString(R.string.share_email_title));
				// This email MIME type narrows the chooser to mail apps.
				email.setType("message/rfc822");
				mainactivity.startActivity(Intent.createChooser(email,
					mainactivity.getResources().getText(R.string.app_name)));
			}
		});
		/* instructions */
		Button instructions = (Button) mainactivity.findViewById(R.id.instructions);
		instructions.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The title and text are set before the flip, so the second page arrives already
				// filled.
				titleTextView.setText(R.string.instructions);
				showTextView.setText(R.string.instructionscontent);
				showNextView();
			}
		});
		/* info button */
		Button infoButton = (Button) mainactivity.findViewById(R.id.info);
		infoButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				titleTextView.setText(R.string.info);
				showTextView.setText(R.string.infocontent);
				showNextView();
			}
		});

		/* send Feedback */
		Button sendemail = (Button) mainactivity.findViewById(R.id.sendFeedback);
		sendemail.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				final Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[] {
					"support@appvendor.example"
				});
				email.putExtra(Intent.EXTRA_SUBJECT, mainactivity.getResources().getString(R.string.email_title));
				email.setType("message/rfc822");
				mainactivity.startActivity(Intent.createChooser(email,
					mainactivity.getResources().getText(R.string.app_name)));
			}
		});

		/* init back Button */
		backButton = (Button) mainactivity.findViewById(R.id.back);
		// The field is assigned here, so the asserts in showNextView and backPrevView pass only
		// once initAllButton has run.
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				backPrevView();
			}
		});

		/* more */
		Button moreAppButton = (Button) mainactivity.findViewById(R.id.moreApp);
		moreAppButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appvendor.example/products.php"));
				mainactivity.startActivity(intent);
			}
		});

		/* store link */
		ImageView storeLinkImage = (ImageView) view.findViewById(R.id.bottom);
		storeLinkImage.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appvendor.example/store.php"));
				mainactivity.startActivity(intent);
			}
		});
	}
}
