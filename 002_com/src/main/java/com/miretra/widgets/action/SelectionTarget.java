package com.miretra.widgets.action;

/**
* Receives the value of the button chosen in an {@link ActionButtonGroup}.
*
*/

public interface SelectionTarget {



    /**
    * Called with the value bound to the chosen button.
    */

    public void select(Object value);

}
