/*
 * Shows the diagrams of the current architecture runtime in a single-selection table and attaches
 * a toolbar, a context menu and an Options menu to it. From these the user can create, remove,
 * reorder, copy, import and export diagrams, and can toggle the moved-items and violations panels.
 * Every action extends DiagramAction, which runs only while the shared DiagramSelectionSync holds
 * a non-null runtime; most changes are made by executing op objects on that runtime. onModelLoaded
 * empties and disables everything while a model loads, and onModelChanged binds the table to the
 * new runtime and reselects a row. refreshActionStates recomputes which buttons are enabled from
 * the current selection.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.BreakoutBuilder;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.operations.CreateModelOp;
import com.miretra.foundation.layering.operations.LinkOp;
import com.miretra.foundation.layering.operations.ModelReloadOp;
import com.miretra.foundation.layering.operations.MoveModelOp;
import com.miretra.foundation.layering.operations.ReleaseModelOp;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewState;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.seaview.browser.windowlets.diagrams.dnd.DiagramTableBinder;
import com.miretra.seaview.browser.windowlets.diagrams.dnd.DiagramTableMouseBinder;
import com.miretra.seaview.pages.NodeIconRenderer;
import com.miretra.util.IoUtils;
import com.miretra.util.events.ProjectListener;
import com.miretra.util.events.StatusEvent;
import com.miretra.util.options.NestedOptions;
import com.miretra.util.options.OptionsStore;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.dialogs.ChooserFactory;
import com.miretra.widgets.dialogs.FileChooser;
import com.miretra.widgets.dialogs.MessageDialog;
import com.miretra.widgets.menu.ContextMenuProvider;
import com.miretra.widgets.menu.MenuTarget;
import com.miretra.widgets.table.BaseTable;
import com.miretra.widgets.toolbar.ToolbarListener;
import com.miretra.widgets.wizard.WizardDialog;
import com.miretra.widgets.wizard.WizardPage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Gets navigation and status callbacks after registering itself with the browser in the
 * constructor, and persists the moved-items option through save and restore.
 */
public class DiagramSelectorWindowlet extends WindowletFrame implements ProjectListener, OptionsStore {

    // the model

    final DiagramTable diagramTable;
    /**
     * Gets a runtime through setRuntime. It is null while a model loads and architecture.runtime
     * after onModelChanged, so the table is empty in between.
     */
    final RuntimeTableModel runtimeModel;
    /**
     * Comes from the table itself and is what getContent returns, so the table is always shown
     * inside its own scroll pane.
     */
    private final JScrollPane scrollPane;

    // listens to the model and the selection

    final DiagramSelectionSync architecture;

    // for tracking whether the show moved items option is selected

    final JCheckBoxMenuItem showMovedItemsItem;
    /**
     * Is kept in step with the violations panel through that panel's visibility listener, so
     * hiding the dialog by other means also clears the tick.
     */
    final JCheckBoxMenuItem showViolationsItem;

    /**
     * Holds, in toolbar order, the create, remove, move-up and move-down actions. Import, export
     * and the two show actions are only in the Options menu, so refreshActionStates and
     * onModelLoaded never toggle them; the Options menu as a whole is disabled during a load
     * instead.
     */
    private final DiagramAction[] actions; // all the actions

    // actions

    private final DiagramAction removeAction = new RemoveDiagramAction(), moveUpAction = new MoveUpAction(),
            moveDownAction = new MoveDownAction();

    /**
     * Is shared by ImportAction and ExportAction, which each set save or open mode before every
     * use, so a previous export cannot leave the chooser in the wrong mode for an import.
     */
    private final FileChooser fileChooser;

    /**
     * Is added to the table in the constructor and only triggers a selection sync on each mouse
     * press.
     */
    private MouseHandler mouseHandler = new MouseHandler();

    /**
     * Stays null until near the end of the constructor; refreshActionStates, which the constructor
     * calls earlier, checks both panels for null for that reason.
     */
    final MovedItemsPanel movedItemsPanel;
    final ViolationsPanel violationsPanel;

    /**
     * Is disabled by onModelLoaded and enabled by onModelChanged, which also covers the import,
     * export and show items it contains.
     */
    final JMenu optionsMenu;

    /**
     * Is built from the project of the browser's current view and handed to both the moved-items
     * and the violations panels, so they share one renderer.
     */
    final NodeIconRenderer diagramPage = new NodeIconRenderer(browser.getCurrentView().getProject(), browser.getApplication().getIconProvider(), true);

    /**
     * The order matters here: the sync object exists before the providers and actions that read
     * it, the actions array is filled before refreshActionStates loops over it, and onModelLoaded
     * runs last so the windowlet starts empty and disabled until a model change arrives.
     */
    public DiagramSelectorWindowlet(RegionalController browser, Element data) {

        super(browser, data, false);

        runtimeModel = new RuntimeTableModel(this.browser.getApplication().getIconProvider());
        diagramTable = new DiagramTable(false);
        diagramTable.setModel(runtimeModel);
        scrollPane = diagramTable.getScrollPane();

        // With single selection, getSelectedNode and getSelectedIndex refer to at most one
        // diagram, which is what remove, move and copy act on.
        diagramTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Delete while the table has focus calls the remove action's subclass perform directly.
        // The runtime passed in is therefore the one from browser.updateActions() rather than
        // architecture.runtime, and RemoveDiagramAction still reads the selection from
        // architecture.
        diagramTable.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                removeAction.perform(DiagramSelectorWindowlet.this.browser.updateActions().getRuntime());
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);

        // Must exist before the context menu provider and the actions are created, since both read
        // its runtime and selection.
        architecture = new DiagramSelectionSync(this, browser);

        // create the toolbar & menu mechanism

        providers.addProvider(new ContextMenuBuilder());
        providers.addProvider(new ToolbarListener());
        // Attaches the context menu and toolbar providers registered above to the table.
        providers.attachTo(diagramTable);

        // the actions

        List list = new ArrayList();

        list.add(new CreateDiagramAction());
        list.add(removeAction);
        list.add(moveUpAction);
        list.add(moveDownAction);

        // The list is copied into a typed array so the rest of the class can call DiagramAction
        // methods without casts.
        actions = new DiagramAction[list.size()];
        list.toArray(actions);

        // create the toolbar

        for (int i = 0; i < list.size(); i++)
            toolBar.add(this.browser.getApplication().getToolbarFactory().createButton(actions[i].getAction()));

        // listen to the browser

        this.browser.addListener(this);

        // The chooser is looked up by the key "arch-import-export" and limited to .xml files for
        // both directions.
        fileChooser = ChooserFactory.getInstance().getChooser("arch-import-export");
        fileChooser.setUseFilters(true);
        fileChooser.addFilter("xml", "XML files (*.xml)");

        // create a menu

        optionsMenu = createMenu("Options");

        showMovedItemsItem = new JCheckBoxMenuItem(new ShowMovedItemsAction().getAction());
        // The moved-items item is created either way, so the panel listener and save/restore can
        // use it, but it only appears in the menu when the project has a transformations factory.
        if (this.browser.getCurrentView().getProject().getTransformationsFactory() != null)
            optionsMenu.add(showMovedItemsItem);

        showViolationsItem = new JCheckBoxMenuItem(new ShowViolationsAction().getAction());
        optionsMenu.add(showViolationsItem);
        optionsMenu.addSeparator();

        optionsMenu.add(new ImportAction().getAction());
        optionsMenu.add(new ExportAction().getAction());

        // set a click listener

        diagramTable.addMouseListener(mouseHandler);

        // hook in the drag/drop and mouse listeners

        new DiagramTableBinder(diagramTable, this.browser);
        new DiagramTableMouseBinder(diagramTable, this.browser);

        // At this point the panel fields are still null, so this call only sets button states and
        // skips the panel refreshes.
        refreshActionStates();

        // create the moved items panel

        movedItemsPanel = new MovedItemsPanel(browser, diagramPage, architecture, "Moved items", new MovedItemsPanel.VisibilityListener() {
            // Keeps the menu tick equal to the panel's visibility whenever the panel is shown or
            // hidden.
            public void visibilityChanged(boolean visible) {
                showMovedItemsItem.setSelected(visible);
            }
        });

        // create the violations panel

        violationsPanel = new ViolationsPanel(browser, diagramPage, architecture, "Violations", new ViolationsPanel.VisibilityListener() {
            public void onVisibilityChanged(boolean visible) {
                showViolationsItem.setSelected(visible);
            }
        });

        // The tree argument is not read by onModelLoaded, so null is enough to put the windowlet
        // into its initial disabled state.
        onModelLoaded(null);
    }

    /**
     * stores the setting for the show moved items option
     */
    public void save(NestedOptions nos) {
        // Stores the menu item's visibility under "show.moved.items"; restore reads the same key.
        nos.setBoolean("show.moved.items", showMovedItemsItem.isVisible());
    }

    /**
     * restores the settings for the show moved items option
     */
    public void restore(NestedOptions nos) {
        // A missing key reads as true, so the item stays visible unless false was saved.
        showMovedItemsItem.setVisible(nos.getBoolean("show.moved.items", true));
    }

    /**
     * Creates an action through the application's factory and attaches the given handler to it as
     * the object that performs it.
     */
    private HandlerAction newAction(String text, String iconName, BaseAction handler) {
        HandlerAction action = browser.getApplication().getActionFactory().createAction(text, iconName);
        action.setHandler(handler);
        return action;
    }

    public String getDefaultTitle() {
        return "Architecture diagrams";
    }

     /* -----------------------------------------------------------------------------------
      *							Methods implemented from Windowlet
      * -----------------------------------------------------------------------------------
      */

    public Component getContent() {
        return scrollPane;
    }


    @Override
    protected void repaintContent(ItemTree tree, ViewState state) {

        // Only dialogs that are currently open are refreshed, so closed panels cost nothing on
        // each repaint.
        if (movedItemsPanel.isDialogShowing())
            movedItemsPanel.refresh();

        if (violationsPanel.isDialogVisible())
            violationsPanel.refresh();
    }

    /**
     * Reverses onModelLoaded step by step. If the new runtime is null the table stays empty and
     * the buttons stay disabled from the load, and only an error message is shown.
     */
    @Override
    protected void onModelChanged(ItemTree tree) {

        // enable the violations and moved items panels

        movedItemsPanel.enableControls();
        violationsPanel.enableControls();

        // attach the listener to the new architecture

        architecture.attachListener();

        // enable the options menu

        optionsMenu.setEnabled(true);

        // set the table model and reselect

        if (architecture.runtime != null) {

            runtimeModel.setRuntime(architecture.runtime);

            // Runs after the model is set so the remove and move buttons reflect the runtime that
            // is now shown; it also refreshes any open panel.
            refreshActionStates();

            int idx = architecture.getSelectedIndex();

            // Selects exactly one row, the index kept by the sync object; for example, an index of
            // 2 reselects the third diagram after a reload.
            diagramTable.getSelectionModel().setSelectionInterval(idx, idx);

        } else {

            new MessageDialog("Architecture diagrams", browser.getApplication().getMainFrame()).showError("The architecture for this project appears to be corrupt. Please check your error log");

        }
    }

    /**
     * the table is empty when a model is loading but is still not set to enabled
     */
    @Override
    protected void onModelLoaded(ItemTree tree) {

        // disable the moved items and violation panels

        movedItemsPanel.disableControls();
        // Disables the panels, detaches the sync listener from the old architecture and empties
        // the table before the new model is available.
        violationsPanel.disableControls();

        // detach the listener from the old architecture

        architecture.detachListener();

        // disable the options menu

        optionsMenu.setEnabled(false);

        // attach a new empty model

        runtimeModel.setRuntime((MutableRuntime) null);

        // disable the toolbar buttons

        refreshActionStates();
        // Calling disable on each action after refreshActionStates makes sure every button is
        // disabled whatever the sync object still holds, and lets CreateDiagramAction release its
        // scope page.
        for (int i = 0; i < actions.length; i++)
            actions[i].disable();
    }

    public void navigated(NavigationEvent ev) {
    }

    @Override
    public HighlightSelection getHiSelection() {
        // No highlight selection is offered by this windowlet.
        return null;
    }

    public void statusChanged(StatusEvent ev) {
        // A status change only repaints the table so its rows redraw; the model is not reloaded.
        diagramTable.repaint();
    }
    
    /* -----------------------------------------------------------------------------------
      *								Other
	  * -----------------------------------------------------------------------------------
	  */

    void refreshActionStates() {

        // enable/disable toolbar buttons based on selection

        for (int i = 0; i < actions.length; i++) {

            // Rules per action: with no runtime every button is off; remove needs a selected
            // diagram; move up and move down need a selection that the runtime reports as movable
            // in that direction (true means up); any other action, here only create, is on
            // whenever a runtime exists. For example, with the top diagram selected, canMove(sel,
            // true) returning false disables only move up.
            if (architecture.runtime == null) {

                actions[i].getAction().setEnabled(false);

            } else if (actions[i] == removeAction) {

                actions[i].getAction().setEnabled(architecture.getSelectedNode() != null);

            } else if (actions[i] == moveUpAction || actions[i] == moveDownAction) {

                LayerResolver selection = architecture.getSelectedNode();

                if (selection != null && architecture.runtime.canMove(selection, actions[i] == moveUpAction))
                    actions[i].getAction().setEnabled(true);
                else
                    actions[i].getAction().setEnabled(false);

            } else {
                actions[i].getAction().setEnabled(true);
            }
        }

        // refresh the violations & moved items panels

        if (movedItemsPanel != null && movedItemsPanel.isDialogShowing()) {
            movedItemsPanel.refresh();
        }

        if (violationsPanel != null && violationsPanel.isDialogVisible()) {
            violationsPanel.refresh();
        }
    }

    /* -----------------------------------------------------------------------------------
     *								Inner classes
     * -----------------------------------------------------------------------------------
     */

    class ContextMenuBuilder implements ContextMenuProvider {

        /**
         * @see ContextMenuProvider#buildMenu
         */
        public void buildMenu(JPopupMenu menu, MenuTarget target) {

            // Nothing is added unless a diagram is selected. Otherwise the submenu gets one entry
            // per other diagram in the runtime, compared by identity: with diagrams A, B and C and
            // B selected, the entries are A and C.
            LayerResolver sel = architecture.getSelectedNode();

            if (sel != null) {

                // create a top-level menu item

                JMenu subMenu = new JMenu("Copy contents to ... ");
                menu.add(subMenu);

                // add all of the copy content actions

                for (int i = 0; i < architecture.runtime.getModelCount(); i++) {
                    LayerResolver dest = (LayerResolver) architecture.runtime.getModel(i);
                    if (dest != sel) subMenu.add(new CopyContentsAction(sel, dest).getAction());
                }
            }
        }
    }

    /**
     * Is labelled with the target diagram's name. It builds a new LayerNode named after the source
     * and links it with the target and the source through a LinkOp that is executed by the
     * source's owner, not by the runtime passed in.
     */
    private class CopyContentsAction extends DiagramAction {

        private final LayerResolver target, source;

        CopyContentsAction(LayerResolver source, LayerResolver target) {
            super(browser.getApplication().getActionFactory().createAction(target.getName(), null));
            this.target = target;
            this.source = source;
        }

        @Override
        void perform(MutableRuntime runtime) {

            // create a new model

            LayerNode newModel = new LayerNode(architecture.runtime, null);
            newModel.setName(source.getName());
            // The new node is named and initialized before it is handed to the LinkOp.
            newModel.initialize();

            // put everything into the op

            LinkOp op = new LinkOp(newModel, target, source);

            // When canLink reports false the action ends quietly, with no message and no change.
            if (op != null && op.canLink()) {

                // do the copy

                source.getOwner().execute(op);
            }
        }
    }

    /**
     * Writes the whole current runtime as one XML document to a file the user picks.
     */
    private class ExportAction extends DiagramAction {

        ExportAction() {
            super(browser.getApplication().getActionFactory().createAction("Export...", null));
        }

        @Override
        void perform(MutableRuntime runtime) {

            // prompt for the file

            fileChooser.setSaveMode(true);

            File file = fileChooser.chooseSaveFile(browser.getApplication().getMainFrame(),
                    "Export diagrams to XML");

            // A null file from the chooser means nothing is chosen, and nothing is written.
            if (file != null) {

                FileOutputStream fos = null;

                try {

                    fos = new FileOutputStream(file);

                    // dump the current architecture to XML

                    Element data = runtime.toXml(0, browser.getApplication().getProductInfo().getVersion().toString());

                    XmlUtils.xmlOutputter.output(new Document(data), fos);

                } catch (Exception e) {
                    // Any failure, from opening the file to writing it, is reported in a dialog
                    // titled with the action's name, and the stream is then closed in finally.
                    createErrorDialog().showException("Error exporting architecture", e);

                } finally {
                    IoUtils.closeQuietly(fos);
                }
            }
        }
    }


    /**
     * Replaces the model's contents with a diagrams XML file by executing a ModelReloadOp, in the
     * file format that ExportAction writes.
     */
    private class ImportAction extends DiagramAction {

        ImportAction() {
            super(browser.getApplication().getActionFactory().createAction("Import...", null));
        }

        @Override
        void perform(MutableRuntime runtime) {

            // prompt for the file

            fileChooser.setSaveMode(false);

            File file = fileChooser.chooseOpenFile(browser.getApplication().getMainFrame(),
                    "Import diagrams from XML");

            if (file != null) {

                FileInputStream fis = null;

                try {

                    fis = new FileInputStream(file);

                    // parse the data into a new document, without resolving external entities

                    SAXBuilder builder = new SAXBuilder();
                    // Both SAX features are switched off so the parser does not resolve external
                    // general or parameter entities while reading the chosen file.
                    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    Document newData = builder.build(fis);

                    // do it to the model

                    runtime.execute(new ModelReloadOp(browser.updateActions().getRuntime(), newData.getRootElement()));

                } catch (Exception e) {

                    createErrorDialog().showException("An error occurred importing the architecture", e);

                } finally {
                    // The input stream is closed whether the parse and reload succeed or fail.
                    IoUtils.closeQuietly(fis);
                }
            }
        }
    }


    private class ShowViolationsAction extends DiagramAction {

        ShowViolationsAction() {
            super(browser.getApplication().getActionFactory().createAction("Show violations", null));
        }

        @Override
        void perform(MutableRuntime runtime) {

            // Toggles the dialog, using the main frame as owner when showing; the checkbox tick
            // follows through the panel's visibility listener.
            if (violationsPanel.isDialogVisible()) {
                violationsPanel.hideDialog();
            } else {
                violationsPanel.showDialog(host.getHost().getApplication().getMainFrame());
            }
        }
    }

    private class ShowMovedItemsAction extends DiagramAction {

        ShowMovedItemsAction() {
            super(browser.getApplication().getActionFactory().createAction("Show moved items", null));
        }

        @Override
        void perform(MutableRuntime runtime) {

            // Same toggle as ShowViolationsAction, but for the moved-items panel.
            if (movedItemsPanel.isDialogShowing()) {
                movedItemsPanel.hideDialog();
            } else {
                movedItemsPanel.showDialog(host.getHost().getApplication().getMainFrame());
            }
        }

    }

    private class RemoveDiagramAction extends DiagramAction {

        RemoveDiagramAction() {
            super(browser.getApplication().getActionFactory().createAction("Remove diagram", "diagram-delete.gif"));
        }

        @Override
        void perform(MutableRuntime runtime) {

            Container2 selection = architecture.getSelectedNode();

            // With no selection only an info line is logged. Otherwise the diagram is released
            // through a ReleaseModelOp only if the user confirms the prompt naming it.
            if (selection != null) {

                if (new MessageDialog("Remove diagram", browser.getApplication().getMainFrame())
                        .confirm("Remove diagram '" + selection.getName() + "'")) {

                    runtime.execute(new ReleaseModelOp(selection));
                }
            } else {
                HeadwayLogger.info("[DiagramSelectorWindowlet] Call to remove diagram but none selected");
            }
        }
    }

    /**
     * The diagram chooser and the scope page are created lazily and reused on later runs; disable
     * drops the scope page so the next run builds one for the then-current view.
     */
    private class CreateDiagramAction extends DiagramAction {

        private ScopePanel wizardPage;
        private NewDiagramPanel diagramChooser;

        CreateDiagramAction() {
            super(browser.getApplication().getActionFactory().createAction("Create new architecture diagram", "diagram-new.gif"));
        }

        @Override
        void perform(final MutableRuntime runtime) {

            // we pop up a dialog -
            // first with the diagram panel
            // and then with the scope panel

            if (diagramChooser == null) diagramChooser = new NewDiagramPanel(browser);

            if (wizardPage == null)
                wizardPage = new ScopePanel(browser, host.getCurrentView());

            // A new dialog is made on each run, and the reused pages are handed to it through
            // getFirstPage and getNextPage.
            CreateDiagramDialog dialog = new CreateDiagramDialog(browser.getApplication().getMainFrame());

            dialog.setTitle("Create new diagram");

            // the builder for the new diagram

            final BreakoutBuilder breakout = new BreakoutBuilder(browser.getCurrentView().getProject());

            dialog.setContext(breakout);

            // After setContext returns, isCancelled decides whether the diagram is built at all.
            if (!dialog.isCancelled()) {

                // launch a new thread

                new CancellableThread() {
                    @Override
                    protected void execute() {

                        try {

                            // build a new diagram

                            Container2 diagram = breakout.buildDiagram(runtime);

                            // add the diagram on the event thread

                            SwingUtilities.invokeLater(new CancellableThread() {
                                @Override
                                protected void execute() {

                                    // create a new op and execute it

                                    CreateModelOp op = new CreateModelOp(runtime, diagram);

                                    runtime.execute(op);
                                }
                            });

                        } catch (final Exception e) {

                            // Errors are shown on the event thread as well, in a dialog titled
                            // with this action's name.
                            SwingUtilities.invokeLater(new CancellableThread() {
                                @Override
                                protected void execute() {
                                    createErrorDialog().showException("An unexpected error occurred during diagram creation", e);
                                }
                            });

                        } finally {
                            // Runs on the worker thread after either outcome, so the dialog is
                            // closed even when building fails, possibly before the queued op or
                            // error dialog has run.
                            dialog.closeDialog();
                        }
                    }

                }.start();
            }
        }

        /**
         * Besides disabling the button, releases the scope page's resources and clears the field;
         * the diagram chooser is kept.
         */
        @Override
        void disable() {
            super.disable();
            if (wizardPage != null) wizardPage.releaseResources();
            wizardPage = null;
        }

        private class CreateDiagramDialog extends WizardDialog {

            public CreateDiagramDialog(Component owner) {
                super(owner);
                setTitle("Create new diagram");
                setMargins(0, 30);
            }

            @Override
            protected WizardPage getFirstPage() {
                return diagramChooser;
            }

            @Override
            protected WizardPage getNextPage() {
                // From the diagram chooser the next page is the scope page, unless the chooser
                // reports itself as the last page; from any other page there is none. So on the
                // scope page hasNextPage is false.
                return getCurrentPage() == diagramChooser ? (diagramChooser.isLastPage() ? null : wizardPage) : null;
            }

            @Override
            protected boolean hasNextPage() {
                return getNextPage() != null;
            }
        }
    }

    private class MoveDownAction extends DiagramAction {

        MoveDownAction() {
            super(browser.getApplication().getActionFactory().createAction("Move diagram down", "down.gif"));
        }

        @Override
        void perform(MutableRuntime runtime) {

            LayerResolver selection = architecture.getSelectedNode();

            if (selection != null) {

                // canMove is checked again here because the button state may date from before the
                // last change; false means down, matching refreshActionStates.
                if (runtime.canMove(selection, false))
                    runtime.execute(new MoveModelOp(runtime, selection, false));

            } else {
                HeadwayLogger.info("[DiagramSelectorWindowlet] Call to move diagram but none selected");
            }
        }

    }

    private class MoveUpAction extends DiagramAction {

        MoveUpAction() {
            super(browser.getApplication().getActionFactory().createAction("Move diagram up", "up.gif"));
        }

        @Override
        void perform(MutableRuntime runtime) {

            LayerResolver selection = architecture.getSelectedNode();

            if (selection != null) {

                // Same as MoveDownAction with the direction flag true, meaning up.
                if (runtime.canMove(selection, true))
                    runtime.execute(new MoveModelOp(runtime, selection, true));

            } else {
                HeadwayLogger.info("[DiagramSelectorWindowlet] Call to move diagram but none selected");
            }
        }

    }

    /**
     * a handler that is bound to the architecture (it won't run if the architecture is set to null)
     */
    private abstract class DiagramAction extends BoundActionHandler {

        /**
         * Wraps a factory-made HandlerAction. Subclasses implement perform(MutableRuntime) and get
         * the current architecture runtime, never null, when called through perform(Action).
         */
        DiagramAction(HandlerAction wrapped) {
            super(wrapped);
        }

        @Override
        public final void perform(Action wrapped) {
            // perform(Action) is final, so no subclass can skip this null check when triggered
            // through its action; a null runtime only logs an info line.
            if (architecture.runtime != null)
                perform(architecture.runtime);
            else
                HeadwayLogger.info("CreateDiagramHandler cannot run because the runtime is null (so button should be disabled)");
        }

        abstract void perform(MutableRuntime runtime);

        /**
         * Error dialogs are titled with the action's own name and owned by the main frame.
         */
        MessageDialog createErrorDialog() {
            return new MessageDialog(getAction().getName(), browser.getApplication().getMainFrame());
        }

        /**
         * any clean up that the action might need to do on a model reload
         */
        void disable() {
            // The null check lets disable run even if no action is attached.
            if (getAction() != null) getAction().setEnabled(false);
        }
    }

    /**
     * the table displaying the runtime loaded in the model
     */
    class DiagramTable extends BaseTable {

        /**
         * The selectable flag is passed straight to BaseTable; the windowlet creates this table
         * with false.
         */
        public DiagramTable(boolean selectable) {
            super(selectable);
        }

        @Override
        public void changeSelection(int row, int col, boolean toggle, boolean sh) {
            // Both the override and changeSelectionDirect end in JTable's changeSelection, so
            // calling either gives the same result.
            changeSelectionDirect(row, col, toggle, sh);
        }


        public void changeSelectionDirect(int row, int col, boolean toggle, boolean sh) {
            super.changeSelection(row, col, toggle, sh);
        }
    }

    /**
     * Only a mouse press triggers a selection sync through architecture.onSelectionChanged;
     * releases are ignored.
     */
    private class MouseHandler extends MouseInputAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            architecture.onSelectionChanged();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }
    }

}
