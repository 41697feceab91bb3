/*
 * Video tab built on MediaFragment. It hides the list header, supplies a VideoAdapter, and loads
 * videos through a JoinerCursorLoader that calls back into onLoadCursorInBackground. Playback
 * hands the loaded cursor to the shared MediaState, starts VideoPlayerService at the tapped
 * position, and then opens VideoPlayerActivity. The order matters, because the service's queue
 * must be filled before it starts.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CursorAdapter;

import com.sollavex.media.music.player.ui.media.adapter.VideoAdapter;
import com.sollavex.media.music.player.ui.media.model.MediaState;
import com.sollavex.media.music.player.ui.player.VideoPlayerActivity;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;

/**
 * Video list, by title. Tapping a row plays the videos from that row in the video player.
 */
public class VideoFragment extends MediaFragment implements JoinerCursorLoader.ILoadCursorCallback {

    /**
     * Videos have no play-all-shuffled header.
     */
    @Override
    protected void onBeforeLoad() {
        headerView.setVisibility(View.GONE);
    }

    @Override
    protected CursorAdapter createAdapter() {
        return new VideoAdapter(getActivity(), null, 0);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return new JoinerCursorLoader(getActivity(), this);
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        // The columns follow the song list's names where video has an equivalent; videos have no
        // album columns.
        String[] projection = new String[] {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION };

        // Titles are sorted ignoring case. This cursor order defines the positions later passed to
        // startPlayback.
        return getActivity().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.TITLE + " COLLATE NOCASE ASC");
    }

    @Override
    protected void startPlayback(int position) {
        // The video service reads its queue from MediaState, so it is filled before the start.
        MediaState.getInstance(getActivity()).setCursor(getAdapter().getCursor());

        Intent startPlayIntent = new Intent(getActivity(), VideoPlayerService.class);
        // The position is a row in the same adapter cursor that was just given to MediaState, so
        // the service indexes the list the user sees.
        startPlayIntent.putExtra("start_play_position", position);
        getActivity().startService(startPlayIntent);

        // startService returns at once, so the activity may open before the service has begun
        // playing.
        startActivity(new Intent(getActivity(), VideoPlayerActivity.class));
    }
}
