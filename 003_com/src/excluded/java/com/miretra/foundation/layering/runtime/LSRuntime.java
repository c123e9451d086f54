/*
 * Layering model whose node factories build runtime types (ModelDiagram grids, RuntimeGroup rows,
 * LSRCell cells, GroupLink refs, DependencyLink overrides) and which checks dependencies against
 * those diagrams. The public process(context, op) always throws, so subclasses reach the base
 * processing through processBase; a frozen instance also refuses every factory call. Counting and
 * violation methods sum over each diagram in turn, and checkDependency reports each hit back to
 * the dependency through violates.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.GridGroup;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.NodeRef;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Table;
import com.miretra.util.progress.ProgressContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Layering model that cannot be mutated but can be processed.
 *
 */
public class LSRuntime extends LayeringModel implements ViolationContainer {

  /**
   * Reported by canAddGrid; true unless a constructor sets it otherwise.
   */
  private boolean cacheable = true;

  /**
   * When true, every node factory throws IllegalStateException, so no new structure can be
   * created.
   */
  private boolean frozen = false;

  /**
   * Single optional listener; setListener replaces it and null clears it.
   */
  private CellVisitor listener;

  /**
   * Creates and initializes a new empty hierarchy.
   */
  public LSRuntime(char separator) {
    super(separator);
  }

  public LSRuntime(char separator, boolean cacheable) {
    super(separator, cacheable);
  }

  public LSRuntime(Element spec, boolean cacheable, boolean frozen) {
    super(spec, cacheable);
    this.cacheable = frozen;
  }

  public LSRuntime(LayeringModel model, boolean cacheable) {
    super(model.getSeparator());

    // frozen is set only after the copy, since any factory call made while copying would throw
    // once it is set.
    ModelCopier.copyInto(model, this);
    this.frozen = true;
    this.cacheable = cacheable;
  }

  /**
   * Returns the i<sup>th</sup> diagram in this hierarchy
   */
  public final ModelDiagram getNode(int i) {
    // Casts each grid, relying on newGrid having created it as a ModelDiagram.
    return (ModelDiagram) getGrid(i);
  }

  /////////////////////////////////////////////////////////////////////////
  //  COUNTING OPERATIONS 
  /////////////////////////////////////////////////////////////////////////

  public final int countViolations() {
    int result = 0;
    for (int i = 0; i < grids.size(); i++)
      result += getNode(i).countViolations();

    return result;
  }

  public final int countAllItems() {
    int result = 0;
    for (int i = 0; i < grids.size(); i++)
      result += getNode(i).countItems();
    return result;
  }

  /**
   * Returns a list of all violations in this diagram, for all diagrams.
   *
   * @see Override
   */
  public final List getViolations() {
    List result = new ArrayList();
    for (int p = 0; p < grids.size(); p++)
      result.addAll(getNode(p).getViolations());

    return result;
  }

  /**
   * Exports all the violations in this layering model as an XML fragment
   */
  public Element exportViolations(boolean withRollups) {
    // Each violation must be an LSRDependency, as the cast requires; each one contributes one
    // child element.
    Element spec = new Element("violations");
    Iterator i = getViolations().iterator();
    while (i.hasNext()) {
      LSRDependency dependency = (LSRDependency) i.next();
      spec.getChildren().add(dependency.toElement());
    }

    return spec;
  }

  /////////////////////////////////////////////////////////////////////////
  //  CELL LISTENER
  /////////////////////////////////////////////////////////////////////////

  public final CellVisitor getListener() {
    return listener;
  }

  public final void setListener(CellVisitor v) {
    listener = v;
  }

  /**
   * Notifies the listener, if any; returns whether one was set
   */
  public final boolean notifyListener() {
    // Passes this runtime to visitEngine; the return value tells callers whether any listener was
    // notified.
    if (listener != null) {
      listener.visitEngine(this);
      return true;
    } else
      return false;
  }

  /////////////////////////////////////////////////////////////////////////
  //  PROCESSING
  /////////////////////////////////////////////////////////////////////////

  public void process(ProgressContext context, AbstractLayer op) {
    // Blocked here; MutableRuntime overrides it, and subclasses reach the base behaviour through
    // processBase.
    throw new UnsupportedOperationException(
        "LSRuntime is immutable. Use MutableRuntime if concurrent model changes are required");
  }

  protected void processBase(ProgressContext context, AbstractLayer op) {
    super.process(context, op);
  }

  /**
   * Forwards the replacement to every diagram in index order.
   */
  public void replaceItem(Object original, Object replacement) {
    for (int i = 0; i < getCount(); i++) {
      getNode(i).replaceItem(original, replacement);
    }
  }

  /**
   * Notifies each diagram in turn before processing the given source.
   */
  public void beforeProcess(Object source) {
    for (int i = 0; i < getCount(); i++) {
      getNode(i).beforeProcess(source);
    }
  }

  /**
   * Checks the dependency against every diagram by passing no filter.
   */
  public boolean process(LSRDependency dependency) {
    return checkDependency(dependency, null);
  }

  /**
   * Process for new dependencies
   *
   * @param dependency the dependency to check
   */
  public boolean checkDependency(LSRDependency dependency, Grid filter) {

    int i;
    boolean testResult = false;

    //process in the right diagram  
    for (i = 0; i < getCount(); i++) {
      ModelDiagram d = getNode(i);
      // A null filter selects every diagram; otherwise only the diagram identical to filter is
      // checked.
      if (filter == null || d == filter) {
        DependencyLink link = d.findLink(dependency);

        // A violation needs an existing link that is not allowed and has a positive violation
        // count. The loop keeps going after a hit, so with three matching diagrams the
        // dependency's violates is called three times and the result is still just true.
        if (link != null && !link.isAllowed() && link.countViolations() > 0) {
          testResult = true;
          dependency.violates(link);
        }
      }
    }

    //return whether any violation was found
    return testResult;
  }

  /**
   * Guard called first by each node factory.
   */
  protected void checkNotFrozen() {
    if (frozen)
      throw new IllegalStateException("LSRuntime is frozen");
  }

  /////////////////////////////////////////////////////////////////////////
  //  NODE FACTORIES
  /////////////////////////////////////////////////////////////////////////

  protected Grid newGrid() {
    checkNotFrozen();
    return new ModelDiagram(this);
  }

  protected GridGroup newGridGroup(Table hierarchy) {
    checkNotFrozen();
    return new RuntimeGroup(hierarchy);
  }

  protected Cell newNode(GridGroup treeNode) {
    checkNotFrozen();
    return new LSRCell(this, (RuntimeGroup) treeNode);
  }

  protected NodeRef newNodeRef(Cell object) {
    checkNotFrozen();
    return new GroupLink((LSRCell) object);
  }

  protected Override newOverride(Cell from,
                                 Cell to) {
    checkNotFrozen();
    return new DependencyLink((LSRCell) from, (LSRCell) to);
  }

  /**
   * The root cell is created without a row group.
   */
  protected Cell newRoot() {
    checkNotFrozen();
    return new LSRCell(this, null);
  }

  /**
   * Reads the cacheable flag set by the constructors.
   */
  public final boolean canAddGrid() {
    return cacheable;
  }

  /////////////////////////////////////////////////////////////////////////
  //  FORCE REFRESH FOR MODEL 
  /////////////////////////////////////////////////////////////////////////

  public void refreshAll() {
    refreshFor(null);
  }

  /**
   * Resets every diagram when g is null, otherwise only the one identical to g; refreshAll is the
   * null case.
   */
  public void refreshFor(Grid g) {
    for (int i = 0; i < getCount(); i++) {
      ModelDiagram d = getNode(i);
      if (g == null || g == d) {
        d.reset();
      }
    }
  }

}
