/*
 * Finishes the wizard dialog when the user double-clicks a project row in the enabled depot table;
 * clicks on anything but a Depot, or when there is no dialog, are ignored.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.Depot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DepotClickListener extends MouseAdapter
{
    final DepotChooserPanel panel;

    DepotClickListener(DepotChooserPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        if (panel.projectTable.isEnabled() && e.getClickCount() == 2)
        {
            if (panel.projectTable.getObjectAt(e) instanceof Depot)
            {
                if (panel.dialog != null)
                    panel.dialog.finish();
            }
        }
    }
}
