/*
 * Keeps the points in two parallel lists that addPoint holds in the same order, and interpolate
 * reads them by index. PlayerService adds the points, then samples the curve.
 */
package com.sollavex.media.music.player.ui.player;

import java.util.ArrayList;

/**
 * A piecewise linear curve through the saved equalizer points, sampled by PlayerService at its
 * band positions. Before the first point and after the last one the curve keeps that point's
 * level; a curve without points is 0.
 */
class EqualizerInterpolator {

    private final ArrayList<Float> xs = new ArrayList<>();
    private final ArrayList<Integer> levels = new ArrayList<>();

    /**
     * The service argument is not kept.
     */
    EqualizerInterpolator(PlayerService service) {
    }

    /**
     * Points are kept sorted by x.
     */
    void addPoint(float x, int level) {
        int index = 0;
        // Using <= puts a point with an equal x after the existing ones. Among duplicates the
        // first added wins, and equal x values never reach the division below.
        while (index < xs.size() && xs.get(index) <= x) {
            index++;
        }
        xs.add(index, x);
        levels.add(index, level);
    }

    /**
     * A single point gives its level everywhere, also for the NaN x a single saved key produces.
     */
    float interpolate(float x) {
        if (xs.isEmpty()) {
            return 0;
        }
        if (xs.size() == 1 || Float.isNaN(x) || x <= xs.get(0)) {
            return levels.get(0);
        }
        for (int i = 1; i < xs.size(); i++) {
            if (x <= xs.get(i)) {
                float x0 = xs.get(i - 1);
                float x1 = xs.get(i);
                int level0 = levels.get(i - 1);
                int level1 = levels.get(i);
                // A linear blend: points (0, -300) and (1, 300) sampled at 0.25 give -300 + 600 *
                // 0.25 = -150.
                return level0 + (level1 - level0) * (x - x0) / (x1 - x0);
            }
        }
        return levels.get(levels.size() - 1);
    }
}
