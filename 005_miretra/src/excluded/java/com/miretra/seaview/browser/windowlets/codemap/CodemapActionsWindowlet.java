/*
 * Shows the actions of the layering's selected restructure set in a table and keeps the frame
 * title naming that set. The browser's model hooks drive it: onModelChanged registers for layer
 * edits and loads the actions, editPerformed and dispatchChange reload them, and onModelLoaded
 * unregisters and empties the table. Every project event only refreshes the title. Double-clicking
 * a row navigates to its item, and Delete or Backspace runs the "codemap-undo" action when the
 * active view offers it.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.LayerEditListener;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.SelectionSet;
import com.miretra.seaview.browser.windowlets.StandardActions;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.widgets.NodeEntry;
import com.miretra.widgets.frame.PerspectiveFrame;
import com.miretra.widgets.tables.ActionTableModel;
import com.miretra.widgets.tables.NavigableTable;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JScrollPane;

import org.jdom.Element;

public class CodemapActionsWindowlet extends WindowletFrame implements LayerEditListener, ProjectListener {

  private NavigableTable actionTable = new NavigableTable();

  private ActionTableModel actionModel = new ActionTableModel();

  private LayeringContext previousSelection;

  public CodemapActionsWindowlet(RegionalController controller, Element config) {
    super(controller, config);

    controller.getHost().addProjectListener(this);

    actionTable.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);


    actionTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent event) {
        super.mouseClicked(event);

        activateOnDoubleClick(event);
      }
    });

    // Resolved once, when the windowlet is built, from the host's active view. It stays null if
    // that view's actions are not StandardActions, and later view changes are not picked up.
    final StandardActions standardActions = controller.getHost().getActiveView().getActions() instanceof StandardActions ?
        (StandardActions) controller.getHost().getActiveView().getActions() :
        null;

    actionTable.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE ||
            e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
          try {
            // A missing action is skipped, and any exception thrown by perform is swallowed, so a
            // key press never propagates an error.
            if (standardActions != null && standardActions.getAction("codemap-undo") != null) {
              standardActions.getAction("codemap-undo").perform();
            }
          } catch (Exception exx) {
            // a failing undo is ignored
          }
        }
      }
    });
  }

  public String getDefaultTitle() {
    return "Action list";
  }

  public Component getContent() {
    return actionTable.getScrollPane();
  }

  /**
   * The tree is pushed into the layering first so that isDetailed and the restructure sets reflect
   * it. If no set is selected, the model keeps whatever actions it held before.
   */
  private void reloadActions(ItemTree tree, boolean initial) {
    browser.getLayering().setTree(tree);

    actionModel.setTruncated(browser.getLayering().isDetailed());

    if (browser.getLayering().getRestructureSets().hasSelected()) {
      actionModel.setActions(browser.getLayering().getRestructureSets().findSelected().getActions());
    }

    actionTable.setModel(actionModel);
  }

  private void activateOnDoubleClick(MouseEvent event) {
    // Navigation needs a double click and at least one selected row; the first selected row is
    // used. Items that are null or not fully attached are ignored, and the table is the event
    // source.
    if (event.getClickCount() == 2 && actionTable.getSelectedRowCount() > 0) {
      Item fi = actionModel.getItem(actionTable.getSelectedRow()).getNode();

      if (fi != null && fi.isFullyAttached()) {
        host.fireNavigation(new NavigationEvent(actionTable, fi));
      }
    }
  }

  public void editPerformed(LayerAction action) {

    if (previousSelection != null) {
      navigated(previousSelection);
    }

    reloadActions(browser.getLayering().getTree(), false);

    updateTitle();

  }

  @Override
  protected void onModelChanged(ItemTree tree) {
    // This registration is paired with the removal in onModelLoaded, which checks for a null
    // editor; here the editor is assumed to exist.
    browser.getSession().getLayerEditor().addLayerEditListener(this);

    reloadActions(tree, true);

    updateTitle();
  }

  @Override
  protected void dispatchChange(ItemTree tree) {
    reloadActions(tree, false);

    updateTitle();
  }

  @Override
  protected void repaintContent(ItemTree tree, com.miretra.seaview.browser.BrowserUpdate update) {
    updateTitle();
  }

  @Override
  protected void onChanged(ItemTree tree) {
    previousSelection = null;

    updateTitle();

  }

  @Override
  protected void onModelLoaded(ItemTree tree) {
    if (browser.getSession().getLayerEditor() != null) {
      browser.getSession().getLayerEditor().removeLayerEditListener(this);
    }

    // Empties the table with an empty action list while no model is loaded.
    actionModel.setActions(new ArrayList());
    actionTable.setModel(actionModel);

    previousSelection = null;

    updateTitle();

  }

  /**
   * Does nothing until the frame exists. The "<html>" prefix makes Swing render the title as HTML;
   * without a selected set the plain default title is shown.
   */
  private void updateTitle() {
    if (frame != null) {
      if (browser.getLayering() != null && browser.getLayering().getRestructureSets() != null && browser.getLayering().getRestructureSets().hasSelected()) {
        String startLabel = browser.getLayering().getRestructureSets().findSelected().getName();

        // Names longer than 20 characters keep only their last 20, prefixed with "...". For
        // example, "ABCDEFGHIJKLMNOPQRSTUVWXY" (25 characters) becomes "...FGHIJKLMNOPQRSTUVWXY"
        // via substring(5, 25).
        String shortLabel = startLabel.length() > 20 ?
            "..." + startLabel.substring(startLabel.length() - 20, startLabel.length()) :
            startLabel;

        frame.setTitle("<html>" + getDefaultTitle() + ": \"" + shortLabel + "\"");
      }

      else {
        frame.setTitle(getDefaultTitle());
      }
    }
  }

  public void navigated(NavigationEvent event) {
  }

  /**
   * Accepts either an Item or a NodeEntry selection. Because getSelection below returns null, this
   * method yields null here.
   */
  public Item getSingleSelectedNode() {

    Object selection = getSelection();
    if (selection instanceof Item) {
      return (Item) selection;
    }

    if (selection instanceof NodeEntry) {
      return ((NodeEntry) selection).node;
    }

    // either selection is null or not a node...
    return null;
  }


  /**
   * Always returns null, so getHiSelection wraps a null node.
   */
  @Override
  public Object getSelection() {
    return null;
  }

  @Override
  public HighlightSelection getHiSelection() {
    return SelectionSet.singleton(getSingleSelectedNode());
  }

  public void projectOpened(Project project) {
    updateTitle();
  }

  public void projectLoaded(Project project) {
    updateTitle();
  }

  public void projectCompared(Project project, Snapshot snapshot) {
    updateTitle();
  }

  public void projectDecorated(Project project) {
    updateTitle();
  }

  public void projectUnloaded(Project project) {
    updateTitle();
  }

  public void projectUpdated(Project project) {
    updateTitle();
  }

  public void projectClosed(Project project) {
    updateTitle();
  }

  public void projectPerspectiveChanged(PerspectiveFrame perspective) {
    updateTitle();
  }
}
