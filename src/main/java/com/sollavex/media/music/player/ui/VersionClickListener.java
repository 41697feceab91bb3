/*
 * Shows an alert dialog with the version text centered, opened by a click on the version row in
 * SettingsFragment.
 */
package com.sollavex.media.music.player.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sollavex.media.music.player.R;

class VersionClickListener implements View.OnClickListener {

    final SettingsFragment settings;

    VersionClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        // The resource string is a format pattern; its placeholder receives the same version
        // literal that SettingsFragment displays.
        final String msgFormat = settings.getString(R.string.version_info_content);
        final String msg = String.format(msgFormat, "2.2.0");
        final AlertDialog.Builder builder = new AlertDialog.Builder(settings.getActivity());
        builder.setTitle(R.string.version_info)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null);
        final AlertDialog alert = builder.create();
        alert.show();
        ((TextView) alert.findViewById(android.R.id.message))
                .setGravity(Gravity.CENTER);
    }
}
