/*
 * Animates flip() by moving the two outer components to opposite points of a half-turn around
 * their shared midpoint, so that over the given steps they trade places. Timer ticks rerun
 * themselves on the event thread. After the last step the task cancels itself and the carousel
 * validates, and the layout then snaps the swapped items into their slots.
 */
package com.miretra.widgets.carousel;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

class SwapAnimation extends TimerTask {

    private final CarouselPane carousel;

    private final Component from;

    private final Component to;

    private final int steps;

    private final int center;

    private final int radius;

    private int elapsed = 0;

    /**
     * Acts like a PI-turn of the two components around their midpoint
     */
    SwapAnimation(CarouselPane pane, Component from, Component to, int steps) {
        this.carousel = pane;
        this.from = from;
        this.to = to;
        this.steps = steps;

        // The positions are read before any movement. E.g. from.x 0 and to.x 400 give center 200
        // and radius 200.
        this.center = (from.getX() + to.getX()) / 2;
        this.radius = center - from.getX();
    }

    public void run() {
        // The timer ticks on its own thread; the step runs on the event thread, as Swing requires.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(this);
            } catch (InterruptedException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        elapsed++;

        // steps moves, then one more tick to finish: 20 steps means 21 ticks.
        if (elapsed > steps) {
            super.cancel();
            carousel.onAnimationEnd(this);
        } else {
            double angle = (double) elapsed / steps * Math.PI;

            moveComponent(to, angle);
            moveComponent(from, angle + Math.PI);
        }
    }

    private void moveComponent(Component c, double angle) {
        double cosx = Math.cos(angle);
        double siny = Math.sin(angle);

        double x = cosx * this.radius + this.center;
        // Integer division, so radius 200 gives 50. At mid-turn to rises by 50 and from drops by
        // 50, and both end at y 0.
        double y = siny * (this.radius / -4); // shallow y-curve

        Rectangle r = c.getBounds();

        r.x = (int) x;
        r.y = (int) y;

        c.setBounds(r);
    }

}
