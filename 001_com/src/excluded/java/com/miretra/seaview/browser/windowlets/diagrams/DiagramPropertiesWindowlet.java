/*
 * Shows the properties of the diagram behind a DiagramSelection in a two-column table, with the
 * selected cell marked. showDiagram keeps at most one editor listener: a different diagram moves
 * the listener from the old editor to the new one, and the table is editable only while a diagram
 * is loaded. Edits reported to onChange(EditContext) reload the edited diagram and move the
 * selected cell for update, add and edit operations. onChange(ViewTree) detaches the listener and
 * empties the table.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.operations.AddCellOp;
import com.miretra.foundation.layering.operations.AppendLabelOp;
import com.miretra.foundation.layering.operations.AppendParentLabelOp;
import com.miretra.foundation.layering.operations.EditCellOp;
import com.miretra.foundation.layering.operations.LayeringOp;
import com.miretra.foundation.layering.operations.UpdateCellOp;
import com.miretra.foundation.layering.operations.UpdateDiagramOp;
import com.miretra.foundation.layering.operations.UpdateRulesOp;
import com.miretra.foundation.layering.runtime.LayerMoveCommand;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.widgets.export.TableFilter;
import com.miretra.widgets.layering.actions.DiagramPropertiesModel;
import com.miretra.widgets.tables.EditableTable;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import org.jdom2.Element;

public class DiagramPropertiesWindowlet
  extends Windowlet
  implements ModelListener
{
  /**
   * This is declared before tableModel on purpose, because field initializers run in order and
   * createTableModel passes this.table. Swapping the two would hand the model a null table.
   */
  protected final EditableTable table = new EditableTable();
  
  private final DiagramPropertiesModel tableModel = createTableModel();
  
  private final JScrollPane scrollPane;
  
  private LayeringRuntime2 currentDiagram;
  
  public DiagramPropertiesWindowlet(RegionalController paramRegionalController, Element paramElement)
  {
    super(paramRegionalController, paramElement, false);
    
    this.table.setModel(this.tableModel);
    // Equal min and max widths pin the first column at 80 px. The second column prefers 400.
    this.table.getColumnModel().getColumn(0).setMinWidth(80);
    this.table.getColumnModel().getColumn(0).setMaxWidth(80);
    this.table.getColumnModel().getColumn(1).setPreferredWidth(400);
    this.table.setTableHeader(null);
    // Editing stays off until showDiagram loads a diagram.
    this.table.setEditingEnabled(false);
    
    ToolTipManager.sharedInstance().registerComponent(this.table);
    this.scrollPane = new JScrollPane(this.table);
    this.providers.register(new TableFilter());
    this.providers.register(this.table);
  }
  
  /**
   * It is called from a field initializer, before this constructor's body runs. An override
   * therefore runs before any subclass field is initialized.
   */
  protected DiagramPropertiesModel createTableModel()
  {
    return new DiagramPropertiesModel(this.table, this.regionalController.getBrowserController().getApplication().getOptions());
  }
  
  @Override
  public String getTitle()
  {
    return "Properties";
  }
  
  @Override
  public Component getView()
  {
    return this.scrollPane;
  }
  
  @Override
  protected void onSelect(ViewTree paramViewTree) {}
  
  @Override
  protected void onChange(ViewTree paramViewTree)
  {
    // Detaching here matters because showDiagram only removes the listener from the diagram it
    // replaces. After this reset, the next selection re-adds it.
    if (this.currentDiagram != null) {
      this.currentDiagram.getEditor().removeListener(this);
    }
    this.currentDiagram = null;
    this.tableModel.clearModel();
  }
  
  @Override
  public void selectionChanged(GraphRequest paramItemSelection)
  {
    if ((paramItemSelection instanceof DiagramSelection)) {
      // A cell edit in progress is committed before the model is swapped or reselected, so a typed
      // value is not applied to another row.
      if (this.table.isEditing()) {
        this.table.getCellEditor().stopCellEditing();
      }
      
      DiagramSelection localDiagramSelection = (DiagramSelection)paramItemSelection;
      
      // A different diagram, compared by identity, reloads the whole model and then selects the
      // cell. The same diagram only moves the selected cell.
      if (localDiagramSelection.getDiagram() != this.currentDiagram) {
        showDiagram((LayeringRuntime2)localDiagramSelection.getDiagram());
        this.tableModel.setSelectedCell(localDiagramSelection.getMembers());
      } else {
        // The same diagram object keeps the loaded model and only moves the selection.
        this.tableModel.setSelectedCell(localDiagramSelection.getMembers());
      }
    }
  }
  
  @Override
  public void onChange(EditContext paramEditContext)
  {
    // Any of these operations reloads through showDiagram. For the same diagram that keeps the
    // listener but still calls setModel again.
    if (((paramEditContext instanceof AppendLabelOp)) || ((paramEditContext instanceof AppendParentLabelOp)) || ((paramEditContext instanceof UpdateCellOp)) || ((paramEditContext instanceof UpdateDiagramOp)) || ((paramEditContext instanceof UpdateRulesOp)) || ((paramEditContext instanceof LayerMoveCommand)) || ((paramEditContext instanceof LayeringOp)))
    {
      // The edit's evaluation is assumed to be a LayeringRuntime2.
      showDiagram((LayeringRuntime2)paramEditContext.getEvaluation());
      
      if ((paramEditContext instanceof UpdateCellOp)) {
        this.tableModel.setSelectedCell(((UpdateCellOp)paramEditContext).getCell());
      }
    }
    
    // These two checks run after, and independently of, the reload test above.
    if ((paramEditContext instanceof AddCellOp)) {
      this.tableModel.setSelectedCell(((AddCellOp)paramEditContext).getCell());
    }
    if ((paramEditContext instanceof EditCellOp)) {
      this.tableModel.setSelectedCell(((EditCellOp)paramEditContext).getCell());
    }
  }
  
  private void showDiagram(LayeringRuntime2 paramRuntimeDiagram)
  {
    // The listener is moved only on a real change of diagram object, so repeated calls with the
    // same diagram never register it twice.
    if (paramRuntimeDiagram != this.currentDiagram) {
      if (this.currentDiagram != null) {
        this.currentDiagram.getEditor().removeListener(this);
      }
      if (paramRuntimeDiagram != null) {
        paramRuntimeDiagram.getEditor().addListener(this);
      }
    }
    // This is assigned unconditionally, so passing null both forgets the diagram and, below,
    // clears and locks the table.
    this.currentDiagram = paramRuntimeDiagram;
    
    if (this.currentDiagram != null) {
      this.tableModel.setModel(this.currentDiagram);
      this.table.setEditingEnabled(true);
    } else {
      this.tableModel.clearModel();
      this.table.setEditingEnabled(false);
    }
  }
  
  @Override
  public ViewRecordList getViewRecords()
  {
    // This windowlet supplies no view records.
    return null;
  }
}
