package com.miretra.widgets.graphview;

import java.awt.Stroke;

/**
 * Supplies the strokes used to draw nodes, either in the default or in an
 * alternate style.
 */
public interface StrokeStyle {

    public static final int STYLE_DEFAULT = 0; 
    public static final int STYLE_ALTERNATE = 1;
    
    
    /**
     * strokeStyle takes STYLE_DEFAULT or STYLE_ALTERNATE.
     */
    public Stroke createStroke(int strokeStyle, boolean detailMode, boolean dropShadow);

    public Stroke getDefaultStroke();
}
