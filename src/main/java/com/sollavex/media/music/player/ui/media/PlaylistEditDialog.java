/*
 * Dialog for naming a new playlist or renaming an existing one, with the mode chosen by the
 * "is_rename" argument. showPlaylistDialog packs the song id, mode, playlist id and current name
 * into the arguments. onCreateDialog builds the view, pre-fills the name when renaming, and wires
 * the OK and Cancel buttons to PlaylistConfirmListener and PlaylistCancelListener. createPlaylist
 * and renamePlaylist read the text field and the arguments, write through PlaylistDao and
 * broadcast "update_playlist_action" so that list screens reload.
 */
package com.sollavex.media.music.player.ui.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.model.Playlist;
import com.sollavex.media.music.player.ui.media.db.PlaylistDao;
import com.sollavex.media.music.player.util.ThemeUtils;

import java.util.ArrayList;

public class PlaylistEditDialog extends DialogFragment {

	/**
	 * Package-visible and set in onCreateDialog. It must exist before hideKeyboard, createPlaylist
	 * or renamePlaylist runs.
	 */
	EditText nameEditText = null;
	private TextView titleView = null;
	
	public static void showPlaylistDialog(FragmentActivity activity, long mediaId, boolean isRename, long playlistId, String playlistName) {
		PlaylistEditDialog fragment = new PlaylistEditDialog();
		Bundle args = new Bundle();
		args.putLong("media_id", mediaId);
		args.putBoolean("is_rename", isRename);
		// Each mode ignores the other mode's values: creating never reads the playlist id, and
		// renaming never reads the media id. This is why callers pass -1 for whichever id does not
		// apply.
		args.putLong("playlist_id", playlistId);
		args.putString("playlist_name", playlistName);
		
		fragment.setArguments(args);

		// Separate tags keep a create dialog and a rename dialog distinguishable in the fragment
		// manager.
		fragment.show(activity.getSupportFragmentManager(), 
				isRename ? "rename_playlist" : "new_playlist");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_playlist_fragment, null);
		nameEditText = (EditText) view.findViewById(R.id.create_playlist_et);
		nameEditText.setOnFocusChangeListener(new NameFocusListener(this));
		
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setBackgroundColor(ThemeUtils.getThemeColor(getActivity()));
		
		boolean isRename = getArguments().getBoolean("is_rename", false);
		
		if (isRename) {
			titleView.setText(getString(R.string.pl_rename_playlist));
			nameEditText.setText(getArguments().getString("playlist_name"));
		} else {
			titleView.setText(getString(R.string.pl_add_new_playlist));
		}
		
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, new PlaylistConfirmListener(this, isRename));
		builder.setNegativeButton(android.R.string.cancel, new PlaylistCancelListener(this));
		
		// Forces the soft keyboard open while the dialog is being built, so the name can be typed
		// at once.
		showKeyboard();
		return builder.create();
	}

	private void showKeyboard(){
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);
	}
	
	/**
	 * Uses the text field's window token, so it only has an effect while that field is attached to
	 * a window.
	 */
	final void hideKeyboard() {
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
		hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
	}
	
	final void renamePlaylist() {
		// An empty name makes this do nothing and shows no message; a name made only of spaces is
		// not empty and is used as it is.
		if (!TextUtils.isEmpty(nameEditText.getText().toString())) {
			long playlistId = getArguments().getLong("playlist_id");
			
			PlaylistDao.renamePlaylist(getActivity(), playlistId, nameEditText.getText().toString());
			
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("update_playlist_action"));
		}
	}
	
	final void createPlaylist() {
		if (!TextUtils.isEmpty(nameEditText.getText().toString())) {
			Playlist playlist = new Playlist();
			playlist.setName(nameEditText.getText().toString());
			playlist.setDateAdded(System.currentTimeMillis());
			// The playlist returned here is the one songs are added to. A null result means
			// creation failed, and nothing further happens.
			playlist = PlaylistDao.createPlaylist(getActivity(), playlist);
			
			if (playlist != null) {
				long currentSongId = getArguments().getLong("media_id");
				ArrayList<Long> songs = new ArrayList<Long>();
				// The new playlist starts with exactly one song, the media id from the arguments;
				// when opened from the add-to-playlist dialog, this is the song that dialog was
				// shown for.
				songs.add(currentSongId);
				PlaylistDao.addSongsToPlaylist(getActivity(), playlist, songs);
				Toast.makeText(getActivity(), playlist.getName() + " " + getString(R.string.pl_create_playlist_success), Toast.LENGTH_SHORT).show();
				
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("update_playlist_action"));
	        }
		}
	}
}
