/*
 * View holder for section label rows, which use their own layout. It adds a lazily found label
 * text to the base lookups.
 */
package com.sollavex.media.music.player.ui.media.holder;

import android.view.View;
import android.widget.TextView;

import com.sollavex.media.music.player.R;

public class LabelViewHolder extends BaseMediaItemViewHolder {
	
	private TextView label;
	
	public LabelViewHolder(View itemView) {
		super(itemView);
	}
	
	public TextView getLabel() {
		if (label == null) {
			label = (TextView) itemView.findViewById(R.id.label);
		}
		return label;
	}
	
	public static int getLayoutId() {
		return R.layout.label_list_itemview;
	}
	
}
