/*
 * Backs a property table with two sections. The diagram section (name, enforce, strict, excludes,
 * description) is filled by setModel, and the cell section (name, pattern, visibility, drill,
 * colours) by setSelection. The model registers itself as the change handler, so edits are routed
 * to applyPropertyChange. That method turns the changed property into a layer operation and runs
 * it through the diagram's operation manager. Edits made before setModel, or after clearModel, are
 * only reported on standard error.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.operations.AppendTextOp;
import com.miretra.foundation.layering.operations.RenameCellOp;
import com.miretra.foundation.layering.operations.RenameCellOp2;
import com.miretra.foundation.layering.operations.SetBackgroundOp;
import com.miretra.foundation.layering.operations.SetDrillOp;
import com.miretra.foundation.layering.operations.SetFlagOp;
import com.miretra.foundation.layering.operations.SetForegroundOp;
import com.miretra.foundation.layering.operations.SetPatternOp;
import com.miretra.foundation.layering.operations.SetStrictFlagOp;
import com.miretra.foundation.layering.operations.SetTextOp;
import com.miretra.foundation.layering.operations.SetTextOp2;
import com.miretra.widgets.properties.BooleanProperty;
import com.miretra.widgets.properties.ChoiceProperty;
import com.miretra.widgets.properties.ColorProperty;
import com.miretra.widgets.properties.Property;
import com.miretra.widgets.properties.PropertyChangeHandler;
import com.miretra.widgets.properties.PropertyTableModel;
import com.miretra.widgets.properties.SectionHeader;
import com.miretra.widgets.properties.TextProperty;

import java.awt.Color;

import javax.swing.JTable;

public class DiagramPropertiesModel extends PropertyTableModel implements PropertyChangeHandler {

    private final JTable table;

    public DiagramPropertiesModel(JTable table) {

        this.table = table;

        // Only the diagram name passes false as the second TextProperty argument; every other text
        // property passes true.
        nameProp = new TextProperty("Name", false);
        nameProp.setToolTip("Set diagram name.");

        enforceProp = new BooleanProperty("Enforce");
        enforceProp.setToolTip("Set to Yes if diagram to be enforced in IDE.");

        strictProp = new BooleanProperty("Strict");
        strictProp.setToolTip("Set to Yes if a layer can only use the layer beneath it.");
        
        excludesProp = new TextProperty("Excludes", true);
        excludesProp.setToolTip("Add patterns to exclude from processing.");

        descriptionProp = new TextProperty("Description", true);
        descriptionProp.setToolTip("Diagram description.");

        cellNameProp = new TextProperty("Name", true);
        cellNameProp.setToolTip("Set cell name.");

        patternProp = new TextProperty("Pattern", true);
        patternProp.setToolTip("Set cell pattern.");

        visibilityProp = new ChoiceProperty("Visibility");
        visibilityProp.setToolTip(
                "Set to private if only local dependencies allowed to/from this cell, i.e. to/from cells with the same parent."
        );

        drillProp = new BooleanProperty("Drill");
        drillProp.setToolTip(
                "Set to Yes to enable child pattern resolution for this cell " +
                        "(if cell is grey for example), even if cell collapsed."
        );

        backgroundProp = new ColorProperty("Background");
        backgroundProp.setToolTip("Set background color.");

        foregroundProp = new ColorProperty("Foreground");
        foregroundProp.setToolTip("Set foreground color.");

        // Insertion order fixes the table rows: a header, the five diagram properties, a second
        // header, then the six cell properties.
        addProperty(new SectionHeader("Diagram:"));
        addProperty(nameProp);
        addProperty(enforceProp);
        addProperty(strictProp);
        addProperty(excludesProp);
        addProperty(descriptionProp);
        addProperty(new SectionHeader("Selected cell:"));
        addProperty(cellNameProp);
        addProperty(patternProp);
        addProperty(visibilityProp);
        addProperty(drillProp);
        addProperty(backgroundProp);
        addProperty(foregroundProp);

        // Registering this model as its own handler routes property edits to applyPropertyChange.
        setChangeHandler(this);

    }

    /**
     * These final fields are assigned in the constructor above, and applyPropertyChange tells them
     * apart by identity.
     */
    private final TextProperty nameProp;
    private final BooleanProperty enforceProp;
    private final BooleanProperty strictProp;
    private final BooleanProperty drillProp;
    private final TextProperty excludesProp;
    private final TextProperty descriptionProp;
    private final TextProperty cellNameProp;
    private final TextProperty patternProp;
    private final ChoiceProperty visibilityProp;
    private final ColorProperty backgroundProp;
    private final ColorProperty foregroundProp;

    /**
     * The current diagram and the single selected cell. Both are null after clearModel, and a null
     * model makes applyPropertyChange ignore edits.
     */
    private Container2 model;
    private Cell selectedCell;

    public void setModel(Container2 model) {

        // Clearing first also drops any selected cell, so the cell section stays blank until
        // setSelection is called for the new diagram.
        clearModel();

        nameProp.setValue((Object) model.getDiagramName());
        enforceProp.setValue(new Boolean(model.isEnforced()));
        strictProp.setValue(new Boolean(model.isStrict()));
        descriptionProp.setValue((Object) model.getDescription());
        // Excludes, like cell patterns below, are loaded with setValues instead of setValue.
        excludesProp.setValues(model.getExcludes().getPattern());

        this.model = model;

        fireTableDataChanged();

    }

    public void clearModel() {

        model = null;
        selectedCell = null;

        nameProp.clear();
        enforceProp.clear();
        strictProp.clear();
        descriptionProp.clear();
        excludesProp.clear();
        cellNameProp.clear();
        patternProp.clear();
        visibilityProp.clear();
        drillProp.clear();
        backgroundProp.clear();
        foregroundProp.clear();

        fireTableDataChanged();

    }


    public void setSelection(Component2[] selection) {

        // Only a selection of exactly one Cell fills the cell section. A null, empty or multiple
        // selection, or one whose single item is not a Cell, clears it and forgets the selected
        // cell.
        if (selection != null && selection.length == 1 && selection[0] instanceof Cell) {

            selectedCell = (Cell) selection[0];

            cellNameProp.setValue((Object) selectedCell.getName());
            patternProp.setValues(selectedCell.getPattern());
            visibilityProp.setValue((Object) selectedCell.getVisibility());
            drillProp.setValue(Boolean.valueOf(selectedCell.isDrill()));

            backgroundProp.setValue(selectedCell.getBgColor(false));
            foregroundProp.setValue(selectedCell.getFgColor(false));

        } else {

            selectedCell = null;

            cellNameProp.clear();
            patternProp.clear();
            visibilityProp.clear();
            drillProp.clear();

            backgroundProp.clear();
            foregroundProp.clear();

        }

        fireTableDataChanged();
        
    }


    @Override
    public void setValueAt(Object aValue, int row, int col) {

        // After the base model stores the value, the whole table is refreshed and focus goes back
        // to the JTable.
        super.setValueAt(aValue, row, col);
        fireTableDataChanged();
        table.requestFocus();

    }


    public void applyPropertyChange(Property prop, Object source) {

        if (model != null) {

            LayerAction op = null;

            // The five diagram properties build operations on the model; every other property
            // needs a selected cell.
            if (prop == nameProp || prop == descriptionProp || prop == enforceProp || prop == excludesProp || prop == strictProp) {

                if (prop == nameProp) {
                    op = new SetTextOp2(model, prop.getValue());
                } else if (prop == descriptionProp) {
                    op = new SetTextOp(model, prop.getValue());
                } else if (prop == enforceProp) {
                    op = new SetFlagOp(model, prop.getValue());
                } else if (prop == strictProp) {
                    op = new SetStrictFlagOp(model, prop.getValue());
                } else if (prop == excludesProp) {
                    op = new AppendTextOp(model, prop.getValue(), false);
                }

            } else {

                if (selectedCell != null) {

                    // The colour properties pass getObjectValue cast to Color, while all the
                    // others pass getValue.
                    if (prop == patternProp) {
                        op = new SetPatternOp(selectedCell, prop.getValue());
                    } else if (prop == cellNameProp) {
                        op = new RenameCellOp(selectedCell, prop.getValue());
                    } else if (prop == drillProp) {
                        op = new SetDrillOp(selectedCell, prop.getValue());
                    } else if (prop == visibilityProp) {
                        op = new RenameCellOp2(selectedCell, prop.getValue());
                    } else if (prop == backgroundProp) {
                        op = new SetBackgroundOp(selectedCell, (Color) prop.getObjectValue());
                    } else if (prop == foregroundProp) {
                        op = new SetForegroundOp(selectedCell, (Color) prop.getObjectValue());
                    }

                } else {

                    // A cell property edited while no single cell is selected is logged and
                    // ignored.
                    System.err.println("DiagramPropertiesModel - unhandled property: " + prop.getName());

                }

            }

            // op stays null when the property matched none of the branches, and then nothing is
            // executed.
            if (op != null) {
                model.getOperationManager().execute(op);
            }

        } else {

            System.err.println("DiagramPropertiesModel - Anomaly - propertyChange notification but no current model");

        }

    }


}
