/*
 * Plays live channels, archived programmes and on-demand videos through LibVLC into a SurfaceView,
 * and runs the controls, seek bar, swipe channel switching and parental-code dialog around that
 * playback. The presenter is the hub: this fragment asks it to play a channel or fetch a VOD url,
 * and it answers through setSelectedChannel, showNextProgramme, askParentCode or onLoaded, which
 * rebuild the player with initPlayer and playMedia. LibVLC events arrive in onEvent and update the
 * play icon, seek bar, time labels and loading bar, and start or cancel the archive timer. The
 * playerType string and the isVod flag choose behaviour throughout. onViewCreated must run before
 * any of these callbacks because it binds every view and creates the archive timer. Sizing takes
 * one of two paths: applyVideoSize with the host container's size on tablets, and
 * adjustSurfaceSize with the window size on phones.
 */
package tv.lanlalio.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import tv.lanlalio.Channel;
import tv.lanlalio.ChannelSelection;
import tv.lanlalio.VodUrlListener;
import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.model.BaseFragment;
import tv.lanlalio.model.RequestType;
import tv.lanlalio.model.StreamUrls;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.view.FragmentChannels;
import tv.lanlalio.view.FragmentVod;
import tv.lanlalio.view.activity.PhonePlayerActivity;

/**
 * Implements the LibVLC event and layout callbacks, the seek bar, click and touch listeners and
 * the presenter-facing VodUrlListener and ChannelSelection interfaces itself, so one instance
 * holds all playback and UI state.
 */
public class FragmentPlayer
		extends BaseFragment
		implements MediaPlayer.EventListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		IVLCVout.OnNewVideoLayoutListener, VodUrlListener, View.OnTouchListener, ChannelSelection {

	/**
	 * Dismissed before a new parental-code dialog is built and on every channel selection, so this
	 * fragment keeps at most one open.
	 */
	private AlertDialog protectedDialog;
	/**
	 * Not assigned in this class; it is only dismissed when a new channel is selected.
	 */
	public DialogInterface activeDialog;
	/**
	 * Replaced on each network error; the previous dialog is dismissed first so errors do not
	 * stack up.
	 */
	private AlertDialog errorDialog;

	BaseActivity activity;
	/**
	 * Created in onViewCreated with Long.MAX_VALUE as total time and a 1000 ms interval; started
	 * when archive buffering reaches 100 percent or a next programme is shown, and cancelled on
	 * pause, stop, new buffering and programme end.
	 */
	private CountDownTimer archiveTimer;
	private Toolbar toolbar;
	private LibVLC libVlc;
	private SurfaceHolder surfaceHolder;
	private RelativeLayout videoContainer;
	private RelativeLayout controlsLayout;
	private RelativeLayout infoBar;
	private ProgressBar loadingBar;
	private SurfaceView surfaceView;
	private FrameLayout surfaceContainer;
	public ImageButton fastForwardButton;
	public ImageButton rewindButton;
	public ImageButton pauseButton;
	public ImageButton fullscreenButton;
	public ImageButton backButton;
	private View decorView;
	/**
	 * Immersive-sticky fullscreen flags, applied on entering fullscreen, on phone start-up and
	 * when controls are hidden in fullscreen.
	 */
	private int systemUiFlags;

	public MediaPlayer mediaPlayer;

	/**
	 * On tablets the host container's size; on phones the video size reported by onNewVideoLayout.
	 * A zero product sends adjustSurfaceSize down its MATCH_PARENT branch.
	 */
	int videoWidth = 0;
	int videoHeight = 0;
	/**
	 * Position inside an archived programme in whole seconds; the seek bar shows it as
	 * archiveSeconds * 1000 ms. Resets go to 1, not 0.
	 */
	int archiveSeconds = 1;

	private ImageView nextLogo;

	final Handler handler = new Handler();

	private View.OnLayoutChangeListener layoutChangeListener = null;
	/**
	 * Values from the last onNewVideoLayout, read by adjustSurfaceSize; equal sarNum and sarDen
	 * mean square pixels.
	 */
	private int visibleHeight = 0;
	private int visibleWidth = 0;
	private int sarNum = 0;
	private int sarDen = 0;
	/**
	 * True only after pausePlayback; playMedia skips auto-start while it is set.
	 */
	private boolean paused = false;
	private boolean seekPending = false;
	private boolean wasPlaying = false;
	private boolean controlsVisible = true;
	private boolean autoHideEnabled = true;
	/**
	 * True while a finger is on the seek bar; TimeChanged and PositionChanged events are ignored
	 * meanwhile so they do not move the thumb under the user.
	 */
	boolean userSeeking = false;

	public boolean fullscreen = false;

	private String descriptor = "";

	private Formatter formatter;
	private StringBuilder formatBuilder;
	private GestureDetector gestureDetector;
	/**
	 * Starts as an empty Channel so getters used before the first selection do not meet null.
	 */
	Channel currentMedia = new Channel();

	private ImageView previousLogo;
	TextView timeStartText;
	TextView timeEndText;
	private TextView programNameText;
	private SeekBar seekBar;
	private ImageView channelLogo;
	private ImageView logoScreen;
	private TextView bufferIndicator;
	private boolean isVod = false;
	/**
	 * Set by every onPause; the next VOD play press then reloads currentStream.url and seeks to
	 * the seek bar position rather than just resuming.
	 */
	private boolean resumeNeeded = false;
	/**
	 * Static, so shared by all instances; selects the cases in adjustSurfaceSize and
	 * applyAspectRatio. Nothing in this class assigns it, so it keeps 0 (scale to fit).
	 */
	private static int aspectMode;
	/**
	 * Children of the selected channel, with locked ones removed when no parent password is set;
	 * used for neighbour logos and swipe switching, both wrapping at the ends.
	 */
	private ArrayList<Channel> mediaList = new ArrayList<>();

	private final Runnable hideControlsTask = new HideControlsRunnable(this);

	private final Runnable networkErrorTask = new NetworkErrorRunnable(this);

	ChannelPresenter presenter;

	private ArrayList<View> visibleOverlays = new ArrayList<>();

	@Override
	public Channel getSelectedChannel() {
		return currentMedia;
	}

	/**
	 * Expected to be "tv" or "vod"; it is compared with playerType.equals, so a null value would
	 * throw.
	 */
	public String playerType = "";
	private boolean endReached = false;
	/**
	 * Last urls delivered by onLoaded; the VOD resume and restart-after-end paths read its url.
	 */
	private StreamUrls currentStream;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Only inflates; views are bound and listeners set in onViewCreated.
		return inflater.inflate(R.layout.activity_fullscreen_vlc_player, container, false);
	}

	/**
	 * Live channels get no 30-second skips and no seeking; setSelectedChannel re-enables the seek
	 * bar for archived programmes.
	 */
	private void hideSkipButtons() {
		fastForwardButton.setVisibility(View.GONE);
		rewindButton.setVisibility(View.GONE);
		seekBar.setEnabled(false);
	}

	/**
	 * Records paused so a later playMedia does not start playback on its own.
	 */
	private void pausePlayback() {
		if (mediaPlayer == null) {
			return;
		}
		paused = true;
		mediaPlayer.pause();
	}

	private void resumePlayback() {
		if (mediaPlayer == null) {
			return;
		}
		paused = false;
		mediaPlayer.play();
	}

	/**
	 * Unlike pausePlayback, leaves the paused flag untouched.
	 */
	private void stopPlayback() {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.stop();
	}

	private void createArchiveTimer() {
		archiveTimer = new PlayerTimer(this, Long.MAX_VALUE, 1000);
	}

	/**
	 * The OK button's action is ExitClickListener; any earlier error dialog is dismissed first.
	 */
	private void showNetworkError() {
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(presenter.getLocalizedString(activity, "text_error"));
		builder.setMessage(presenter.getLocalizedString(activity, "message_network_error"));
		builder.setPositiveButton(presenter.getLocalizedString(activity, "btn_ok"), new ExitClickListener(this));
		errorDialog = builder.create();
		errorDialog.show();
	}

	public void reportNetworkError() {
		showNetworkError();
	}

	@Override
	public void onError() {
		showNetworkError();
	}

	/**
	 * Each time the fragment becomes visible it registers again as the presenter's player view,
	 * and for VOD detaches and reattaches the video output to surfaceView. surfaceView and
	 * presenter are dereferenced before the player check, so onViewCreated must already have run.
	 * showControls(0) shows the controls with no auto-hide.
	 */
	@Override
	public void setUserVisibleHint(boolean visible) {
		if (visible) {
			presenter.setPlayerView(this);
			surfaceView.invalidate();
			if (libVlc == null || mediaPlayer == null) {
				return;
			}
			if (playerType.equals("vod")) {
				IVLCVout vlcVout = mediaPlayer.getVLCVout();
				if (vlcVout.areViewsAttached()) {
					vlcVout.detachViews();
				}
				vlcVout.setVideoView(surfaceView);
				vlcVout.attachViews(this);
			}
			showControls(0);
		}

	}

	@Override
	public void onPause() {
		// For tv this clears the presenter's login view, for vod its VOD url listener; onResume
		// sets the matching references again.
		if (playerType.equals("tv")) {
			presenter.setLoginView(null);
		}
		if (playerType.equals("vod")) {
			presenter.setVodUrlListener(null);
		}
		if (mediaPlayer != null) {
			if (currentMedia.isArchived()) {
				archiveTimer.cancel();
			}

			pausePlayback();
		}
		// Set even when no player exists, so the next VOD play press reloads the stream.
		resumeNeeded = true;
		super.onPause();
	}

	/**
	 * Re-registers with the presenter by player type; the audio manager lookup has no further use
	 * here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AudioManager audioManager =
				(AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

		if (playerType.equals("tv")) {
			presenter.setPlayerView(this);
		}

		if (playerType.equals("vod")) {
			presenter.setVodUrlListener(this);
		}
	}

	@Override
	public void onStart() {
		// initPlayer(null) releases any old player and builds a fresh LibVLC and MediaPlayer;
		// playMedia returns at once on a null url, so nothing plays until a channel or url
		// arrives.
		initPlayer(null);
		super.onStart();
	}

	@Override
	public void setSelectedChannel(Channel channel) {
		// The archive position is reset only while the channel is still flagged playable;
		// setPlayable(false) then clears the flag, so another call with the same object keeps
		// archiveSeconds and the seek bar position.
		if (channel.isPlayable()) {
			archiveSeconds = 1;
			seekBar.setProgress(0);
			timeStartText.setText(formatTime(0));
		}
		channel.setPlayable(false);

		currentMedia = channel;
		showControls(0);
		paused = false;
		mediaList = channel.getChildren();

		// Without a parent password, locked children are dropped, so swipes and neighbour logos
		// skip them.
		if (presenter.getParentPassword() == null) {
			ArrayList<Channel> unlockedChildren = new ArrayList<>();
			for (int i = 0; i < mediaList.size(); i++) {
				if (!mediaList.get(i).isLocked()) {
					unlockedChildren.add(mediaList.get(i));
				}
			}
			mediaList = unlockedChildren;
		}

		if (protectedDialog != null) {
			protectedDialog.dismiss();
		}

		if (activeDialog != null) {
			activeDialog.dismiss();
		}

		if (presenter.isTablet) {
			programNameText.setText(channel.getProgramTitle());
			FragmentChannels.getInstance().updateProgramInfo(channel, null, null);
		} else {
			toolbar.setTitle(channel.getProgramTitle());
		}

		// Only archived programmes can be seeked; live streams keep the seek bar disabled.
		if (channel.isArchived()) {
			seekBar.setEnabled(true);
		} else {
			seekBar.setEnabled(false);
		}

		if (!channel.getLogoUrl().isEmpty()) {
			Picasso.with(activity).load(channel.getLogoUrl()).into(channelLogo);
		}

		boolean isArchived = channel.isArchived();

		// Rebuilds the whole player for the stream url; updateNeighborLogos then depends on
		// mediaList set above.
		initPlayer(channel.getStreamUrl());
		updateNeighborLogos(channel);

		Bundle analyticsBundle = new Bundle();
		analyticsBundle.putString("channel_name", channel.getTitle());
		// getCid must be a decimal integer here; otherwise parseInt throws
		// NumberFormatException.
		analyticsBundle.putInt("channel_id",
				Integer.parseInt(channel.getCid()));
	}

	@Override
	public void askParentCode(Channel channel) {
		showProtectedDialog(channel);
	}

	/**
	 * Swaps currentMedia and restarts the archive timer without rebuilding the player; the seek
	 * bar range becomes the programme duration only outside VOD.
	 */
	@Override
	public void showNextProgramme(Channel channel) {
		currentMedia = channel;
		archiveTimer.start();
		if (presenter.isTablet) {
			programNameText.setText(channel.getProgramTitle());
		} else {
			toolbar.setTitle(channel.getProgramTitle());
		}
		if (!isVod) {
			seekBar.setMax(channel.getDuration());
		}
		if (presenter.isTablet) {
			FragmentChannels.getInstance().updateProgramInfo(channel, null, null);
		}
		updateNeighborLogos(channel);
	}

	public void releasePlayer() {
		// archiveSeconds is reset for non-archive media even when there is no player to release.
		if (!currentMedia.isArchived()) {
			archiveSeconds = 1;
		}
		if (libVlc == null) {
			return;
		}

		if (mediaPlayer == null) {
			return;
		}

		// The order is stop, detach the surface, release the player, then release LibVLC.
		stopPlayback();
		mediaPlayer.getVLCVout().detachViews();
		mediaPlayer.release();
		// Nulling both references makes later calls no-ops and lets initPlayer build a new pair.
		mediaPlayer = null;
		surfaceHolder = null;
		libVlc.release();
		libVlc = null;
	}

	/**
	 * Hides the info bar on tablets or the toolbar on phones, plus the controls and every
	 * registered overlay; in fullscreen the immersive flags are applied again.
	 */
	public void hideControls() {
		if (controlsVisible) {
			controlsVisible = false;
		}
		if (presenter.isTablet) {
			if (infoBar != null) {
				infoBar.setVisibility(View.GONE);
			}
		} else {
			if (toolbar != null) {
				toolbar.setVisibility(View.GONE);
			}
		}
		if (controlsLayout != null) {
			controlsLayout.setVisibility(View.GONE);
		}

		for (View view : visibleOverlays) {
			view.setVisibility(View.GONE);
		}
		visibleOverlays.clear();

		if (fullscreen) {
			decorView.setSystemUiVisibility(systemUiFlags);
		}
	}

	@Override
	public void onClick(View v) {
		{
			// Every button is ignored while no player exists, including back.
			if (mediaPlayer == null) {
				return;
			}
			switch (v.getId()) {
				case R.id.fullscreen_button: {
					// On tablets the hosting list fragment (VOD or channels) also toggles its own
					// fullscreen layout; the local flag, icon and system bars flip on every
					// device.
					if (presenter.isTablet) {
						if (isVod) {
							FragmentVod.getInstance().toggleFullscreen();
						} else {
							FragmentChannels.getInstance().toggleFullscreen();
						}
					}
					if (fullscreen) {
						fullscreen = false;
						fullscreenButton.setImageResource(R.drawable.ic_fullscreen_white_24dp);
						decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					} else {
						fullscreen = true;
						fullscreenButton.setImageResource(
								R.drawable.ic_fullscreen_exit_white_24dp);
						decorView.setSystemUiVisibility(systemUiFlags);
					}
					break;
				}
				case R.id.rew: {
					// Skips 30 000 ms from the seek bar position, not from the player's time; with
					// progress 95 000 a rewind seeks to 65 000 and a fast-forward to 125 000.
					mediaPlayer.setTime(seekBar.getProgress() - 30 * 1000);
				}
				break;

				case R.id.ffwd: {
					mediaPlayer.setTime(seekBar.getProgress() + 30 * 1000);
				}
				break;

				case R.id.back_button:
					// As the toolbar's home button: the player is released before leaving.
					releasePlayer();
					activity.onBackPressed();
					break;


				case R.id.btn_pause:
					// While playing, live and archive streams are stopped (not paused) and the
					// archive timer cancelled, while VOD is paused. When not playing, live and
					// archive ask the presenter to play again and VOD resumes or reloads.
					if (!paused && mediaPlayer.isPlaying()) { // is playing - click pause
						loadingBar.setVisibility(View.GONE);
						if (!isVod) {
							if (currentMedia.isArchived()) {
								archiveTimer.cancel();
							}

							stopPlayback();
						} else {
							pausePlayback();
						}
					} else {                                    // is not playing
						if (!isVod) {                            // live content or archive
							// Live and archive playback cannot start without a stream url.
							if (currentMedia.getStreamUrl().isEmpty()) {
								return;
							}
							if (currentMedia.isArchived()) {

								// Archive start is the programme start plus elapsed seek seconds;
								// start 1000 and progress 90 000 ms give "1090".
								currentMedia.setStartText(String.valueOf(
										currentMedia.getStartTime() + seekBar.getProgress() / 1000));
							}
							Bundle bundle = new Bundle();
							bundle.putSerializable("bundle", currentMedia);

							presenter.playChannel(currentMedia);
							seekPending = true;
							loadingBar.setVisibility(View.VISIBLE);
							// The play button stays unclickable until EnableClickRunnable runs
							// 1000 ms later, so rapid presses do not send repeated play requests.
							pauseButton.setClickable(false);
							pauseButton.postDelayed(new EnableClickRunnable(this), 1000);
							return;
						} else {                                // vod content
							// After onPause the VOD player is rebuilt from the stored url and
							// seeked to the seek bar position in milliseconds.
							if (isVod && resumeNeeded) {      // paused video
								if (currentStream == null || currentStream.url.isEmpty()) {
									return;
								}
								playMedia(currentStream.url);
								resumePlayback();
								mediaPlayer.setTime(seekBar.getProgress());
								resumeNeeded = false;
								return;
							} else {
								resumePlayback();
							}
						}
					}

					// Reached after a VOD resume or pause; once the video has ended, the player is
					// rebuilt from the stored url so it plays again.
					if (endReached && isVod) {
						initPlayer(currentStream.url);
					}
					break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			// Like the back button, the player is released before leaving.
			case android.R.id.home:
				releasePlayer();
				activity.onBackPressed();
				return true;
			// These menu items are consumed without any action.
			case R.id.player_vod_ratio:
			case R.id.player_vod_fullcreen:
				return true;
			default:
				return super.onOptionsItemSelected(item);

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (presenter.isTablet) {

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// activity and presenter must already be set, since both are used from here on.
		decorView = activity.getWindow().getDecorView();
		systemUiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		fastForwardButton = (ImageButton) view.findViewById(R.id.ffwd);

		rewindButton = (ImageButton) view.findViewById(R.id.rew);

		pauseButton = (ImageButton) view.findViewById(R.id.btn_pause);

		backButton = (ImageButton) view.findViewById(R.id.back_button);

		fullscreenButton = (ImageButton) view.findViewById(R.id.fullscreen_button);

		timeStartText = (TextView) view.findViewById(R.id.epg_time_start);

		timeEndText = (TextView) view.findViewById(R.id.epg_time_end);

		bufferIndicator = (TextView) view.findViewById(R.id.buffer_indicator);

		programNameText = (TextView) view.findViewById(R.id.programName);

		seekBar = (SeekBar) view.findViewById(R.id.mediacontroller_progress);

		surfaceView = (SurfaceView) view.findViewById(R.id.surface);

		surfaceContainer = (FrameLayout) view.findViewById(R.id.video_surface_container);

		loadingBar = (ProgressBar) view.findViewById(R.id.loading_screen);

		controlsLayout = (RelativeLayout) view.findViewById(R.id.controls);

		infoBar = (RelativeLayout) view.findViewById(R.id.info_bar);

		videoContainer = (RelativeLayout) view.findViewById(R.id.activity_fullscreen_vlc_player);

		logoScreen = (ImageView) view.findViewById(R.id.logo_screen);
		previousLogo = (ImageView) view.findViewById(R.id.prev_logo);

		channelLogo = (ImageView) view.findViewById(R.id.channel_logo);

		nextLogo = (ImageView) view.findViewById(R.id.next_logo);

		surfaceHolder = surfaceView.getHolder();

		pauseButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
		fastForwardButton.setOnClickListener(this);
		rewindButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		surfaceContainer.setOnTouchListener(this);

		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		gestureDetector = new GestureDetector(activity, new GestureListener());

		if (presenter.isTablet) {
			toolbar.setVisibility(View.GONE);
			infoBar.setVisibility(View.VISIBLE);

			if (fullscreen) {
				fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
			} else {
				fullscreenButton.setImageResource(R.drawable.ic_fullscreen_white_24dp);
			}
		} else {
			logoScreen.setVisibility(View.GONE);
			setHasOptionsMenu(true);
			// On phones the player type comes from the intent; the activity must be a
			// PhonePlayerActivity because the toolbar becomes its action bar with a white-tinted
			// back arrow.
			playerType = activity.getIntent().getStringExtra("player_type");
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			decorView.setSystemUiVisibility(systemUiFlags);
			((PhonePlayerActivity) activity).setSupportActionBar(toolbar);

			Drawable upArrow = ContextCompat.getDrawable(activity,
					R.drawable.ic_arrow_back_white_24dp);
			upArrow.setColorFilter(
					(ContextCompat.getColor(activity, R.color.colorWhite)),
					PorterDuff.Mode.SRC_ATOP);
			((PhonePlayerActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			((PhonePlayerActivity) activity).getSupportActionBar().setHomeAsUpIndicator(upArrow);
			((PhonePlayerActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		// On tablets a VOD player sizes itself to FragmentVod's container. On phones it asks the
		// presenter for the url of the "fid" extra and shows the loading bar; onLoaded later
		// starts playback.
		if (playerType.equals("vod")) {
			presenter.setVodUrlListener(this);
			isVod = true;

			if (presenter.isTablet) {
				videoWidth = FragmentVod.getInstance().playerContainer.getWidth();
				videoHeight = FragmentVod.getInstance().playerContainer.getHeight();
				applyVideoSize(videoWidth, videoHeight);
			} else {
				Bundle urlBundle = new Bundle();
				toolbar.setTitle(activity.getIntent().getStringExtra("desc"));
				urlBundle.putString("fid", activity.getIntent().getStringExtra("fid"));
				presenter.onResult(RequestType.getVodUrl, urlBundle);
				loadingBar.setVisibility(View.VISIBLE);
			}
		}

		// Live tv hides skipping. Tablets size to FragmentChannels' layout, while phones ask the
		// presenter to play the channel passed in the intent's "bundle" extra.
		if (playerType.equals("tv")) {
			presenter.setPlayerView(this);
			isVod = false;
			hideSkipButtons();
			if (presenter.isTablet) { // tablet
				int height = activity.getWindow().getDecorView().getHeight();
				videoWidth = FragmentChannels.getInstance().videoPlayerLayout.getWidth();
				videoHeight = FragmentChannels.getInstance().videoPlayerLayout.getHeight();
				applyVideoSize(videoWidth, videoHeight);
			} else {
				// phone
				presenter.playChannel((Channel) activity.getIntent().getSerializableExtra("bundle"));
			}
		}

		// The timer must exist before showNextProgramme, onClick or the buffering events call start or
		// cancel on it.
		createArchiveTimer();
		// The player starts with its controls hidden.
		hideControls();
	}

	/**
	 * Builds the parental-code dialog with no-op button listeners; DialogShowListener receives the
	 * password field, channel and store-password checkbox, and cancelling runs ExitCancelListener.
	 */
	private void showProtectedDialog(final Channel channel) {
		if (protectedDialog != null) {
			protectedDialog.dismiss();
		}
		View layout = activity.getLayoutInflater()
				.inflate(R.layout.dialog_protected, null);
		final EditText password = (EditText) layout.findViewById(R.id.tv_protect_code);
		final CheckBox cbStorePass = (CheckBox) layout.findViewById(R.id.chbox_store_pass);
		cbStorePass.setText(presenter.getLocalizedString(getContext(), "check_store_password"));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(layout);
		builder.setTitle(presenter.getLocalizedString(activity, "dialog_protected_header"));

		builder.setPositiveButton(presenter.getLocalizedString(activity, "btn_ok"), null);
		builder.setNegativeButton(presenter.getLocalizedString(activity, "btn_cancel"), null);
		protectedDialog = builder.create();
		protectedDialog.setOnCancelListener(new ExitCancelListener(this));
		protectedDialog.setOnShowListener(new DialogShowListener(this, password, channel, cbStorePass));

		protectedDialog.show();
	}

	private void playMedia(String urlExt) {
		if (urlExt == null) {
			return;
		}
		// Needs mediaPlayer and libVlc from initPlayer; both are dereferenced without a check.
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		ArrayList<String> options = new ArrayList<String>();
		if (mediaPlayer.isPlaying()) {
			stopPlayback();
		}

		// Only the text before the first space is used as the url; anything after it is dropped.
		Uri uri = Uri.parse(urlExt.split(" ")[0]);

		final Media media = new Media(libVlc, uri);
		mediaPlayer.setMedia(media);
		// The network caching value comes from the presenter's buffer size setting.
		media.addOption(":network-caching=" + presenter.getBufferSize());
		// The player keeps its own reference to the media.
		media.release();

		// A paused player gets the media but stays paused until resumePlayback.
		if (!paused) {
			resumePlayback();
		}
	}

	private void updateNeighborLogos(Channel channel) {
		// Finds the current channel by cid and loads the logos of its wrapped neighbours; with
		// three items and the current one at index 0, previous is index 2 and next is index 1. An
		// empty list or a missing cid leaves both logos unchanged.
		for (int i = 0; i < mediaList.size(); i++) {
			if (mediaList.get(i).getCid().equals(channel.getCid())) {
				int index = i - 1;
				if (index == -1) {
					index = mediaList.size() - 1;
				}
				Picasso.with(activity).load(mediaList.get(index).getLogoUrl()).into(previousLogo);
				index = i + 1;
				if (index == mediaList.size()) {
					index = 0;
				}
				Picasso.with(activity).load(mediaList.get(index).getLogoUrl()).into(nextLogo);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		if (!isVod) {                                    // if not vod
			if (fromUser) {                                // if user seek
				// A user drag to or past the programme duration snaps back to the current archive
				// position, archiveSeconds * 1000 ms.
				if (seekBar.getProgress() >= currentMedia.getDuration()) {            // if end of fragment on user seek
					seekBar.setProgress(archiveSeconds * 1000);
					return;
				}
			}
			// Progress reaching the duration ends an archived programme: the timer stops, the
			// presenter updates the player info, and the bar and label restart at 0 with
			// archiveSeconds back at 1.
			if (seekBar.getProgress() >= currentMedia.getDuration()) {            // if end of fragment on app seek
				if (currentMedia.isArchived()) {
					archiveTimer.cancel();
					presenter.updatePlayerInfo(currentMedia);
					seekBar.setProgress(0);
					timeStartText.setText(formatTime(0));
					final Bundle bundle = new Bundle();
					bundle.putString("end", currentMedia.getEndText());
					archiveSeconds = 1;
				}
			}
		}
		// Only user drags update the start label here; playback updates it in onEvent.
		if (!fromUser) {
			return;
		}

		timeStartText.setText(formatTime(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// 3600 * 1000 ms keeps the controls up for an hour while dragging; onStopTrackingTouch
		// shortens that to 5 seconds.
		showControls(3600 * 1000);
		userSeeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		showControls(5000);

		userSeeking = false;

		// VOD seeks the player directly in milliseconds; archive playback asks the presenter for a
		// new stream; a live stream does nothing.
		if (isVod) {

			mediaPlayer.setTime(seekBar.getProgress());
		} else {
			if (currentMedia.isArchived()) {
				if (seekBar.getProgress() < currentMedia.getDuration()) {
					archiveSeconds = seekBar.getProgress() / 1000;
				}
				// The new id is start time plus seek seconds; start 1700 and progress 120 000 ms
				// give 1820.
				currentMedia.setId((currentMedia.getStartTime() + seekBar.getProgress() / 1000));

				presenter.playChannel(currentMedia);
				seekPending = true;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A handled gesture (scroll or tap) ends processing; onScroll moves surfaceContainer that
		// onTouch later reads.
		if (gestureDetector != null) {
			if (gestureDetector.onTouchEvent(event)) {
				return true;
			}
		}

		// Archived programmes and VOD never switch channels by swiping.
		if (currentMedia.isArchived() || isVod) {
			return true;
		}

		if (event.getActionMasked() == MotionEvent.ACTION_UP) {

			int width = surfaceContainer.getWidth();

			float x = surfaceContainer.getScrollX();

			// A swipe counts past a quarter of the width; for a 1080 px container the threshold is
			// 270, so a scroll of 300 goes to the next channel, -300 to the previous, and the
			// scroll is reset to 0 in every case.
			if (x > width / 4) {
				switchChannel(true);
			} else if (x < -width / 4) {
				switchChannel(false);
			} else {
				surfaceContainer.setScrollX(0);
			}
			surfaceContainer.setScrollX(0);
		}

		return true;
	}

	private void initPlayer(String mediaUrl) {
		// Releasing first keeps at most one LibVLC and player per fragment.
		releasePlayer();
		try {
			ArrayList<String> options = new ArrayList<String>();
			options.add("--aout=opensles");
			options.add("--audio-time-stretch"); // time stretching
			libVlc = new LibVLC(activity, options);
			mediaPlayer = new MediaPlayer(libVlc);

			mediaPlayer.setEventListener(this);

			IVLCVout vlcVout = mediaPlayer.getVLCVout();
			vlcVout.setVideoView(surfaceView);
			// This fragment is the layout listener, so onNewVideoLayout receives the video
			// geometry.
			vlcVout.attachViews(this);

			if (layoutChangeListener == null) {
				layoutChangeListener = new LayoutChangeListener(this);
			}

			surfaceContainer.addOnLayoutChangeListener(layoutChangeListener);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "ObjectError creating player!", Toast.LENGTH_LONG).show();
			activity.finish();
			return;
		}

		playMedia(mediaUrl);
	}

	@Override
	public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth,
	                             int visibleHeight, int sarNum, int sarDen) {

		this.visibleWidth = visibleWidth;
		this.visibleHeight = visibleHeight;
		this.sarNum = sarNum;
		this.sarDen = sarDen;

		// Tablets ignore the reported size and re-apply the container size; phones keep the video
		// size and size from the window.
		if (presenter.isTablet) {
			applyVideoSize(videoWidth, videoHeight);
		} else {
			videoWidth = width;
			videoHeight = height;
			adjustSurfaceSize();
		}
	}

	@Override
	public void onEvent(MediaPlayer.Event event) {
		switch (event.type) {
			// For vod, the end of the video is marked and the controls are shown. The Playing event
			// clears the flag again.
			case MediaPlayer.Event.EndReached:
				if (isVod) {
					endReached = true;
					surfaceView.setBackgroundColor(Color.TRANSPARENT);
					showControls(0);
				}
				break;
			case MediaPlayer.Event.Stopped: {
				pauseButton.setImageResource(android.R.drawable.ic_media_play);
				// A missing window or activity is caught and logged rather than crashing the event
				// callback.
				try {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			}
			break;
			case MediaPlayer.Event.Paused: {
				pauseButton.setImageResource(android.R.drawable.ic_media_play);
				try {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			}
			break;
			case MediaPlayer.Event.TimeChanged: {
				if (userSeeking) {
					return;
				}

				// VOD labels come from the player's time and length; live labels come from the
				// channel's elapsed time and duration; archived programmes leave the labels alone.
				if (isVod) {
					timeStartText.setText(formatTime((int) mediaPlayer.getTime()));
					timeEndText.setText(formatTime((int) mediaPlayer.getLength()));
				} else {
					if (currentMedia.isArchived()) {
						return;
					}
					if (presenter.isTablet) {

					}
					timeStartText.setText(formatTime(currentMedia.getElapsedTime()));
					timeEndText.setText(formatTime(currentMedia.getDuration()));
				}
			}
			break;
			case MediaPlayer.Event.PositionChanged: {
				if (userSeeking) {
					return;
				}

				// The seek bar follows the player time for VOD, archiveSeconds for archives and
				// the channel's elapsed time for live.
				if (isVod) {
					seekBar.setProgress((int) mediaPlayer.getTime());
					return;
				}
				if (currentMedia.isArchived()) {
					seekBar.setProgress(archiveSeconds * 1000);
					return;
				}
				seekBar.setProgress(currentMedia.getElapsedTime());
			}
			break;
			case MediaPlayer.Event.Buffering:
				// get the % of buffering completed
				if (!isVod && currentMedia.isArchived()) {
					archiveTimer.cancel();
				}
				// Each buffering event shows its percentage; the bar hides and an archive timer
				// restarts only at exactly 100.
				loadingBar.setVisibility(View.VISIBLE);
				loadingBar.setProgress((int) event.getBuffering());
				if (event.getBuffering() == 100.0) {
					if (currentMedia.isArchived()) {
						archiveTimer.start();
					}
					loadingBar.setVisibility(View.GONE);
				}
				break;
			case MediaPlayer.Event.Playing: // video starts to play
				// Keeps the screen on during playback and clears the end flag; the seek bar range
				// is the video length in ms for VOD and the programme duration otherwise.
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				endReached = false;

				logoScreen.setVisibility(View.GONE);
				pauseButton.setImageResource(android.R.drawable.ic_media_pause);
				if (isVod) {
					seekBar.setMax((int) mediaPlayer.getLength());
				} else {
					seekBar.setMax(currentMedia.getDuration());
					channelLogo.setVisibility(View.GONE);
				}
				break;
			case MediaPlayer.Event.Vout:
				break;

			default:
				break;
		}
	}

	/**
	 * Stops current playback; Java evaluates this argument before presenter.playChannel is called,
	 * so the stop always comes first.
	 */
	private Channel stopForSwitch(Channel channel) {
		stopPlayback();
		return channel;
	}

	private void switchChannel(boolean next) {
		loadingBar.setVisibility(View.VISIBLE);
		// The loading bar is shown before this check, so it stays visible when there are no
		// children.
		if (currentMedia.getChildren() == null) {
			return;
		}
		// Neighbours wrap around the list. If the current channel id is not in mediaList, nothing
		// is played and the loading bar set above stays visible.
		for (int i = 0; i < mediaList.size(); i++) {
			String id = currentMedia.getCid();
			long unixTimeNow = System.currentTimeMillis() / 1000;
			Bundle bundle = new Bundle();

			if (mediaList.get(i).getCid().equals(id)) {
				if (next) {
					// Wraps from the last channel to the first; with five channels at index 4,
					// next is index 0.
					int position = i + 1;
					if (position == mediaList.size()) {
						position = 0;
					}

					Channel channel = mediaList.get(position);
					presenter.playChannel(stopForSwitch(channel));
					return;
				} else {
					int position = i - 1;
					if (position == -1) {
						position = mediaList.size() - 1;
					}

					Channel channel = mediaList.get(position);
					presenter.playChannel(stopForSwitch(channel));
					return;
				}
			}
		}
	}

	public void showControls(int timeout) {
		// Shows the info bar on tablets or the toolbar on phones, plus the controls.
		if (!controlsVisible) {
			controlsVisible = true;
		}
		if (presenter.isTablet) {
			if (infoBar != null) {
				infoBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (toolbar != null) {
				toolbar.setVisibility(View.VISIBLE);
			}
		}
		if (controlsLayout != null) {
			controlsLayout.setVisibility(View.VISIBLE);
		}

		if (fullscreen) {

		}

		// A zero timeout posts no hide and also leaves any earlier pending hide in place; a
		// nonzero timeout replaces the pending hide.
		if (timeout != 0) {
			controlsLayout.removeCallbacks(hideControlsTask);
			controlsLayout.postDelayed(hideControlsTask, timeout);
		}
	}

	String formatTime(int timeMs) {
		// Milliseconds become h:mm:ss or mm:ss; 3 725 000 gives "1:02:05" and 65 000 gives
		// "01:05".
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// The shared builder is cleared first, or the Formatter would append to the last result.
		formatBuilder.setLength(0);
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * Phone sizing from the window size and the last video layout; returns at once before the
	 * activity is set.
	 */
	final void adjustSurfaceSize() {
		if (activity == null) {
			return;
		}

		int window_width = activity.getWindow().getDecorView().getWidth();
		int window_height = activity.getWindow().getDecorView().getHeight();

		// Before the first layout the decor view reports zero in a dimension and nothing is
		// resized.
		if (window_width * window_height == 0) {
			System.out.println("Invalid surface size");
			return;
		}

		mediaPlayer.getVLCVout()
				.setWindowSize(window_width, window_height);
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

		// With no known video size, everything fills the window and LibVLC does the scaling. The
		// video container is twice the window width shifted left by half, while controls and the
		// phone toolbar are shifted right by half.
		if (videoWidth * videoHeight == 0) {
			/* Case of OpenGL vouts: handles the placement of the video using MediaPlayer API */
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			ViewGroup.LayoutParams surfaceContainerParams = surfaceContainer.getLayoutParams();
			surfaceContainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			surfaceContainerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			surfaceContainer.setLayoutParams(surfaceContainerParams);
			applyAspectRatio(window_width, window_height);
			lp = surfaceView.getLayoutParams();
			lp.width = window_width;
			lp.height = window_height;
			surfaceView.setLayoutParams(lp);
			lp = videoContainer.getLayoutParams();
			lp.width = window_width * 2;
			videoContainer.setLayoutParams(lp);
			lp = controlsLayout.getLayoutParams();
			lp.width = window_width;
			controlsLayout.setLayoutParams(lp);

			if (!presenter.isTablet) {
				lp = toolbar.getLayoutParams();
				lp.width = window_width;
				toolbar.setLayoutParams(lp);
				toolbar.setTranslationX((float) (window_width / 2));
			}

			controlsLayout.setTranslationX((float) (window_width / 2));
			videoContainer.setTranslationX(-(float) (window_width / 2));

			return;
		}

		// Surface params that still fill the parent reset LibVLC's aspect and scale, so the
		// Android layout alone places the video.
		if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			/* We handle the placement of the video using Android View LayoutParams */
			mediaPlayer.setAspectRatio(null);
			mediaPlayer.setScale(0);
		}

		double displayWidth = window_width;
		double displayHeight = window_height;

		Configuration config = getResources().getConfiguration();

		// Window dimensions that disagree with the reported orientation are swapped before use.
		boolean isPortrait = (config.orientation == Configuration.ORIENTATION_PORTRAIT);

		// swap the display dimensions when they do not match the orientation
		if (window_width > window_height && isPortrait || window_width < window_height && !isPortrait) {
			double switchValue = displayWidth;
			displayWidth = displayHeight;
			displayHeight = switchValue;
		}

		double scaledVideoWidth;
		double videoAR;
		// Non-square pixels widen the picture; 720x576 at 16:15 scales to 768 wide, an aspect of
		// 1.333.
		if (sarDen == sarNum) {
			scaledVideoWidth = visibleWidth;
			videoAR = (double) visibleWidth / (double) visibleHeight;
		} else {
			scaledVideoWidth = (double) visibleWidth * (double) sarNum / (double) sarDen;
			videoAR = scaledVideoWidth / (double) visibleHeight;
		}

		double displayAR = displayWidth / displayHeight;

		// Continuing the 720x576 example on a 1920x1080 display, aspect 1.778: mode 0 keeps height
		// 1080 and narrows width to 1080 * 1.333 = 1440.
		switch (aspectMode) {
			case 0: // scale to fit
				if (displayAR < videoAR) {
					displayHeight = displayWidth / videoAR;
				} else {
					displayWidth = displayHeight * videoAR;
				}
				break;
			// Fits by the larger scale, so one dimension overflows the display and is cropped.
			case 1: // fit screen
				if (displayAR >= videoAR) {
					displayHeight = displayWidth / videoAR;
				} else {
					displayWidth = displayHeight * videoAR;
				}
				break;
			case 2: // fill
				break;
			case 3: // force 16:9
				videoAR = (double) 16 / (double) 9;
				if (displayAR < videoAR) {
					displayHeight = displayWidth / videoAR;
				} else {
					displayWidth = displayHeight * videoAR;
				}
				break;
			case 4: // force 4:3
				videoAR = (double) 4 / (double) 3;
				if (displayAR < videoAR) {
					displayHeight = displayWidth / videoAR;
				} else {
					displayWidth = displayHeight * videoAR;
				}
				break;
			// Uses the source size; mode 2 keeps the full display size.
			case 5: // original
				displayHeight = visibleHeight;
				displayWidth = scaledVideoWidth;
				break;
			default:
				break;
		}

		// The surface grows by display / visible, so a 720x576 surface showing 720x576 becomes
		// 1440x1080 in the example above.
		lp.width = (int) Math.ceil(videoWidth * displayWidth / visibleWidth);
		lp.height = (int) Math.ceil(videoHeight * displayHeight / visibleHeight);

		surfaceView.setLayoutParams(lp);
		surfaceView.invalidate();
		ViewGroup.LayoutParams videoContainerParams = videoContainer.getLayoutParams();
		// The container gets the rounded-down display size while the surface is rounded up.
		videoContainerParams.width = (int) Math.floor(displayWidth);
		videoContainerParams.height = (int) Math.floor(displayHeight);
		videoContainer.setLayoutParams(videoContainerParams);
	}

	/**
	 * VOD url callback: rebuilds the player with the url and forces playback even if paused was
	 * set.
	 */
	@Override
	public void onLoaded(StreamUrls streams) {
		showControls(0);
		currentStream = streams;
		initPlayer(currentStream.url);
		resumePlayback();
	}

	public void applyVideoSize(int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;

		ChannelPresenter.logDebug(playerType + ": newlayout: " + videoWidth + ": " + videoHeight);

		int containerHeight = videoHeight * 9 / 16;

		if (mediaPlayer != null) {
			// LibVLC is told the window size and aspect only while a player exists; the layout
			// params below are set either way.
			mediaPlayer.getVLCVout().setWindowSize(videoWidth, videoHeight);
			applyAspectRatio(videoWidth, videoHeight);
		}

		ViewGroup.LayoutParams lp = surfaceContainer.getLayoutParams();
		ViewGroup.LayoutParams surfaceContainerParams = surfaceContainer.getLayoutParams();
		surfaceContainerParams.width = videoWidth;
		surfaceContainerParams.height = videoHeight;
		surfaceContainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		surfaceContainerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		surfaceContainer.setLayoutParams(surfaceContainerParams);
		lp = surfaceView.getLayoutParams();
		lp.width = videoWidth;
		lp.height = videoHeight;
		surfaceView.setLayoutParams(lp);
		// The same layout as adjustSurfaceSize's fallback; for width 1280 the container is 2560
		// wide shifted by -640, and the controls and info bar are shifted by +640.
		lp = videoContainer.getLayoutParams();
		lp.width = videoWidth * 2;
		videoContainer.setLayoutParams(lp);
		lp = controlsLayout.getLayoutParams();
		lp.width = videoWidth;
		controlsLayout.setLayoutParams(lp);

		lp = infoBar.getLayoutParams();
		lp.width = videoWidth;
		infoBar.setLayoutParams(lp);

		controlsLayout.setTranslationX((float) (videoWidth / 2));
		infoBar.setTranslationX((float) (videoWidth / 2));

		videoContainer.setTranslationX(-(float) (videoWidth / 2));
	}

	/**
	 * Sets LibVLC's own scale or aspect string by aspectMode; the locals here shadow the
	 * videoWidth and videoHeight fields, which stay untouched.
	 */
	private void applyAspectRatio(int windowWidth, int windowHeight) {
		int videoWidth;
		int videoHeight;

		switch (FragmentPlayer.aspectMode) {
			case 0: // scale to fit
				this.mediaPlayer.setAspectRatio(null);
				this.mediaPlayer.setScale(0);
				break;
			case 1: // fit screen
			case 2: // fill
				// Modes 1 and 2 need the current track and change nothing when there is none;
				// rotated tracks (RightTop or LeftBottom) have width and height swapped.
				Media.VideoTrack vtrack = this.mediaPlayer.getCurrentVideoTrack();
				if (vtrack == null) {
					return;
				}
				boolean videoSwapped = vtrack.orientation == Media.VideoTrack.Orientation.RightTop
						|| vtrack.orientation == Media.VideoTrack.Orientation.LeftBottom;

				if (FragmentPlayer.aspectMode == 1) {
					videoWidth = vtrack.width;
					videoHeight = vtrack.height;
					float scaledWidth;

					if (videoSwapped) {
						int switchValue = videoWidth;
						videoWidth = videoHeight;
						videoHeight = switchValue;
					}

					// This is int arithmetic, so any remainder is dropped before the float
					// conversion. For example, 720*16/15 = 768 exactly.
					if (vtrack.sarNum != vtrack.sarDen) {
						scaledWidth = videoWidth * vtrack.sarNum / vtrack.sarDen;
					} else {
						scaledWidth = videoWidth;
					}
					// Chooses the larger fit: 1280x720 square pixels in a 1920x1200 window give
					// 1.6 against 1.778, so the scale is 1200 / 720 = 1.667 and the width is
					// cropped.
					float windowAR = windowWidth / (float) windowHeight;
					float scaleFactor;
					if (windowAR >= scaledWidth / videoHeight) {
						scaleFactor = windowWidth / scaledWidth;
					} else {
						scaleFactor = windowHeight / (float) videoHeight;
					}
					this.mediaPlayer.setScale(scaleFactor);
					this.mediaPlayer.setAspectRatio(null);
				} else {
					// Fill stretches to the window by forcing its width:height as the aspect
					// ratio, reversed for rotated tracks.
					this.mediaPlayer.setScale(0);
					this.mediaPlayer.setAspectRatio(!videoSwapped
							? "" + windowWidth + ":"
							+ windowHeight
							: "" + windowHeight + ":" + windowWidth);
				}
				break;
			case 3: // force 16:9
				this.mediaPlayer.setAspectRatio("16:9");
				this.mediaPlayer.setScale(0);
				break;
			case 4: // force 4:3
				this.mediaPlayer.setAspectRatio("4:3");
				this.mediaPlayer.setScale(0);
				break;
			case 5: // original
				// Scale 1 shows the video at its native size.
				this.mediaPlayer.setAspectRatio(null);
				this.mediaPlayer.setScale(1);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_player, menu);
		// On tablets the fullscreen item is shown; otherwise the menu resource decides its
		// visibility.
		if (presenter.isTablet) {
			menu.findItem(R.id.player_vod_fullcreen).setVisible(true);
		}

	}

	/**
	 * onViewCreated and almost every callback use activity and presenter, so both must be set
	 * before the view is created.
	 */
	@Override
	protected void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void setPresenter(ChannelPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * onScroll drags surfaceContainer sideways with the finger for live channels only, leaving
	 * onTouch to decide on ACTION_UP whether the offset was far enough to switch.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent downEvent,
		                        MotionEvent moveEvent,
		                        float distanceX,
		                        float distanceY) {

			if (currentMedia == null) {
				return false;
			}

			if (mediaPlayer == null) {
				return false;
			}

			if (currentMedia.isArchived() || isVod) {
				return true;
			}

			View bar = null;
			int barHeight = 0;
			int allowedY;

			// A tablet uses the info bar and a phone the toolbar. While that bar is visible, only
			// drags starting between its height from the top and the same distance from the bottom
			// scroll; with a 1000 px container and a 100 px bar that is 100 < y < 900.
			if (presenter.isTablet) {
				if (infoBar != null) {
					bar = infoBar;
				}
			} else {
				if (toolbar != null) {
					bar = toolbar;
				}
			}
			barHeight = bar.getHeight();
			allowedY = surfaceContainer.getHeight() - bar.getHeight();

			if (bar.getVisibility() == View.VISIBLE) {
				if (downEvent.getY() > barHeight && downEvent.getY() < allowedY) {
					surfaceContainer.scrollBy((int) distanceX, 0);
				}
			} else {
				surfaceContainer.scrollBy((int) distanceX, 0);
			}

			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A tap toggles the controls, and shown controls hide again after 5 seconds.
			if (controlsVisible) {
				hideControls();
			} else {
				showControls(5000);
			}
			return super.onSingleTapConfirmed(e);
		}

	}
}
