/*
 * Handles the long-press popup on the playlist tab for one row. It reads the playlist id from the
 * row remembered at construction, then either deletes that playlist and reloads the list, or opens
 * PlaylistEditDialog in rename mode with the current name.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.db.PlaylistDao;
import com.sollavex.media.music.player.ui.popup.ActionMenuListener;
import com.sollavex.media.music.player.ui.popup.ActionPopup;

class PlaylistItemMenuListener implements ActionMenuListener {
	final PlaylistFragment fragment;
	/**
	 * The list row that was long-pressed; onItemSelected reads this instead of its own position
	 * argument.
	 */
	final int position;
	
	PlaylistItemMenuListener(PlaylistFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}
	
	@Override
	public void onItemSelected(ActionPopup source, int position, int actionId) {
		Cursor cursor = fragment.getAdapter().getCursor();

		if (cursor != null) {
			cursor.moveToPosition(this.position);
			long playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));

			if (actionId == 1) { // delete
				// Rows with a zero or negative id are never deleted.
				if (playlistId > 0) {
					int result = PlaylistDao.deletePlaylist(fragment.getActivity(), playlistId);
					if (result > 0) {
						// The list reloads and the toast appears only when at least one row was
						// deleted.
						fragment.getLoaderManager().restartLoader(0, null, fragment);
						Toast.makeText(fragment.getActivity(), fragment.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
					}
				}
			} else if (actionId == 2) { // rename
				String playlistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
				// -1 is passed as the media id because renaming adds no song.
				PlaylistEditDialog.showPlaylistDialog(fragment.getActivity(), -1, true, playlistId, playlistName);
			}
		}
	}
}
