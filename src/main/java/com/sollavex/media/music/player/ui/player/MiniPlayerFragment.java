/*
 * Shows a compact bar for the current track or video, with play, pause and next buttons, and
 * forwards those buttons to whichever player service matches the current media. Both services are
 * bound in onResume and unbound in onPause, and the local broadcast receivers are registered and
 * unregistered in the same window. Because of this, the service fields are null outside the
 * resumed state and every control checks them first. CurrentMedia decides between music and video
 * throughout; when it is null, controls go to the video service. The receiver and connection
 * objects are built around this fragment, and its package-visible service fields and update
 * methods are open to code in the same package.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.CurrentSong;
import com.sollavex.media.music.player.ui.media.model.CurrentVideo;
import com.sollavex.media.music.player.ui.media.model.MediaState;
import com.sollavex.media.music.player.util.ImageLoader;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.util.ThemeUtils;

public class MiniPlayerFragment extends Fragment implements View.OnClickListener {
	private ImageView nextButton;
	private ImageView playButton;
	private ImageView pauseButton;

	private ImageView albumArt;
	private TextView titleView;
	private TextView artistView;

	/**
	 * Non-null only while the music service is bound, since unbindServices clears it. While it is
	 * null, the music controls do nothing.
	 */
	PlayerService playerService = null;
	VideoPlayerService videoPlayerService = null;
	View rootView = null;
	/**
	 * Created once per fragment so that the same instance is registered in onResume and removed in
	 * onPause. Unregistering matches by instance.
	 */
	private BroadcastReceiver musicReceiver = new MusicReceiver(this);
	private BroadcastReceiver videoReceiver = new VideoReceiver(this);

	/**
	 * unbindService must receive the same connection object that bindService was given, so these
	 * are kept as fields, not made per call.
	 */
	private ServiceConnection musicConnection = new MusicServiceConnection(this);
	private ServiceConnection videoConnection = new VideoServiceConnection(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment manager adds the returned view to the container itself.
		rootView = inflater.inflate(R.layout.mini_player_fragment, container, false);

		nextButton = (ImageView) rootView.findViewById(R.id.mini_next_btn);
		playButton = (ImageView) rootView.findViewById(R.id.mini_play_btn);
		pauseButton = (ImageView) rootView.findViewById(R.id.mini_pause_btn);
		albumArt = (ImageView) rootView.findViewById(R.id.album_art_img);
		titleView = (TextView) rootView.findViewById(R.id.title_tv);
		artistView = (TextView) rootView.findViewById(R.id.artist_tv);

		nextButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		rootView.findViewById(R.id.mini_player_info_layout).setOnClickListener(this);
		// The album art image is also clickable and leads to the same screen as the info area.
		rootView.findViewById(R.id.album_art_img).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_art_img:
		case R.id.mini_player_info_layout:
			openNowPlaying();
			break;
		case R.id.mini_play_btn:
			startPlayback();
			break;
		case R.id.mini_pause_btn:
			pausePlayback();
			break;
		case R.id.mini_next_btn:
			skipToNext();
			break;
		default:
			break;
		}
	}
	
	private void openNowPlaying() {
		CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());
		Intent intent;
		// Music opens the music player. Anything else, including no current media at all, falls to
		// the video branch.
		if (currentMedia != null && currentMedia.isMusic()) {
			intent = new Intent(getActivity(), MusicPlayerActivity.class);
		} else {
			// can not open video player when no track anymore
			if (MediaState.getInstance(getActivity()).getCurrentVideo() == null) {
				return;
			}
			intent = new Intent(getActivity(), VideoPlayerActivity.class);
		}
		// Launched from the hosting activity's context, so the player screen opens on top of it.
		startActivity(intent);
	}
	
	private void pausePlayback() {
		Logger.log("MiniPlayerFragment", "onPausePressed");
		CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());
		// Without current media this takes the video path. If the matching service is not bound,
		// the press is ignored.
		if (currentMedia != null && currentMedia.isMusic()) {
			if (playerService != null) {
				Logger.log("MiniPlayerFragment", "pause music");
				playerService.pause();
			}
		} else {
			if (videoPlayerService != null) {
				Logger.log("MiniPlayerFragment", "pause video");
				videoPlayerService.pause();
			}
		}
	}
	
	private void skipToNext() {
		CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());
		// Same music or video choice as pausePlayback, here asking the matching service to move to
		// the next item.
		if (currentMedia != null && currentMedia.isMusic()) {
			if (playerService != null) {
				playerService.playNext();
			}
		} else {
			if (videoPlayerService != null) {
				videoPlayerService.playNext();
			}
		}
	}
	
	private void startPlayback() {
		CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());
		// Same music or video choice as pausePlayback, here asking the matching service to start
		// playing.
		if (currentMedia != null && currentMedia.isMusic()) {
			if (playerService != null) {
				playerService.play();
			}
		} else {
			if (videoPlayerService != null) {
				videoPlayerService.play();
			}
		}
	}

	/**
	 * Shows exactly one of play and pause: while playing, pause is visible and play is gone. It
	 * changes nothing while video is current, so a music event cannot flip the buttons shown for a
	 * video. With no current media, it still applies.
	 */
	final void updatePlayPauseVisibility(boolean isPlay) {
		Logger.log("MiniPlayerFragment", "setVisiblePlayOrPause isPlay: " + isPlay);
		CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());
		if (currentMedia == null || currentMedia.isMusic()) {
			playButton.setVisibility(isPlay ? View.GONE : View.VISIBLE);
			pauseButton.setVisibility(isPlay ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Mirror of updatePlayPauseVisibility that acts only when the current media is not music, or
	 * when there is none.
	 */
	final void updateVideoPlayPauseVisibility(boolean isPlay) {
		Logger.log("MiniPlayerFragment", "setVisiblePlayOrPauseForVideo isPlay: " + isPlay);
		CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());
		if (currentMedia == null || !currentMedia.isMusic()) {
			playButton.setVisibility(isPlay ? View.GONE : View.VISIBLE);
			pauseButton.setVisibility(isPlay ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.log("MiniPlayerFragment", "onResume");
		Intent playerServiceIntent = new Intent(getActivity(), PlayerService.class);
		// BIND_AUTO_CREATE starts the service if needed. playerService is not filled here but
		// later, through the connection callback.
		getActivity().bindService(playerServiceIntent, musicConnection, Context.BIND_AUTO_CREATE);
		Intent videoPlayerServiceIntent = new Intent(getActivity(), VideoPlayerService.class);
		getActivity().bindService(videoPlayerServiceIntent, videoConnection, Context.BIND_AUTO_CREATE);

		// Receivers are registered after binding, and onPause removes them again so no broadcast
		// reaches a paused fragment.
		registerReceivers();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.log("MiniPlayerFragment", "onPause");
		unbindServices();
		unregisterReceivers();
	}
	
	public void unbindServices() {
		try {
			// Unbinding a connection that is not bound throws IllegalArgumentException. That
			// happens if onPause runs without a matching bind.
			getActivity().unbindService(musicConnection);
			getActivity().unbindService(videoConnection);
		} catch (IllegalArgumentException e) {
			// service was not bound
		} finally {
			// Clearing both fields in finally stops the controls from calling a service after
			// unbinding, whether or not unbinding threw.
			playerService = null;
			videoPlayerService = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log("MiniPlayerFragment", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("MiniPlayerFragment", "onDestroy");
	}

	/**
	 * Refreshes the bar only while the music service is bound and music is current. With music
	 * current but no song, the whole bar is hidden.
	 */
	final void updateMusicInfo() {
		if (playerService != null) {
			CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());
			if (currentMedia.isMusic()) {
				CurrentSong currentSong = currentMedia.getCurrentSong();
				if (currentSong != null) {
					// The buttons follow the service's live playing state, not a stored flag.
					updatePlayPauseVisibility(playerService.isPlaying());
					rootView.setVisibility(View.VISIBLE);
					titleView.setText(currentSong.getTitle());
					artistView.setText(currentSong.getArtist());
					// Loads the song's art into the small cover image, passing the default album
					// art resource and the mini player cover dimensions.
					ImageLoader.load(getActivity(), currentSong.getAlbumArt(),
							R.mipmap.album_art_default_bg, 
							R.dimen.mini_player_cover_art_item_width,
							R.dimen.mini_player_cover_art_item_height,
							this.albumArt);
				} else {
					rootView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Mirror of updateMusicInfo for video. It reads the current video from MediaState instead of
	 * from CurrentMedia.
	 */
	final void updateVideoInfo() {
		CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());
		if (!currentMedia.isMusic()) {
			// if current media is video
			if (videoPlayerService != null) {
				MediaState mediaState = MediaState.getInstance(getActivity());
				CurrentVideo currentVideo = mediaState.getCurrentVideo();
				if (currentVideo != null) {
					updateVideoPlayPauseVisibility(videoPlayerService.isPlaying());
					rootView.setVisibility(View.VISIBLE);
					titleView.setText(currentVideo.getTitle());
					artistView.setText(currentVideo.getArtist());
					// Glide loads from the video's file path. The default video art serves as both
					// the placeholder while loading and the image on error.
					Glide.with(getActivity()).load(currentVideo.getPath())
							.apply(new RequestOptions().placeholder(R.mipmap.video_art_default_bg)
									.error(R.mipmap.video_art_default_bg))
							.into(this.albumArt);
				} else {
					// if no video left, then hide the mini player
					rootView.setVisibility(View.GONE);
				}
			}
		}
	}

	private void registerReceivers() {
		Logger.log("MiniPlayerFragment", "registerReceiver start");
		// handling music intent
		IntentFilter musicIntentFilter = new IntentFilter();
		// These action names must match the strings the music side broadcasts; a mismatch means
		// the bar never updates.
		musicIntentFilter.addAction("next_action");
		musicIntentFilter.addAction("previous_action");
		musicIntentFilter.addAction("pause_action");
		musicIntentFilter.addAction("play_action");
		musicIntentFilter.addAction("no_track_action");
		// LocalBroadcastManager delivers only broadcasts sent within this app's process.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(musicReceiver, musicIntentFilter);
		// handling video intent
		IntentFilter videoIntentFilter = new IntentFilter();
		// Video actions use their own prefixed names, so each receiver sees only the events for
		// its own kind of media.
		videoIntentFilter.addAction("video_next_action");
		videoIntentFilter.addAction("video_previous_action");
		videoIntentFilter.addAction("video_pause_action");
		videoIntentFilter.addAction("video_play_action");
		videoIntentFilter.addAction("video_no_track_action");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(videoReceiver, videoIntentFilter);
		Logger.log("MiniPlayerFragment", "registerReceiver end");
	}

	private void unregisterReceivers() {
		Logger.log("MiniPlayerFragment", "unRegisterReceiver");
		// Both receivers are removed separately, each through the same LocalBroadcastManager it
		// was registered with.
		if (musicReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(musicReceiver);
		}
		if (videoReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoReceiver);
		}
	}
	
	public void applyThemeColor() {
		int color = ThemeUtils.getThemeColor(getActivity());
		// -1 means no theme color is set, and the icons keep their default look.
		if (color != -1) {
			nextButton.setColorFilter(color);
			playButton.setColorFilter(color);
			pauseButton.setColorFilter(color);
			nextButton.setColorFilter(color);
			// The thin top line takes the theme color together with the buttons.
			rootView.findViewById(R.id.mini_player_top_line).setBackgroundColor(color);
		}
	}
	
}
