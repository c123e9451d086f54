/*
 * Binds a handled action to a carousel so that performing it calls the carousel's flip().
 */
package com.miretra.widgets.carousel;

import javax.swing.Action;

import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;

public class FlipAction extends BoundActionHandler {

    final CarouselPane carousel;

    public FlipAction(CarouselPane carousel, HandledAction action) {
        super(action);

        this.carousel = carousel;
    }

    @Override
    public void perform(Action action) {
        // Does nothing while a carousel animation is still pending.
        this.carousel.flip();
    }

}
