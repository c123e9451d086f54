/*
 * Lists the diagrams of the project's MutableRuntime in a single-selection table, with actions to
 * create, remove, reorder, copy, import and export them. DiagramSelectionTracker holds the runtime
 * and the selected diagram, and the actions and enable rules read both from it.
 * RuntimeAction.handle calls an action's perform only while the tracker has a runtime. prepareView
 * disables the moved-items panel, stops the tracker, empties the table and disables every action.
 * updateView2 restarts the tracker, refills the table and reselects the tracker's row, or shows an
 * error when there is no runtime.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.Breakout;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.operations.CreateModelOp;
import com.miretra.foundation.layering.operations.ClearHierarchyOperation;
import com.miretra.foundation.layering.operations.CellInsertOp;
import com.miretra.foundation.layering.operations.MoveModelOp;
import com.miretra.foundation.layering.operations.ReloadDiagramOp;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.io.codec.XmlUtil;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.ViewFlags;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.DiagramDropTarget;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.TreeDragSource;
import com.miretra.seaview.pages.PageIconFactory;
import com.miretra.util.IoUtils;
import com.miretra.util.status.StatusEvent;
import com.miretra.util.status.StatusListener;
import com.miretra.util.task.BackgroundTask;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.export.PopupMenuHandler;
import com.miretra.widgets.panel.ValidatedPanel;
import com.miretra.widgets.panel.WizardDialog;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuPopulator;
import com.miretra.widgets.table2.SelectableList;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;
import com.miretra.widgets.ui.Messages;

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
 * The browser tab for the 'top level' of the architecture. Displays all diagrams
 * and allows users to create and remove them.
 * 
 */

public class DiagramSelectorWindowlet extends AbstractWindowlet implements StatusListener {

    final DiagramTable diagramTable;

    final RuntimeTableModel tableModel;
    
    private final JScrollPane scrollPane;
    
    /**
     * Source of the current runtime and selected diagram for every action, the popup contributor
     * and updateActionStates. The table's mouse presses are forwarded to it.
     */
    final DiagramSelectionTracker diagramController;

    /**
     * Its check state follows the moved-items panel through the VisibilityListener given in the
     * constructor. It is only put in the Options menu when the architecture has a transformations
     * factory.
     */
    final JCheckBoxMenuItem showMovedItemsItem;

    /* The actions shown on the toolbar */
    private final RuntimeAction[] actions;

    /**
     * Kept as fields because updateActionStates picks out the remove and move actions by identity
     * to apply their own enable rules.
     */
    private final RuntimeAction removeAction = new RemoveDiagramAction();

    private final RuntimeAction moveUpAction = new MoveUpAction();

    private final RuntimeAction moveDownAction = new MoveDownAction();

	/**
	 * One picker is shared by import and export. Each action sets save mode before showing it.
	 */
	private final FilePicker fileChooser;

	private DiagramMouseListener mouseListener = new DiagramMouseListener();

	final MovedItemsPanel movedItems;

	final JMenu optionsMenu;
	
	/**
	 * Field initializers run after the superclass constructor returns, so browserContext is read
	 * here in that state. The factory is passed on to MovedItemsPanel.
	 */
	final PageIconFactory pageSet = new PageIconFactory(browserContext.getProject().getArchitecture(), browserContext.getUi().getImageSource(), true) ;

    public DiagramSelectorWindowlet(RegionalController server, Element config) {
        super(server, config, false);

        this.tableModel = new RuntimeTableModel(browserContext.getUi().getImageSource());

        this.diagramTable = new DiagramTable(false);
        this.diagramTable.setModel(tableModel);
        this.scrollPane = diagramTable.createScrollPane();
        // Single selection means getSelectedItem refers to at most one diagram, which remove, move
        // and copy act on.
        this.diagramTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // With the table focused, Delete calls removeAction.perform directly with the project
        // view's model, not the tracker's runtime. perform still asks for confirmation.
        this.diagramTable.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeAction.perform(browserContext.getProjectView().getModel());
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);

        this.diagramController = new DiagramSelectionTracker(this, server);

        // The copy submenu and the standard popup handler are both attached to the table.
        providers.addPopupPopulator(new CopyMenuContributor());
        providers.addPopupPopulator(new PopupMenuHandler());
        providers.attach(this.diagramTable);

        // setup toolbar
        List<RuntimeAction> list = new ArrayList<RuntimeAction>();
        // This order sets the toolbar button order and the order in which updateActionStates
        // visits the actions.
        list.add(new CreateDiagramAction());
        list.add(removeAction);
        list.add(moveUpAction);
        list.add(moveDownAction);

        actions = new RuntimeAction[list.size()]; 
        list.toArray(actions);

        // create the buttons for the toolbar
        for (int ii = 0; ii < list.size(); ii++) {
            // Each button is built from the action's BoundAction, so enabling or disabling the
            // action also drives its button.
            toolBar.add(browserContext.getUi().getToolBarBuilder().createButton(actions[ii].getAction()));
        }

        browserContext.register(this);

        // All file filters are accepted, with an extra XML filter on top.
        fileChooser = FilePickerFactory.getInstance().createPickerFor("arch-import-export");
        fileChooser.setAcceptAllFilters(true);

        fileChooser.addExtensionFilter("xml", "XML files (*.xml)");

        optionsMenu = addMenu("Options");

        this.showMovedItemsItem = new JCheckBoxMenuItem(new ShowMovedItemsAction().getAction());
        if (browserContext.getProject().getArchitecture().getTransformationsFactory() != null) {
            optionsMenu.add(showMovedItemsItem);
            optionsMenu.addSeparator();
        }

        // Import and export are added whether or not the moved-items entry is shown.
        optionsMenu.add(new ImportAction().getAction());
        optionsMenu.add(new ExportAction().getAction());

        diagramTable.addMouseListener(mouseListener);

        new TreeDragSource(diagramTable, browserContext);
        new DiagramDropTarget(diagramTable, browserContext);

        // movedItems has not been assigned yet at this point, which is why updateActionStates
        // tests it for null before refreshing.
        updateActionStates();
        
        // The VisibilityListener keeps the Options check box in step when the panel is shown or
        // hidden by any route.
        movedItems = new MovedItemsPanel(server, pageSet, diagramController, "Moved items", new MovedItemsPanel.VisibilityListener() {
			public void visibilityChanged(boolean visible) {
				showMovedItemsItem.setSelected(visible);
            }
		});
        
        // start off with a prepared (empty) view
        prepareView(null);
    }

    /**
     * Builds a BoundAction from the UI's action factory under name and settingsKey and routes it
     * to the given handler.
     */
    private BoundAction createMenuItem(String name, String settingsKey, ActionHandler lastAction) {
        BoundAction rv = browserContext.getUi().getActions().createAction(name, settingsKey);
        rv.setHandler(lastAction);
        return rv;
    }

    public String getDefaultTitle() {
        return "Architecture diagrams";
    }

    public Component getContent() {
        return scrollPane;
    }

    public void navigated(NavigationEvent navigation) {
        // do nothing - changes of selection are handled by diagramController
    }

    @Override
    protected void repaintContent(Graph graph, ViewFlags viewSettings) {
       	// The moved-items panel is refreshed on repaint only while its dialog is visible.
       	if (movedItems.isDialogVisible()) {
    		movedItems.refresh();
    	}
    }
    
    @Override
    protected void updateView2(Graph move) {
    	// The panel and tracker are switched on before the runtime is read, so the tracker's
    	// runtime and selected index are current below.
    	this.movedItems.enablePanel();
    	
        this.diagramController.startListening();

        optionsMenu.setEnabled(true);

        if (this.diagramController.runtime != null) {
            // Refilling the table comes before reselecting, so the index from the tracker refers
            // to the new rows.
            tableModel.setRuntimes(this.diagramController.runtime);

            updateActionStates();

            final int sel = this.diagramController.getSelectedIndex();
            diagramTable.getSelectionModel().setSelectionInterval(sel, sel);
        } else {
            // Without a runtime the table is not refilled and no row is reselected; only the error
            // message is shown.
            new Messages("Architecture diagrams", browserContext.getUi().getParent()).showError("The architecture for this project appears to be corrupt. Please check your error log");
        }
    }

    @Override
    protected void prepareView(Graph graph) {
    	// Switches everything off in reverse of updateView2, then empties the table.
    	this.movedItems.disablePanel() ;
    	
        diagramController.stopListening();
        optionsMenu.setEnabled(false);
        tableModel.setRuntimes((MutableRuntime) null);

        // disableButton runs after updateActionStates, so every action ends disabled whatever the
        // tracker's runtime is now. CreateDiagramAction's override also disposes its scope panel.
        updateActionStates();
        for (int ii = 0; ii < actions.length; ii++) {
            actions[ii].disableButton();
        }
    }

    @Override
    public SourceSelection getHiSelection() {
        return null;
    }

    /**
     * Any status event only repaints the table, so rows are redrawn from the current model.
     */
    public void statusChanged(StatusEvent e) {
        diagramTable.repaint();
    }

    /**
     * Enables each toolbar action according to the current runtime and
     * selection.
     */
    void updateActionStates() {
        // Each action falls into exactly one branch, checked in this order. A missing runtime
        // disables all four actions before the other rules apply.
        for (int ii = 0; ii < actions.length; ii++) {
            if (diagramController.runtime == null) {
                // we can't do anything without a runtime
                actions[ii].getAction().setEnabled(false);

            } else if (actions[ii] == removeAction) {
                // can only remove diagrams when there is a diagram
                // selected
                actions[ii].getAction().setEnabled(diagramController.getSelectedItem() != null);

            } else if (actions[ii] == moveUpAction || actions[ii] == moveDownAction) {
                ModelDiagram sel = diagramController.getSelectedItem();
                // The move actions' perform runs the same canMove check again, so a button left
                // enabled after the selection changes does nothing harmful.
                if (sel != null && diagramController.runtime.canMove(sel, actions[ii] == moveUpAction)) {
                    actions[ii].getAction().setEnabled(true);
                } else {
                    actions[ii].getAction().setEnabled(false);
                }
            } else {
                // create diagram: always available (if there's a runtime)
                actions[ii].getAction().setEnabled(true);
            }
        }
        
        // if "show moved items" panel is open, refresh it
        if (movedItems != null && movedItems.isDialogVisible()) {
            movedItems.refresh();
        }
    }


    /**
     * Adds a "Copy contents to" submenu only when a diagram is selected. It has one entry per
     * other diagram in the runtime, and each entry copies the selected diagram into that target.
     */
    class CopyMenuContributor implements PopupMenuPopulator {

		public void populate(JPopupMenu menu, PopupContext context) {
			ModelDiagram sourceDiagram = diagramController.getSelectedItem();
			if (sourceDiagram != null) {
				JMenu copyMenu = new JMenu("Copy contents to ... ");
				menu.add(copyMenu);
				for (int ii = 0; ii < diagramController.runtime.getCount(); ii++) {
					ModelDiagram targetDiagram = (ModelDiagram) diagramController.runtime.getGrid(ii);
					if (targetDiagram != sourceDiagram) {
						copyMenu.add(new CopyContentsAction(sourceDiagram, targetDiagram).getAction());
					}
				}
			}
		}
    }
    
    /**
     * The menu entry is labelled with the target diagram's name, and no settings key is passed.
     */
    private class CopyContentsAction extends RuntimeAction {

    	private final ModelDiagram source, target ;
    	
		/**
		 * @param source The source diagram - the selected item in the list
		 * @param target The target diagram - the diagram to copy to
		 */
		CopyContentsAction(ModelDiagram source, ModelDiagram target) {
			super(browserContext.getUi().getActions().createAction(target.getName(), null));
			this.source = source ;
			this.target = target ;
		}

		@Override
		void perform(MutableRuntime runtime) {
			// Builds a new cell named after the source with its pattern cleared, for insertion
			// into target with source as its content. The runtime argument is not used; the
			// tracker's runtime is.
			LSRCell layer = new LSRCell(diagramController.runtime, null);
			layer.setName(this.source.getName());
			layer.clearPattern();
			
			CellInsertOp operation = new CellInsertOp(layer, target, this.source);
			// The insert is executed on the source diagram's model, and only when the operation
			// reports that it can apply.
			if (operation != null && operation.canApply())
				source.getModel2().execute(operation);
		}
    }

    
    
    /**
     * Writes the runtime's exportXml element, given the project name, to the chosen file as one
     * XML document. A cancelled picker does nothing.
     */
    private class ExportAction extends RuntimeAction {

        ExportAction() {
            super(browserContext.getUi().getActions().createAction("Export...", null));
        }

        @Override
        void perform(MutableRuntime runtime) {
            fileChooser.setSaveMode(true);
            final File file = fileChooser.chooseFile(browserContext.getUi().getParent(), "Export diagrams to XML");
            if (file != null) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    Element de = runtime.exportXml(0, browserContext.getUi().getProjectInfo().getName().toString());
                    XmlUtil.outputter.output(new Document(de), out);
                } catch (Exception ex) {
                    // Any failure while opening, building or writing is shown in a dialog titled
                    // with the action's name. The stream is closed in finally either way.
                    createErrorDialog().showErrorWithCause("Error exporting architecture", ex);
                } finally {
                    IoUtils.closeQuietly(out);
                }
            }
        }
    }

    /**
     * Reads the chosen XML file and applies it to the project view's model as one ReloadDiagramOp
     * executed on the runtime.
     */
    private class ImportAction extends RuntimeAction {

        ImportAction() {
            super(browserContext.getUi().getActions().createAction("Import...", null));
        }

        @Override
        void perform(MutableRuntime runtime) {
            fileChooser.setSaveMode(false);

            final File file = fileChooser.openFile(browserContext.getUi().getParent(), "Import diagrams from XML");
            if (file != null) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(file);
                    // external entities and DTDs are never loaded
                    SAXBuilder builder = new SAXBuilder();
                    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    Document doc = builder.build(in);
                    runtime.execute(new ReloadDiagramOp(browserContext.getProjectView().getModel(), doc.getRootElement()));

                } catch (Exception ex) {
                    // Parse errors and failures of the reload operation both end in the same error
                    // dialog, and the input stream is closed in finally.
                    createErrorDialog().showErrorWithCause("An error occurred importing the architecture", ex);
                } finally {
                    IoUtils.closeQuietly(in);

                }
            }
        }
    }

    /**
     * Move an existing layer up.
     */
    private class MoveUpAction extends RuntimeAction {

        MoveUpAction() {
            super(browserContext.getUi().getActions().createAction("Move diagram up", "up.gif"));
        }

        @Override
        void perform(MutableRuntime runtime) {
            ModelDiagram sel = diagramController.getSelectedItem();
            if (sel != null) {
                // If the diagram cannot move in this direction, nothing happens and no message is
                // shown.
                if (runtime.canMove(sel, true)) {
                    runtime.execute(new MoveModelOp(runtime, sel, true));
                }
            } else {
                // defensive: this should never happen
                System.err.println("[DiagramSelectorWindowlet] Call to move diagram but none selected");
            }
        }
    }

    /**
     * Move an existing layer down
     */
    private class MoveDownAction extends RuntimeAction {

        MoveDownAction() {
            super(browserContext.getUi().getActions().createAction("Move diagram down", "down.gif"));
        }

        @Override
        void perform(MutableRuntime runtime) {

            final ModelDiagram sel = diagramController.getSelectedItem();
            if (sel != null) {
                // This is the mirror of MoveUpAction, with false asking canMove and MoveModelOp to
                // move the diagram down instead of up.
                if (runtime.canMove(sel, false)) {
                    runtime.execute(new MoveModelOp(runtime, sel, false));
                }
            } else {
                // defensive: this should never happen
                System.err.println("[DiagramSelectorWindowlet] Call to move diagram but none selected");
            }
        }
    }

    /**
     * Remove an existing architecture diagram.
     */
    private class RemoveDiagramAction extends RuntimeAction {

        RemoveDiagramAction() {
            super(browserContext.getUi().getActions().createAction("Remove diagram", "diagram-delete.gif"));
        }

        @Override
        void perform(MutableRuntime runtime) {
            Grid diagram = diagramController.getSelectedItem();
            if (diagram != null) {
                // Clearing happens only after a yes answer; a no leaves the runtime untouched.
                if (new Messages("Remove diagram", browserContext.getUi().getParent()).confirmYesNo("Remove diagram '" + diagram.getName() + "'")) {
                    runtime.execute(new ClearHierarchyOperation(diagram));
                }
            } else {
                // defensive: this should never happen
                System.err.println("[DiagramSelectorWindowlet] Call to remove diagram but none selected");
            }
        }
    }

    /**
     * The handler for the toolbar button that pops up the diagram
     * creation dialog to the user.
     */
    private class CreateDiagramAction extends RuntimeAction {

        /**
         * Created on first use and disposed in disableButton. After prepareView, the next perform
         * builds a new one against the host's current scope model. diagramEditor is kept for the
         * windowlet's lifetime.
         */
        private DiagramScopePanel contentPane;

        private NewDiagramPanel diagramEditor;

        CreateDiagramAction() {
            super(browserContext.getUi().getActions().createAction("Create new architecture diagram", "diagram-new.gif"));
        }

		@Override
		void perform(MutableRuntime runtime) {
            if (diagramEditor == null) {
                diagramEditor = new NewDiagramPanel(browserContext);
            }

            if (contentPane == null) {
                contentPane = new DiagramScopePanel(browserContext, DiagramSelectorWindowlet.this.host.getScopeModel());
            }

            // build and show the wizard
            final CreateDiagramDialog dialog = new CreateDiagramDialog(browserContext.getUi().getParent());
            dialog.setTitle("Create new diagram");

			// The wizard fills this Breakout, and build turns it into a Grid for the runtime.
			final Breakout breakout = new Breakout(browserContext.getProject().getArchitecture());
            dialog.show(breakout);

            if (!dialog.wasCancelled()) {
                // breakout.build runs on the background task's thread. The resulting grid is added
                // through CreateModelOp on the AWT event thread via invokeLater, and errors are
                // also reported there. The dialog is closed in finally whether build succeeded or
                // failed.
                BackgroundTask task = new BackgroundTask() {
                    @Override
                    protected void execute() {
                        try {
                            final Grid grid = breakout.build(runtime);

                            // invokeLater will cause the operation to be executed on the AWT EDT
                            SwingUtilities.invokeLater(new BackgroundTask() {
                                @Override
                                protected void execute() {
                                    final CreateModelOp op = new CreateModelOp(runtime, grid);
                                    runtime.execute(op);
                                }
                            });
                        } catch (final Exception e) {
                            SwingUtilities.invokeLater(new BackgroundTask() {
                                @Override
                                protected void execute() {
                                    createErrorDialog().showErrorWithCause("An unexpected error occurred during diagram creation", e);
                                }
                            });
                        } finally {
                            dialog.closeDialog();
                        }
                    }
                };
                task.start();
            }
        }

        @Override
        void disableButton() {
            // Beyond disabling the action, this drops the scope panel so a stale one is not reused
            // after the view is prepared again.
            super.disableButton();
            if (contentPane != null)
                contentPane.dispose();
            contentPane = null;
        }

        /**
         * Wizard whose first page is diagramEditor. Its second page is contentPane unless the
         * editor reports that the empty option is selected, and any page after that has no next
         * page.
         */
        private class CreateDiagramDialog extends WizardDialog {

            public CreateDiagramDialog(Component owner) {
                super(owner);

                setTitle("Create new diagram");
                setPageSize(0, 30);
            }

            @Override
            protected ValidatedPanel createFirstPage() {
                return diagramEditor;
            }

            @Override
            protected ValidatedPanel createNextPage() {
                if (getCurrentPage() == diagramEditor) {
                    return diagramEditor.isEmptySelected() ? null : contentPane;
                }
                return null;
            }

            @Override
            protected boolean isFinalPage() {
                return createNextPage() != null;
            }
        }
    }

    /**
     * Base of every action in this windowlet. handle is final, so each action triggered through
     * its BoundAction gets the tracker's current runtime, or only logs when there is none.
     */
    private abstract class RuntimeAction extends BoundActionHandler {

        RuntimeAction(BoundAction action) {
            super(action);
        }

        @Override
        public final void handle(Action action) {
            if (diagramController.runtime != null) {
                perform(diagramController.runtime);

            } else {
                System.err.println("CreateDiagramHandler cannot run because the runtime is null (so button should be disabled)");
            }
        }

        abstract void perform(MutableRuntime runtime);

        /**
         * Error dialogs are titled with the action's own name and parented to the UI's parent
         * window.
         */
        Messages createErrorDialog() {
            return new Messages(getAction().getName(), browserContext.getUi().getParent());
        }

        /**
         * Guards against an action that has no BoundAction.
         */
        void disableButton() {
            if (getAction() != null) {
                getAction().setEnabled(false);
            }
        }
    }

    /**
     * changeSelection delegates to changeSelectionDirect, which is the only path here that reaches
     * SelectableList's own selection change.
     */
    class DiagramTable extends SelectableList {

        public DiagramTable(boolean sortable) {
            super(sortable);
        }

        @Override
        public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
            changeSelectionDirect(rowIndex, columnIndex, toggle, extend);
        }

        public void changeSelectionDirect(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }
    }

    /**
     * Notifies the tracker on mouse press; mouseReleased is deliberately a no-op.
     */
    private class DiagramMouseListener extends MouseInputAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            diagramController.onSelectionChanged();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }
    }

    /**
     * Toggles the moved-items dialog. The Options check box follows through the panel's
     * VisibilityListener rather than being set here.
     */
    private class ShowMovedItemsAction extends RuntimeAction {

        ShowMovedItemsAction() {
            super(browserContext.getUi().getActions().createAction("Show moved items", null));
        }

        @Override
        void perform(MutableRuntime runtime) {
        	if (movedItems.isDialogVisible())
                movedItems.hideDialog();
    		else
                movedItems.showDialog(host.getWorkspace().getUi().getParent());
        }
    }

}
