package lanbetra.luciddreambrainwave.lite;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import junit.framework.Assert;

/**
 * Home page
 *
 * plays the music and manages its controls,
 * the volume and the call state
 */
public class Home {

	/**
	 * instance this parent object
	 * */
	MainActivity mainActivity;

	/**
	 * home frame
	 * */
	View layout;

	/**
	 * play music box ,
	 * checked while playing
	 * */
	CheckBox playmusicBox;

	/**
	 * play is music box flag
	 * */
	boolean playBox;

	/**
	 * stop music button
	 * */
	Button stopmusicButton;

	/**
	 * left text view,which is
	 * show the music has play time
	 * */
	TextView leftTextView;

	/**
	 * right text view,which is
	 * show the music last play time
	 * */
	TextView rightTextView;
	/**
	 * the top view
	 * */
	private View topvView;

	/**
	 * main media
	 * */
	MediaPlayer mediaPlayer;

	/**
	 * music progress bar
	 * */
	SeekBar prossSeekBar;

	/**
	 * handles the refresh and hide messages
	 * sent by the timer
	 * */
	Handler refrashHandler;

	/**
	 * update the ui and auto hide the controls
	 * thread of timer
	 * */
	Timer refrashViewAndAnimationTimer;

	/**
	 * music had play time ,long type
	 * */
	long musicPross;

	/**
	 * this music repeat time
	 * */
	private int repeatCount = 0;

	/**
	 * remaining repeats,
	 * when below zero
	 * the playback stops
	 * */
	private int tmpRepeatCount = 0;

	/**
	 * volume seek bar
	 * */
	SeekBar volumBar;

	/**
	 * mobile phone volum size
	 * */
	private int volumsize = 0;

	/**
	 * When the song is playing,or pause,the Animation if play.
	 * */
	private boolean isplayAnimation = true;

	/**
	 * when this activity is focus,or lost,play Animation
	 * */
	private boolean isFocusAnimation = true;

	/**
	 * whether the top view and the
	 * play and stop controls are shown
	 * */
	private boolean isVisbleAnimationView = true;

	/* wake lock
	 * */
	WakeLock mWakeLock;

	/**
	 * use for listen Telephone status
	 * */
	PhoneStateListener phoneStateListener;

	/**
	 * used to listen for the call state
	 * */
	TelephonyManager telephonyManager;

	public Home(MainActivity activity) {
		mainActivity = activity;
		layout = mainActivity.findViewById(R.id.homeframe);
		/* init play music */
		initMediaPlayer();
		/* init volum */
		initVolumSize();
		/* init top view*/
		initTopView();
		/* init dealTelephone */
		dealTelephony();
		/* acquire wake lock */
		lockScreen();
	}

	private void initTopView() {
		topvView = mainActivity.findViewById(R.id.topView);
	}

	/**
	 * sets the focus flag,when focused again
	 * the hidden controls are shown
	 */
	public void setFocusAnimation(boolean isfocusAnimation) {
		isFocusAnimation = isfocusAnimation;
		if (isfocusAnimation) {
			if (!isVisbleAnimationView) {
				startShowAnimation();
			}
		}
	}

	/**
	 * sets whether the controls hide automatically
	 * */
	public void setAnimation(boolean isplayAnimation) {
		this.isplayAnimation = isplayAnimation;
	}

	/**
	 * returns whether the controls hide automatically
	 * */
	public boolean getIsAutoLock() {
		return isplayAnimation;
	}

	private void startHideAnimation() {
		Log.d("d", "startHideAnimation");
		// The flag is cleared first so the timer stops counting at once. Each view becomes GONE
		// only when its slide ends, so it stays drawn while leaving.
		isVisbleAnimationView = false;
		/* top */
		Animation topHide = Animatoines.outToTopAnimation();
		topHide.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				topvView.setVisibility(View.GONE);
			}
		});
		topvView.startAnimation(topHide);

		topHide = Animatoines.outToLeftAnimation();
		topHide.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				playmusicBox.setVisibility(View.GONE);
			}
		});
		playmusicBox.startAnimation(topHide);

		topHide = Animatoines.outToRightAnimation();
		topHide.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				stopmusicButton.setVisibility(View.GONE);
			}
		});
		stopmusicButton.startAnimation(topHide);
	}

	private void startShowAnimation() {
		isVisbleAnimationView = true;
		Animation topshow = Animatoines.inFromTopAnimation();
		// Made visible before animating so the slide-in is drawn.
		topvView.setVisibility(View.VISIBLE);
		topvView.startAnimation(topshow);

		playmusicBox.setVisibility(View.VISIBLE);
		topshow = Animatoines.inFromLeftAnimation();
		playmusicBox.startAnimation(topshow);

		stopmusicButton.setVisibility(View.VISIBLE);
		topshow = Animatoines.inFromRightAnimation();
		stopmusicButton.startAnimation(topshow);
	}

	private void initVolumSize() {
		final AudioManager audioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
		final int maxVolumSize = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumBar = (SeekBar) mainActivity.findViewById(R.id.volumseekbar);
		volumBar.setThumbOffset(1);

		volumBar.setMax(maxVolumSize);
		volumBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				volumsize = progress;
				// Flags 0 means no volume panel and no sound. The listener ignores fromUser, so
				// setVolumSize also changes the system music volume.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
		volumBar.setProgress(volumsize);
	}

	/**
	 * sets the volume size
	 * and updates the volume bar
	 * */
	public void setVolumSize(int volumSize) {
		volumsize = volumSize;
		volumBar.setProgress(volumsize);
	}

	public int getDefaultVolumSize() {
		Assert.assertNotNull(volumBar);
		// Integer division, so a max of 15 gives 7.
		return volumBar.getMax() / 2;
	}

	public int getVolumSize() {
		return volumsize;
	}

	/**
	 * Replaces the completion listener set in initMediaPlayer. With count 2 the track plays three
	 * times, then the counter is refilled for the next play.
	 */
	public void setRepeatCount(int count) {
		repeatCount = count;
		tmpRepeatCount = repeatCount;
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			// 音频播放完毕的事件处理
			public void onCompletion(MediaPlayer mp) {
				musicPross = 0;
				tmpRepeatCount--;
				if (tmpRepeatCount >= 0) {
					mediaPlayer.start();
				} else {
					tmpRepeatCount = repeatCount;
					playmusicBox.setChecked(false);
				}
			}
		});
	}

	private void initMediaPlayer() {
		playmusicBox = (CheckBox) mainActivity.findViewById(R.id.play);
		stopmusicButton = (Button) mainActivity.findViewById(R.id.stop);
		/* if stop */
		stopmusicButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// After stop the player must be prepared again before start can work. Doing it
				// here lets the next check of the play box start from 0.
				musicPross = 0;
				mediaPlayer.stop();
				refrashHandler.sendEmptyMessage(0);
				try {
					mediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Unchecking disables the stop button, which also halts the timer's position
				// count.
				playmusicBox.setChecked(false);
			}
		});

		/* if play */
		playmusicBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				playBox = isChecked;
				if (isChecked) {
					refrashHandler.sendEmptyMessage(0);
					mediaPlayer.start();
					prossSeekBar.setEnabled(true);
					stopmusicButton.setEnabled(true);
				} else {
					// pause is valid only in some player states, so it is skipped when not
					// playing.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
					prossSeekBar.setEnabled(false);
					stopmusicButton.setEnabled(false);
				}
			}
		});

		leftTextView = (TextView) mainActivity.findViewById(R.id.left);
		rightTextView = (TextView) mainActivity.findViewById(R.id.right);

		/* init media player */
		mediaPlayer = MediaPlayer.create(mainActivity, R.raw.main);

		prossSeekBar = (SeekBar) mainActivity.findViewById(R.id.musicProgress);
		prossSeekBar.setThumbOffset(6);
		prossSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			/**
			 * 开始拖动
			 */
			public void onStartTrackingTouch(SeekBar seek) {
			}

			/**
			 * 拖动停止
			 */
			public void onStopTrackingTouch(SeekBar seek) {
			}

			/**
			 * 进度改变
			 */
			public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
				if (fromUser) {
					// Treats progress as a percentage: 25 on a 240000 ms track gives 60000 ms,
					// shown as 01:00 and -03:00.
					musicPross = (long) (progress / 100f * mediaPlayer.getDuration());
					leftTextView.setText(DateFormat.format("mm:ss", musicPross));
					rightTextView.setText(DateFormat.format("-mm:ss", mediaPlayer.getDuration() - musicPross));
					mediaPlayer.seekTo((int) musicPross);
				}
			}
		});
		/* refrash view */
		refrashHandler = new Handler() {

			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// A tick posted before stop adds nothing once stop has disabled the button.
					if (stopmusicButton.isEnabled()) {
						musicPross = musicPross + msg.arg1;
					}
					// The 1000 ms estimate can run past the duration before completion resets it
					// to 0; the display is then left unchanged.
					if (mediaPlayer.getDuration() - musicPross >= 0) {
						// For example, 60000 * 100 / 240000 gives 25.
						prossSeekBar.setProgress((int) (musicPross * prossSeekBar.getMax() / mediaPlayer.getDuration()));
						rightTextView.setText(DateFormat.format("-mm:ss", mediaPlayer.getDuration() - musicPross));
						leftTextView.setText(DateFormat.format("mm:ss", musicPross));
					}
				} else if (msg.what == 1) {
					startHideAnimation();
				}
				super.handleMessage(msg);
			}
		};

		refrashViewAndAnimationTimer = new Timer();
		// First tick after 10 ms, then every 1000 ms on the timer thread. UI work is only posted
		// as messages to refrashHandler, which runs on the thread that created it.
		refrashViewAndAnimationTimer.schedule(new TimerTask() {

			int count = 0;

			@Override
			public void run() {
				/* refrash the song play pross */
				if (stopmusicButton.isEnabled()) {
					// The position is estimated by adding 1000 ms per tick, not read from the
					// player. The stop button's enabled state serves as the playing flag, since it
					// is enabled only while the play box is checked. The handler adds the 1000 ms on
					// the UI thread, so a reset by stop, seek or completion is not overwritten.
					refrashHandler.obtainMessage(0, 1000, 0).sendToTarget();
				}
				/* if auto hide is on and the controls are shown */
				if (isplayAnimation) {
					if (isVisbleAnimationView) {
						if (isFocusAnimation) {
							// The counter also grows while paused, so once playback starts the
							// controls can hide on the next tick. With continuous play they hide
							// on the fourth tick, about 4 s.
							count++;
							if (count > 3 && playBox) { /* after 3 seconds of playback hide the controls */
								refrashHandler.sendEmptyMessage(1);
								// Clearing the flag stops counting until setFocusAnimation(true)
								// shows the controls again.
								isFocusAnimation = false;
								count = 0;
							}
						}
					}
				}
			}
		}, 10, 1000);

		rightTextView.setText(DateFormat.format("-mm:ss", mediaPlayer.getDuration()));
		// This must come after the player, seek bar and handler exist, because the change listener
		// uses all three. It starts playback as soon as Home is built.
		playmusicBox.setChecked(true);

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			// 音频播放完毕的事件处理
			public void onCompletion(MediaPlayer mp) {
				musicPross = 0;
				tmpRepeatCount--;
				if (tmpRepeatCount >= 0) {
					mediaPlayer.start();
				} else {
					tmpRepeatCount = repeatCount;
					playmusicBox.setChecked(false);
				}
			}
		});
	}

	public void setVisible(boolean isVisible) {
		Assert.assertNotNull(layout);

		if(isVisible) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.INVISIBLE);
		}
	}

	public void release() {
		/* destroy timer */
		refrashViewAndAnimationTimer.cancel();
		// A refresh already posted would read the released player.
		refrashHandler.removeMessages(0);

		/* pause the music if it is playing */
		if (playmusicBox.isChecked()) {
			playmusicBox.setChecked(false);
		}

		// Failures here are ignored, so the wake lock and the call listener are still released.
		try {
			mediaPlayer.release();
		} catch (Exception e) {

		}
		unLockScreen();
		unregisterTelephony();
	}

	public void setbackground(int index) {
		View view = mainActivity.findViewById(R.id.background);
		int[] backgroundIds = new int[] {
			R.drawable.background_1, R.drawable.background_2, R.drawable.background_3, R.drawable.background_4, R.drawable.background_5,
			R.drawable.background_6, R.drawable.background_7, R.drawable.background_8,
		};
		// The index must be 0 to 7, or an ArrayIndexOutOfBoundsException is thrown.
		view.setBackgroundResource(backgroundIds[index]);
	}

	public void dealTelephony() {
		telephonyManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new PhoneStateListener() {
			boolean isplaying = true;
			boolean iscomming = false;

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// isplaying records whether music was on when a call began, so IDLE can resume it.
				if (playmusicBox != null) {
					switch (state) {
						case TelephonyManager.CALL_STATE_IDLE:// 电话空闲状态
							if (isplaying) {
								if (!playmusicBox.isChecked()) {
									playmusicBox.setChecked(true);
								}
							}
							iscomming = false;
							break;
						case TelephonyManager.CALL_STATE_RINGING:// 电话铃响状态
							if (playmusicBox.isChecked()) {
								playmusicBox.setChecked(false);
								isplaying = true;
							} else if (!playmusicBox.isChecked()) {
								isplaying = false;
							}
							iscomming = true;
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:// 接听或去电状态，使用电话
							if (playmusicBox.isChecked()) {
								playmusicBox.setChecked(false);
								isplaying = true;
							} else if (!playmusicBox.isChecked()) {
								// An answered incoming call arrives here after RINGING has already
								// unchecked the box, so its isplaying must be kept. Only an
								// outgoing call with the box unchecked means the user had paused.
								if (!iscomming) {
									isplaying = false;
								}
							}
							break;
					}
					super.onCallStateChanged(state, incomingNumber);
				}
			}
		};
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void unregisterTelephony() {
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * The partial wake lock keeps the CPU running with the screen off, so playback and the timer
	 * go on. It is held until release().
	 */
	private void lockScreen() {
		try {
			PowerManager pm = (PowerManager) mainActivity.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "XYTEST");
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "XYTEST");
			mWakeLock.acquire();
		} catch (Exception e) {
		}
	}

	private void unLockScreen() {
		try {
			mWakeLock.release();
		} catch (Exception e) {
		}
	}

}
