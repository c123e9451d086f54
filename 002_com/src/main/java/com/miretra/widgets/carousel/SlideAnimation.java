package com.miretra.widgets.carousel;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

class SlideAnimation extends TimerTask {

    private final CarouselPane carousel;

    private final Component[] components;
    
    final int direction;

    private final int[] offsets;

    private int step = 0;

    /**
     * As you scroll left or right, this class contains a list of incremental
     * offsets
     * 
     * @param components
     *            The components being moved
     * @param steps
     *            The number of animation steps
     * @param direction
     *            1 to slide left, anything else to slide right
     */
    SlideAnimation(CarouselPane carousel, Component[] components, int steps, int direction) {
        this.carousel = carousel;
        this.components = components;
        this.direction = direction;

        offsets = new int[steps];

        // The travel is one u-wide slot plus one v-wide slot, which is the distance of two list
        // places.
        int width = components[0].getBounds().width + components[1].getBounds().width;

        int s = 0;
        for (int i = 0; i < steps; i++) {
            // Each offset is the gain in the cumulative target width*i/steps, so rounding never
            // drifts. For example, width 250 with 20 steps gives 0, 12, 13, 12, 13 and so on.
            offsets[i] = (int) (width * ((double) i / steps)) - s;
            s += offsets[i];
        }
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
        step++;

        // offsets[0] is never applied, so the moves total 237 of 250 pixels in the example above.
        if (step < offsets.length) {
            // shift all components by the offset of this step
            for (int i = 0; i < components.length; i++) {
                Rectangle r = components[i].getBounds();

                // Direction 1 moves the components left; any other value moves them right.
                if (direction == 1) {
                    r.x -= offsets[step];
                } else {
                    r.x += offsets[step];
                }

                components[i].setBounds(r);
            }
        } else {
            super.cancel();
            carousel.onAnimationEnd(this);
        }
    }

}
