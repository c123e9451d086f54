package com.miretra.foundation.layering.runtime;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.ModelNode;
import com.miretra.foundation.layering.Row;
import com.miretra.util.job.Job;

/**
 * LayeringModel that caches the results of violation analysis for the
 * application of <code>LSRDependency</code>s to its diagrams.
 * <p>
 * A runtime that is copied from another model is frozen, so its
 * <code>LayeringModel</code> structure cannot be modified, although the
 * violations held by its entries can still change.
 */
public class LSRuntime extends LayeringModel implements DependencyProvider {

  /**
   * active is what isValid reports. frozen is set only by the copy constructor and blocks every
   * factory method below.
   */
  private boolean active = true;
  private boolean frozen = false;

  private FlagPropagator parent;


  public LSRuntime(char ss) {

    super(ss);

  }


  public LSRuntime(char ss, boolean g) {

    super(ss, g);

  }


  public LSRuntime(Element el, boolean fullParse, boolean active) {

    super(el, fullParse);

    this.active = active;

  }


  /**
   * Create LSRuntime that is a copy of <code>model</code>.  The runtime will be frozen.
   */
  public LSRuntime(LayeringModel model, boolean active) {

    super(model.getSeparator());

    // The copy must run before frozen is set. Copying builds diagrams, rows and cells through the
    // create methods, which throw once the runtime is frozen.
    RuntimeCopier.copyInto(model, this);

    frozen = true;

    this.active = active;

  }


  /**
   * Rows made by this model come from createDiagram, so each one is a RuntimeLayering.
   */
  public final RuntimeLayering getEntry(int i) {

    return (RuntimeLayering) getRow(i);

  }


  /**
   * @return total number of violations across all entries
   */
  public final int getNumViolations() {

    int result = 0;

    for(int i = 0; i < diagrams.size(); i++) {

      result += getEntry(i).countViolations();

    }

    return result;

  }


  /**
   * @return total weight of all violations across all entries
   */
  public final int getNumWeightedViolations() {

    int result = 0;

    for(int i = 0; i < diagrams.size(); i++) {

      result += getEntry(i).countWeightedViolations();

    }

    return result;

  }


  /**
   * Gathers all the individual <code>LSRDependency</code>s from
   * all {@link #getEntry(int) entries} and returns them as one
   * <code>List</code>.
   */
  @Override
  public final List getDependencies() {

    List result = new ArrayList();

    for(int i = 0; i < diagrams.size(); i++) {

      result.addAll(getEntry(i).getDependencies());

    }

    return result;

  }


  /**
   * Returns a reference to the parent.
   */
  public final FlagPropagator getParent() {

    return parent;

  }


  /**
   * 
   * Set the parent.
   * 
   */
  public final void setParent(FlagPropagator parent) {

    this.parent = parent;

  }


  /**
   * Adds this model to the parent.
   */
  public final boolean addToParent() {

    // Returns false and adds nothing when no parent has been set.
    if(parent != null) {

      parent.propagate(this);

      return true;

    } else {

      return false;

    }

  }


  /**
   * @return <code>true</code> if the <code>active</code> flag is
   * <code>true</code>.
   */
  @Override
  public final boolean isValid() {

    return active;

  }


  /**
   * This method should be overriden in subclasses that permit structural
   * changes to the model, e.g., <code>MutableRuntime</code>.
   */
  @Override
  public String applyUpdate(Job status, LayeringNode node) {

    // Always throws here. MutableRuntime overrides this and reaches the LayeringModel behaviour
    // through describeInternal.
    throw new UnsupportedOperationException("LSRuntime is immutable. Use MutableRuntime if concurrent model changes are required");

  }


  /**
   * Allow <code>MutableRuntime</code> to call the superclass <code>applyUpdate</code>.
   */
  protected String describeInternal(Job status, LayeringNode node) {

    // Calls LayeringModel.applyUpdate directly. A subclass calling super.applyUpdate would land on
    // the throwing version above.
    return super.applyUpdate(status, node);

  }


  public void propagate(Object aggAttachment, Object aggFlag) {

    for(int en = 0; en < getCount(); en++) {

      getEntry(en).attach(aggAttachment, aggFlag);

    }

  }


  public void propagateFlag(Object aggAttachment, boolean aggFlag) {

    for(int en = 0; en < getCount(); en++) {

      getEntry(en).reattach(aggAttachment, aggFlag);

    }

  }


  /**
   * This method applies an <code>LSRDependency</code> to the selected <code>RuntimeLayering</code>
   * to determine if a violation is created.
   * <br>Returns true if the application of the rule leads to a violation.
   */
  public boolean hasViolations(LSRDependency dependency, Diagram diagram) {

    boolean isViolation = false;

    // A null diagram checks every entry. Otherwise only the matching entry is checked, and the
    // loop stops there. The loop does not stop at the first violation, because checkViolation also
    // records the dependency in each entry it visits.
    for(int en = 0; en < getCount(); en++) {

      RuntimeLayering entry = getEntry(en);

      if((diagram == null) || (entry == diagram)) {

        if(checkViolation(dependency, entry))

          // should we continue if we find one violation?
          isViolation = true;

        if((entry == diagram) && (diagram != null)) break;

      }

    }

    return isViolation;

  }


  /**
   * Returns the rule violated if the application of the given rule leads to a violation.
   * If the selected diagram is <code>null</code>, 
   * the <code>LSRDependency</code> is applied to all <code>RuntimeLayering</code>s.
   */
  public String getViolationDescription(LSRDependency dependency, Diagram diagram) {

    String violation = null;
    boolean isViolation = false;

    // Same selection rules as hasViolations. If several entries are violated, the rule of the last
    // one is returned. Returns null when there is no violation.
    for(int en = 0; en < getCount(); en++) {

      RuntimeLayering entry = getEntry(en);

      if((diagram == null) || (entry == diagram)) {

        if(checkViolation(dependency, entry)) {

          isViolation = true;
          violation = entry.getName();

        }

        if((entry == diagram) && (diagram != null)) break;

      }

    }

    return violation;

  }


  /**
   * 
   *  Apply the dependency to the diagram and report whether it causes a violation.
   *                
   */
  public boolean checkViolation(LSRDependency dependency, Diagram diagram) {

    boolean isViolation = false;
    // The diagram must be a RuntimeLayering, or this throws ClassCastException.
    RuntimeLayering entry = (RuntimeLayering) diagram;

    // Not a pure check: the dependency is added to the entry's cache. violates is called only when
    // the result has a positive violation count.
    AggregatedDependency violated = entry.addDependency(dependency);

    if((violated != null) && !violated.isAllowed()) {

      if(violated.getViolationCount() > 0) {

        isViolation = true;
        dependency.violates(violated, entry);

      }

    }

    return isViolation;

  }


  /**
   * Guards every create method, so a frozen copy cannot gain diagrams, rows, cells, spans or
   * overrides.
   */
  protected void checkNotFrozen() {
    if (frozen)
      throw new IllegalStateException("LSRuntime is frozen");
  }
  
  @Override
  protected Diagram createDiagram() {
    checkNotFrozen();
    return new RuntimeLayering(this);
  }

  @Override
  protected Row createRow(Grid parent) {
    checkNotFrozen();
    return new LayerSlice(parent);
  }

  @Override
  protected LayeringCell createCell(Row parent) {
    checkNotFrozen();
    return new LSRCell(this, (LayerSlice) parent);
  }

  @Override
  protected ModelNode createSubGrid(LayeringCell cell) {
    checkNotFrozen();
    return new RuntimeLayerGroup((LSRCell) cell);
  }

  @Override
  protected com.miretra.foundation.layering.Override createOverride(LayeringCell source, LayeringCell target) {
    checkNotFrozen();
    return new AggregatedDependency((LSRCell) source, (LSRCell) target);
  }

  @Override
  protected LayeringCell createRootCell() {
    checkNotFrozen();
    return new LSRCell(this, null);
  }

  public void clearAllViolations() {

    clearViolations((Diagram) null);
  }
  
  
  /**
   * A null diagram resets every entry.
   */
  public void clearViolations(Diagram diagram) {
    for(int _row = 0; _row < getCount(); _row++) {

      RuntimeLayering entry = getEntry(_row);

      if((diagram == null) || (entry == diagram)) {

        entry.reset();

      }

    }
  }
  
}
