package com.miretra.foundation.layering;

/**
 * A source of diagrams, each counted as one row.
 */
public interface GridSource {

    /**
     * @return The number of row elements in the grid source
     */
    public int getCount();

    /**
     * Get the diagram at the index position 
     */
    public Diagram getRow(int index);

}
