/*
 * Mouse listener for the Refresh button that reloads every panel from the frame's current data
 * directory on each click.
 */
package com.miretra.assemblies.plugin.viewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RefreshListener extends MouseAdapter
{
    final BuildDataFrame frame;

    RefreshListener(BuildDataFrame frame)
    {
        this.frame = frame;
    }

    public void mouseClicked(MouseEvent e)
    {
        frame.refresh();
    }
}
