/*
 * A Runnable that swaps a PerspectivesPanel's content to the new perspective's component and only
 * then notifies the panel's listeners, so they see the layout already installed.
 */
package com.miretra.widgets.frames;

/**
 * A task that encapsulates the operations necessary to switch
 * perspectives.
 */
class PerspectiveSwitchTask implements Runnable {

    PerspectiveSwitchTask(PerspectivesPanel owner, PerspectiveFrame current, final PerspectiveFrame oldPerspective) {
        super();
        this.panel = owner;
        this.perspective = current;
        this.previous = oldPerspective;
    }

    public void run() {
        panel.contentPanel.removeAll();
        panel.contentPanel.add(perspective.getComponent());
        // validate lays out the new content before it is repainted.
        panel.validate();
        panel.repaint();
        // notify listeners
        panel.notifyChanged(previous, perspective);

    }

    final PerspectivesPanel panel;

    private final PerspectiveFrame perspective;

    private final PerspectiveFrame previous;
}// PerspectiveSwitchTask
