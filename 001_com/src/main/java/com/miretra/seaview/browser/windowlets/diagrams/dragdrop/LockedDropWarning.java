/*
 * Runnable that shows an information dialog over the owning drop target's table saying the diagram
 * is locked. DiagramDropTarget queues it on the event thread.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dragdrop;

import javax.swing.JOptionPane;

class LockedDropWarning implements Runnable {
    final DiagramDropTarget owner;

    LockedDropWarning(DiagramDropTarget diagramDropTarget) {
        this.owner = diagramDropTarget;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(owner.tree, "The diagram is locked for structural changes.", "Drop ...",
                JOptionPane.INFORMATION_MESSAGE);
    }
}
