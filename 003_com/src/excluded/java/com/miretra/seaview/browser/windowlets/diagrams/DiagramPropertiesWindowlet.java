/*
 * Shows a property table for the diagram behind the current selection. navigated binds the
 * LayerSelection's owner (cast to ModelDiagram) through bindRuntime and passes the selected layers
 * to DiagramPropertiesModel. bindRuntime is the one place that moves EditListener registration
 * between diagrams' models and switches the table between editable and read-only. editPerformed
 * rebinds after a fixed set of operation types, and prepareView unregisters and empties the table.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.operations.AppendCellNamesOp;
import com.miretra.foundation.layering.operations.BulkColorOp;
import com.miretra.foundation.layering.operations.FlushOperation;
import com.miretra.foundation.layering.operations.MergeTextOp;
import com.miretra.foundation.layering.operations.ResetOperation;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.widgets.export.PopupMenuHandler;
import com.miretra.widgets.layering.actions.DiagramPropertiesModel;
import com.miretra.widgets.table.PropertyTable;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import org.jdom.Element;

/**
 * Displays the properties of a diagram
 * 
 */
public class DiagramPropertiesWindowlet extends AbstractWindowlet implements EditListener {

    private final PropertyTable propertyTable = new PropertyTable();

    /**
     * The model is built around propertyTable itself, and the constructor then installs it as that
     * table's model.
     */
    private final DiagramPropertiesModel tableModel = new DiagramPropertiesModel(propertyTable);

	private final JScrollPane scrollPane ;

	/**
	 * The diagram currently bound. This windowlet is registered on its getModel2(), so the
	 * listener must be removed there before the field changes.
	 */
	private ModelDiagram runtime;
	
    public DiagramPropertiesWindowlet(RegionalController host, Element config) {
        super(host, config, false);

        this.propertyTable.setModel(tableModel);
        // With min and max both 80, the first column keeps a fixed width. The table has no header
        // and stays read-only until bindRuntime binds a diagram.
        this.propertyTable.getColumnModel().getColumn(0).setMinWidth(80);
        this.propertyTable.getColumnModel().getColumn(0).setMaxWidth(80);
        this.propertyTable.getColumnModel().getColumn(1).setPreferredWidth(400);
        this.propertyTable.setTableHeader(null);
        this.propertyTable.setEditable(false);

        // Registering with the shared ToolTipManager lets the table show its cells' tooltips.
        ToolTipManager.sharedInstance().registerComponent(propertyTable);

		this.scrollPane = new JScrollPane(propertyTable);
		
		// Popup support is attached to the table itself, not the scroll pane.
		providers.addPopupPopulator(new PopupMenuHandler());
        providers.attach(this.propertyTable);
    }

    public String getDefaultTitle() {
        return "Diagram properties";
    }

    public Component getContent() {
        return scrollPane;
    }

    @Override
    protected void updateView2(Graph move) {
    	// nothing to do
    }

    @Override
    protected void prepareView(Graph graph) {
        // Unregisters from the old diagram's model so its edits stop reaching editPerformed once
        // the view is prepared again.
        if (runtime != null)
            runtime.getModel2().removeListener(this);
        runtime = null ;
        tableModel.reset();
    }

    public void navigated(NavigationEvent event) {
        if (event instanceof LayerSelection) {
            // Commits any cell edit in progress before the model is rebound or reselected under
            // the editor.
            if (propertyTable.isEditing())
                propertyTable.getCellEditor().stopCellEditing();
            LayerSelection selection = (LayerSelection) event;
            // Compared by identity. A new owner rebinds the whole table and then applies this
            // event's layers; the same owner only changes the selected layers.
            if (selection.getOwner() != runtime) {
            	// different diagram
            	bindRuntime((ModelDiagram) selection.getOwner());
            	tableModel.setSelection(selection.getLayers());
            } else {
                tableModel.setSelection(selection.getLayers());
            }
        }
    }

    /**
     * Update the diagram properties if diagram changes
     */
    public void editPerformed(AbstractLayer op) {
        // Only these operation types refresh the table. Rebinding the same diagram skips listener
        // changes and just calls setDiagram again. After a BulkColorOp, the cells it changed
        // become the table's selection.
        if (op instanceof AppendCellNamesOp || op instanceof MergeTextOp || op instanceof BulkColorOp || op instanceof FlushOperation || op instanceof ResetOperation) {
            bindRuntime((ModelDiagram) op.getModel());
            if (op instanceof BulkColorOp)
                tableModel.setSelection(((BulkColorOp) op).getCells());
        }
    }

    /**
     * Bind the specified runtime to this view
     * @param runtime New runtime
     */
    private void bindRuntime(ModelDiagram runtime) {
        ModelDiagram previous = this.runtime;
        // The listener moves only when the diagram changes identity, so rebinding the same diagram
        // never registers this windowlet twice on one model.
        if (previous != null && previous != runtime)
            previous.getModel2().removeListener(this);
        this.runtime = runtime;
        if (this.runtime != null) {
            if (previous != runtime)
                this.runtime.getModel2().addListener(this);
            tableModel.setDiagram(this.runtime);
            propertyTable.setEditable(true);

        } else {
            // A null owner, for example from a selection without one, empties the table and makes
            // it read-only again.
            tableModel.reset();
            propertyTable.setEditable(false);
        }
    }

    @Override
    public SourceSelection getHiSelection() {
        return null;
    }
}
