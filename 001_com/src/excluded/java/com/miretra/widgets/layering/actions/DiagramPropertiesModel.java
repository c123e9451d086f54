/*
 * Presents a diagram's settings and the settings of one selected cell as rows of a property table,
 * and turns each edit into an operation run on the diagram's model. setModel loads the diagram
 * rows after clearModel has reset every row. setSelectedCell loads or clears the cell rows.
 * propertyChanged, registered on this model by the constructor, maps the edited row to an
 * operation by identity. The fields model and cell are the shared state: with no model an edit is
 * only logged, and cell rows are edited only after a single cell is selected.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.operations.FieldOp;
import com.miretra.foundation.layering.ops.SetBackgroundOp;
import com.miretra.foundation.layering.ops.SetDiagramDescriptionOp;
import com.miretra.foundation.layering.ops.SetDiagramNameOp;
import com.miretra.foundation.layering.ops.SetEnforcedOp;
import com.miretra.foundation.layering.ops.SetExcludesOp;
import com.miretra.foundation.layering.operations.SetFlagOp;
import com.miretra.foundation.layering.ops.SetForegroundOp;
import com.miretra.foundation.layering.ops.SetIllegalOp;
import com.miretra.foundation.layering.operations.SetLabelOp;
import com.miretra.foundation.layering.ops.SetLockedOp;
import com.miretra.foundation.layering.ops.SetPatternOp;
import com.miretra.foundation.layering.ops.SetStrictOp;
import com.miretra.foundation.layering.ops.SetVisibilityOp;
import com.miretra.util.properties.Options;
import com.miretra.widgets.properties.BooleanProperty;
import com.miretra.widgets.properties.ColorProperty;
import com.miretra.widgets.properties.HeadingRow;
import com.miretra.widgets.properties.PropertyTableModel;
import com.miretra.widgets.properties.TextProperty;
import com.miretra.widgets.properties.VisibilityProperty;

import java.awt.Color;

import javax.swing.JTable;

/**
 * Table model for the properties of the diagram and of the selected cell.
 */
public class DiagramPropertiesModel extends PropertyTableModel 
    implements com.miretra.widgets.properties.PropertyListener {

  /**
   * Receives keyboard focus back after every edit in setValueAt.
   */
  final JTable table;

  // diagram attributes
  protected final TextProperty nameProp;

  protected final BooleanProperty enforceProp;

  protected final BooleanProperty lockedProp;

  protected final BooleanProperty strictProp;

  /**
   * Declared here but shown under the selected-cell heading; its edits become a SetFlagOp on the
   * cell.
   */
  protected final BooleanProperty drillProp;
  
  /**
   * Also shown under the cell heading; its edits become a SetIllegalOp on the cell.
   */
  protected final BooleanProperty illegalProp;

  protected final TextProperty excludesProp;

  protected final TextProperty descriptionProp;

  // cell attributes
  protected final TextProperty cellNameProp;

  protected final TextProperty cellDescProp;

  protected final TextProperty cellPatternProp;

  protected final VisibilityProperty visibilityProp;

  // painting
  protected final ColorProperty backgroundProp;

  protected final ColorProperty foregroundProp;

  /**
   * Null until setModel and after clearModel. propertyChanged checks it before doing anything, and
   * UnlockedProperty reads it to decide editability.
   */
  com.miretra.foundation.layering.Diagram model;

  /**
   * Non-null only when setSelectedCell received exactly one Cell. clearModel also resets it.
   */
  protected com.miretra.foundation.layering.Cell cell;

  Options options;

  /**
   * @param t the table showing this model
   */
  public DiagramPropertiesModel(JTable t, Options options) {

    this.options = options;

    table = t;

    nameProp = new TextProperty("Name", false);
    nameProp.setToolTip("Set diagram name.");

    // Unlike the other flag rows, it is built with a reference back to this model.
    lockedProp = new UnlockConfirmation(this, "Locked");
    lockedProp.setToolTip("Prevent moving items to a new parent within the diagram - make structural changes under the Structural tab.");

    enforceProp = new BooleanProperty("Enforce");
    enforceProp.setToolTip("Set to Yes if diagram to be enforced in IDE.");

    strictProp = new BooleanProperty("Strict");
    strictProp.setToolTip("Set to Yes if a layer can only use the layer beneath it.");

    // The true flag is superseded: UnlockedProperty makes this row editable only while a loaded
    // diagram is unlocked.
    excludesProp = new UnlockedProperty(this, "Excludes", true);
    excludesProp.setToolTip("Add patterns to exclude from processing.");

    descriptionProp = new TextProperty("Description", true);
    descriptionProp.setToolTip("Diagram description.");

    // Both name rows carry the label "Name". Dispatch in propertyChanged compares row objects, not
    // labels, so the two never mix.
    cellNameProp = new TextProperty("Name", true);
    cellNameProp.setToolTip("Set cell name.");

    cellDescProp = new TextProperty("Description", true);
    cellDescProp.setToolTip("Set cell description.");

    cellPatternProp = new UnlockedProperty(this, "Pattern", true);
    cellPatternProp.setToolTip("Set cell pattern.");

    visibilityProp = new VisibilityProperty("Visibility");
    visibilityProp.setToolTip("Set to private if only local dependencies allowed to/from this cell, i.e. to/from cells with the same parent.");

    drillProp = new BooleanProperty("Drill");
    drillProp.setToolTip("Set to Yes to enable child pattern resolution for this cell (if cell is grey for example), even if cell collapsed.");

    illegalProp = new BooleanProperty("Illegal");
    illegalProp.setToolTip("Set to Yes to highlight this cell as an illegal cell.");

    // painting properties start
    backgroundProp = new ColorProperty("Background");
    backgroundProp.setToolTip("Set background color.");

    foregroundProp = new ColorProperty("Foreground");
    foregroundProp.setToolTip("Set foreground color.");
    // painting properties end

    buildRows();
    // Registered after buildRows, so an edit to any row reaches propertyChanged.
    addPropertyListener(this);

  }

  /**
   * Row order is the table layout: a heading, six diagram rows, a second heading, then eight cell
   * rows, the colour rows last.
   */
  protected void buildRows() {

    addRow(new HeadingRow("Diagram:"));
    addRow(nameProp);
    addRow(lockedProp);
    addRow(enforceProp);
    addRow(strictProp);
    addRow(excludesProp);

    addRow(descriptionProp);

    addRow(new HeadingRow("Selected cell:"));
    addRow(cellNameProp);
    addRow(cellDescProp);
    addRow(cellPatternProp);
    addRow(visibilityProp);
    addRow(drillProp);
    addRow(illegalProp);

    addRow(backgroundProp);
    addRow(foregroundProp);

  } // buildRows()

  /**
   * Set the model for which these properties are being displayed.
   */
  public void setModel(com.miretra.foundation.layering.Diagram model) {

    // release previous stuff
    clearModel();

    // clearModel above also drops the selected cell, so a cell must be selected again through
    // setSelectedCell after each setModel.
    nameProp.setValue((Object) model.getName());

    enforceProp.setValue(new Boolean(model.isEnforced()));

    lockedProp.setValue(new Boolean(model.isLocked()));

    strictProp.setValue(new Boolean(model.isStrict()));

    descriptionProp.setValue((Object) model.getDescription());

    // The Excludes row shows the root cell's pattern. Its edits go back through SetExcludesOp.
    this.excludesProp.setValue(model.getRootCell().getPattern());
    // Assigned only after the rows are loaded. Until then, propertyChanged sees a null model.
    this.model = model;

    this.fireTableDataChanged();

  }

  /**
   * This closes the previous model.
   */
  public void clearModel() {

    // clear model
    model = null;
    // Both references are dropped before the rows are cleared, so later edits only log and create
    // no operation.
    cell = null;

    // release members
    nameProp.clear();
    enforceProp.clear();

    lockedProp.clear();

    strictProp.clear();

    descriptionProp.clear();
    excludesProp.clear();

    // effectively clear the remaining rows 
    cellNameProp.clear();
    cellDescProp.clear();
    cellPatternProp.clear();
    visibilityProp.clear();

    drillProp.clear();

    illegalProp.clear();

    backgroundProp.clear();

    foregroundProp.clear();

    this.fireTableDataChanged();

  } // clearModel()

  protected void refreshCellName() {

    // Requires cell to be set. It is called only after setSelectedCell has assigned it.
    cellNameProp.setValue((Object) cell.getName());

  }

  /**
   * Shows the properties of the cell if exactly one cell is passed in,
   * otherwise clears the cell rows.
   */
  public void setSelectedCell(com.miretra.foundation.layering.LayeringItem[] cellPath) {

    // A null array, an empty one, a path of two or more items, or a single item that is not a Cell
    // all clear the cell rows and the cell reference.
    if (cellPath == null || cellPath.length != 1 || !(cellPath[0] instanceof com.miretra.foundation.layering.Cell)) {

      cell = null;
      cellNameProp.clear();
      cellDescProp.clear();
      cellPatternProp.clear();
      visibilityProp.clear();
      drillProp.clear();

      illegalProp.clear();

      backgroundProp.clear();
      foregroundProp.clear();

    } else {
      this.cell = (com.miretra.foundation.layering.Cell) cellPath[0];
      refreshCellName();

      cellDescProp.setValue((Object) this.cell.getDescription());

      cellPatternProp.setValue(this.cell.getPattern());

      visibilityProp.setValue((Object) this.cell.getVisibility());
      drillProp.setValue(Boolean.valueOf(this.cell.isDrillable()));
      illegalProp.setValue(Boolean.valueOf(this.cell.isIllegal()));
      
      // A cell under an illegal parent shows a blank Illegal row, even though its own flag was
      // just loaded.
      if(cell.getParent() != null && cell.getParent().isIllegal())
        illegalProp.clear();

      // An illegal cell shows no colours. Otherwise each colour is read with false passed to its
      // getter.
      if (this.cell.isIllegal()) {
        backgroundProp.clear();
        foregroundProp.clear();
      } else {
        backgroundProp.setValue(this.cell.getBackground(false));
        foregroundProp.setValue(this.cell.getForeground(false));
      }

    }

    this.fireTableDataChanged();

  } // setSelectedCell()

  /**
   * The whole table is refreshed after the superclass stores the value, not just the edited row,
   * and focus then goes back to the table.
   */
  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

    super.setValueAt(aValue, rowIndex, columnIndex);

    this.fireTableDataChanged();

    // return focus to the table
    table.requestFocus();

  }

  /**
   * Diagram rows are matched first, so they work with no cell selected. Cell rows need a selected
   * cell; without one, an edit to them is logged as unhandled.
   */
  @Override
  public void propertyChanged(com.miretra.widgets.properties.Property property, Object oldValue) {

    if (model != null) {

      EditContext op = null;

      // diagram state
      if (property == nameProp || property == descriptionProp || property == enforceProp || property == excludesProp || property == strictProp || property == lockedProp) {

        // Every diagram operation receives the row's text, including the flag rows. Excludes also
        // receives false.
        if (property == nameProp)
          op = new SetDiagramNameOp(model, property.getText());
        else if (property == descriptionProp)
          op = new SetDiagramDescriptionOp(model, property.getText());
        else if (property == enforceProp)
          op = new SetEnforcedOp(model, property.getText());
        else if (property == lockedProp)
          op = new SetLockedOp(model, property.getText());
        else if (property == strictProp)
          op = new SetStrictOp(model, property.getText());
        else if (property == excludesProp)
          op = new SetExcludesOp(model, property.getText(), false);

      } else if (cell != null) {

        // edit pattern
        if (property == cellPatternProp)
          op = new SetPatternOp(cell, property.getText());

        // edit name
        else if (property == cellNameProp)
          op = new FieldOp(cell, property.getText());

        // description edit
        else if (property == cellDescProp)
          op = new SetLabelOp(cell, property.getText());

        else if (property == drillProp)
          op = new SetFlagOp(cell, property.getText());

        else if (property == visibilityProp)
          op = new SetVisibilityOp(cell, property.getText());

        else if (property == illegalProp)
          op = new SetIllegalOp(cell, property.getText());

        else if (property == backgroundProp)
          op = new SetBackgroundOp(cell, (Color) property.getValue());

        else if (property == foregroundProp)
          op = new SetForegroundOp(cell, (Color) property.getValue());

      } else {
        // Reached only when no cell is selected and the edited row is not a diagram row.
        System.err.println("DiagramPropertiesModel - unhandled property: " + property.getName());
      }

      // A cell row that matches no branch leaves op null, so nothing is executed.
      if (op != null)
        model.getModel().execute(op);

    } else {
      // Fires when a row changes after clearModel or before the first setModel.
      System.err.println(
          "DiagramPropertiesModel - Anomaly - propertyChange notification but no current model");
    }
  } // propertyChanged()

}
