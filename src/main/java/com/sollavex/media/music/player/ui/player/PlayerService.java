/*
 * Runs music playback as a started and bound service. A start intent picks a position in the
 * shared CurrentMedia playlist, and setupPlayer builds a new MediaPlayerWrapper for that song. The
 * wrapper's callbacks attach an Equalizer to each new audio session and move on to the next song
 * when one finishes. Band levels and the equalizer mode are kept in fields and saved to a private
 * preferences file, so saved levels are applied whenever an equalizer is created. Commands arrive
 * through two receivers and the binder, state changes go out as local broadcasts, and the
 * notification is rebuilt asynchronously after play, pause and track changes.
 */
package com.sollavex.media.music.player.ui.player;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.CurrentSong;
import com.sollavex.media.music.player.util.Logger;

import java.util.ArrayList;
import java.util.Map;

public class PlayerService extends Service implements
        AudioManager.OnAudioFocusChangeListener, PlaybackListener {
    private static final String TAG = "PlayerService";

    /**
     * Created in the constructor and returned from every onBind, so all bound clients share one
     * binder for this service instance.
     */
    private PlayerBinder binder;

    /**
     * Null until the first setupPlayer and again after release; every control method checks for
     * null before using it.
     */
    private MediaPlayerWrapper mediaPlayer;
    private CurrentMedia currentMedia = null;

    /**
     * Playlist index to start from; -1 means none, and startPlayback ignores any value outside the
     * playlist.
     */
    private int startPosition = -1;
    /**
     * Set only when a transient focus loss pauses active playback, so that the next focus gain
     * resumes only in that case.
     */
    private boolean resumeAfterFocusLoss = false;

    private NotificationManager notificationManager;
    private AudioManager audioManager;

    /**
     * One stored level per band for five bands, indexed by band id; loaded from preferences and
     * pushed to each new equalizer.
     */
    protected final short[] bandLevels = new short[5];
    /**
     * Mode 0 turns the equalizer off in loadSettings; loaded values above 6 are clamped to 6,
     * which is also the default.
     */
    private short equalizerMode = 6;
    private boolean equalizerEnabled = false; // on/off
    /**
     * Both bounds stay 0 until the first equalizer reports its range, so levels are clamped only
     * once an equalizer exists.
     */
    private short minBandLevel = 0;
    private short maxBandLevel = 0;

    public PlayerService() {
        binder = new PlayerBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand");

        // Settings and saved levels are loaded before playback starts, so the equalizer created
        // for the new session picks them up.
        loadSettings();
        loadBandLevels();
        readStartPosition(intent);
        startPlayback();

        // START_STICKY lets the system recreate the service after it is killed, and the intent is
        // then null.
        return START_STICKY;
    }

    private void readStartPosition(Intent intent) {
        // With a null intent startPosition keeps its current value; in a newly created instance
        // that is -1, so startPlayback does nothing.
        if (intent != null) {
            startPosition = intent.getIntExtra("start_play_position", -1);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
        currentMedia = CurrentMedia.getInstance(this);
        // Register broadcast receiver
        registerReceivers();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // The equalizer is bound to the player's audio session, so it is released before the
            // player.
            releaseEqualizer();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        audioManager.abandonAudioFocus(this);
        unregisterReceivers();
    }

    /**
     * Commands from inside the app come through this receiver and the two receivers live as long
     * as the service; registerReceivers and unregisterReceivers must stay paired.
     */
    private BroadcastReceiver controlReceiver = new ControlActionReceiver(this);
    private BroadcastReceiver notificationReceiver = new NotificationActionReceiver(this);

    private void registerReceivers() {
        // Register receivers
        IntentFilter controlFilter = new IntentFilter();
        controlFilter.addAction("TIMER_PAUSE_MUSIC_ACTION");
        controlFilter.addAction("EQUALIZER_ACTION");
        controlFilter.addAction("play_action_external");
        controlFilter.addAction("pause_action_external");
        controlFilter.addAction("next_action_external");
        controlFilter.addAction("previous_action_external");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(controlReceiver, controlFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("notification_next_action");
        filter.addAction("notification_play_action");
        filter.addAction("notification_pause_action");
        filter.addAction("notification_delete_action");
        // Registered with the system, unlike the control receiver, so broadcasts sent by the
        // notification can reach it.
        registerReceiver(notificationReceiver, filter);
    }

    private void unregisterReceivers() {
        unregisterReceiver(notificationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(controlReceiver);
    }

    /**
     * Each extra is handled on its own, so one intent may carry several. A status change is
     * dropped while no equalizer exists. The mode is only stored here; a preset's levels
     * arrive as band levels before it.
     */
    void handleEqualizerIntent(Intent intent) {

        if (intent.hasExtra("EQUALIZER_STATUS")) {
            boolean status = intent.getBooleanExtra("EQUALIZER_STATUS", false);
            if (equalizer != null && status != equalizerEnabled) {
                equalizerEnabled = status;
                equalizer.setEnabled(equalizerEnabled);
            }
        }

        if (intent.hasExtra("EQUALIZER_BAND_LEVEL")) {
            // Apply equalizer effect
            short band_id = intent.getShortExtra("EQUALIZER_BAND", (short) 0);
            short level = intent.getShortExtra("EQUALIZER_BAND_LEVEL", (short) 0);

            setBandLevel(band_id, level);
        }

        if (intent.hasExtra("EQUALIZER_MODE")) {
            // The mode is saved at once under the same key that loadSettings reads.
            equalizerMode = intent.getShortExtra("EQUALIZER_MODE", (short) 0);

            preferences = getApplicationContext().getSharedPreferences("player_service_pref_file", MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("EQUALIZER_MODE", equalizerMode);
            edit.commit();
        }
    }

    /**
     * Clamps each level into the equalizer's range before applying it; with a range of
     * -1500..1500, a stored 1800 becomes 1500.
     */
    private void applyBandLevels(short[] levels) {
        if (equalizer == null) {
            return;
        }
        //Apply to playing
        for (short i=0; i<levels.length; i++) {
            short level = levels[i];
            if (level > maxBandLevel) {
                level = maxBandLevel;
            }
            if (level < minBandLevel) {
                level = minBandLevel;
            }

            equalizer.setBandLevel(i, level);
        }
    }

    /**
     * Clamps only when an equalizer exists; otherwise the level is stored and saved unchanged,
     * then clamped later by applyBandLevels.
     */
    private void setBandLevel(short band, short level) {
        //Try local if playing
        try {
            if (equalizer != null) {
                if (level > maxBandLevel) {
                    level = maxBandLevel;
                }
                if (level < minBandLevel) {
                    level = minBandLevel;
                }
                equalizer.setBandLevel(band, level);
            }
            // A band outside 0..4 throws here and is caught below, so nothing is saved for it.
            bandLevels[band] = level;

            //save
            saveBandLevel(band, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the key format "CURRENT_EQ_BAND_<band>" that loadBandLevels reads back.
     */
    private void saveBandLevel(short band, short level) {
        preferences = getApplicationContext().getSharedPreferences("player_service_pref_file", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("CURRENT_EQ_BAND_" + band, level);
        edit.commit();
    }

    private SharedPreferences preferences;

    private void loadBandLevels() {
        preferences = getApplicationContext().getSharedPreferences("player_service_pref_file", MODE_PRIVATE);
        for (int i=0; i<bandLevels.length; i++) {
            // A band with no saved value keeps its current level, which starts at 0.
            bandLevels[i] = (short) preferences.getInt("CURRENT_EQ_BAND_" + i, bandLevels[i]);
        }
    }

    /**
     * Shared by all instances and overwritten by each loadSettings call.
     */
    public static final short[] interpolatedBands = new short[5];
    public static final short[] PRESET_BASS = {1020, 420, 0, 0, 0};
    public static final short[] PRESET_POP = {1230, 0, 0, 0, 600};
    public static final short[] PRESET_ROCK = {0, 810, 225, 0, 825};
    public static final short[] PRESET_JAZZ = {-600, 825, 825, 600, 0};
    public static final short[] PRESET_CLASSICAL = {0, 0, 405, 600, 795};
    public static final short[] PRESET_FLAT = {0, 0, 0, 0, 0};

    /**
     * Collects the stored "EQ_BAND_<id>" points and resamples them into five bands, then loads the
     * mode and derives the on/off state from it.
     */
    private void loadSettings() {
        preferences = getApplicationContext().getSharedPreferences("player_service_pref_file", MODE_PRIVATE);

        SparseIntArray map = new SparseIntArray();
        for (Map.Entry<String, ?> entry: preferences.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("EQ_BAND_")) {
                String idStr = key.substring("EQ_BAND_".length());
                // The key suffix must parse as an integer and the value must be an Integer, or
                // this line throws.
                map.put(Integer.valueOf(idStr), (Integer) entry.getValue());
            }
        }

        int size = map.size();
        EqualizerInterpolator interpolator = new EqualizerInterpolator(this);
        for (int i=0; i<size; i++) {
            // Places the points evenly on 0..1 in key order; with ids 0, 1 and 2 and a size of 3,
            // x is 0, 0.5 and 1.
            interpolator.addPoint(map.keyAt(i) / (float) (size-1), map.valueAt(i));
        }
        for (int i=0; i<interpolatedBands.length; i++) {
            // Samples five evenly spaced positions (0, 0.25, 0.5, 0.75, 1) from the curve built
            // above.
            interpolatedBands[i] = (short) interpolator.interpolate(i / (float)(interpolatedBands.length-1));
        }

        equalizerMode = (short) preferences.getInt("EQUALIZER_MODE", equalizerMode);
        if (equalizerMode > 6) {
            equalizerMode = 6;
        }
        // The equalizer is on for every stored mode except 0.
        equalizerEnabled = equalizerMode != 0;
    }

    public short[] getBandLevels() {
        return bandLevels;
    }

    public short getEqualizerMode() {
        return equalizerMode;
    }

    private Equalizer equalizer;
    /**
     * Creates an equalizer only if none exists yet; callers that need a new one for a new session
     * call releaseEqualizer first.
     */
    private void initEqualizer(int audioSessionId) {
        Logger.info(TAG, "initEqualizer -audioSessionId: " + audioSessionId);

        // A session id of 0 or less means no usable session, so nothing is created.
        if (audioSessionId <= 0) {
            return;
        }

        if (isEqualizerUnsupported(this)) {
            // Don't init equalizer
            Logger.warn(TAG, "This device don't support standard EQ.");
        } else {
            try {
                if (equalizer == null) {
                    Logger.info(TAG, "mEqStatus: " + equalizerEnabled);
                    // Priority 0, attached to the given session.
                    equalizer = new Equalizer(0, audioSessionId);
                    equalizer.setEnabled(equalizerEnabled);

                    // The range is read only while a bound is still 0, so it is normally fetched
                    // once for the lifetime of the service.
                    if (minBandLevel == 0 || maxBandLevel == 0) {
                        minBandLevel = equalizer.getBandLevelRange()[0];
                        maxBandLevel = equalizer.getBandLevelRange()[1];
                    }

                    //Load level
                    applyBandLevels(bandLevels);
                }
            } catch (Exception e) {
                Logger.warn(TAG, "Init Equalizer Exception: " + e.getMessage());

                // If we failed create equalizer, mark as unsupported
                markEqualizerUnsupported();
            }
        }
    }

    private void releaseEqualizer() {
        Logger.warn(TAG, "releaseEQ");

        if (equalizer != null) {
            // Enable the effect before releasing it
            if (!equalizer.getEnabled()) {
                equalizer.setEnabled(true);
            }

            equalizer.release();
            equalizer = null;
        }
    }

    private void markEqualizerUnsupported() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("unsupport_eq_key", true);
        editor.commit();
    }

    public static boolean isEqualizerUnsupported(Context context) {
        // Reads the default preferences, not the "player_service_pref_file" file used for levels
        // and mode.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unsupport_eq_key", false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setShuffle(boolean shuffle) {
        currentMedia.setShuffle(shuffle);
    }

    public boolean isShuffle() {
        return currentMedia.isShuffle();
    }

    public MediaPlayerWrapper getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean requestAudioFocus(){
        int result = audioManager.requestAudioFocus(this,
                                                    AudioManager.STREAM_MUSIC,
                                                    AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only after a transient loss paused playback and focus is granted again.
                if (resumeAfterFocusLoss && requestAudioFocus()) {
                    play();
                    resumeAfterFocusLoss = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A permanent loss pauses without setting the resume flag, so a later gain does
                // not restart playback.
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) {
                    resumeAfterFocusLoss = true;
                    pause();
                }
                break;
            // Ducking is ignored, and playback goes on unchanged.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
        }
    }

    @Override
    public void onComplete(MediaPlayerWrapper player) {
        Logger.info(TAG, "onComplete");
        playNext();
    }

    @Override
    public void onReady(MediaPlayerWrapper player) {
        Logger.info(TAG, "onReady");
        // broadcast the status changed
        sendAction("state_ready_action");
        // The new player may have a different audio session, so the old equalizer is dropped and a
        // new one is built for the current session.
        releaseEqualizer();
        initEqualizer(mediaPlayer.getAudioSessionId());
    }

    @Override
    public void onAudioSessionReady(int audioSessionId) {
        Logger.info(TAG, "audioSessionId: " + audioSessionId);
        Logger.info(TAG, "mPlayer.getAudioSessionId(): " + mediaPlayer.getAudioSessionId());
        sendAction("audio_session_id_ready");
        // Does nothing when an equalizer already exists, because initEqualizer only creates one
        // while the field is null.
        initEqualizer(audioSessionId);
    }

    private void initMediaPlayer() {
        Logger.warn(TAG, "initMediaPlayer");

        // Releasing first sets the field to null, so the null check below always builds a new
        // player.
        releaseMediaPlayer();

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayerFactory.create(this);
            mediaPlayer.setStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            Logger.warn(TAG, "releaseMediaPlayer");
            mediaPlayer.stop();
            releaseEqualizer();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startPlayback() {
        Logger.info(TAG, "onStartPlay");

        if (currentMedia == null) return;

        ArrayList<CurrentSong> playlist = currentMedia.getPlaylist();
        // Returns without changes for an empty playlist or an index out of range; with 3 songs,
        // positions 0 to 2 are accepted and 3 is rejected.
        if (playlist.isEmpty() || startPosition < 0 || startPosition >= playlist.size()) return;

        currentMedia.setPlaying(true);
        CurrentSong song = playlist.get(startPosition);
        currentMedia.setCurrentSong(song);
        setupPlayer(song);
    }

    public void playPosition(int position) {
        Logger.info(TAG, "onStartPlay");

        if (currentMedia == null) return;

        this.startPosition = position;
        startPlayback();
    }

    private void setupPlayer(CurrentSong song) {
        Logger.info(TAG, "onSetupPlayer");
        // If focus is refused, the current player and song are left untouched.
        if(!requestAudioFocus()) return;

        initMediaPlayer();

        currentMedia.setCurrentSong(song);
        if (song == null) {
            // With no song, a new but unloaded player is still left in place; clients get
            // no_track_action and the notification is removed.
            sendAction("no_track_action");
            hideNotification();
        } else if (TextUtils.isEmpty(song.getPath())) {
            // A song with an empty path is skipped by moving on to the next song.
            playNext();
        } else {
            try {
                mediaPlayer.setCallback(this);
                mediaPlayer.load(song.getPath());
                mediaPlayer.play();

                currentMedia.markPrepared(song);

                updateNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void playNext() {
        if (currentMedia == null) return;

        CurrentSong nextSong = currentMedia.getNextSong();
        setupPlayer(nextSong);

        // Sent after setupPlayer even when setup returned early, for example because focus was
        // refused.
        sendAction("next_action");
    }

    public void playPrevious() {
        if (currentMedia == null) return;

        CurrentSong prevSong = currentMedia.getPreviousSong();
        setupPlayer(prevSong);

        sendAction("previous_action");
    }

    public void play() {
        if (!requestAudioFocus()) return;

        Logger.info(TAG, "mPlayer: " + mediaPlayer);

        // An existing player is resumed in place; without one, the current song is set up again
        // from the start.
        if (mediaPlayer != null) {
            mediaPlayer.play();
            sendAction("play_action");
            updateNotification();
        } else {
            // restart
            if (currentMedia == null) return;
            CurrentSong currentSong = currentMedia.getCurrentSong();
            setupPlayer(currentSong);
            sendAction("play_action");
        }
    }

    public void pause() {
        // Leaves resumeAfterFocusLoss as it is.
        if (mediaPlayer != null) {
            mediaPlayer.pause();

            sendAction("pause_action");
            updateNotification();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public long getPosition() {
        return mediaPlayer != null ? mediaPlayer.getPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(int progress) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
        }
    }

    public int getVolumePercent() {
        // Returns -1 when no audio manager or no maximum volume is available; otherwise the result
        // is rounded down, so volume 7 of 15 gives 46.
        int volume = -1;
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (max != 0) {
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
            }
        }
        return volume;
    }

    public void setVolumePercent(int volumePercent) {
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (max != 0 || volumePercent == 0) {
                // Integer division rounds down: 50 percent of a maximum of 15 sets volume 7.
                int volume = max * volumePercent / 100;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        }
    }

    public RepeatMode nextRepeatMode() {
        // Moves to the mode after the current one and stores it in the shared CurrentMedia.
        RepeatMode repeat = currentMedia.getRepeatMode();
        RepeatMode newRepeatMode = repeat.next();

        currentMedia.setRepeatMode(newRepeatMode);
        return newRepeatMode;
    }

    public RepeatMode getRepeatMode() {
        return currentMedia.getRepeatMode();
    }

    private void sendAction(String action) {
        // All state broadcasts carry only an action and stay inside this process.
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void updateNotification() {
        if (currentMedia == null) {
            hideNotification();
            return;
        }

        // Nothing happens when CurrentMedia reports no current song; a null song is handled
        // separately by hiding the notification.
        if (currentMedia.hasCurrentSong()) {
            CurrentSong currentSong = currentMedia.getCurrentSong();
            if (currentSong == null) {
                hideNotification();
            } else {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The notification is built in a background task, so it can appear after this
                // method returns.
                NotificationTask task = new NotificationTask(this, currentSong);
                task.execute();
            }
        }
    }

    /**
     * stopForeground(true) also removes the notification. Notifications still being built do not
     * show up afterwards.
     */
    final void hideNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        NotificationTask.cancelPending(NotificationTask.MUSIC_NOTIFICATION_ID);
        stopForeground(true);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stopping here runs onDestroy, which releases the player and equalizer, gives up focus
        // and unregisters both receivers.
        stopSelf();
    }
}
