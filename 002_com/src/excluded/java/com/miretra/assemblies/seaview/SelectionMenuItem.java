/*
 * Shows the controller context's recent projects as a submenu; choosing an entry switches the
 * controller to no project first, then opens the chosen project link.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.ProjectSession;
import com.miretra.widgets.RecentsMenu;

import javax.swing.JMenu;

class SelectionMenuItem extends RecentsMenu {

    final MenuBuilder parent;

    SelectionMenuItem(MenuBuilder parent, JMenu menuParent, int pos) {
        super(parent.controller.getContext().getRecentProjects(), menuParent, pos);
        this.parent = parent;
    }

    @Override
    public void onItemChosen(Object obj) {
        // close existing project
        parent.controller.switchProject((ProjectSession)null);
        // open the chosen project
        parent.controller.openLink((ProjectProxy)obj);
    }

}
