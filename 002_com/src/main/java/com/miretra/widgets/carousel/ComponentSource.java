package com.miretra.widgets.carousel;

import java.awt.Component;

public interface ComponentSource {

    /**
     * Supplies a new component for the given side (-1 or 1) of the carousel
     */
    public abstract Component getComponent(int i);

    /**
     * Called for every new centre slot, both at start and during a slide.
     */
    public abstract Component getInitialComponent();

    public abstract void onSlideFinished(CarouselPane c, int direction);

}
