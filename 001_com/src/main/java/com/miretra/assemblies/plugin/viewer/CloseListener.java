/*
 * Mouse listener for the Close button that ends the JVM with status 0 on any click.
 */
package com.miretra.assemblies.plugin.viewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CloseListener extends MouseAdapter
{
    final BuildDataFrame frame;

    CloseListener(BuildDataFrame frame)
    {
        this.frame = frame;
    }

    public void mouseClicked(MouseEvent e)
    {
        System.exit(0);
    }
}
