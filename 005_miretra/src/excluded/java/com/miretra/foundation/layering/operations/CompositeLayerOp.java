package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.runtime.LayerData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Operation to re-create one or more links in the hierarchical model.
 */
public class CompositeLayerOp extends LayerAction {

  protected final List operations = new ArrayList();

  protected final Container2 model;

  private Link dialog = null;

  private boolean flag = true;

  /**
   * Constructor. Creates the compound op for the given operand. The operand list may contain
   * instances of LayerData, Link and Cell; all operands must be for the same model
   * 
   * @param operands the list of objects to be applied in order
   */
  public CompositeLayerOp(Collection operands) {

    Container2 model = null;

    // Every operand must resolve to the same model, or construction throws. An empty collection
    // leaves the model null.
    for (Iterator i = operands.iterator(); i.hasNext();) {

      Container2 other = modelOf(i.next());

      if (model == null)
        model = other;
      else if (model != other)
        throw new IllegalArgumentException("op cannot span multiple models");

    }

    this.model = model;

  }

  /**
   * Collects operations as a side effect; cells only contribute their model.
   */
  private Container2 modelOf(Object o) {
    Container2 model = null;

    if (o instanceof LayerData) {

      LayerData data = (LayerData) o;

      // only updated nodes are processed
      if (data.isUpdated())
        operations.add(new OperationEntry(data, data.getCount() > 0));

      model = data.getSource().getRow().getHierarchy().getModel();

    } else if (o instanceof Link) {

      Link dep = (Link) o;
      // A link is recreated as applied unless it is negated.
      operations.add(new OperationEntry(dep, !dep.isNegated()));
      model = dep.getSource().getRow().getHierarchy().getModel();

    } else if (o instanceof Cell) {

      Cell cell = (Cell) o;
      model = cell.getRow().getHierarchy().getModel();

    } else
      throw new IllegalArgumentException("Operation not supported for item " + o);

    return model;
  }

  public Link getDialog() {
    return dialog;
  }

  public Cell getCell() {
    if (dialog != null)
      return dialog.getSource();
    else
      return null;
  }

  @Override
  public boolean isApplicable() {
    return true;
  }

  @Override
  public Component2 getParent() {
    return getCell();
  }

  public boolean hasPendingText() {

    for (int i = 0; operations != null && i < operations.size(); i++) {
      OperationEntry op = (OperationEntry) operations.get(i);
      if (op.dialog instanceof LayerData && ((LayerData) op.dialog).isUpdated())
        return true;
    }

    return false;
  }

  @Override
  public Container2 getModel() {
    return model;
  }

  @Override
  public void execute() {

    // perform all operations in the order that they appear
    for (int i = 0; operations != null && i < operations.size(); i++) {
      OperationEntry op = (OperationEntry) operations.get(i);

      // Each link is recreated and the field ends up holding the last one, which getCell and
      // getParent then report.
      dialog = op.dialog.getSource().linkTo(op.dialog.getTarget());
      dialog.applied = op.flag;

    }

  }

  class OperationEntry {

    Link dialog = null;

    boolean flag = true;

    public OperationEntry(Link dialog, boolean flag) {
      this.dialog = dialog;
      this.flag = flag;
    }

  }

}
