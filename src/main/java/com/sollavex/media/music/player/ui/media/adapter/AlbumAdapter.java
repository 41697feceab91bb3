/*
 * Adapts a cursor of MediaStore album rows to list item views. newView inflates one row layout and
 * keeps an AlbumItemViewHolder in the view's tag. bindView takes that holder back and passes it,
 * with the cursor already on the row, to bindAlbumHolder, which writes the title, the artist and
 * the cover art. getIterator exposes the same cursor as strings, so a wrapping LabelListAdapter
 * can build its letter headers.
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
import com.sollavex.media.music.player.ui.media.holder.AlbumItemViewHolder;
import com.sollavex.media.music.player.ui.media.holder.BaseHolder;
import com.sollavex.media.music.player.util.ImageLoader;

import java.util.Iterator;

/**
 * Binds MediaStore album rows into AlbumItemViewHolder views. The cursor must carry the ALBUM, ARTIST
 * and ALBUM_ART columns read below.
 */
public class AlbumAdapter extends CursorAdapter implements IteratorProvider {

    private Context context;

    public AlbumAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).
                inflate(AlbumItemViewHolder.getLayoutId(), null);
        AlbumItemViewHolder holder = new AlbumItemViewHolder(view);
        // bindView casts this tag back without a check, so every view it receives must have been
        // made here.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AlbumItemViewHolder holder = (AlbumItemViewHolder) view.getTag();
        bindAlbumHolder(holder, view, context, cursor);
    }

    /**
     * Public so callers holding a BaseHolder can reuse the binding; a holder of any other type is
     * ignored and the view is left as it was.
     */
    public void bindAlbumHolder(final BaseHolder holder,
                                final View view, final Context context, final Cursor cursor) {
        if (holder instanceof AlbumItemViewHolder) {
            final AlbumItemViewHolder albumHolder = (AlbumItemViewHolder) holder;

            // Album name
            albumHolder.getTitle().setText(
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM)));

            // Artist label
            albumHolder.getLeftDetail().setText(
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST)));

            String albumArtPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));

            ImageLoader.load(context, albumArtPath, R.mipmap.album_art_default_bg,
                    R.dimen.media_cover_art_item_width, R.dimen.media_cover_art_item_height,
                    albumHolder.getAlbumArt());
        }
    }

    @Override
    public Iterator<String> getIterator() {
        // Each call builds a new CursorIterator over the current cursor;
        // LabelListAdapter.initLabels asks for one each time it recounts labels.
        return new CursorIterator(this, getCursor());
    }

}
