/*
 * Shows a dialog that lists playlists so that the song whose id is passed in can be added to one
 * of them, or so that a new playlist can be created for it. showAddToPlaylist stores the song id
 * under "media_id" and shows the fragment. onCreateDialog builds the view, and onResume attaches a
 * fresh adapter and starts loader 0, whose background query is done by
 * PlaylistCursorLoaderCallback. When the cursor arrives, populateCursor hides the spinner, fills
 * the list and shows the dialog. A click on row 0 opens PlaylistEditDialog in create mode; a click
 * on any other row adds the song and broadcasts "update_playlist_action"; both paths then dismiss
 * the dialog.
 */
package com.sollavex.media.music.player.ui.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.adapter.PlaylistAdapter;
import com.sollavex.media.music.player.ui.media.db.PlaylistDao;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.util.ThemeUtils;

public class AddToPlaylistDialogFragment extends DialogFragment implements
		LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

	/**
	 * Recreated on every onResume, and its cursor is the row source that onItemClick reads.
	 */
	private PlaylistAdapter adapter;

	private ListView listView;
	private ProgressBar progressBar;
	/**
	 * Kept so that populateCursor can show the dialog once data arrives.
	 */
	private AlertDialog dialog;

	@Override
	public void onLoadFinished(Loader cursorLoader, Object o) {
		// The loader delivers an untyped object, which is the Cursor built by
		// PlaylistCursorLoaderCallback.
		populateCursor(cursorLoader, (Cursor) o);
	}
	
	public static void showAddToPlaylist(FragmentActivity context, long songId) {
		AddToPlaylistDialogFragment fragment = new AddToPlaylistDialogFragment();
		Bundle args = new Bundle();
		// The song id is read back from the arguments on click, so it is still available if the
		// fragment is recreated.
		args.putLong("media_id", songId);
		fragment.setArguments(args);
		fragment.show(context.getSupportFragmentManager(), "add_play_list");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.debug("AddPlaylistDialogFragment", "onCreateDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.add_playlist_fragment, null);
		listView = (ListView) view.findViewById(R.id.add_playlist_listview);
		progressBar = (ProgressBar) view.findViewById(R.id.add_playlist_progressbar);
		listView.setOnItemClickListener(this);
		
		View titleView = view.findViewById(R.id.pl_add_to_playlist_title);
		titleView.setBackgroundColor(ThemeUtils.getThemeColor(getActivity()));
		
		builder.setView(view);
		// The only button just closes the dialog, because a null listener adds no extra action.
		builder.setNegativeButton(android.R.string.ok, null);
		dialog = builder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("AddPlaylistDialogFragment", "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.debug("AddPlaylistDialogFragment", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.debug("AddPlaylistDialogFragment", "onResume");
		// This runs after onCreateDialog, so listView is already set when initAdapterAndLoader
		// attaches the adapter to it.
		initAdapterAndLoader();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("AddPlaylistDialogFragment", "onCreate");
	}
	
	private void initAdapterAndLoader() {
		adapter = new PlaylistAdapter(getActivity(), null, 0);
		listView.setAdapter(adapter);
		
		// initLoader reuses loader 0 if it already exists, so on a later resume the new adapter
		// can receive the existing cursor instead of triggering another query.
		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		return new JoinerCursorLoader(getActivity(),
				new PlaylistCursorLoaderCallback(this));
	}
	
	public void populateCursor(Loader cursorLoader, Cursor cursor) {
		Logger.debug("AddPlaylistDialogFragment", "onLoadFinished");
		// A null cursor is ignored, which leaves the progress bar visible and the list empty.
		if (cursor != null) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			// swapCursor does not close the previous cursor, because the loader owns the cursors
			// it delivers.
			adapter.swapCursor(cursor);

			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Row 0 is always the synthetic create row that PlaylistCursorLoaderCallback puts first.
		// Passing -1 and an empty name tells PlaylistEditDialog that there is no existing playlist
		// to rename.
		if (position == 0) {
			PlaylistEditDialog.showPlaylistDialog(getActivity(), getArguments().getLong("media_id"), false, -1, "");
		} else {
			Cursor cursor = adapter.getCursor();
			if (cursor != null) {
				// List positions map directly to cursor rows because the create row sits at
				// position 0 of the same cursor; for example, position 2 reads the second real
				// playlist.
				cursor.moveToPosition(position);
				int playlistId = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Audio.Playlists._ID));
				String playlistName = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Playlists.NAME));
				long currentSongId = getArguments().getLong("media_id");
				
				PlaylistDao.addSongToPlaylist(getActivity(), playlistId, currentSongId, 1);
				Toast.makeText(getActivity(), getString(R.string.pl_add_to_playlist_success) + playlistName, Toast.LENGTH_SHORT).show();
				
				// Lets listening screens such as PlaylistFragment reload their lists.
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("update_playlist_action"));
			}
		}
		
		// Both branches reach this line, so the dialog closes whether a playlist was picked or the
		// create dialog was opened; it also closes when the adapter had no cursor.
		dismiss();
	}
}
