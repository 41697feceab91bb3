/*
 * Adapts a cursor of MediaStore video rows to list items. Each view keeps a VideoItemViewHolder in
 * its tag from newView. bindVideoHolder writes the title, the artist and the formatted duration,
 * and loads a thumbnail with Glide from the row's file path. It then sets a marker icon from two
 * state objects: CurrentMedia for whether playback runs, and MediaState for the current video.
 * getIterator lets a wrapping LabelListAdapter build headers from the same cursor.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.ui.media.holder.BaseHolder;
import com.sollavex.media.music.player.ui.media.holder.VideoItemViewHolder;
import com.sollavex.media.music.player.ui.media.model.CurrentMedia;
import com.sollavex.media.music.player.ui.media.model.CurrentVideo;
import com.sollavex.media.music.player.ui.media.model.MediaState;
import com.sollavex.media.music.player.util.TimeFormatter;

import java.util.Iterator;

public class VideoAdapter extends CursorAdapter implements IteratorProvider {

    /**
     * Used during bind only for isPlaying().
     */
    private CurrentMedia playbackState = null;
    /**
     * Supplies the current video whose id is compared with each row's _ID.
     */
    private MediaState mediaState = null;
    private Context context;

    public VideoAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.context = context;
        mediaState = MediaState.getInstance(context);
        playbackState = CurrentMedia.getInstance(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).
                inflate(VideoItemViewHolder.getLayoutId(), null);
        VideoItemViewHolder holder = new VideoItemViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        VideoItemViewHolder holder = (VideoItemViewHolder) view.getTag();
        bindVideoHolder(holder, view, context, cursor);
    }

    public void bindVideoHolder(final BaseHolder holder,
                                final View view, final Context context, final Cursor cursor) {
        if (holder instanceof VideoItemViewHolder) {
            final VideoItemViewHolder videoHolder = (VideoItemViewHolder) holder;

            // Video title
            videoHolder.getTitle().setText(
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));

            // Artist name
            videoHolder.getLeftDetail().setText(
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ARTIST)));

            // Time length
            long timeLength = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            videoHolder.getRightDetail().setText(TimeFormatter.format(timeLength));


            String videoArtPath = null;
            // DATA is read only when the cursor includes it; otherwise Glide is given a null
            // model.
            if (cursor.getColumnIndex(MediaStore.Video.Media.DATA) >= 0) {
                videoArtPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            }
            // Placeholder and error are the same resource, so a row shows the same background
            // while loading and after a failed load. Glide.with(context) ties the request to that
            // context's lifecycle.
            Glide.with(context).load(videoArtPath).apply(
                    new RequestOptions().placeholder(R.mipmap.video_art_default_bg).error(R.mipmap.video_art_default_bg)
            ).into(videoHolder.getAlbumArt());

            // Cleared first so a recycled view never carries the marker over from its previous
            // row.
            videoHolder.getPlayingIcon().setVisibility(View.GONE);
            CurrentVideo currentVideo = mediaState.getCurrentVideo();
            // The marker shows when CurrentMedia reports isPlaying() as false and MediaState's
            // current video has this row's _ID, such as current video 7 and a row with _ID 7. With
            // no current video, no row is marked.
            if (!playbackState.isPlaying() && currentVideo != null) {
                int currentId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                if (currentVideo.getId() == currentId) {
                    videoHolder.getPlayingIcon().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public Iterator<String> getIterator() {
        // VideoCursorIterator supplies the per-row strings for section letters.
        return new VideoCursorIterator(this, getCursor());
    }
}
