/*
 * Shows a diagram and its one selected cell as rows of a property table, under a diagram header
 * and a selected-cell header. setDiagram and setSelection load values with commit, and clear
 * resets everything. Each user edit comes back through propertyChanged, which turns it into one
 * layering operation and submits it to the diagram's model. The diagram and selected cell fields
 * are the shared state: with no diagram, edits are only logged, and with no selected cell, cell
 * edits are logged as unhandled. The table and Options are kept for the locked property's
 * confirmation dialog and its stored preference.
 */
package com.miretra.widgets.layering.connector;

import java.awt.Color;

import javax.swing.JTable;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.AppendTextOp;
import com.miretra.foundation.layering.actions.BackgroundColorAction;
import com.miretra.foundation.layering.actions.BooleanChangeAction;
import com.miretra.foundation.layering.actions.CellFlagAction;
import com.miretra.foundation.layering.actions.ChildTextAction;
import com.miretra.foundation.layering.actions.ColorChangeAction;
import com.miretra.foundation.layering.actions.LayerChangeAction;
import com.miretra.foundation.layering.actions.NameChangeAction;
import com.miretra.foundation.layering.actions.SecondaryTextAction;
import com.miretra.foundation.layering.actions.SetEnabledOp;
import com.miretra.foundation.layering.actions.SetFlagOp;
import com.miretra.foundation.layering.actions.SetTextOp;
import com.miretra.foundation.layering.actions.StringChangeAction;
import com.miretra.util.properties.Options;
import com.miretra.widgets.property.BooleanProperty;
import com.miretra.widgets.property.ColorProperty;
import com.miretra.widgets.property.HeaderProperty;
import com.miretra.widgets.property.Property;
import com.miretra.widgets.property.PropertyListener;
import com.miretra.widgets.property.PropertyTableModel;
import com.miretra.widgets.property.StringProperty;
import com.miretra.widgets.property.VisibilityProperty;

/**
 * A properties model for the diagram and its selected cell.
 *
 */
public class DiagramPropertiesModel extends PropertyTableModel implements PropertyListener {

   /**
    * Parent of the unlock confirmation dialog, and the component that gets focus back after each
    * edit.
    */
   final JTable table;

   private final StringProperty nameProperty;
   private final BooleanProperty enforceProperty;
   private final BooleanProperty lockedProperty;       // PROTECT STRUCTURE; NO STRUCTURAL CHANGES
   private final BooleanProperty strictProperty;
   /**
    * Edits the root cell's pattern and, like patternProperty, is editable only while an unlocked
    * diagram is set.
    */
   private final StringProperty excludesProperty;
   private final StringProperty descriptionProperty;
   private final StringProperty cellNameProperty;
   private final StringProperty cellDescriptionProperty;
   private final StringProperty patternProperty;
   private final VisibilityProperty visibilityProperty;
   private final ColorProperty backgroundProperty;
   private final ColorProperty foregroundProperty;

   /**
    * Package-visible so UnlockedProperty can read it; null until setDiagram, and null again after
    * clear.
    */
   Diagram diagram;
   /**
    * Set only while exactly one cell is selected; cell edits are not applied while it is null.
    */
   private LayeringCell selectedCell;
   /**
    * Read by LockedProperty for the flag that decides whether the unlock dialog is shown.
    */
   Options properties;


   public DiagramPropertiesModel(JTable table, Options properties) {

      this.properties = properties;
      this.table = table;

      nameProperty = new StringProperty("Name", false);
      nameProperty.setTooltip("Set diagram name.");

      // LockedProperty can ask for confirmation before an unlock takes effect.
      lockedProperty = new LockedProperty(this, "Locked");
      lockedProperty.setTooltip("Prevent moving items to a new parent within the diagram - make structural changes under the Structural tab.");

      enforceProperty = new BooleanProperty("Enforce");
      enforceProperty.setTooltip("Set to Yes if diagram to be enforced in IDE.");

      strictProperty = new BooleanProperty("Strict");
      strictProperty.setTooltip("Set to Yes if a layer can only use the layer beneath it.");
      
      // Editable only while a diagram is set and that diagram is not locked.
      excludesProperty = new UnlockedProperty(this, "Excludes", true);
      excludesProperty.setTooltip("Add patterns to exclude from processing.");

      descriptionProperty = new StringProperty("Description", true);
      descriptionProperty.setTooltip("Diagram description.");

      cellNameProperty = new StringProperty("Name", true);
      cellNameProperty.setTooltip("Set cell name.");

      cellDescriptionProperty = new StringProperty("Description", true);
      cellDescriptionProperty.setTooltip("Set cell description.");

      patternProperty = new UnlockedProperty(this, "Pattern", true);
      patternProperty.setTooltip("Set cell pattern.");

      visibilityProperty = new VisibilityProperty("Visibility");
      visibilityProperty.setTooltip("Set to private if only local dependencies allowed to/from this cell, i.e. to/from cells with the same parent.");

      drillProperty = new BooleanProperty("Drill");
      drillProperty.setTooltip("Set to Yes to enable child pattern resolution for this cell (if cell is grey for example), even if cell collapsed.");

      backgroundProperty = new ColorProperty("Background");
      backgroundProperty.setTooltip("Set background color.");

      foregroundProperty = new ColorProperty("Foreground");
      foregroundProperty.setTooltip("Set foreground color.");

      // Rows appear in the order they are added: the diagram section first, then the selected-cell
      // section.
      addProperty(new HeaderProperty("Diagram:"));
      addProperty(nameProperty);
      addProperty(lockedProperty);
      addProperty(enforceProperty);
      addProperty(strictProperty);
      addProperty(excludesProperty);
      addProperty(descriptionProperty);

      addProperty(new HeaderProperty("Selected cell:"));
      addProperty(cellNameProperty);
      addProperty(cellDescriptionProperty);
      addProperty(patternProperty);
      addProperty(visibilityProperty);
      addProperty(drillProperty);
      addProperty(backgroundProperty);
      addProperty(foregroundProperty);

      // The model listens to its own properties, so edits reach propertyChanged.
      this.addListener(this);
   }


   /**
    * Declared here but assigned in the constructor, like the other final properties.
    */
   private final BooleanProperty drillProperty;


   /**
    * Sets the diagram which is represented by this model.
    */
   public void setDiagram(Diagram diagram) {

      // clear nulls both the diagram and the selected cell and resets the cell rows, so a new
      // diagram always starts with no cell selection.
      this.clear();

      nameProperty.commit(diagram.getName());
      enforceProperty.commit(new Boolean(diagram.isEnforced()));
      lockedProperty.commit(new Boolean(diagram.isLocked()));
      strictProperty.commit(new Boolean(diagram.isStrict()));
      descriptionProperty.commit(diagram.getDescription());
      // The excludes row shows the root cell's pattern.
      excludesProperty.commit(diagram.getRootCell().getPattern());

      // The diagram is assigned only after the commits; if a commit notifies listeners,
      // propertyChanged still sees no diagram and builds no operation.
      this.diagram = diagram;
      this.fireTableDataChanged();
   }


   public void clear() {

      this.diagram = null;
      this.selectedCell = null;

      nameProperty.reset();
      enforceProperty.reset();
      lockedProperty.reset();
      strictProperty.reset();
      descriptionProperty.reset();
      excludesProperty.reset();
      cellNameProperty.reset();
      cellDescriptionProperty.reset();
      patternProperty.reset();
      visibilityProperty.reset();
      drillProperty.reset();
      backgroundProperty.reset();
      foregroundProperty.reset();

      this.fireTableDataChanged();
   }


   public void setSelection(LayeringItem[] items) {

      // Only a single LayeringCell fills the cell rows; null, an empty array, two items, or one
      // item that is not a cell all reset them and drop the selected cell.
      if (items != null && items.length == 1 && items[0] instanceof LayeringCell) {

         this.selectedCell = (LayeringCell) items[0];

         cellNameProperty.commit(selectedCell.getName());
         cellDescriptionProperty.commit(selectedCell.getDescription());
         patternProperty.commit(selectedCell.getPattern());
         visibilityProperty.commit(selectedCell.getVisibility());
         drillProperty.commit(Boolean.valueOf(selectedCell.isDrill()));
         backgroundProperty.commit(selectedCell.getBackground(false));
         foregroundProperty.commit(selectedCell.getForeground(false));

      } else {
         selectedCell = null;

         cellNameProperty.reset();
         cellDescriptionProperty.reset();
         patternProperty.reset();
         visibilityProperty.reset();
         drillProperty.reset();
         backgroundProperty.reset();
         foregroundProperty.reset();
      }

      this.fireTableDataChanged();
   }


   /**
    * Overrides setValueAt to refresh the table automatically.
    */
   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      super.setValueAt(aValue, rowIndex, columnIndex);
      this.fireTableDataChanged();
      // Focus goes back to the table once the change is stored and the table redrawn.
      table.requestFocus();
   }


   /**
    * React to user changes of data in this model.
    *
    * @param property the property which has been modified.
    * @param value    the new value for the property.
    */
   @Override
   public void propertyChanged(Property property, Object value) {

      if (this.diagram != null) {

         LayeringNode change = null;

         // Diagram-level properties are checked first, so they apply whether or not a cell is
         // selected.
         if (property == nameProperty ||
             property == descriptionProperty ||
             property == enforceProperty ||
             property == excludesProperty ||
             property == strictProperty ||
             property == lockedProperty) {

            if (property == nameProperty) {
               // Text-based properties pass their display text, so boolean and visibility values
               // reach the operation as text.
               change = new SetTextOp(diagram, property.getDisplayText());
            } else if (property == descriptionProperty) {
               change = new ChildTextAction(diagram, property.getDisplayText());
            } else if (property == enforceProperty) {
               change = new CellFlagAction(diagram, property.getDisplayText());
            } else if (property == lockedProperty) {
               change = new SetFlagOp(diagram, property.getDisplayText());
            } else if (property == strictProperty) {
               change = new SetEnabledOp(diagram, property.getDisplayText());
            } else if (property == excludesProperty) {
               change=new AppendTextOp(diagram, property.getDisplayText(), false);
            }

         } else if (selectedCell != null) {

            if (property == patternProperty) {
               change = new LayerChangeAction(selectedCell, property.getDisplayText());
            } else if (property == cellNameProperty) {
               change = new StringChangeAction(selectedCell, property.getDisplayText());
            } else if (property == cellDescriptionProperty) {
               change = new SecondaryTextAction(selectedCell, property.getDisplayText());
            } else if (property == drillProperty) {
               change = new BooleanChangeAction(selectedCell, property.getDisplayText());
            } else if (property == visibilityProperty) {
               change = new NameChangeAction(selectedCell, property.getDisplayText());
            } else if (property == backgroundProperty) {
               // Color properties pass the Color value itself rather than display text.
               change = new ColorChangeAction(selectedCell, (Color)property.getValue());
            } else if (property == foregroundProperty) {
               change = new BackgroundColorAction(selectedCell, (Color)property.getValue());
            }
         } else {
            // Reached when a cell-level property changes while no cell is selected.
            System.err.println("DiagramPropertiesModel - unhandled property: " + property.getName());
         }

         // An unmatched property leaves change null, and nothing is executed.
         if (change != null) {
            // The operation is handed to the diagram's own model rather than applied here.
            diagram.getModel().update(change);
         }

      } else {
         // Only logged; the edit is not applied anywhere.
         System.err.println("DiagramPropertiesModel - Anomaly - propertyChange notification but no current model");
      }
   }
}
