/*
 * Keeps a property table in step with the diagram selected in the browser. Navigation events
 * choose the diagram and the selected layers, while layering operations reported through attach
 * refresh the diagram or its selection. showDiagram does the listener bookkeeping, so this
 * windowlet stays registered with at most the diagram held in currentDiagram. A model update
 * detaches it and empties the table.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.CellEditor;
import com.miretra.foundation.layering.operations.ElementsOp;
import com.miretra.foundation.layering.actions.LinkOp;
import com.miretra.foundation.layering.actions.OpDeleteItems;
import com.miretra.foundation.layering.actions.OpNameCells;
import com.miretra.foundation.layering.actions.OpSetParentLabel;
import com.miretra.foundation.layering.actions.OpValidateModel;
import com.miretra.foundation.layering.actions.RefreshOp;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.seaview.browser.Contents;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.widgets.export.CopyPopupMenuProvider;
import com.miretra.widgets.layering.connector.DiagramPropertiesModel;
import com.miretra.widgets.property.PropertyTable;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import org.jdom.Element;

/**
 * This window displays the properties of a diagram
 * and its parts in an editable property table.
 * Whenever a cell is selected, we change the property set
 * to reflect whatever is there.
 */
public class DiagramPropertiesWindowlet extends Windowlet implements LayeringListener {

    /**
     * The connector class (model adapter) between
     * property data and table
     */
    private final DiagramPropertiesModel tableModel;
    /**
     * The underlying table
     */
    private final PropertyTable table = new PropertyTable();

    /**
     * The scroller view for the table
     */
    private final JScrollPane scrollPane;

    /**
     * The diagram whose properties are shown
     */
    private RuntimeLayering currentDiagram;

    /**
     * Equal minimum and maximum widths pin the first column to 80 pixels, and the header is
     * removed. Editing starts disabled until showDiagram sets a diagram. The table is registered
     * with the shared tooltip manager so its cells can show tooltips.
     */
    public DiagramPropertiesWindowlet(RegionalController controller, Element settings) {
        super(controller, settings, false);
        this.tableModel = new DiagramPropertiesModel(this.table, controller.getBrowser().getApplication()
                .getOptions());
        this.table.setModel(this.tableModel);
        this.table.getColumnModel().getColumn(0).setMinWidth(80);
        this.table.getColumnModel().getColumn(0).setMaxWidth(80);
        this.table.getColumnModel().getColumn(1).setPreferredWidth(400);
        this.table.setTableHeader(null);
        this.table.setPropertyEditingEnabled(false);
        ToolTipManager.sharedInstance().registerComponent(this.table);
        this.scrollPane = new JScrollPane(this.table);
        this.actions.add(new CopyPopupMenuProvider());
        this.actions.add(this.table);

    }

    @Override
    public String getTitle() {
        return "Diagram properties";
    }

    @Override
    public Component getComponent() {
        return this.scrollPane;
    }

    /**
     * Nothing is loaded here; the table stays empty until a diagram selection arrives through
     * onNavigate.
     */
    @Override
    protected void onModelAdded(HierarchyModel model) {

    }

    /**
     * Detaches from the shown diagram before forgetting it, so the old diagram stops reporting
     * operations to attach.
     */
    @Override
    protected void onModelUpdated(HierarchyModel model) {
        if (currentDiagram != null) {
            currentDiagram.getListeners().removeListener(this);
        }
        currentDiagram = null;
        tableModel.clear();
    }

    @Override
    public void onNavigate(GraphRequest navigation) {
        if ((navigation instanceof DiagramSelectionEvent)) {
            // A pending edit is stopped first, so it ends on the rows it was started on rather
            // than on the new selection.
            if (this.table.isEditing()) {
                this.table.getCellEditor().stopCellEditing();
            }
            DiagramSelectionEvent sel = (DiagramSelectionEvent) navigation;
            // Both branches set the selected layers; only a change of diagram also goes through
            // showDiagram to move the listener and reload the table.
            if (sel.getScope() != currentDiagram) {
                showDiagram((RuntimeLayering) sel.getScope());
                tableModel.setSelection(sel.getLayers());
            } else {
                tableModel.setSelection(sel.getLayers());
            }
        }
    }

    @Override
    public void attach(LayeringNode node) {
        // Any of these seven operation types reloads the diagram from the node's row source, which
        // may differ from the one shown; an ElementsOp also selects the elements it carries.
        if ((node instanceof OpNameCells) || (node instanceof OpSetParentLabel) || (node instanceof ElementsOp) ||
                (node instanceof OpValidateModel) || (node instanceof RefreshOp) || (node instanceof LinkOp) ||
                (node instanceof OpDeleteItems)) {
            showDiagram((RuntimeLayering) node.getRowSource());
            if ((node instanceof ElementsOp)) {
                tableModel.setSelection(((ElementsOp) node).getElementsArray());
            }
        }
        // Checked apart from the list above, so a cell editor updates the selection without
        // reloading the diagram.
        if ((node instanceof CellEditor)) {
            tableModel.setSelection(((CellEditor) node).getCells2());
        }
    }

    /**
     * Moves the listener only when the diagram changes, and always resets the table model.
     * Previous A, new A: no listener change, and the table reloads A. Previous A, new B: removed
     * from A, added to B. New null: removed from A, the table is cleared and editing is disabled.
     */
    private void showDiagram(RuntimeLayering dia) {
        RuntimeLayering previous = this.currentDiagram;
        if ((previous != null) && (previous != dia)) {
            previous.getListeners().removeListener(this);
        }
        this.currentDiagram = dia;
        if (this.currentDiagram != null) {
            if (previous != dia) {
                this.currentDiagram.getListeners().addListener(this);
            }
            this.tableModel.setDiagram(this.currentDiagram);
            this.table.setPropertyEditingEnabled(true);
        } else {
            this.tableModel.clear();
            this.table.setPropertyEditingEnabled(false);
        }
    }

    @Override
    public Contents getStatusProvider() {
        return null;
    }
}
