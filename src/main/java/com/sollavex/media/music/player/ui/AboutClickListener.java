/*
 * Click handler that builds and shows an AlertDialog with the about title and text, using the
 * settings fragment's activity as the dialog's context.
 */
package com.sollavex.media.music.player.ui;

import android.app.AlertDialog;
import android.view.View;

import com.sollavex.media.music.player.R;

/**
 * Shows the About dialog from the settings screen.
 */
class AboutClickListener implements View.OnClickListener {

    final SettingsFragment settings;

    AboutClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(settings.getActivity());
        // The OK button has no listener, so pressing it only closes the dialog.
        builder.setTitle(R.string.about_title)
                .setMessage(R.string.about_content)
                .setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }
}
