/*
 * Shows the current song's album art with two buttons: one marks or unmarks the song as a
 * favorite, the other opens the add-to-playlist dialog. refresh runs on every resume. It fills in
 * a missing art path from the album id, loads the image, and re-reads the favorite flag from
 * PlaylistDao so the icon matches the stored state. toggleFavorite writes to the database first,
 * then flips the in-memory flag and the icon, and sends a local "update_playlist_action"
 * broadcast. onCreateView must have run first, because refresh and the click handlers use the
 * views it binds.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.AddToPlaylistDialogFragment;
import com.sollavex.media.music.player.ui.media.AlbumArtPaths;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.CurrentSong;
import com.sollavex.media.music.player.ui.media.model.Playlist;
import com.sollavex.media.music.player.ui.media.db.PlaylistDao;
import com.sollavex.media.music.player.util.ImageLoader;

import java.util.ArrayList;

public class CoverArtFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ImageView albumArtImage;
    private ImageView loveButton;
    private ImageView addPlaylistButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cover_art_fragment, container, false);

        albumArtImage = (ImageView) rootView.findViewById(R.id.album_art_img);
        loveButton = (ImageView) rootView.findViewById(R.id.love_btn);
        addPlaylistButton = (ImageView) rootView.findViewById(R.id.add_playlist_btn);

        loveButton.setOnClickListener(this);
        addPlaylistButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * Does nothing when there is no current song. The song object comes from CurrentMedia, so
     * anything set on it here is seen by other readers of that same object.
     */
    public void refresh() {
        CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());

        CurrentSong currentSong = currentMedia.getCurrentSong();

        if (currentSong != null) {
            // The looked-up path is stored on the song, so the lookup happens only while the
            // song's art field is empty.
            if (TextUtils.isEmpty(currentSong.getAlbumArt())) {
                currentSong.setAlbumArt(AlbumArtPaths.getAlbumArtPath(getActivity(), currentSong.getAlbumId()));
            }

            // The load runs even if the lookup above returned nothing; album_art_default_bg is
            // passed along with the path.
            ImageLoader.load(getActivity(), currentSong.getAlbumArt(), R.mipmap.album_art_default_bg, -1, -1, albumArtImage);

            // The flag is read from the database on each refresh, not trusted from memory, so
            // favorite changes made elsewhere show up when the screen resumes.
            currentSong.setFavorite(PlaylistDao.isFavorite(getActivity(), currentSong.getId()));
            updateFavoriteIcon(currentSong);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.love_btn:
                toggleFavorite();
                break;
            case R.id.add_playlist_btn:
                addToPlaylist();
                break;
        }
    }

    private void addToPlaylist() {
        CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());

        CurrentSong currentSong = currentMedia.getCurrentSong();
        if (currentSong != null) {
            AddToPlaylistDialogFragment.showAddToPlaylist(getActivity(), currentSong.getId());
        }
    }

    /**
     * The branch relies on the cached favorite flag, which refresh last set from the database.
     */
    private void toggleFavorite() {
        CurrentMedia currentMedia = CurrentMedia.getInstance(getActivity());

        CurrentSong currentSong = currentMedia.getCurrentSong();
        if (currentSong != null) {
            if (currentSong.isFavorite()) {
                PlaylistDao.removeFromFavorites(getActivity(), currentSong.getId());
            } else {
                long favoritesId = PlaylistDao.getFavoritesId(getActivity());

                // A favorites id of zero or less is treated as "no favorites playlist yet", which
                // leads to the create path below.
                if (favoritesId > 0) {
                    PlaylistDao.addSongToPlaylist(getActivity(), favoritesId, currentSong.getId(), 1);
                } else {
                    //create "Favorites" playlist
                    Playlist p = new Playlist();
                    p.setName("Favorites");
                    p.setDateAdded(System.currentTimeMillis());
                    // The new playlist is named "Favorites" and stamped with the current time in
                    // milliseconds.
                    Playlist playlist = PlaylistDao.createPlaylist(getActivity(), p);

                    // If creation fails, the method returns before the flag flips. The icon then
                    // stays as it was and no broadcast is sent.
                    if (playlist == null) {
                        return;
                    }

                    ArrayList<Long> songIds = new ArrayList<Long>();
                    songIds.add(currentSong.getId());
                    PlaylistDao.addSongsToPlaylist(getActivity(), playlist, songIds);
                }
            }
            // The flag flips only after the database call, so the icon follows the stored change;
            // for example, a song that was not a favorite becomes one.
            currentSong.setFavorite(!currentSong.isFavorite());
            updateFavoriteIcon(currentSong);

            // The broadcast goes through LocalBroadcastManager, so only receivers inside this app
            // process get it.
            Intent i = new Intent("update_playlist_action");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
        }

    }

    /**
     * Only the tint changes between favorite and non-favorite; the image itself stays the same.
     */
    private void updateFavoriteIcon(CurrentSong currentSong) {
        if (currentSong.isFavorite()) {
            loveButton.setColorFilter(getResources().getColor(R.color.button_ic_selected_default_color));
        } else {
            loveButton.setColorFilter(getResources().getColor(R.color.button_ic_default_color));
        }
    }


}
