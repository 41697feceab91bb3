/*
 * Song list screen: a LibraryFragment whose loader uses MediaCursorLoaderCallback and whose rows
 * are drawn by SongAdapter. Tapping a row hands the adapter's cursor to CurrentMedia, starts
 * PlayerService at that position and opens MusicPlayerActivity. Tapping the header does the same
 * in shuffle mode, starting from a random row. Long-pressing a row opens a popup whose choices go
 * to MediaItemMenuListener, which can call back into openAddToPlaylist and deleteMediaFile. A
 * receiver for track-change actions is registered only between onResume and onPause.
 */
package com.sollavex.media.music.player.ui.media;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.adapter.SongAdapter;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.holder.BaseMediaItemViewHolder;
import com.sollavex.media.music.player.ui.popup.ActionItem;
import com.sollavex.media.music.player.ui.popup.ActionPopup;
import com.sollavex.media.music.player.ui.player.MusicPlayerActivity;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.util.NetworkUtils;

import java.util.Random;

public class MediaFragment extends LibraryFragment implements View.OnClickListener {

	/*
	 * Receivers
	 */
	private BroadcastReceiver receiver = new MediaReceiver(this);
	
	@Override
	public void onLoadFinished(Loader cursorLoader, Object o) {
		onCursorLoaded(cursorLoader, (Cursor) o);
	}

	@Override
	protected void onBeforeLoad() {
		super.onBeforeLoad();
		
		// Set before the loader starts, so the play-all header is visible and clickable as soon as
		// the list appears.
		headerView.setVisibility(View.VISIBLE);
		headerView.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected CursorAdapter createAdapter() {
		return new SongAdapter(getActivity(), null, 0);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws the existing rows every time the screen is resumed, without running a new query.
		refreshAdapter();
		registerReceivers();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		unregisterReceivers();
	}

	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		return new JoinerCursorLoader(getActivity(), new MediaCursorLoaderCallback(this));
	}

	@Override
	public void onCursorLoaded(Loader cursorLoader, Cursor cursor) {
		super.onCursorLoaded(cursorLoader, cursor);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Logger.debug("MediaFragment", " onListItemClick -position: " + position);
		startPlayback(position);
	}

	protected void startPlayback(int position) {
		CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());
		// The cursor is shared with CurrentMedia before the service starts, so the position sent
		// below is a row index into that same cursor.
		currentMedia.setCursor(getAdapter().getCursor());

		Intent startPlayIntent = new Intent(getActivity(), PlayerService.class);
		startPlayIntent.putExtra("start_play_position", position);
		getActivity().startService(startPlayIntent);
		
		// The player screen opens right away, without waiting for the service.
		startActivity(new Intent(getActivity(), MusicPlayerActivity.class));
	}
	
	@Override
	protected void onItemLongPressed(Object item, int position) {
		if (BaseMediaItemViewHolder.class.isInstance(item)) {
			BaseMediaItemViewHolder viewHolder = (BaseMediaItemViewHolder) item;
			// The ids 1 and 3 are the actionId values that MediaItemMenuListener receives to tell
			// the two choices apart. The listener is also given the pressed row's position.
			ActionItem addItem = new ActionItem(1, getString(R.string.add_label),
					getResources().getDrawable(R.mipmap.player_add_list_ic));
			ActionItem deleteItem = new ActionItem(3, getString(R.string.delete_label),
					getResources().getDrawable(R.mipmap.delete_ic));
			
			ActionPopup actionPopup = new ActionPopup(getActivity(), 0);
			actionPopup.addItem(addItem);
			actionPopup.addItem(deleteItem);
			actionPopup.setActionListener(new MediaItemMenuListener(this, position));
			
			// The popup is anchored to the row's right detail view and is not shown when that view
			// is missing.
			if (viewHolder.getRightDetail() != null) {
				actionPopup.show(viewHolder.getRightDetail());
			}
		}
	}

	void openAddToPlaylist(long songId) {
		AddToPlaylistDialogFragment.showAddToPlaylist(getActivity(), songId);
	}
	
	private void showRingtoneDialog(Cursor cursor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.set_ringtone_title);
		builder.setPositiveButton(android.R.string.ok, new RingtoneOkListener(this));
		builder.setNegativeButton(android.R.string.cancel, new RingtoneCancelListener(this));
		builder.create().show();
	}
	
	void deleteMediaFile(String path) {
		String msg = null;
		// Files on an external SD card are not deleted; the user only sees a warning.
		if (NetworkUtils.isOnExternalSdCard(getActivity(), path)) {
			msg = getString(R.string.delete_external_sdcard_warning);
		} else {
			if (AlbumArtPaths.deleteFile(getActivity(), path)) {
				msg = getString(R.string.delete_success);
				// Restarting loader 0 runs the query again, so the deleted song drops out of the
				// list.
				getLoaderManager().restartLoader(0, null, this);
			} else {
				msg = getString(R.string.delete_unsuccess);
			}
		}
		
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAfterLoad() {
		// Replaces the list's built-in fast scroll with the alphabet bar. This runs right after
		// initList, so the adapter exists but may still be empty.
		if (getListView() != null && quickScrollBar != null && getAdapter() != null) {
			quickScrollBar.setVisibility(View.VISIBLE);
			getListView().setFastScrollEnabled(false);
			quickScrollBar.setListView(getListView());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.library_list_header:
			playAllShuffled();
			break;
		}
	}
	
	private void playAllShuffled() {
		// With no songs there is nothing to shuffle or play.
		if (getAdapter().getCount() == 0) return;
		CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());
		// Shuffle stays on in CurrentMedia after this call, because startPlayback does not reset
		// it on a later row tap.
		currentMedia.setShuffle(true);
		currentMedia.setCursor(getAdapter().getCursor());
		
		// Start at a random song
		Random random = new Random();
		// The remainder can be negative, so abs brings it back into range. With 5 songs and
		// nextInt() = -7, -7 % 5 = -2 and the start row is 2; the result always falls between 0
		// and count-1.
		int start = Math.abs(random.nextInt() % getAdapter().getCount());

		Intent startPlayIntent = new Intent(getActivity(), PlayerService.class);
		startPlayIntent.putExtra("start_play_position", start);
		getActivity().startService(startPlayIntent);

		startActivity(new Intent(getActivity(), MusicPlayerActivity.class));
	}
	
	private void registerReceivers() {
		// Covers the next, previous and no-track actions for both audio and video; the handling
		// itself is in MediaReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("next_action");
		intentFilter.addAction("previous_action");
		intentFilter.addAction("no_track_action");
		intentFilter.addAction("video_next_action");
		intentFilter.addAction("video_previous_action");
		intentFilter.addAction("video_no_track_action");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
	}

	private void unregisterReceivers() {
		if (receiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		}
	}
}
