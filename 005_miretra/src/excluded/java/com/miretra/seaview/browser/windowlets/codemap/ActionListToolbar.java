/*
 * Provides a toolbar for picking, creating, renaming, copying, clearing, deleting and sharing the
 * action lists held by the project browser's codemap handler. The constructor builds a combo box
 * of lists, a split menu button and a share toggle, registers the toolbar as a project listener
 * and leaves every control disabled. projectOpened fills the combo from the handler's
 * ActionListSet and enables the controls, projectClosed empties and disables them, and perspective
 * changes enable them only for the codemap perspective with a model loaded. Each menu operation
 * acts on the combo's selected list and then asks the codemap handler to refresh. A change of
 * combo selection reaches actionPerformed, which makes that list current in the set on a later
 * event-thread pass.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.actionlists.ActionList;
import com.miretra.foundation.actionlists.ActionListSet;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.ChildInfo;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.util.state.Persistent;
import com.miretra.util.state.StateStore;
import com.miretra.widgets.actions.ActionItem;
import com.miretra.widgets.actions.MenuButton;
import com.miretra.widgets.actions.ToolAction;
import com.miretra.widgets.perspectives.Perspective;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ActionListToolbar implements ProjectListener, Persistent, ActionListener {
   
    /**
     * Holds the ActionList objects themselves, drawn by ActionListCellRenderer, so its selected
     * item is the list that every operation below works on.
     */
    private final JComboBox actionListCombo = new JComboBox();

    private final ProjectBrowser host;
    
    /**
     * Each ToolAction wraps a Swing Action created through the app's action registry;
     * setControlsEnabled switches all seven together.
     */
    private final ToolAction newAction;
    private final ToolAction deleteAction;
    private final ToolAction renameAction;
    private final ToolAction duplicateAction;
    private final ToolAction duplicateExpandAction;
    private final ToolAction consolidateAction;
    private final ToolAction clearAction;
    
    /**
     * Its selected state mirrors whether the current list is shared, and it is set from code in
     * projectOpened, actionPerformed and ShareAction as well as by its own clicks.
     */
    private final JToggleButton shareButton;
    
    /**
     * Clicking the button itself runs newAction, while its popup menu offers rename, delete, clear
     * and the three copy operations.
     */
    private final MenuButton actionListMenuButton;
    
    public ActionListToolbar(ProjectBrowser host, JToolBar bar) {
        this.host = host;
        // Registering here makes projectOpened, projectClosed and projectPerspectiveChanged drive
        // the control state for the rest of the toolbar's life.
        host.addProjectListener(this);
        this.actionListCombo.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        this.actionListCombo.setPreferredSize(new Dimension(150, 20));
        this.actionListCombo.setMaximumSize(new Dimension(150, 20));
        this.actionListCombo.setFocusable(false);
        // In Swing, setSelectedItem, and adding the first item to an empty combo, fire action
        // events, so code that fills the combo detaches this listener first to keep
        // actionPerformed from running during repopulation.
        this.actionListCombo.addActionListener(this);
        this.actionListCombo.setEnabled(false);
        this.actionListCombo.setBackground(Color.white);
        // The tooltip is rebuilt on every mouse entry, so it names whatever list is selected at
        // that moment, or is cleared when nothing is selected.
        this.actionListCombo.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                if (actionListCombo.getSelectedItem() != null) {
                    actionListCombo.setToolTipText("The selected action list is: " + actionListCombo.getSelectedItem().toString());
                }
                else actionListCombo.setToolTipText(null);
            }
        });
        // A look-and-feel client property that pulls the combo's visual margin in by 3 pixels on
        // the left and right.
        this.actionListCombo.putClientProperty("Quaqua.Component.visualMargin", new Insets(0, -3, 0, -3));
        this.actionListCombo.setRenderer(new ActionListCellRenderer());
        bar.add(new JLabel("Action list:"));
        bar.add(this.actionListCombo);

        JPopupMenu menu = new JPopupMenu();

        // This action is kept out of the popup because it becomes the main click action of the
        // menu button below.
        this.newAction = new ActionListToolbar.NewListAction();
        menu.add((this.renameAction = new ActionListToolbar.RenameAction()).getAction());
        menu.add((this.deleteAction = new ActionListToolbar.DeleteAction()).getAction());
        menu.addSeparator();
        menu.add((this.clearAction = new ActionListToolbar.ClearAction()).getAction());
        menu.add((this.duplicateAction = new ActionListToolbar.DuplicateAction()).getAction());
        menu.add((this.duplicateExpandAction = new ActionListToolbar.DuplicateExpandAction()).getAction());
        menu.add((this.consolidateAction = new ActionListToolbar.ConsolidateAction()).getAction());
        
        actionListMenuButton = new MenuButton(newAction.getAction(), menu, "Select...");
        bar.add(actionListMenuButton);
        
        bar.add(new JLabel(" "));
        
        // The toggle takes its icon and behaviour from ShareAction; its text is then cleared so
        // only the icon shows.
        this.shareButton = new JToggleButton(new ActionListToolbar.ShareAction().getAction());
        bar.add(this.shareButton);
        this.shareButton.setText("");
        this.shareButton.setRequestFocusEnabled(false);
        this.shareButton.setFocusPainted(false);
        // All controls stay off until projectOpened, or a codemap perspective change, enables
        // them.
        this.setControlsEnabled(false);

    }
    
    /**
     * Creates an empty list named from the current count, so with 2 lists the new one is called
     * "List 3".
     */
    private class NewListAction extends ToolAction {
        public NewListAction() {
            super(host.getApp().getActions().createAction("New", "clipboard-task-add.gif", "Create an empty action list"));
            this.getAction().setEnabled(false);
        }

        @Override
        public void perform(Action a) {
            ActionList l = host.getCodemapHandler().getActionLists().createList("List " + (host.getCodemapHandler().getActionLists().size() + 1));
            // The handler refreshes before the combo update; setSelectedItem then fires
            // actionPerformed, which makes the new list current in the set.
            host.getCodemapHandler().refresh(false);
            actionListCombo.addItem(l);
            actionListCombo.setSelectedItem(l);
        }
    }

    private class RenameAction extends ToolAction {
        public RenameAction() {
            super(host.getApp().getActions().createAction("Rename", "rename.gif", "Rename this action list"));
            this.getAction().setEnabled(false);
        }

        @Override
        public void perform(Action a) {
            // A cancelled dialog returns null and leaves the name unchanged. The repaint is needed
            // because the renderer reads the name only at paint time.
            ActionList l = (ActionList)actionListCombo.getSelectedItem();

            String newName = JOptionPane.showInputDialog(host.getApp().getMainWindow(), "New name", l.getName());
            if (newName != null) {
                l.setName(newName);
                actionListCombo.repaint();
                host.getCodemapHandler().refresh(false);
            }
        }
    }

    private class DuplicateAction extends ToolAction {
        public DuplicateAction() {
            super(host.getApp().getActions().createAction("Duplicate", "copy.gif", "Create a duplicate of this action list"));
            this.getAction().setEnabled(false);
        }

        @Override
        public void perform(Action a) {
            ActionList l = (ActionList)actionListCombo.getSelectedItem();
            // The list returned by add, not the copy passed in, is what goes into the combo. The
            // flag is false here and true in DuplicateExpandAction.
            l = host.getCodemapHandler().getActionLists().add(l.copy(false));
            host.getCodemapHandler().refresh(false);
            actionListCombo.addItem(l);
            actionListCombo.setSelectedItem(l);
        }
    }

    private class DuplicateExpandAction extends ToolAction {
        public DuplicateExpandAction() {
            super(host.getApp().getActions().createAction("Duplicate and expand", "copy-plus.gif", "Create a duplicate with any composite actions expanded"));
            this.getAction().setEnabled(false);
        }

        @Override
        public void perform(Action a) {
            // Unlike DuplicateAction, this adds the copy to the combo without selecting it, so the
            // original list stays current.
            ActionList l = (ActionList)actionListCombo.getSelectedItem();
            l = host.getCodemapHandler().getActionLists().add(l.copy(true));
            host.getCodemapHandler().refresh(false);
            actionListCombo.addItem(l);
        }
    }

    private class ConsolidateAction extends ToolAction {
        public ConsolidateAction() {
            super(host.getApp().getActions()
                    .createAction("Duplicate, expand and consolidate", "copy-plus-minus.gif",
                            "Create a duplicate list with any composite actions expanded and any redundant intermediate actions consolidated"));
            this.getAction().setEnabled(false);
        }

        @Override
        public void perform(Action a) {
            // Consolidation is refused while the current model hides items, and the user is told
            // to unhide them first.
            if (host.getCurrentModel().hasHiddenItems()) {
                JOptionPane.showMessageDialog(host.getApp().getMainWindow(), "You must unhide all items before consolidation.", "Consolidate",
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            ActionList l = (ActionList)actionListCombo.getSelectedItem();
            // The consolidated copy is built against the handler's root node; like the expand
            // copy, it is added to the combo but not selected.
            l = host.getCodemapHandler().getActionLists().add(l.copyConsolidated(host.getCodemapHandler().getRootNode()));
            host.getCodemapHandler().refresh(false);
            actionListCombo.addItem(l);
        }
    }

    private class ClearAction extends ToolAction {
        public ClearAction() {
            super(host.getApp().getActions().createAction("Clear", "export.gif", "Remove all actions from this list"));
            this.getAction().setEnabled(false);
        }

        @Override
        public void perform(Action a) {
            ActionList l = (ActionList)ActionListToolbar.this.actionListCombo.getSelectedItem();
            // Runs only on an explicit Yes; closing the dialog or choosing No leaves the list
            // untouched.
            if (JOptionPane.showConfirmDialog(ActionListToolbar.this.host.getApp().getMainWindow(),
                    "A clear cannot be undone. Are you sure you want to continue?", "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                l.clear();
                // Refreshes with true here, where the rename, copy and share paths pass false.
                ActionListToolbar.this.host.getCodemapHandler().refresh(true);
            }
        }
    }

    private class DeleteAction extends ToolAction {

        DeleteAction() {
            super(host.getApp().getActions().createAction("Delete", "cross-script-shadowless.gif",
                    "Permanently delete this action list"));
            this.getAction().setEnabled(false);
        }

        @Override
        public void perform(Action a) {
            ActionList l = (ActionList)actionListCombo.getSelectedItem();

            // The list leaves the set first. If that empties the set, a fresh "List 1" is created
            // so one list always exists.
            host.getCodemapHandler().getActionLists().remove(l);

            ActionList replacement = null;
            if (host.getCodemapHandler().getActionLists().size() == 0) {
                replacement = host.getCodemapHandler().getActionLists().createList("List 1");
            }

            // The listener is detached while the replacement is added, so that add does not
            // trigger a selection pass.
            actionListCombo.removeActionListener(ActionListToolbar.this);
            if (replacement != null) {
                actionListCombo.addItem(replacement);
            }
            actionListCombo.addActionListener(ActionListToolbar.this);
            // Removing the selected item with the listener attached makes the combo select another
            // entry and fire actionPerformed. For example, deleting A from [A, B] selects B and
            // makes B current in the set.
            actionListCombo.removeItem(l);

        }
    }

    private class ShareAction extends ToolAction {

        public ShareAction() {
            super(host.getApp().getActions().createAction("Share", "clipboard-task-share.gif",
                    "Share this action list of actions"));
            this.getAction().setEnabled(false);
        }

        @Override
        public void perform(Action a) {
            ActionList l = (ActionList)actionListCombo.getSelectedItem();

            // Flips the shared flag through the set rather than on the list directly.
            host.getCodemapHandler().getActionLists().setShared(l, !l.isShared());

            if (l.isShared()) {
                // The toggle's own click has already flipped its state; this forces it on when the
                // list ended up shared.
                shareButton.setSelected(true);
            }

            actionListCombo.repaint();

            host.getCodemapHandler().refresh(false);

        }
    }


    /**
     * Makes the combo's selected list current in the handler's set, then resyncs the share toggle
     * and refreshes the codemap.
     */
    public void actionPerformed(ActionEvent e) {

        final ActionList l = (ActionList)actionListCombo.getSelectedItem();

        // No work to be done since selection hasn't changed
        if (host.getCodemapHandler().getActionLists().getCurrent() == l) {
            return;
        }

        // The selection, toggle update and refresh are deferred to a later event-thread pass
        // rather than run inside the combo's own event.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                boolean found = host.getCodemapHandler().getActionLists().select(l);
                found = found || true;

                // The toggle shows as selected only when sharing is enabled on the set and the
                // newly current list is shared.
                if (host.getCodemapHandler().getActionLists().isSharingEnabled() && host.getCodemapHandler().getActionLists().getCurrent().isShared()) {
                    shareButton.setSelected(true);
                }
                else {
                    shareButton.setSelected(false);
                }

                if (!found) {

                    if (!l.isDefault()) {
                        found = true;
                    }
                    // The default list still counts as found while items are hidden.
                    else if (host.getCurrentModel().hasHiddenItems()) {
                        found = true;
                    }
                }

                host.getCodemapHandler().refresh(found);

                if (!found) {
                    host.getCurrentPerspective().a(new Runnable() {
                        public void run() {
                        }
                    });
                }

            }
        });
    }


    /**
     * Forwards the browser's node selection to the codemap handler, and onDeselected clears it.
     */
    protected void onSelected(ItemTree node) {
        host.getCodemapHandler().setSelectedNode(node);
    }

    protected void onDeselected(ItemTree n) {
        host.getCodemapHandler().setSelectedNode(null);
    }

    /**
     * Tree child changes need no toolbar update, so both child callbacks do nothing.
     */
    protected void onChildAdded(ItemTree parent, ChildInfo info) {
        return;
    }

    protected void onChildRemoved(ItemTree parent) {
        return;
    }

    /**
     * The toolbar supplies no highlight selection and ignores context changes.
     */
    public HighlightSelection getHighlightSelection() {
        return null;
    }

    public void onContext(BrowserContext context) {

    }

    /**
     * Repopulation is deferred to the event thread with the listener detached. The finally block
     * reattaches it and enables the controls even if filling the combo throws.
     */
    public void projectOpened(Project project) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {

                    actionListCombo.removeActionListener(ActionListToolbar.this);
                    actionListCombo.removeAllItems();
                    ActionListSet s = host.getCodemapHandler().getActionLists();
                    // The handler's root node becomes the selected node before any list is shown.
                    host.getCodemapHandler().setSelectedNode(host.getCodemapHandler().getRootNode());
                    // A project with no lists gets a "Default" list, which is selected in the set
                    // directly because the listener is detached.
                    if (s.size() == 0) {
                        ActionList created = host.getCodemapHandler().getActionLists().createList("Default");
                        actionListCombo.addItem(created);
                        s.select(created);
                    }

                    else {
                        for (int i = 0; i < s.size(); i++) {
                            ActionList l = s.get(i);
                            actionListCombo.addItem(l);
                        }
                        // The combo shows the set's current list, which then matches it, so a
                        // later actionPerformed for this selection returns early.
                        actionListCombo.setSelectedItem(host.getCodemapHandler().getActionLists().getCurrent());
                        if (host.getCodemapHandler().getActionLists().isSharingEnabled() && host.getCodemapHandler().getActionLists().getCurrent().isShared()) {
                            shareButton.setSelected(true);
                        }
                        else {
                            shareButton.setSelected(false);
                        }
                    }

                }
                finally {
                    actionListCombo.addActionListener(ActionListToolbar.this);
                    setControlsEnabled(true);
                }

            }
        });
    }

    /**
     * Only project opening and closing change this toolbar, so the other lifecycle callbacks are
     * empty.
     */
    public void projectLoaded(Project project) {

    }

    public void projectCompared(Project project, Snapshot baseline) {

    }

    public void projectDecorated(Project project) {

    }

    public void projectUnloaded(Project project) {

    }

    public void projectUpdated(Project project) {

    }
    
    public void projectPerspectiveChanged(Perspective p) {
        // The controls are enabled only when the perspective is named "codemap" and the browser
        // has a current model, and are disabled otherwise.
        this.setControlsEnabled(p.getName().equals("codemap") && this.host.getCurrentModel() != null);
    }
    
    /**
     * newAction is enabled separately from the menu button because it is the button's main action
     * and is not in the popup.
     */
    private void setControlsEnabled(boolean enable) {
        this.actionListMenuButton.setEnabled(enable);
        this.actionListCombo.setEnabled(enable);

        this.newAction.getAction().setEnabled(enable);
        this.deleteAction.getAction().setEnabled(enable);
        this.renameAction.getAction().setEnabled(enable);
        this.duplicateAction.getAction().setEnabled(enable);
        this.clearAction.getAction().setEnabled(enable);
        this.duplicateExpandAction.getAction().setEnabled(enable);
        this.consolidateAction.getAction().setEnabled(enable);

        this.shareButton.setEnabled(enable);
    }

    public void projectClosed(Project project) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The listener stays detached after closing, so emptying the combo fires nothing.
                // projectOpened removes it again and reattaches it in its finally block.
                actionListCombo.removeActionListener(ActionListToolbar.this);
                actionListCombo.removeAllItems();
                setControlsEnabled(false);
            }
        });
    }

    /**
     * No toolbar state is written to or read from the StateStore.
     */
    public void save(StateStore ss) {
    }

    public void restore(StateStore ss) {
    }

    /**
     * Draws an ActionItem as its icon alone, with no text, and draws a null value as an empty
     * cell.
     */
    class IconCellRenderer extends JLabel implements ListCellRenderer {

        public IconCellRenderer() {
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            ActionItem item = (ActionItem)value;
            if (item != null) {
                setIcon(item.getIcon());
                setText(null);
            }
            else {
                setIcon(null);
                setText(null);
            }
            return this;
        }
    }
    
    /**
     * Draws a list by its name, with the share icon only when it is shared, and reuses this single
     * label for every cell.
     */
    class ActionListCellRenderer extends JLabel implements ListCellRenderer {

        public ActionListCellRenderer() {
            setOpaque(true);
        }

    
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            
            
            // A null value, such as when the combo is empty, is drawn as a blank cell with no
            // icon.
            ActionList al = (ActionList)value;
            
            if (al != null) {
                if (al.isShared()) {
                    this.setIcon(host.getApp().getImages().getImage("clipboard-task-share.gif").getIcon());
                }
                else this.setIcon(null);

                setText(al.getName());
            }
            else {
                setIcon(null);
                setText("");
            }
            // Selected or focused cells use the list's selection background with white text, and
            // all others are black text on white.
            if (isSelected || cellHasFocus) {
                setBackground(list.getSelectionBackground());
                setForeground(Color.white);
            }
            else {
                setBackground(Color.white);
                setForeground(Color.black);
            }
            
            return this;
        }
    }
    

}
