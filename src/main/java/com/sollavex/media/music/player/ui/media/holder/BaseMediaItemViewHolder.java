/*
 * Wraps one inflated list row and finds its title, two detail texts, album art and playing icon on
 * first request. Each result is kept in a field, so later calls skip the search through the row.
 * Subclasses pass in the row view and supply their own layout id through a static getLayoutId.
 */
package com.sollavex.media.music.player.ui.media.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.media.music.player.R;

public class BaseMediaItemViewHolder implements BaseHolder {

	private TextView title = null;
	private TextView leftDetail = null;
	private TextView rightDetail = null;
	private ImageView albumArt = null;
	private View playingIcon = null;
	/**
	 * Root of the row that every lookup searches. It is protected so subclasses can find their own
	 * child views in it.
	 */
	protected View itemView;

	public BaseMediaItemViewHolder(View itemView) {
		this.itemView = itemView;
	}
	
	public TextView getTitle() {
		// A null field means the view has not been looked up yet. If the row has no such id, the
		// lookup simply repeats on the next call.
		if (title == null) {
			title = (TextView) itemView.findViewById(R.id.title);
		}
		return title;
	}
	
	public TextView getLeftDetail() {
		if (leftDetail == null) {
			leftDetail = (TextView) itemView.findViewById(R.id.left_detail);
		}
		return leftDetail;
	}
	
	public TextView getRightDetail() {
		if (rightDetail == null) {
			rightDetail = (TextView) itemView.findViewById(R.id.right_detail);
		}
		return rightDetail;
	}
	
	public ImageView getAlbumArt() {
		if (albumArt == null) {
			albumArt = (ImageView) itemView.findViewById(R.id.album_art_img);
		}
		return albumArt;
	}
	
	public View getPlayingIcon() {
		if (playingIcon == null) {
			playingIcon = itemView.findViewById(R.id.ic_playing);
		}
		return playingIcon;
	}
	
	/**
	 * Unlike the other getters, this one is not cached, so each call searches the row again.
	 */
	public View getBottomLayout() {
		return itemView.findViewById(R.id.bottom_layout);
	}
	
}
