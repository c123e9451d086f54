/*
 * Describes a rectangular block of cells with fixed bounds plus a changeable fill color, border
 * color and label. MatrixView reads top and left as the first cell indices, and bottom and right
 * as the index just past the block.
 */
package com.miretra.widgets.matrix;

import java.awt.Color;

public class CellSpan {

    /**
     * For example, left 2 and right 5 with 10-pixel cells fill from x 20 with width 30. A null
     * fill or border color makes MatrixView skip that layer.
     */
    public final int top, bottom, left, right;

    private Color borderColor;

    private Color fillColor;

    private String label;

    // =========================================================================

    public CellSpan(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    // =========================================================================
    // housekeeping

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color c) {
        fillColor = c;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color c) {
        borderColor = c;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String s) {
        label = s;
    }
}
