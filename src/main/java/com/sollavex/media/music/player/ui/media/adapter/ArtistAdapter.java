/*
 * Adapts a cursor of MediaStore artist rows to list item views. newView stores an
 * ArtistItemViewHolder as the view's tag, bindView retrieves it, and bindArtistHolder writes the
 * artist name, a song count and cover art. The art path comes from an optional album_art column,
 * or else from AlbumArtPaths by artist name. getIterator lets a wrapping LabelListAdapter derive
 * section headers from the same cursor.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.AlbumArtPaths;
import com.sollavex.media.music.player.ui.media.holder.ArtistItemViewHolder;
import com.sollavex.media.music.player.ui.media.holder.BaseHolder;
import com.sollavex.media.music.player.util.ImageLoader;

import java.util.Iterator;

public class ArtistAdapter extends CursorAdapter implements IteratorProvider {

    /**
     * Kept from the constructor and used only for the artist-name art lookup; the other calls in
     * bindArtistHolder use the context passed to bind.
     */
    private Context context;

    public ArtistAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).
                inflate(ArtistItemViewHolder.getLayoutId(), null);
        ArtistItemViewHolder holder = new ArtistItemViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ArtistItemViewHolder holder = (ArtistItemViewHolder) view.getTag();
        bindArtistHolder(holder, view, context, cursor);
    }

    /**
     * The song count is the NUMBER_OF_TRACKS integer with number_of_songs_label appended directly,
     * so 12 becomes "12" followed by the label text, with no separator added here. Holders of
     * other types are ignored.
     */
    public void bindArtistHolder(final BaseHolder holder,
                                final View view, final Context context, final Cursor cursor) {
        if (holder instanceof ArtistItemViewHolder) {
            final ArtistItemViewHolder artistHolder = (ArtistItemViewHolder) holder;

            // Artist name
            artistHolder.getTitle().setText(
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST)));

            // Number of songs
            artistHolder.getLeftDetail().setText(
                    cursor.getInt(cursor.getColumnIndex(
                            MediaStore.Audio.Artists.NUMBER_OF_TRACKS))
                            + context.getString(R.string.number_of_songs_label));

            String albumArtPath = null;

            // Use the album art path from the cursor if the column is available
            if (cursor.getColumnIndex("album_art") >= 0) {
                albumArtPath = cursor.getString(cursor.getColumnIndex("album_art"));
            }

            // Otherwise look up the art by artist name
            if (TextUtils.isEmpty(albumArtPath)) {
                // TextUtils.isEmpty catches a missing column and also a column that holds null or
                // an empty string, so any of these falls through to the lookup by name.
                String artistName = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
                albumArtPath = AlbumArtPaths.getArtistArtPath(this.context, artistName);
            }
            ImageLoader.load(context, albumArtPath, R.mipmap.album_art_default_bg,
                    R.dimen.media_cover_art_item_width, R.dimen.media_cover_art_item_height,
                    artistHolder.getAlbumArt());
        }
    }

    @Override
    public Iterator<String> getIterator() {
        // ArtistCursorIterator supplies the per-row strings that LabelListAdapter turns into
        // section letters.
        return new ArtistCursorIterator(this, getCursor());
    }

}
