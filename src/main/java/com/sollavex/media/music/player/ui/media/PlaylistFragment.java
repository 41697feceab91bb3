/*
 * Playlist tab: a LibraryFragment whose rows PlaylistAdapter draws from a cursor built by
 * PlaylistListCallback. A row tap opens PlaylistSongsFragment for that playlist's id, and a long
 * press shows a delete/rename popup handled by PlaylistItemMenuListener. PlaylistUpdateReceiver
 * listens for "update_playlist_action" from onCreate until onDestroy, so broadcasts from the
 * add-to-playlist and edit dialogs reach this screen even while it is not resumed.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.adapter.PlaylistAdapter;
import com.sollavex.media.music.player.ui.media.holder.BaseMediaItemViewHolder;
import com.sollavex.media.music.player.ui.popup.ActionItem;
import com.sollavex.media.music.player.ui.popup.ActionPopup;

public class PlaylistFragment extends LibraryFragment {

	/*
	 * Receivers
	 */
	private BroadcastReceiver receiver = new PlaylistUpdateReceiver(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with the unregister in onDestroy, so updates sent from other screens still
		// reach this tab.
		registerUpdateReceiver();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterUpdateReceiver();
	}
	
	private void registerUpdateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_playlist_action");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
	}

	private void unregisterUpdateReceiver() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	@Override
	protected CursorAdapter createAdapter() {
		return new PlaylistAdapter(getActivity(), null, 0);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		return new JoinerCursorLoader(getActivity(),
				new PlaylistListCallback(this));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Cursor cursor = getAdapter().getCursor();
		Bundle args = new Bundle();
		// If the cursor cannot move to the row, the arguments stay empty and PlaylistSongsFragment
		// is still opened without a playlist id.
		if (cursor.moveToPosition(position)) {
			int playlistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
			args.putInt("playlist_id", playlistId);
		}
		
		PlaylistSongsFragment fragment = new PlaylistSongsFragment();
		fragment.setArguments(args);
		// openFragment replaces this list and adds the change to the back stack, so pressing back
		// returns here.
		openFragment(fragment, args);
	}

	@Override
	protected void onItemLongPressed(Object item, int position) {
		if (BaseMediaItemViewHolder.class.isInstance(item)) {
			BaseMediaItemViewHolder viewHolder = (BaseMediaItemViewHolder) item;
			// Ids 1 and 2 are the actionId values that PlaylistItemMenuListener checks for delete
			// and rename.
			ActionItem deleteItem = new ActionItem(1, getString(R.string.delete_label),
					getResources().getDrawable(R.mipmap.delete_ic));
			ActionItem renameItem = new ActionItem(2, getString(R.string.rename_label),
					getResources().getDrawable(R.mipmap.rename_ic));
			
			ActionPopup actionPopup = new ActionPopup(getActivity(), 0);
			actionPopup.addItem(deleteItem);
			actionPopup.addItem(renameItem);
			actionPopup.setActionListener(new PlaylistItemMenuListener(this, position));
			
			// The popup is anchored to the row's bottom layout and is not shown when that view is
			// absent.
			if (viewHolder.getBottomLayout() != null) {
				actionPopup.show(viewHolder.getBottomLayout());
			}
		}
	}
}
