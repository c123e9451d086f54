/*
 * Holds a split pane container and a divider position, and when run applies that position, then
 * revalidates and repaints so the layout and display follow it.
 */
package com.miretra.widgets;

/**
* Sets a split pane divider location and refreshes the pane.
*
*/

class DividerLocationThread extends Thread {


    private final double dividerLocation;

    final SplitPaneContainer pane;



    DividerLocationThread(SplitPaneContainer inPane, double inDividerLocation) {

        pane = inPane;

        dividerLocation = inDividerLocation;

        setPriority(Thread.NORM_PRIORITY);

    }



    public void run() {

        pane.setDividerLocation(dividerLocation);

        pane.revalidate();

        pane.repaint();

    }

}
