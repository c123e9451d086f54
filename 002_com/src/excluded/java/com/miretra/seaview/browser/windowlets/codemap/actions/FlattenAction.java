package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.transform.actions.CellNodeCollector;
import com.miretra.foundation.transform.actions.ListedNodesAction;
import com.miretra.util.properties.Options;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action to move all contents of a directory node up to
 * the directory node.
 */
class FlattenAction extends DiagramOpActionHandler {

  final CodeMapActions2 context;
  
  /**
   * Standard constructor.
   * 
   * @param context the code map actions context 
   */
  public FlattenAction(CodeMapActions2 context) {
    // The label replaces "Flattened t" with "T" in the flatten label, and the tooltip uses the
    // first item and group names in lower case. For item "Class" and group "Package" it reads
    // "Move all class(s) in all sub-package(s) up into the selected package(s)".
    this(context, context.actionFactory.createAction(context.controller
        .getSession().getNaming().getTypeInfo().getFlattenLabel().replace("Flattened t", "T"), "flatten.gif",
        "Move all "
            + context.controller.getSession().getNaming().getTypeInfo()
                .getItemNames()[0].toLowerCase()
            + "(s) in all sub-"
            + context.controller.getSession().getNaming().getTypeInfo()
                .getGroupNames()[0].toLowerCase()
            + "(s) up into the selected "
            + context.controller.getSession().getNaming().getTypeInfo()
                .getGroupNames()[0].toLowerCase() + "(s)"));
  }

  /**
   * Optional constructor
   * @param context the code map actions context 
   * @param action this handler's action
   */
  public FlattenAction(CodeMapActions2 context, HandledAction action) {
    // Lets subclasses supply their own action while keeping these availability and prompt rules.
    this.context = context;
    super(context, action);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#updateState(com.miretra.foundation.layering.LayeringItem[])
   */
  @Override
  protected void updateState(LayeringItem[] selection) {
    boolean available = false;
    if(context.controller.isOpen()
        && context.controller.getSession().getContext().isAvailable()) {
      // validity criteria based on a single selected cell, or on the
      // selected item when nothing is selected in the diagram
      HashMap nodes = new HashMap();
      // With a diagram selection, exactly one item is accepted; two or more leave the action
      // unavailable.
      if(selection != null && selection.length > 0) {
        if(selection.length == 1) {
          available = true;
          for(int i = 0; i < selection.length; i++) {
            if(selection[i] instanceof LayeringCell) {
              LayeringCell cell = (LayeringCell) selection[i];
              // A literal cell contributes whatever nodes CellNodeCollector matches. A pattern
              // cell contributes its node only when that node is a container.
              if(cell.hasLiteralPattern()) {
                CellNodeCollector.collect(cell, nodes);
              }
              else if(cell.getPattern() != null
                  && cell.getPattern().getNode() != null
                  && cell.getPattern().getNode().isContainer()) {
                nodes.put(cell.getPattern().getNode(), null);
              }
              else {
                available = false;
                break;
              }
            }
            else {
              available = false;
              break;
            }
          }
        }
      }else if(context.controller.getSelectedItem() != null){
        available = true;
        nodes.put(context.controller.getSelectedItem().getNode(), null);
      }
      // An empty node set, such as a literal cell that matches nothing, leaves nothing to flatten.
      if(available && nodes.size() == 0){
        available = false;
      }
    }

    setAvailable(context.diagram.getCurrentNode() != null && available);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#buildOperation()
   */
  @Override
  protected LayeringNode buildOperation() {
    // create model
    ListedNodesAction action = createModel();
        
    // The model is built first because its node count decides whether to prompt.
    boolean cancel = false;
    // The dialog is skipped when the prompt key or the warning is null, or once the user has
    // switched this prompt off in the "prompts" section.
    if(getPromptKey() != null) {
      if(getWarningMessage(action.getNodeCount()) != null) {
        Options prefs = context.controller.getSession().getResources().getOptions().section(
            "prompts");
        if(prefs.shouldShow(getPromptKey(), true)) {
          int opt = askConfirmation(prefs, action.getNodeCount());
          // Any answer other than 0, the YES option, cancels, and that includes closing the
          // dialog.
          cancel = opt != 0;
        }
      }
    }

    // On cancel, null is returned instead of the model.
    return cancel ? null : action;
  }

  /**
   * Creates the operation model. This method allows refinements to be created
   * by subclasses.
   * 
   * @return a {@link ListedNodesAction}
   */
  protected ListedNodesAction createModel() {
    return new ListedNodesAction(
        context.controller.getSession().getContext(), context.controller
            .getSession().getMappingHolder().getMapping(), context.diagram.getSelection(),
            true);
  }

  /**
   * @return the key used to see if the prompt with {@link #getWarningMessage}
   *         message should be shown or not. Override to return null to skip
   *         it and have the operation run.
   */
  protected String getPromptKey() {
    return "prompt-before-flatten";
  }

  /**
   * @return the warning message to show when running this operation. The
   *         message is only shown if {@link #getPromptKey} does not return
   *         null. If this method returns null, then no message is shown.
   *         Criteria for message display are implementation-dependent, may
   *         include whether anything is selected, number of transformed items,
   *         etc.
   * @param impacted the number of elements that will be impacted.
   */
  protected String getWarningMessage(int impacted) {
    // Below 5000 impacted elements there is no warning and so no prompt.
    if(impacted < 5000)
      return null;
    return "This could take a while so maybe grab a coffee.\n"
        + "Sure you want to continue?";

  }

  /**
   * Asks a confirmation of this operation passing parameter info to the user.
   * 
   * @param prefs the preferences section to use
   * @param count the number of elements that will be impacted
   * @return the option chosen by the user
   */
  private int askConfirmation(Options prefs, int count) {
    // Must run on the event dispatch thread because it opens a modal Swing dialog.
    if(!SwingUtilities.isEventDispatchThread())
      throw new RuntimeException("Opps, wrong thread");

    final JCheckBox cb = new JCheckBox("Do not show this message again.");
    int opt = JOptionPane.showConfirmDialog(
        context.controller.getSession().getResources().getParentWindow(),
        new Object[] { getWarningMessage(count), cb }, "Continue...",
        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

    // The stored flag is the inverse of the checkbox, so ticking it stops future prompts for this
    // key whatever the answer was.
    prefs.setFlag(getPromptKey(), !cb.isSelected());
    return opt;
  }

}
