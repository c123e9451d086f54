package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.diagrams.a.DiagramDragGestureListener;
import com.miretra.seaview.browser.windowlets.diagrams.a.DiagramDropListener;
import com.miretra.seaview.pages.LayeringPanel;
import com.miretra.util.events.ModelEvent;
import com.miretra.util.events.ModelListener;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;
import com.miretra.widgets.export.CopyPopupMenuProvider;
import com.miretra.widgets.dialogs.FileChooser;
import com.miretra.widgets.dialogs.FilePickerFactory;
import com.miretra.widgets.dialogs.MessageDialogs;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import org.jdom.Element;

/**
 * Display a list of diagrams, one per row.
 */
public class DiagramSelectorWindowlet
        extends Windowlet
        implements ModelListener, OptionsListener {

    /**
     * Table model for the diagrams
     */
    final DiagramTableModel tableModel;

    /**
     * The table listing the diagrams
     */
    final DiagramSelectionModel table;

    /**
     * Scroll pane wrapper for the table
     */
    private final JScrollPane scrollPane;

    /**
     * Its runtimeView and selected diagram decide which toolbar actions are enabled.
     */
    final DiagramSelectionTracker selection;

    /**
     * A check box menu for the moved items panel
     */
    final JCheckBoxMenuItem showMovedItemsMenuItem;

    /**
     * A check box menu for violation panel
     */
    final JCheckBoxMenuItem showViolationsMenuItem;

    /**
     * An array of subclasses implementing the different
     * diagram actions
     */
    private final DiagramSelectorAction actions2[];

    /**
     * Action enabled only while a diagram is selected
     */
    final DiagramSelectorAction rootAction = new RemoveDiagramAction(this);

    /**
     * Action enabled when the runtime allows moving the selected diagram up
     */
    private final DiagramSelectorAction leafAction = new MoveDiagramUpAction(this);

    /**
     * Action enabled when the runtime allows moving the selected diagram down
     */
    private final DiagramSelectorAction cycleAction = new MoveDiagramDownAction(this);

    /**
     * File chooser for importing and exporting diagrams
     */
    final FileChooser importExportChooser;

    /**
     * The core mouse listener attached to the table of the selector
     */
    private SelectorMouseListener mouseHandler = new SelectorMouseListener(this);

    /**
     * Panel showing the moved items
     */
    final MovedItemsPanel movedItemsPanel;

    /**
     * Panel showing the violations
     */
    final ViolationsPanel violationsPanel;

    /**
     * Options menu, enabled while a model is loaded
     */
    final JMenu optionsMenu;

    /**
     * Page set shared by the moved items and violations panels
     */
    final LayeringPanel pageSet = new LayeringPanel(
            controller.getWorkspace().getApplication(),
            controller.getApplication().getIconFactory(), true);


    /**
     * The order of steps matters. actions2 must be filled before createToolBar runs, and that
     * first createToolBar call happens before movedItemsPanel and violationsPanel are assigned.
     * The final onModelUpdated call starts the windowlet with everything disabled.
     */
    public DiagramSelectorWindowlet(RegionalController controller, Element settings) {
        super(controller, settings, false);

        this.tableModel = new DiagramTableModel(
                this.controller.getApplication().getIconFactory());
        this.table = new DiagramSelectionModel(this, false);
        this.table.setModel(this.tableModel);
        this.scrollPane = this.table.getScrollPane();

        // Single selection, so the selected row always maps to at most one diagram.
        this.table.getSelectionModel()
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The Delete key, while the table has focus, goes to WindowletActionListener.
        this.table.registerKeyboardAction(new WindowletActionListener(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                JComponent.WHEN_FOCUSED);

        this.selection = new DiagramSelectionTracker(this, controller);

        this.actions.add(new CopyContentsMenuBuilder(this));
        this.actions.add(new CopyPopupMenuProvider());
        this.actions.add(this.table);

        List<DiagramSelectorAction> actionList = new ArrayList<DiagramSelectorAction>();
        actionList.add(new CreateNewDiagramAction(this));
        actionList.add(this.rootAction);
        actionList.add(this.leafAction);
        actionList.add(this.cycleAction);
        // The array keeps the list order: create, remove, move up, move down. That is also the
        // order of the toolbar buttons.
        this.actions2 = new DiagramSelectorAction[actionList.size()];
        actionList.toArray(this.actions2);
        for (int i = 0; i < actionList.size(); i++) {
            this.toolBar.add(this.controller.getApplication().getButtonFactory()
                    .createButton(this.actions2[i].getAction()));
        }
        this.controller.addRegionalController(this);
        this.importExportChooser = FilePickerFactory.getInstance().newPickerForKey("arch-import-export");
        this.importExportChooser.setAllowNew(true);
        this.importExportChooser.addFilter("xml", "XML files (*.xml)");

        this.optionsMenu = createMenu("Options");
        this.showMovedItemsMenuItem =
                new JCheckBoxMenuItem(new ShowMovedItemsAction(this)
                        .getAction());
        // Only when architecture is present
        if (this.controller.getWorkspace()
                .getApplication().getArchitecture() != null) {
            this.optionsMenu.add(this.showMovedItemsMenuItem);
        }
        // Unlike the moved items entry, the violations entry is always in the menu.
        this.showViolationsMenuItem =
                new JCheckBoxMenuItem(new ShowViolationsAction(this).getAction());
        this.optionsMenu.add(this.showViolationsMenuItem);
        this.optionsMenu.addSeparator();
        this.optionsMenu
                .add(new ImportDiagramAction(this).getAction());
        this.optionsMenu
                .add(new ExportDiagramAction(this).getAction());

        this.table.addMouseListener(this.mouseHandler);
        new DiagramDragGestureListener(this.table, this.controller);
        new DiagramDropListener(this.table, this.controller);

        // The panels are still null here, which is why createToolBar null-checks them.
        createToolBar();

        this.movedItemsPanel = new MovedItemsPanel(controller,
                this.pageSet,
                this.selection,
                "Moved items",
                new ToggleBindingListener(this));
        this.violationsPanel = new ViolationsPanel(controller,
                this.pageSet,
                this.selection,
                "Violations",
                new SecondToggleBindingListener(this));

        onModelUpdated((HierarchyModel) null);
    }

    @Override
    public void beforeSave(Options settings) {
        // Stores whether the menu item is visible, not whether it is checked.
        settings.setBoolean("show.moved.items",
                this.showMovedItemsMenuItem.isVisible());
    }

    @Override
    public void loadFrom(Options settings) {
        // A missing key reads as true, so the item stays visible unless false was saved.
        this.showMovedItemsMenuItem.setVisible(settings.getBoolean("show.moved.items", true));
    }


    @Override
    public String getTitle() {
        return "Diagrams";
    }

    /**
     * Force the title of the window to refresh
     */
    private void updateTitle() {
        // Before the windowlet is placed in a frame, the title update is skipped.
        if (this.frame != null) {
            this.frame.setTitle2(getTitle());
        }
    }


    @Override
    public Component getComponent() {
        return this.scrollPane;
    }

    /**
     * Navigation is not followed by this windowlet.
     *
     * @param request selection action
     */
    @Override
    public void onNavigate(GraphRequest request) {
    }

    /**
     * Implements View refresher.
     *
     * @param model core model
     * @param update view update
     */
    @Override
    protected void repaintView(HierarchyModel model, ViewUpdate update) {
        // The panels are refreshed only while their dialogs are showing.
        if (this.movedItemsPanel.isDialogVisible()) {
            this.movedItemsPanel.refresh();
        }
        if (this.violationsPanel.isDialogShowing()) {
            this.violationsPanel.refresh();
        }
        updateTitle();
    }

    /**
     * Whenever a model is loaded, we need to get the arch
     * up to see if there are any diagrams somewhere to present
     * to the user in the table.
     *
     * @param model core model
     */
    @Override
    protected void onModelAdded(HierarchyModel model) {
        this.movedItemsPanel.enable();
        this.violationsPanel.enable();
        this.selection.startListening();
        this.optionsMenu.setEnabled(true);

        // If there is no runtime view once listening has started, the architecture is reported as
        // corrupt. The table then stays empty and the actions stay disabled.
        if (this.selection.runtimeView != null) {
            // Show the diagrams, update the actions
            // and select the current diagram in the table
            this.tableModel.setDiagrams(this.selection.runtimeView);

            createToolBar();

            // The same index is used for both ends, so at most one row gets selected.
            int selectedIndex = this.selection.getSelectedIndex();
            this.table.getSelectionModel().setSelectionInterval(
                    selectedIndex, selectedIndex);
        } else {
            new MessageDialogs("Architecture diagrams",
                    this.controller.getApplication().getMainFrame()).showErrorMessage(
                    "The architecture for this project appears to be corrupt."
                            + " Please check your error log");
        }

        updateTitle();
    }


    @Override
    protected void onModelRemoved(HierarchyModel model) {
        // Removing a model resets the windowlet exactly as an update does.
        onModelUpdated(model);
    }

    /**
     * Model was updated, turn off features and clear the table
     *
     * @param model core model
     */
    @Override
    protected void onModelUpdated(HierarchyModel model) {
        this.movedItemsPanel.disable();
        this.violationsPanel.disable();
        this.selection.stopListening();
        this.optionsMenu.setEnabled(false);

        // The cast picks the MutableRuntime overload of setDiagrams for the null argument.
        this.tableModel.setDiagrams((MutableRuntime) null);


        createToolBar();
        // Every action is disabled after createToolBar, whatever createToolBar decided.
        for (int i = 0; i < this.actions2.length; i++) {
            this.actions2[i].disable();
        }

        updateTitle();
    }

    /**
     * This windowlet provides no contents.
     *
     * @return always <code>null</code>
     */
    @Override
    public Contents getStatusProvider() {
        return null;
    }

    /**
     * Every model change repaints the table
     *
     * @param evt model event
     */
    @Override
    public void onChange(ModelEvent evt) {
        // Every model event repaints the whole table.
        this.table.repaint();
    }

    /**
     * Make sure that the toolbar buttons are correctly enabled,
     * depending on selection.
     */
    void createToolBar() {
        // Despite its name, this method only enables or disables actions and refreshes any open
        // panels; it builds no toolbar.
        for (int i = 0; i < this.actions2.length; i++) {
            if (this.selection.runtimeView == null) {
                // Nothing is enabled without diagrams
                this.actions2[i].getAction().setEnabled(false);
            } else if (this.actions2[i] == this.rootAction) {
                // Needs a selected diagram
                this.actions2[i].getAction().setEnabled(this.selection
                        .getSelectedDiagram() != null);
            } else if (this.actions2[i] == this.leafAction
                    || this.actions2[i] == this.cycleAction) {
                // Moving needs a selected diagram the runtime allows to move
                RuntimeLayering v = this.selection.getSelectedDiagram();
                // The flag is true for leafAction and false for cycleAction, so one allows call
                // covers both directions.
                if (v != null
                        && this.selection.runtimeView.allows(v,
                        (this.actions2[i] == this.leafAction)
                        )) {
                    this.actions2[i].getAction().setEnabled(true);
                } else {
                    this.actions2[i].getAction().setEnabled(false);
                }
            } else {
                // Other options always enabled
                this.actions2[i].getAction().setEnabled(true);
            }
        }
        // The null checks are needed because the constructor calls this method before the panels
        // are assigned.
        if (this.movedItemsPanel != null
                && this.movedItemsPanel.isDialogVisible()) {
            this.movedItemsPanel.refresh();
        }
        if (this.violationsPanel != null
                && this.violationsPanel.isDialogShowing()) {
            this.violationsPanel.refresh();
        }
    }

}
