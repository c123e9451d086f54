/*
 * Indexed read access to grids; LayeringModel implements it over its ordered grid list.
 */
package com.miretra.foundation.layering;

public interface GridCollection {


    public int getCount();

    public Grid getGrid(int index);

}
