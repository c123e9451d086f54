/*
 * Keeps a map of HandlerAction objects keyed by string id, so that each id is registered at most
 * once. The create methods build an action through actionFactory, attach optional BaseAction logic
 * and register it under its id. registerHandlerAction registers the actions of handlers found in
 * the browser settings. getAction looks actions up by id and by default fails on an unknown id.
 * actionFactory must be set before any create call, because createActionWithKey uses it without a
 * check.
 */
package com.miretra.seaview.browser;

import com.miretra.util.DesktopUtil;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.dialogs.HelpContext;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

public class ActionRegistry
        implements BrowserActionIds {

    protected ActionFactory actionFactory;

    /**
     * Raw map from action id to HandlerAction, filled only through registerAction.
     */
    protected Map actions = new HashMap();

    protected HandlerAction createAction(String id, String text, String iconId,
            BaseAction logic) {
        // Same as createActionWithKey with a null help key.
        return createActionWithKey(id, text, iconId, logic, null);
    }

    protected HandlerAction createActionWithKey(String id, String text, String iconId,
            BaseAction logic, String helpKey) {
        HandlerAction result = actionFactory.createAction(text, iconId, helpKey);
        // With null logic the action is registered with no handler attached.
        if(logic != null) {
            result.setHandler(logic);
        }
        registerAction(id, result);
        return result;
    }

    protected void registerAction(String id, HandlerAction action) {
        // The id is stamped on the action before it is stored, so the action carries the same key
        // the map uses.
        action.setBoundValue(id);
        // put returns the previous entry for the id, and a non-null result throws
        // IllegalStateException. By then the map already holds the new action in place of the old
        // one.
        if(actions.put(id, action) != null) {
            throw new IllegalStateException("Duplicate action key '" + id + "'");
        }
    }

    /**
     * Registers the action of the handler bound to the given id in the browser
     * settings, if there is such a handler.
     */
    protected void registerHandlerAction(ProjectBrowser browser, String id) {
        // If the settings hold no handler for the id, nothing is registered and no error is
        // raised.
        final BoundActionHandler handler = browser.getContext().getSettings().getHandler(id);
        if(handler != null) {
            registerAction(id, handler.getAction());
        }
    }

    public HandlerAction getAction(String id) {
        return getAction(id, true);
    }

    public HandlerAction getAction(String id, boolean iAmInHabit) {
        HandlerAction result = (HandlerAction) actions.get(id);
        // When iAmInHabit is false, an unknown id gives null instead of IllegalArgumentException.
        if(iAmInHabit && result == null) {
            throw new IllegalArgumentException("No such action key '" + id + "'");
        }
        return result;
    }

    /*
     * ACTION HANDLERS
     */

    public class ActionRunner  extends BaseAction {

        final HelpContext helpService;
        final String helpKey;

        public ActionRunner(HelpContext helpService, String helpKey) {
            this.helpService = helpService;
            this.helpKey = helpKey;
        }

        @Override
        public void perform(Action source) {
            // Shows the help topic for helpKey, using the owner from the help context.
            DesktopUtil.showHelp(helpService.getOwner(), helpKey);
        }
    }
}
