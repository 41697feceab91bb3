/*
 * Settings screen: inflates the settings layout, fills in the version text and hands clicks on the
 * About and Version rows to their listener classes. It also records a screen view with Analytics
 * each time the fragment resumes.
 */
package com.sollavex.media.music.player.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.analytics.Analytics;

public class SettingsFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Runs after rootView is assigned, because setupViews looks up every child view through
        // it.
        setupViews();

        return rootView;
    }

    private void setupViews() {
        TextView appVersion = (TextView) rootView.findViewById(R.id.version_name);
        // The version text is a fixed literal, the same one VersionClickListener formats into its
        // dialog.
        appVersion.setText("2.2.0");

        // Click listener for About section
        rootView.findViewById(R.id.about_setting).setOnClickListener(new AboutClickListener(this));

        // Click listener for Version section
        rootView.findViewById(R.id.version_setting).setOnClickListener(new VersionClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreen(getString(R.string.ga_settings_screen));
    }
}
