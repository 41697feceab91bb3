/*
 * Builds, off the main thread, the cursor that AddToPlaylistDialogFragment shows: a synthetic
 * "create playlist" row followed by every external playlist that holds at least one song, sorted
 * by name. Rows are copied into a MatrixCursor whose _COUNT column carries the song count, or the
 * hint text in the case of the synthetic row.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;

import com.sollavex.media.music.player.R;

class PlaylistCursorLoaderCallback implements JoinerCursorLoader.ILoadCursorCallback {
	final AddToPlaylistDialogFragment fragment;
	
	PlaylistCursorLoaderCallback(AddToPlaylistDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Cursor onLoadCursorInBackground() {
		Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		String[] playlistColumns = new String[] { 
				MediaStore.Audio.Playlists._ID,
				MediaStore.Audio.Playlists.NAME,
				MediaStore.Audio.Playlists.DATA };
		// Sorting in the query fixes the order of the copied rows, because the MatrixCursor keeps
		// insertion order.
		String orderBy = MediaStore.Audio.Playlists.NAME + " ASC";

		Cursor playlistCursor = fragment.getActivity().getContentResolver()
				.query(playlistUri, playlistColumns, null, null, orderBy);
		
		// ghetto cursor hack
		String[] projection = new String[] { MediaStore.Audio.Playlists._ID,
				MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists._COUNT };
		MatrixCursor matrixCursor = new MatrixCursor(projection);
		// This row is always at position 0, which the dialog's click handler relies on. Its values
		// are strings, like every other row's.
		matrixCursor.addRow(new String[] { "-102",
											fragment.getString(R.string.pl_create_playlist), 
											fragment.getString(R.string.pl_add_new_playlist_hint)});
		
		if (playlistCursor.moveToFirst()) {
			do {
				int id = playlistCursor.getInt(playlistCursor
						.getColumnIndex(MediaStore.Audio.Playlists._ID));
				// One count query runs per playlist, and playlists with no songs are skipped. For
				// example, "Jazz" with 3 songs becomes a row with count "3", while an empty "Rock"
				// is left out.
				int cnt = AlbumArtPaths.getPlaylistSongCount(fragment.getActivity(), id);
				if (cnt > 0) {
					String playlistName = playlistCursor
							.getString(playlistCursor
									.getColumnIndex(MediaStore.Audio.Playlists.NAME));
					matrixCursor.addRow(new String[] {id + "", playlistName, cnt + ""});
				}
			} while (playlistCursor.moveToNext());
		}
		// Only the source cursor is closed here; the MatrixCursor is handed to the loader.
		playlistCursor.close();
		
		return matrixCursor;
	}

}
