/*
 * Main screen of the app: on launch it restores a saved launch counter from external storage if
 * the app's own copy is missing, then counts the launch and either shows an upgrade notice or,
 * once the trial count is used up, opens the registration screen and closes. After the count check
 * it builds the home, setting and connect panels, wires three check boxes as mutually exclusive
 * tabs and restores saved settings. Back navigation is routed through an exit dialog, and only its
 * "no" button really finishes the activity, saving settings and backing the counter up to external
 * storage first. Banner and offer ads are set up on every launch.
 */
package lanbetra.luciddreambrainwave.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.pontiflex.mobile.webview.sdk.AdManagerFactory;
import com.pontiflex.mobile.webview.sdk.IAdManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MainActivity extends Activity {

	/**
	 * The three panels are only created in checkTimes, after the launch-count check passes; the
	 * tab listeners, onTouchEvent and distroy all use them.
	 */
	Connect connect;
	Home home;
	Setting setting;
	/**
	 * Rows of the exit dialog, looked up again each time the dialog is built.
	 */
	private LinearLayout lin_memory;
	private LinearLayout lin_battery;
	private LinearLayout lin_start;
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen no title bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout must be set before checkTimes runs, because initClassify looks up the tab
		// views with findViewById.
		setContentView(R.layout.main);

		// Runs before checkTimes so that a counter backed up on external storage is already in
		// place when the launch count is read.
		copyToPhone();

		checkTimes(this);

		initBannerAd();
		initAdManager();
	}

	/**
	 * Postal codes from which zip() draws one at random for the ad manager's registration data.
	 */
	private final String[] zip = { "35201", "36101", "99801", "99101", "72201",
			"72207", "80301", "80901", "62701", "60601", "46201", "46801",
			"50301", "52410", "21201", "21205", "10001", "14627", "27429",
			"45262", "97333", "29212", "29579", "75212", "75214", "84171",
			"55801", "55146", "66101", "66044" };

	/**
	 * Builds a new map on each call, holding a randomly chosen entry of zip and the country code
	 * "US".
	 */
	private Map<String, String> zip() {
		Map<String, String> map = new HashMap<String, String>();
		Random rmd = new Random();
		int i = rmd.nextInt(zip.length);
		map.put("postal_code", zip[i]);
		map.put("country", "US");
		return map;
	}

	/**
	 * Uses the "ADS" flag and a "count" value in the default preferences. The first launch sends
	 * registration data, opens the registration screen and sets "ADS". After that, while
	 * registration data is valid, "count" goes 0 to 1, 1 to 2, 2 to 3, and at 3 it is reset to 0
	 * and the multi-offer screen opens, so the offer is shown on every fourth such launch.
	 */
	private void initAdManager() {
		try {
			IAdManager adManager = AdManagerFactory
					.createInstance(getApplication());
			boolean isReg = PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean("ADS", false);
			if (isReg) {
				if (adManager.hasValidRegistrationData()) {
					int tmp = PreferenceManager.getDefaultSharedPreferences(
							this).getInt("count", 0);
					// Branch taken when the stored count is 3 or more.
					if (tmp > 2) {
						PreferenceManager.getDefaultSharedPreferences(
								MainActivity.this).edit().putInt("count", 0)
								.commit();
						adManager.startMultiOfferActivity();
					} else {
						PreferenceManager.getDefaultSharedPreferences(
								MainActivity.this).edit().putInt("count",
								++tmp).commit();
					}
				} else {
					// Without valid registration data, the manager is given new data and told to
					// ask again after an interval of 3 launches.
					adManager.setRegistrationData(zip());
					adManager.setRegistrationInterval(3);
					adManager
							.setRegistrationMode(IAdManager.RegistrationMode.RegistrationAfterIntervalInLaunches);
				}

			} else {
				adManager.setRegistrationData(zip());
				adManager.startRegistrationActivity();
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(this);
				// Set only after the registration screen has been started, so this branch runs
				// just once per preferences store.
				sp.edit().putBoolean("ADS", true).commit();
			}
		} catch (Exception e) {
			// Any failure in ad setup is only logged, so it never stops the activity from
			// starting.
			Log.i("error_me", e.getMessage(), e);
		}
	}

	/**
	 * Shows the banner when an ad loads and removes it from the layout when loading fails.
	 * Keywords come from a string resource.
	 */
	private void initBannerAd() {
		MobclixMMABannerXLAdView adview_banner = (MobclixMMABannerXLAdView) findViewById(R.id.advertising_banner_view);
		adview_banner.addMobclixAdViewListener(new MobclixAdViewListener() {

			@Override
			public void onSuccessfulLoad(MobclixAdView view) {
					view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailedLoad(MobclixAdView view, int errorId) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAdClick(MobclixAdView adView) {

			}

			@Override
			public void onCustomAdTouchThrough(MobclixAdView adView, String str) {

			}

			@Override
			public boolean onOpenAllocationLoad(MobclixAdView adView, int code) {
				return false;
			}

			@Override
			public String keywords() {
				return MainActivity.this.getString(R.string.adstring);
			}

			@Override
			public String query() {
				return "query";
			}

		});
		// The request is made after the listener is attached, so the load result reaches it.
		adview_banner.getAd();
	}

	/**
	 * The "times" counter in "ob_SharedPreferences" goes up by one per launch and stops at 9.
	 * While "isRegister" is false, launches 1 to 7 show the upgrade notice with 7 - times uses
	 * left, for example 6 on the first launch and 0 on the seventh. On the eighth launch the
	 * registration screen opens, the counter is backed up and the activity closes.
	 */
	private void checkTimes(Context _context) {
		SharedPreferences spf = _context.getSharedPreferences(
				"ob_SharedPreferences", Context.MODE_PRIVATE);
		int times = spf.getInt("times", 0);
		if (times < 9)
			times++;

		spf.edit().putInt("times", times).commit();
		boolean isRegister = spf.getBoolean("isRegister", false);
		if (!isRegister) {
			if (times <= 7) {
				String tmp = getResources().getString(R.string.upgrad_content);
				tmp = String.format(tmp, (7 - times));
				Upgrade.displayUpdateInfo(_context, tmp);
			} else {
				// Write the counter again just before copyToSD copies the preferences file out.
				spf.edit().putInt("times", times).commit();
				super.startActivity(new Intent(this, RegisterActivity.class));
				copyToSD();
				// Calls super.finish directly so the exit dialog of the overridden finish is not
				// shown. The return means the panels are never created on this path.
				super.finish();
				return;
			}

		}

		home = new Home(this);
		setting = new Setting(this);
		connect = new Connect(this);
		// The panels must exist before initClassify, since its final setChecked call triggers a
		// listener that changes their visibility.
		initClassify();
		initPrevDate();

	}

	/**
	 * Copies the hidden backup file from external storage into the app's shared_prefs directory as
	 * ob_SharedPreferences.xml, but only when that file does not exist yet, so an existing counter
	 * is never overwritten. Nothing is done when external storage is not mounted or when there is
	 * no backup.
	 */
	private void copyToPhone() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File path = Environment.getExternalStorageDirectory();
				File filePath = new File(path + "/.android/");
				File file = new File(filePath + "/time.bin");
				if (file.exists()) {
					String path_xml = getPackageManager().getApplicationInfo(
							getPackageName(), 0).dataDir
							+ "/shared_prefs/";
					String xml = getPackageManager().getApplicationInfo(
							getPackageName(), 0).dataDir
							+ "/shared_prefs/" + "ob_SharedPreferences.xml";
					File xml_P = new File(path_xml);
					File xml_F = new File(xml);
					if (!xml_P.exists()) {
						xml_P.mkdir();
					}
					// createNewFile makes an empty target file, and the copy loop below fills it
					// 1024 bytes at a time.
					if (!xml_F.exists()) {
						xml_F.createNewFile();

						InputStream is = new FileInputStream(file);
						OutputStream os = new FileOutputStream(xml_F);
						BufferedInputStream bis = new BufferedInputStream(is);
						BufferedOutputStream bos = new BufferedOutputStream(os);
						byte[] by = new byte[1024];
						for (int length = bis.read(by); length != -1; length = bis
								.read(by)) {
							bos.write(by, 0, length);
							bos.flush();
						}
						bis.close();
						bos.close();
						is.close();
						os.close();
					}

				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies ob_SharedPreferences.xml from the app's data directory to the hidden file on external
	 * storage, creating the directory and file first if needed. Nothing is done when external
	 * storage is not mounted.
	 */
	private void copyToSD() {
		boolean equals = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		try {
			if (equals) {

				File path = Environment.getExternalStorageDirectory();
				File filePath = new File(path + "/.android/");
				File file = new File(filePath + "/time.bin");
				if (filePath.exists()) {
					if (!file.exists())
						file.createNewFile();
				} else {
					filePath.mkdir();
					file.createNewFile();
				}

				String xml = getPackageManager().getApplicationInfo(
						getPackageName(), 0).dataDir
						+ "/shared_prefs/" + "ob_SharedPreferences.xml";
				File xml_F = new File(xml);
				// If the app has no preferences file yet, the backup file is left as it is,
				// possibly empty.
				if (xml_F.exists()) {
					InputStream is = new FileInputStream(xml_F);
					OutputStream os = new FileOutputStream(file);
					BufferedInputStream bis = new BufferedInputStream(is);
					BufferedOutputStream bos = new BufferedOutputStream(os);
					byte[] by = new byte[1024];
					for (int length = bis.read(by); length != -1; length = bis
							.read(by)) {
						bos.write(by, 0, length);
						bos.flush();
					}
					bis.close();
					bos.close();
					is.close();
					os.close();
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Makes the three check boxes work as tabs. Checking one disables it, so a checked tab cannot
	 * be unchecked by a tap, and clears and enables the other two. It also shows the matching
	 * panel and swaps the frame backgrounds. A tap on a frame checks its box only while the box is
	 * enabled, so tapping the current tab does nothing.
	 */
	private void initClassify() {
		final FrameLayout homelayout = (FrameLayout) findViewById(R.id.homelayout);
		final FrameLayout settinglayout = (FrameLayout) findViewById(R.id.setlayout);
		final FrameLayout connectlayout = (FrameLayout) findViewById(R.id.connectlayout);
		final CheckBox homeBox = (CheckBox) findViewById(R.id.home);
		final CheckBox settingBox = (CheckBox) findViewById(R.id.setting);
		final CheckBox connectBox = (CheckBox) findViewById(R.id.connect);
		homelayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (homeBox.isEnabled())
					homeBox.setChecked(true);
			}
		});
		connectlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (connectBox.isEnabled())
					connectBox.setChecked(true);
			}
		});
		settinglayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (settingBox.isEnabled())
					settingBox.setChecked(true);
			}
		});

		homeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					homeBox.setEnabled(false);
					settingBox.setEnabled(true);
					// Unchecking another box calls its listener with false, and that call changes
					// nothing.
					settingBox.setChecked(false);
					connectBox.setEnabled(true);
					connectBox.setChecked(false);
					MainActivity.this.setting.setVisible(false);
					MainActivity.this.connect.setVisible(false);
					MainActivity.this.home.setVisible(true);

					homelayout.setBackgroundResource(R.drawable.classify_true);
					settinglayout
							.setBackgroundResource(R.drawable.classify_false);
					connectlayout
							.setBackgroundResource(R.drawable.classify_false);
				}
			}
		});

		settingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					homeBox.setEnabled(true);
					homeBox.setChecked(false);
					settingBox.setEnabled(false);
					connectBox.setEnabled(true);
					connectBox.setChecked(false);
					MainActivity.this.setting.setVisible(true);
					MainActivity.this.connect.setVisible(false);
					MainActivity.this.home.setVisible(false);

					homelayout.setBackgroundResource(R.drawable.classify_false);
					settinglayout
							.setBackgroundResource(R.drawable.classify_true);
					connectlayout
							.setBackgroundResource(R.drawable.classify_false);
				}
			}
		});

		connectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					homeBox.setEnabled(true);
					homeBox.setChecked(false);
					settingBox.setEnabled(true);
					settingBox.setChecked(false);
					connectBox.setEnabled(false);
					MainActivity.this.setting.setVisible(false);
					MainActivity.this.connect.setVisible(true);
					MainActivity.this.home.setVisible(false);

					homelayout.setBackgroundResource(R.drawable.classify_false);
					settinglayout
							.setBackgroundResource(R.drawable.classify_false);
					connectlayout
							.setBackgroundResource(R.drawable.classify_true);

				}

			}
		});
		// Selects the home tab at startup through the same listener path as a user tap.
		homeBox.setChecked(true);
	}

	/**
	 * Any touch-down on the activity turns on the home panel's focus animation. The event still
	 * goes on to the default handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN)
			home.setFocusAnimation(true);

		return super.onTouchEvent(event);
	}

	/**
	 * Overridden so that back navigation and other finish calls only open the exit dialog. The
	 * activity really closes only through distroy.
	 */
	public void finish() {
		showExitWindows();
	}

	/**
	 * Releases the home panel, backs the launch counter up to external storage, saves settings,
	 * and then finishes the activity through super.finish.
	 */
	private void distroy() {

		home.release();
		copyToSD();
		saveDate();
		super.finish();
	}

	/**
	 * Reads from "lucidream" the keys that saveDate writes. Defaults are repeat index 0, auto lock
	 * on, pattern 0, and the home panel's default volume.
	 */
	private void initPrevDate() {

		final SharedPreferences preferences = getSharedPreferences("lucidream",
				Context.MODE_PRIVATE);
		int playCount = preferences.getInt("playCount", 0);
		setting.setRepeatIndex(playCount);

		boolean isAutioLock = preferences.getBoolean("isAutioLock", true);
		setting.setAutoLock(isAutioLock);

		int backgroundIndex = preferences.getInt("backgroundIndex", 0);
		setting.setPatternIndex(backgroundIndex);

		int volumSize = preferences.getInt("volumSize",
				home.getDefaultVolumSize());
		home.setVolumSize(volumSize);

	}

    
	/**
	 * Key names must match initPrevDate exactly, or the saved values will not be found on the next
	 * launch.
	 */
	private void saveDate() {
		final SharedPreferences preferences = getSharedPreferences("lucidream",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isAutioLock", setting.getISAutoLock());
		editor.putInt("playCount", setting.getRepeatIndex());
		editor.putInt("volumSize", home.getVolumSize());
		editor.putInt("backgroundIndex", setting.getPatternIndex());
		editor.commit();
	}

	/**
	 * Builds the exit dialog each time it is called. "Yes" opens a web page and only closes the
	 * dialog. "No" runs distroy and ends the activity. The memory and battery rows open URIs taken
	 * from string resources.
	 */
	private void showExitWindows() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Dialog);
		dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.eixt_bg));	
		View view = LayoutInflater.from(this).inflate(R.layout.exitmenu, null);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Button buttonYes = (Button) dialog.findViewById(R.id.b_yes);
		buttonYes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://apps.example/products.php"));
				startActivity(intent);
				dialog.cancel();
			}
		});
		Button buttonNo = (Button) dialog.findViewById(R.id.b_no);
		buttonNo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				MainActivity.this.distroy();
				dialog.cancel();

			}
		});
		lin_memory = (LinearLayout) dialog.findViewById(R.id.lin_Memory);
		lin_battery = (LinearLayout) dialog.findViewById(R.id.lin_battery);
		lin_start = (LinearLayout) dialog.findViewById(R.id.lin_start);

		lin_memory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getResources().getString(R.string.item1_uri))));

			}
		});
		lin_battery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getResources().getString(R.string.item2_uri))));

			}
		});
		lin_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.show();
		// Sets the window to 270 by 320 pixels after the dialog is shown.
		dialog.getWindow().setLayout(270, 320);
	}

	/**
	 * The item ids 10, 8 and 5 must match the cases in onOptionsItemSelected.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Called when user presses the "Menu" button. Add menu items
		menu.add(0, 10, 0, R.string.upgrade).setIcon(
				android.R.drawable.ic_menu_upload).setAlphabeticShortcut('S');
		menu.add(0, 8, 0, R.string.MoreApps).setIcon(
				android.R.drawable.ic_menu_gallery).setAlphabeticShortcut('M');
		menu.add(0, 5, 0, R.string.about_Name).setIcon(
				android.R.drawable.ic_menu_help).setAlphabeticShortcut('C');
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Called when a menu item is clicked. Handle all menu clicks.
		switch (item.getItemId()) {
		case 5:
			// Show about
			new AlertDialog.Builder(this).setTitle(R.string.about_Name)
					.setMessage(R.string.about_message).setNeutralButton(
							R.string.homepageTitele,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri
													.parse("http://apps.example")));
								}
							}).setNegativeButton(R.string.button_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			break;
		// Shows the remaining trial launches as 7 minus the stored "times", using 1 when nothing
		// is stored yet, which gives 6.
		case 10:
			String tmp = getResources().getString(R.string.upgrad_content);

			tmp = String.format(tmp, (7 - getSharedPreferences(
					"ob_SharedPreferences", Context.MODE_PRIVATE).getInt(
					"times", 1)));
			Upgrade.displayUpdateInfo(this, tmp);
			break;
		case 8:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://apps.example/products.php"));
			startActivity(intent);
			break;
		}
		// Returns true even for ids not handled here.
		return true;

	}

}
