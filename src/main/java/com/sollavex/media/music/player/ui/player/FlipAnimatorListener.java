/*
 * Runs when the first half of the flip ends: visibility swaps between the two views, and the
 * fragment's backAnimator plays the second half. The fragment must have created backAnimator
 * before that end fires.
 */
package com.sollavex.media.music.player.ui.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the first half of the card flip: the view turned edge-on is hidden and the other view,
 * shown, turns in with the fragment's backAnimator.
 */
class FlipAnimatorListener extends AnimatorListenerAdapter {

    final MusicPlayerFragment fragment;
    final View frontView;
    final View backView;

    /**
     * showTracks tells the direction of the flip; both directions end the same way.
     */
    FlipAnimatorListener(MusicPlayerFragment fragment, View frontView, View backView,
                         boolean showTracks) {
        this.fragment = fragment;
        this.frontView = frontView;
        this.backView = backView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        frontView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        // backAnimator is read when the animation ends, not at construction, so the fragment may
        // replace it in between.
        fragment.backAnimator.start();
    }
}
