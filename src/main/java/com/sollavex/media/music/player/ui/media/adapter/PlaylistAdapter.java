/*
 * Adapts a cursor of MediaStore playlist rows to list item views, keeping a PlaylistViewHolder in
 * each view's tag from newView for bindView to reuse. bindPlaylistHolder writes the playlist name,
 * a track count and cover art, and handles the row whose _ID is -102 separately. It does not
 * implement IteratorProvider, so a LabelListAdapter wrapping it builds no labels in initLabels.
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
import com.sollavex.media.music.player.ui.media.holder.BaseHolder;
import com.sollavex.media.music.player.ui.media.holder.PlaylistViewHolder;
import com.sollavex.media.music.player.util.ImageLoader;

public class PlaylistAdapter extends CursorAdapter {

    public PlaylistAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).
                inflate(PlaylistViewHolder.getLayoutId(), null);
        PlaylistViewHolder holder = new PlaylistViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cast assumes the view was made by newView.
        PlaylistViewHolder holder = (PlaylistViewHolder) view.getTag();
        bindPlaylistHolder(holder, view, context, cursor);
    }

    /**
     * Holders that are not PlaylistViewHolder are ignored and the view is left as it was.
     */
    public void bindPlaylistHolder(final BaseHolder holder,
                                final View view, final Context context, final Cursor cursor) {
        if (holder instanceof PlaylistViewHolder) {
            final PlaylistViewHolder playlistHolder = (PlaylistViewHolder) holder;

            // Playlist name
            playlistHolder.getTitle().setText(
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)));

            // The entry with id -102 shows the bare count and the default art
            if (cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID))
                    == -102) {
                // The _COUNT text is shown as it is, with no songs label.
                playlistHolder.getLeftDetail().setText(cursor.getString(
                        cursor.getColumnIndex(MediaStore.Audio.Playlists._COUNT)));

                // A null path is passed, so this row's art never comes from the cursor.
                ImageLoader.load(context, null, R.mipmap.album_art_default_bg,
                        R.dimen.media_cover_art_item_width, R.dimen.media_cover_art_item_height,
                        playlistHolder.getAlbumArt());
            } else {
                // String concatenation turns a null _COUNT into the text "null" ahead of the
                // label.
                playlistHolder.getLeftDetail().setText(
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._COUNT))
                                + context.getString(R.string.number_of_songs_label));

                // Stays null when the cursor lacks an album_art column; the loader still gets the
                // default background resource.
                String albumArtPath = null;

                // Use the album art path from the cursor if the column is available
                if (cursor.getColumnIndex("album_art") >= 0) {
                    albumArtPath = cursor.getString(cursor.getColumnIndex("album_art"));
                }

                ImageLoader.load(context, albumArtPath, R.mipmap.album_art_default_bg,
                        R.dimen.media_cover_art_item_width, R.dimen.media_cover_art_item_height,
                        playlistHolder.getAlbumArt());
            }

        }
    }

}
