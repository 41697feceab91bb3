/*
 * Hosts the video player fragment in a screen that stays on, with a custom action bar holding a
 * back button and a title. The music list button is hidden here. Volume key presses are reported
 * to the fragment. Landscape switches to fullscreen and hides the action bar, and other
 * orientations restore both.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.util.ThemeUtils;

public class VideoPlayerActivity extends ActionBarActivity implements View.OnClickListener {

    private android.support.v4.app.Fragment playerFragment = null;
    private View actionBarView;
    private ImageView backButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);

        // Keeps the screen On
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The fragment comes from the layout; onKeyDown casts it to VideoPlayerFragment.
        playerFragment = getSupportFragmentManager().findFragmentById(R.id.video_player_fragment);

        setupActionBar();
        applyActionBarColor();
    }

    private void applyActionBarColor() {
        int actionBarColor = ThemeUtils.getThemeColor(this);
        // A value of -1 from getThemeColor leaves the layout's own background in place.
        if (actionBarColor != -1) {
            getSupportActionBar().getCustomView().setBackgroundColor(actionBarColor);
        }
    }

    private void setupActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the layout params are passed when it is set as the custom
        // view.
        actionBarView = inflater.inflate(R.layout.player_action_bar_layout, null);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBarView, lp);

        Toolbar parent = (Toolbar) actionBarView.getParent();
        // Clears the toolbar's content insets so the custom view uses the full width of the bar.
        parent.setContentInsetsAbsolute(0, 0);

        backButton = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        getSupportActionBar().getCustomView().findViewById(R.id.music_list_btn)
                .setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles are written into the custom view's text view instead of the default action bar
        // title.
        TextView titleView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.player_title_tv);
        titleView.setText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys also trigger a delayed refresh in the fragment; the event is still passed to
        // super, so the volume still changes.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            ((VideoPlayerFragment) playerFragment).refreshDelayed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Set fullscreen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Fullscreen and the hidden bar go together, so the video fills the whole screen in
            // landscape.
            getSupportActionBar().hide();
        } else {
            // Back to non-fullscreen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The FULLSCREEN mask with FORCE_NOT_FULLSCREEN as the value clears the fullscreen
            // bit; FORCE_NOT_FULLSCREEN itself is outside the mask and is not set.
            getSupportActionBar().show();
        }
    }
}
