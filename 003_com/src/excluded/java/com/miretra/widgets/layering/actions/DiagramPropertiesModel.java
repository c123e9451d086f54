/*
 * Backs a property table with two fixed sections, one for a Grid diagram and one for a single
 * selected Cell, and turns edits back into layer operations. The constructor creates every
 * property, adds them in row order under two heading rows, and registers the model as its own
 * listener, so each edit reaches valueChanged. setDiagram and setSelection load values from the
 * model objects. valueChanged builds one AbstractLayer operation for the edited property and
 * executes it through the diagram's getModel2. Edits take effect only after setDiagram has been
 * called; before that they only print a message. Every change of state ends with
 * fireTableDataChanged.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.operations.CellColorOp;
import com.miretra.foundation.layering.operations.CellFillColorOp;
import com.miretra.foundation.layering.operations.DeferredRenameOperation;
import com.miretra.foundation.layering.operations.FlagSetOp;
import com.miretra.foundation.layering.operations.LabelAppendOp;
import com.miretra.foundation.layering.operations.MarkOp;
import com.miretra.foundation.layering.operations.NameSetOp;
import com.miretra.foundation.layering.operations.RelabelOp;
import com.miretra.foundation.layering.operations.RenameOperation;
import com.miretra.foundation.layering.operations.TextSetOp;
import com.miretra.widgets.table.BooleanProperty;
import com.miretra.widgets.table.ColorProperty;
import com.miretra.widgets.table.HeadingProperty;
import com.miretra.widgets.table.ModifierProperty;
import com.miretra.widgets.table.Property;
import com.miretra.widgets.table.PropertyListener;
import com.miretra.widgets.table.PropertyTableModel;
import com.miretra.widgets.table.StringProperty;

import java.awt.Color;

import javax.swing.JTable;

/**
 * A specialised property table model that works with a diagram. Create
 * an instance of this and then set a diagram and the model will
 * populate itself with the diagram's properties and those of a single
 * selected cell.
 */

public class DiagramPropertiesModel extends PropertyTableModel implements PropertyListener {
    /**
     * Kept so that focus can be returned to the table after each edit.
     */
    private final JTable table;

    private final StringProperty nameProp;
    private final BooleanProperty enforceProp;
    private final BooleanProperty strictProp;
    private final StringProperty excludesProp;
    private final StringProperty descriptionProp;

    private final StringProperty selectedNameProp;
    private final StringProperty patternProp;

    private final ModifierProperty visibilityProp;
    private final ColorProperty backgroundProp;
    private final ColorProperty foregroundProp;

    private Grid diagram;
    private Cell selectedItem;

    public DiagramPropertiesModel(JTable table) {
        this.table = table;

        // create the property objects
        nameProp = new StringProperty("Name", false);
        enforceProp = new BooleanProperty("Enforce");
        strictProp = new BooleanProperty("Strict");
        excludesProp = new StringProperty("Excludes", true);
        descriptionProp = new StringProperty("Description", true);

        selectedNameProp = new StringProperty("Name", true);
        patternProp = new StringProperty("Pattern", true);
        visibilityProp = new ModifierProperty("Visibility");
        backgroundProp = new ColorProperty("Background");
        foregroundProp = new ColorProperty("Foreground");

        // The order of the addProperty calls is the order of the table rows: a heading, five
        // diagram rows, a second heading, then five cell rows.
        addProperty(new HeadingProperty("Diagram:"));
        addProperty(nameProp);
        addProperty(enforceProp);
        addProperty(strictProp);
        addProperty(excludesProp);
        addProperty(descriptionProp);

        addProperty(new HeadingProperty("Selected cell:"));
        addProperty(selectedNameProp);
        addProperty(patternProp);
        addProperty(visibilityProp);
        addProperty(backgroundProp);
        addProperty(foregroundProp);

        addListener(this);
    }

    public void setDiagram(Grid diagram) {
        // reset clears the diagram, the selected cell and all ten values, so loading a new diagram
        // also drops any earlier cell selection.
        reset();

        nameProp.setValue((Object) diagram.getName());
        enforceProp.setValue(new Boolean(diagram.isEnforced()));
        strictProp.setValue(new Boolean(diagram.isStrict()));
        descriptionProp.setValue((Object) diagram.getDescription());
        // The Excludes row is filled from the pattern of the diagram's root, not from the diagram
        // itself.
        excludesProp.setValue(diagram.getRoot().getPattern());

        // The diagram is assigned only after all values are set. If setValue notifies listeners,
        // any valueChanged call it causes finds diagram null (after reset) and executes no
        // operation.
        this.diagram = diagram;
        fireTableDataChanged();
    }

    public void reset() {
        diagram = null;
        selectedItem = null;

        // diagram values - unset
        nameProp.clearValue();
        enforceProp.clearValue();
        strictProp.clearValue();
        descriptionProp.clearValue();
        excludesProp.clearValue();

        // unset selected item values
        selectedNameProp.clearValue();
        patternProp.clearValue();
        visibilityProp.clearValue();
        backgroundProp.clearValue();
        foregroundProp.clearValue();

        fireTableDataChanged();
    }

    /**
     * Reveal the information about the passed elements. Expects either zero
     * or one elements passed. If more than one is passed, or none, then no
     * information will be revealed.
     */
    public void setSelection(LayeringElement[] items) {
        // The cell section is cleared when items is null, empty, holds two or more elements, or
        // holds a single element that is not a Cell.
        if (items == null || items.length != 1 || !(items[0] instanceof Cell)) {
            selectedItem = null;

            selectedNameProp.clearValue();
            patternProp.clearValue();
            visibilityProp.clearValue();
            backgroundProp.clearValue();
            foregroundProp.clearValue();

        } else {
            // there is just one selected item
            selectedItem = (Cell) items[0];

            // reveal information about the selected item
            selectedNameProp.setValue((Object) selectedItem.getName());
            // Only the cell rows change here. The diagram rows and the diagram reference are left
            // as they are.
            patternProp.setValue(selectedItem.getPattern());
            visibilityProp.setValue((Object) selectedItem.getVisibility());
            backgroundProp.setValue(selectedItem.getBgColor(false));
            foregroundProp.setValue(selectedItem.getFgColor(false));

        }
        fireTableDataChanged();
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // After the superclass handles the edit, the whole table is refreshed and the table asks
        // for focus again.
        super.setValueAt(value, row, col);

        fireTableDataChanged();
        table.requestFocus();
    }

    //
    // PropertyListener
    //

    @Override
    public void valueChanged(Property p, Object oldValue) {
        // Without a diagram, nothing is executed, because every operation runs through the
        // diagram's model.
        if (diagram != null) {
            // the basic operation to use
            AbstractLayer op = null;

            // The diagram rows are checked first, so they can be edited whether or not a cell is
            // selected. Each diagram operation receives the string value, including the two
            // boolean rows.
            if (p == nameProp || p == descriptionProp || p == enforceProp || p == excludesProp
                    || p == strictProp) {

                // the property listened to is generated from the diagram itself
                if (p == nameProp) {
                    op = new TextSetOp(diagram, p.getStringValue());
                } else if (p == descriptionProp) {
                    op = new NameSetOp(diagram, p.getStringValue());
                } else if (p == enforceProp) {
                    op = new FlagSetOp(diagram, p.getStringValue());
                } else if (p == strictProp) {
                    op = new MarkOp(diagram, p.getStringValue());
                } else if (p == excludesProp) {
                    op = new LabelAppendOp(diagram, p.getStringValue(), false);
                }

            } else if (selectedItem != null) {

                // the property listened to comes from the selected cell
                if (p == patternProp) {
                    op = new RelabelOp(selectedItem, p.getStringValue());
                } else if (p == selectedNameProp) {
                    op = new DeferredRenameOperation(selectedItem, p.getStringValue());
                } else if (p == visibilityProp) {
                    op = new RenameOperation(selectedItem, p.getStringValue());
                } else if (p == backgroundProp) {
                    // The two colour rows pass their value cast to Color rather than as a string.
                    op = new CellColorOp(selectedItem, (Color) p.getValue());
                } else if (p == foregroundProp) {
                    op = new CellFillColorOp(selectedItem, (Color) p.getValue());
                }

            } else {
                // Reached when no cell is selected and the property is not a diagram row, for
                // example a heading row or any of the five cell rows.
                System.err.println("DiagramPropertiesModel - unhandled property: " + p.getName());
            }

            // op stays null when the selected-cell branch matches none of its five properties,
            // such as a heading row; in that case nothing is executed and nothing is printed.
            if (op != null) {
                diagram.getModel2().execute(op);
            }

        } else {
            System.err.println("DiagramPropertiesModel - Anomaly - propertyChange notification but no current model");
        }
    }
}
