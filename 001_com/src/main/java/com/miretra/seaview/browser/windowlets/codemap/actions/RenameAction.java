package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.seaview.BrowserHost;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Action that renames the current selection in the layering view.
 */
public class RenameAction extends AbstractCodeMapAction {

  private final RegionalController regionalController;
  private final TangleMetrics restructuring;
  private final BrowserHost context;
  
  
  // These are needed for creating the Rename operation
  public RenameAction(DiagramCanvas view, RegionalController regionalController, TangleMetrics restructuring, BrowserHost context) {
    
    // No ListenerDispatcher is used for this action, so group stays null.
    super(null, view);
    this.regionalController = regionalController;
    this.restructuring = restructuring;
    this.context = context;
    
  }

  /**
   * Enabled when editing and restructuring are possible and exactly one
   * cell that has a hiView node is selected.
   */
  @Override
  public boolean isEnabled() {
    
    
    // The null check comes before size() so an empty selection returns false rather than throwing.
    if (regionalController.canEdit() && restructuring.hasActiveSet() && view.getSelectedItems() != null && view.getSelectedItems().size() == 1) {

      @SuppressWarnings("unchecked")
      List<LayeringItem> list = view.getSelectedItems();
      // A single selected item is not enough: it must be a Cell whose model item and hiView node
      // are both non-null.
      return list.get(0) instanceof LayeringCell 
        && ((LayeringCell) list.get(0)).hasPattern()
        && ((LayeringCell) list.get(0)).getPattern().getModel() != null;
      
      }
    else {
      return false;
      }
    
    }

  
  /**
   * R with the platform's menu shortcut modifier.
   */
  public static final KeyStroke KEY = KeyStroke.getKeyStroke(
    KeyEvent.VK_R,
    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());

  

  @Override
  public void actionPerformed(ActionEvent e) {
    
    // Each link in the chain is checked, so a view without a model makes this a silent no-op.
    if (view == null || 
      view.getModel() == null) {
      return;
      }
    
    // The rename goes the diagram's own rename path: its listeners start an inline rename of the
    // selected item, which runs as an operation on the map's model. The selection is read when
    // the action fires, not when isEnabled was last evaluated.
    view.getModel().fireRename(e);
    
    }
  
}
