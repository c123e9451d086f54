package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.action.Action2;
import com.miretra.foundation.action.CompositeAction;
import com.miretra.foundation.layering.Container2;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * An action to undo filter actions
 */
class FilterToPreviousRequest extends RedoRequest {

  /**
   * When true, execute keeps undoing filters for as long as the history reports one as undoable
   * and no step is refused or fails.
   */
  private final boolean repeat;

  /**
   * Set when a step is refused or fails, so repeat mode stops.
   */
  private boolean stepStopped;

  /**
   * The undo filter action.
   * 
   * @param window
   *          the view
   * @param parent
   *          the layering container, not used here
   * @param repeat
   *          flag to repeat while filter actions can be undone
   */
  FilterToPreviousRequest(
      final RegionalController window,
      final Container2 parent,
      final boolean repeat
      ) {
    // Inherits window, allowsMultiple and isEnabled from RedoRequest. execute is replaced, so no
    // redo is performed.
    super(window, parent);
    this.repeat = repeat;
  }

  @Override
  public void execute () {
    // Repeat mode calls undoOnce while canUndoFilter holds and no step is refused or fails.
    // Single mode calls it once, and it may do nothing.
    stepStopped = false;
    if (repeat) {
      while (!stepStopped
          && window.getHost().getActionManager().getHistory().getActionList().canUndoFilter()){
        undoOnce();
      }
    } else {
      undoOnce();
    }
  }

  /**
   * Handles at most one filter step. A refusal or failure shows its own dialog and stops repeat
   * mode.
   */
  private void undoOnce () {
    try {
      if (!window.getHost().getActionManager().getHistory().getActionList().canUndoFilter()) 
        return;
      // See what the top action on the undo list is
      Action2 nextAction = window.getHost().getActionManager().getHistory().getActionList().previousFilter();
      // See if we're allowed to undo this one
      String s = window.getHost().getActionManager().checkUndoFilter();
      // A non-null check result refuses the undo. The wrapped explanation is shown when the
      // detailed option is off, and the raw text when it is on.
      if (s != null) {
        stepStopped = true;
        if (!window.getHost().getOptions().isDetailed()) {
          SwingUtilities.invokeLater(
              new Runnable() {
                public void run() {
                  JOptionPane.showMessageDialog(
                      window.getHost().getMainFrame().getComponent(),
                      "Cannot undo filter beyond this point, I\'m afraid. Try unfiltering items. \n[" 
                      + s + "]",
                      "Undo filter", 
                      JOptionPane.WARNING_MESSAGE
                      );
                }
              }
              );
        }
        else {
          SwingUtilities.invokeLater(
              new Runnable() {
                public void run() {
                  JOptionPane.showMessageDialog(
                      window.getHost().getMainFrame().getComponent(),
                      s,
                      "Undo filter", 
                      JOptionPane.WARNING_MESSAGE
                      );
                }
              }
              );
        }
      }
      else {
        // collect the nodes of the undone actions
        if (nextAction instanceof CompositeAction) {
          // A composite filter reports each leaf action's node. A plain action reports only its
          // own node.
          Iterator it = ((CompositeAction)nextAction).getLeafActions().iterator();
          while (it.hasNext()) {
            Action2 curAction = (Action2) it.next();
            results.add(curAction.getNode());
          }
        } 
        else {
          results.add(nextAction.getNode());
        }
      }
    }
    catch (Exception ex) {
      // Any failure is logged and shown as a warning, and this step adds no results.
      stepStopped = true;
      HeadwayLogger.info("[Error] " + ex.getMessage());
      HeadwayLogger.logStackTrace(ex);
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(
                  window.getHost().getMainFrame().getComponent(),
                  "Cannot undo filter beyond this point, I\'m afraid. Try clearing filters \n[" 
                  + ex.getMessage() + "].",
                  "Undo filter", 
                  JOptionPane.WARNING_MESSAGE
                  );
            }
          }
          );	  		
    }
  }

}
