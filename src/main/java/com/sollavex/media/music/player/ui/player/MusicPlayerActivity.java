/*
 * Hosts the full music player screen. It inflates a layout that holds the player fragment,
 * replaces the action bar content with a custom bar of back and list buttons, and tints that bar
 * with the theme color. The list button switches between two icons and tells the fragment to flip
 * its track area; the button's tag records which icon is shown. Volume key presses also ask the
 * fragment to schedule a refresh, and setTitle writes into the custom bar's title text.
 */
package com.sollavex.media.music.player.ui.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.util.ThemeUtils;

public class MusicPlayerActivity extends ActionBarActivity implements View.OnClickListener {

	private Fragment fragment = null;
	private ImageView backButton = null;
	private ImageView musicListButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_player_activity);
		// The fragment comes from the layout and is later cast to MusicPlayerFragment, so the
		// layout must hold that type under this id.
		fragment = getSupportFragmentManager().findFragmentById(R.id.music_player_fragment);
		// This order is required. applyActionBarColor tints the custom view, which exists only
		// after setupActionBar has installed it.
		setupActionBar();
		applyActionBarColor();
	}
	
	private void applyActionBarColor() {
		int color = ThemeUtils.getThemeColor(this);
		if (color != -1) {
			getSupportActionBar().getCustomView().setBackgroundColor(color);
		}
	}
	
	private void setupActionBar() {
		// Match parent on both axes lets the custom view fill the whole action bar.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);	
		// Inflated with no parent; setCustomView attaches it, and only after that does getParent
		// return the Toolbar.
		View customView = LayoutInflater.from(this).inflate(R.layout.player_action_bar_layout, null);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(customView, layoutParams);
		Toolbar parent = (Toolbar) customView.getParent();
        // Zero insets remove the Toolbar's default start padding, so the custom view reaches the
        // edge.
        parent.setContentInsetsAbsolute(0, 0);
        backButton = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        musicListButton = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.music_list_btn);
        musicListButton.setOnClickListener(this);
        // the tag tells whether the list icon is currently shown
        musicListButton.setTag(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.music_list_btn:
			getResources().getDrawable(R.mipmap.player_main_list_list);
			// A tag of true means the list icon is shown. Pressing then shows the local icon,
			// stores false and flips the track area with true; the next press reverses both.
			if ((Boolean) musicListButton.getTag()) {
   	        	musicListButton.setBackgroundResource(R.mipmap.player_main_list_local);
   	        	musicListButton.setTag(false);
   	        	((MusicPlayerFragment) fragment).flipTrackArea(true);
   	        } else {
   	        	musicListButton.setBackgroundResource(R.mipmap.player_main_list_list);
   	        	musicListButton.setTag(true);
   	        	((MusicPlayerFragment) fragment).flipTrackArea(false);
   	        }
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.player_title_tv)).setText(title);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys ask the fragment for a refresh, so the player screen can reflect the changed
		// volume.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			((MusicPlayerFragment) fragment).scheduleRefresh();
		}
		// The event is still passed to super, so the system volume change goes ahead as usual.
		return super.onKeyDown(keyCode, event);
	}
	
}
