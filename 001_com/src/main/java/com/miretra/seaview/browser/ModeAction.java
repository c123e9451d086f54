package com.miretra.seaview.browser;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.application.MessageDialog;

import javax.swing.Action;

/**
 * An action whose enablement depends on the project mode; it is registered with the project
 * manager on construction.
 */
public abstract class ModeAction extends ButtonAction {

    /**
     * Creates the action and registers it with the project manager; the action is
     * enabled according to the given mode.
     */
    public ModeAction(BrowserController cc, CommandAction ba, int mode) {
        super(ba);
        this.browserController = cc;
        this.mode = mode;
        cc.getProjectManager().addListener(this);

        // Initial enablement comes from the mode; updateEnabled recomputes it later.
        ba.setEnabled(isEnabledForMode());
    }

    protected abstract void perform();

    public final void updateEnabled() {
        getAction().setEnabled(isEnabledForMode());
    }

    protected boolean isEnabledForMode() {

        ModelHolder mh = browserController.getCurrentModel();

        // 0: always, 1: a project is open, 2: a local project is open,
        // 3: a local project with a model is open
        switch (mode) {
            case 0:
                return true;
            case 1:
                return mh != null;
            case 2:
                return mh != null && mh instanceof LocalProject;
            case 3:
                return mh != null && mh instanceof LocalProject && mh.getModel() != null;
        }
        // Any other mode value leaves the action disabled.
        return false;
    }

    @Override
    public final void performAction(Action a) {
        // The mode is rechecked on invocation, so a stale enabled state never runs perform.
        if (isEnabledForMode()) {
            perform();
        }
    }

    public final MessageDialog createMessageDialog() {

        String label = getAction().getName();
        // Strips trailing dots and spaces, so "Save As... " becomes "Save As"; a label of only
        // dots and spaces becomes empty.
        while (label.endsWith(".") || label.endsWith(" ")) {
            label = label.substring(0, label.length() - 1);
        }
        return new MessageDialog(label, browserController.getApplication().getFrame());
    }

    public final BrowserController browserController;

    protected final int mode;
}
