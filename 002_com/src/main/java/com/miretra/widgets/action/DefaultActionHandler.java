package com.miretra.widgets.action;

import com.miretra.logging.HeadwayLogger;

import javax.swing.Action;

/**
 * The handler an ActionFactory gives each action it creates until another is set: it logs the
 * action, or throws when it is not to be passed over.
 */
public class DefaultActionHandler extends ActionHandler {

    private final boolean logOnly;

    public DefaultActionHandler(boolean logOnly) {
        this.logOnly = logOnly;
    }

    public void execute(Action action) {
        // With logOnly the application carries on past the action; otherwise the call fails at
        // once.
        if (logOnly) {
            HeadwayLogger.info("WARNING - unimplemented action: " + action);
        } else {
            throw new IllegalStateException("Unimplemented action " + action);
        }
    }
}
