/*
 * Adapts a cursor of MediaStore audio rows to song list items. Each view keeps a
 * SongItemViewHolder set in newView. bindSongHolder fills in the title, the album, the formatted
 * duration and the cover art, then shows a playing icon only on the row matching the song that
 * CurrentMedia reports as playing. Cover art comes from an album_art column when the cursor has
 * one, or else from AlbumArtPaths by album id. getIterator feeds the same cursor to a wrapping
 * LabelListAdapter for its headers.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.AlbumArtPaths;
import com.sollavex.media.music.player.ui.media.holder.BaseHolder;
import com.sollavex.media.music.player.ui.media.holder.SongItemViewHolder;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.CurrentSong;
import com.sollavex.media.music.player.util.ImageLoader;
import com.sollavex.media.music.player.util.TimeFormatter;

import java.util.Iterator;

public class SongAdapter extends CursorAdapter implements IteratorProvider {

    /**
     * Fetched once in the constructor and read on every bind, so a row's playing icon changes only
     * when that row is rebound.
     */
    private CurrentMedia playbackState = null;
    private Context context;

    public SongAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        playbackState = CurrentMedia.getInstance(context);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).
                inflate(SongItemViewHolder.getLayoutId(), null);
        SongItemViewHolder holder = new SongItemViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SongItemViewHolder holder = (SongItemViewHolder) view.getTag();
        bindSongHolder(holder, view, context, cursor);
    }

    public void bindSongHolder(final BaseHolder holder,
                                final View view, final Context context, final Cursor cursor) {
        if (holder instanceof SongItemViewHolder) {
            final SongItemViewHolder songHolder = (SongItemViewHolder) holder;

            // Song name
            songHolder.getTitle().setText(
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));

            // Album name
            songHolder.getLeftDetail().setText(
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));

            // Time length
            long timeLength = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            // DURATION is in milliseconds; TimeFormatter turns it into the right-hand text.
            songHolder.getRightDetail().setText(TimeFormatter.format(timeLength));

            // Use the album art column if present, otherwise look it up by album id
            String albumArtPath;

            if (cursor.getColumnIndex("album_art") >= 0) {
                // A column that is present but holds null or empty is passed on as it is; only a
                // missing column triggers the album-id lookup.
                albumArtPath = cursor.getString(cursor.getColumnIndex("album_art"));
            } else {
                Long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                // Uses the constructor's context, not the context passed to bind.
                albumArtPath = AlbumArtPaths.getAlbumArtPath(this.context, albumId);
            }
            ImageLoader.load(context, albumArtPath, R.mipmap.album_art_default_bg,
                    R.dimen.media_cover_art_item_width, R.dimen.media_cover_art_item_height,
                    songHolder.getAlbumArt());

            // Reset first because views are recycled; otherwise a view that showed the icon for
            // the playing song would keep it when rebound to another row.
            songHolder.getPlayingIcon().setVisibility(View.GONE);
            CurrentSong currentSong = playbackState.getCurrentSong();
            // Example: while playing with a current song of id 42, only the row whose _ID is 42
            // shows the icon; when paused or with no current song, no row shows it.
            if (playbackState.isPlaying() && currentSong != null) {
                int currentId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

                if (currentSong.getId() == currentId) {
                    songHolder.getPlayingIcon().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public Iterator<String> getIterator() {
        // SongCursorIterator supplies the per-row strings for section letters.
        return new SongCursorIterator(this, getCursor());
    }

}
