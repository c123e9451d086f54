/*
 * Mouse listener that finishes the owning panel's dialog when an enabled project table gets a
 * double click on a snapshot series row.
 */
package com.miretra.seaview.repositories;

import com.miretra.seaview.SnapshotSeries;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ProjectClickAdapter extends MouseAdapter {
     final DepotChooserPanel panel;

    ProjectClickAdapter(DepotChooserPanel panel) {
         super();
         this.panel = panel;
     }
 
    //  a double click on a project finishes the dialog
    @Override
    public void mouseClicked(MouseEvent evt) {
         // Single clicks, clicks on a disabled table, and double clicks on other item types are
         // ignored.
         if (panel.projectTable.isEnabled() && evt.getClickCount() == 2) {
             Object userObj = panel.projectTable.getItemAt(evt);
             if (userObj instanceof SnapshotSeries) panel.dialog.finish();
         }
     }
 }
