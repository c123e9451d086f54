/*
 * Binds a handled action to a carousel so that performing it slides the carousel by the stored
 * value.
 */
package com.miretra.widgets.carousel;

import javax.swing.Action;

import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;

public class SlideAction extends BoundActionHandler {

    public final int steps;

    final CarouselPane carousel;

    public SlideAction(CarouselPane carousel, HandledAction action, int steps) {
        super(action);

        this.carousel = carousel;
        this.steps = steps;
    }

    @Override
    public void perform(Action action) {
        // slide() tests only for 1, so any other value slides the other way.
        this.carousel.slide(steps);
    }

}
