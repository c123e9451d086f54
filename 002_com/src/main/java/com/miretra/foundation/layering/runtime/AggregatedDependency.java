/*
 * Collects the individual LSRDependency instances that run from one cell to another, together with
 * a flag bitmask and a synthetic marker. Violation figures depend on isAllowed: an allowed
 * dependency reports zero, while a disallowed one reports its dependency count and summed weight.
 * The layering adds and removes entries through the package-private mutators. toString and
 * toElement2 render the same figures as text or as an XML element whose detail depends on a depth
 * argument.
 */
package com.miretra.foundation.layering.runtime;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.util.xml.XmlUtil;

/**
 * Represents the relationship between two cells, starting from the
 * source and terminating at the target, built from a list of
 * <code>LSRDependency</code> instances.
 */
public class AggregatedDependency extends com.miretra.foundation.layering.Override implements DependencyProvider {
    
  /**
   * The list is final and created empty, so the null checks below never take their null branch.
   */
  final List dependencies = new ArrayList<>(0);
  
  protected AggregatedDependency(LSRCell source, LSRCell target) {
    super(source, target);
  }

  @Override
  public boolean equals(Object that) {
    // Equality compares only the dependency counts, not the list contents. Two instances holding
    // different dependencies of the same count are equal when super, flags and synthetic also
    // agree.
    if(super.equals(that)==false) 
      return false;
    
    if(that instanceof AggregatedDependency) {
      AggregatedDependency athat = (AggregatedDependency)that;
      if(this.dependencies.size() != athat.dependencies.size())
        return false;

      if(this.flags != athat.flags)
        return false;
      
      if(this.synthetic != athat.synthetic)
        return false;
      
      return true;
    }
    else {
      return false;
    }
  }

  final void add(LSRDependency td) {
    dependencies.add(td);
  }

  final void removeBySource(Object rpmSource) {
    removeFrom(dependencies, rpmSource);
  }

  /**
   * Removing through the iterator allows deletion during the walk. Every entry whose source equals
   * the given object is removed, not just the first.
   */
  private void removeFrom(List deps, Object source) {
    if(deps == null) return;    
    Iterator it = deps.iterator();
    while(it.hasNext()) {
      LSRDependency dependency = (LSRDependency)it.next();
      if(dependency.getSource().equals(source)) {
        it.remove();
      }
    }
  }

  /**
   * Removes the dependencies with the given source that equal <code>rm</code>.
   */
  final void removeMatching(Object source, Object rm) {
    removeMatchingFrom(dependencies, source, rm);
  }

  /**
   * An entry is removed only when both its source matches and it equals rm.
   */
  private void removeMatchingFrom(List deps, Object source, Object rm) {
    if(deps == null) return;
    
    Iterator it = deps.iterator();
    while(it.hasNext()) {
      LSRDependency dependency = (LSRDependency)it.next();
      if(dependency.getSource().equals(source) && dependency.equals(rm)) {
        it.remove();  
      }
    }
  }

  void clearDependencies() {
    if(dependencies != null)
      dependencies.clear();
  }

  @Override
  public boolean isAllowed() {
    // A synthetic dependency is never allowed, whatever the allowed field says, so its violations
    // are counted.
    return allowed && !isSynthetic();
  }

  /**
   * @return 0 if allowed, 5 if either end is external, 2 if both ends share a
   *         parent cell, otherwise 4.
   */
  public final int getViolationType() {
    // For example, a disallowed dependency whose source pattern's model is attached returns 5 even
    // when both ends share a parent. The external check runs first.
    if(!this.isAllowed()) {
      if(isExternal(this.source)||isExternal(this.target)){
        return 5;
      }

      // Parent cells are compared by identity.
      if(source.getParentCell() == target.getParentCell()) {
        return 2;
      } 
      return 4;
    }

    return 0;
  }

  private boolean isExternal(LayeringCell cell){
    // A cell counts as external only when its pattern names a model node that is attached to a view.
    if(cell!= null && cell.getPattern()!=null && cell.getPattern().getModel()!=null && cell.getPattern().getModel().isAttached()){
      return true;
    }
    return false;
  }

  /**
   * True for a dependency created by the layering itself.
   */  
  boolean synthetic = false;
  
  public boolean isSynthetic() {
    return synthetic;
  }

  /**
   * True for a synthetic dependency that carries no violations.
   */
  public boolean isSyntheticOnly() {
    // Because synthetic forces isAllowed to false, the violation count here equals the dependency
    // count. The result is therefore true only for a synthetic dependency whose list is empty.
    return getViolationCount() == 0 && synthetic;
  }
  
  /**
   * Bitmask.
   */
  int flags = 0;
  
  /**
   * Sets the flag bitmask.
   */
  public final void setFlags(int flags) {
    this.flags = flags;
  }
  
  public final int getFlags() {
    return flags;
  }
  
  /**
   * The result is a read-only view of the live list, so later adds and removals show through it.
   */
  public List<LSRDependency> getDependencyList() {
    return dependencies != null ? 
        Collections.unmodifiableList(dependencies) :
          Collections.EMPTY_LIST; 
  }

  /**
   * Sum of the weights of all held dependencies.
   */
  public int getTotalWeight() { 
    // The sum is an int and wraps silently if the weights exceed its range.
    int totalWeight = 0;
    if(dependencies != null) {
      for(int i = 0; i < dependencies.size(); i++) {
        LSRDependency dep = (LSRDependency)dependencies.get(i);
        totalWeight += dep.getWeight();
      }
    }
    return totalWeight;
  }
  
  public int getDependencyCount() {
    return dependencies == null ? 0 : dependencies.size();
  }
  
  public int getWeightedViolations() {
    if(isAllowed() == false)
      return getTotalWeight();
    else
      return 0;
  }
  
  public int getViolationCount() {
    if(isAllowed() == false)
      return getDependencyCount();
    else
      return 0;
  }
  
  @Override
  public List<LSRDependency> getDependencies() {
    // An allowed dependency exposes no dependencies here; use getDependencyList for the raw
    // entries.
    if(isAllowed() == false)
      return this.getDependencyList();
    else
      return Collections.EMPTY_LIST;
  }
  
  public boolean isRedundant2() {
    // Same condition as isSyntheticOnly.
    return getViolationCount() == 0 && synthetic;
  }
  
  @Override
  public String toString() {

    int weight = getWeightedViolations();

    // A non-synthetic dependency without weighted violations uses the inherited text. Otherwise
    // the text reads "A uses B [1,200]", with the weight formatted for the default locale.
    if (isSynthetic() == false && weight == 0)
      return super.toString();

    StringBuffer buf = new StringBuffer();
    buf.append(source.getDisplayName()).append(" uses ").append(target.getDisplayName());
    buf.append(" [").append(NumberFormat.getInstance().format(weight)).append("]");

    return buf.toString();
  }
  
  @Override
  public Element toElement2(int depth) {

    // At depth 0 a synthetic dependency is left out entirely, so callers must accept a null
    // element.
    if(depth == 0 && isSynthetic()) 
      return null;
    
    Element res = super.toElement2(depth);
    
    XmlUtil.setBooleanAttribute(res, "synthetic", synthetic);
    XmlUtil.setLongAttribute(res, "num-violations", getViolationCount());
    
    // unweighted violations fall back to the violation count
    if((getViolationCount() > 0) &&(getWeightedViolations() == 0)){
      // For example, three violating dependencies of weight 0 write 3 here instead of 0.
      XmlUtil.setLongAttribute(res, "num-violations-weighted", getViolationCount());
    }
    else{
      XmlUtil.setLongAttribute(res, "num-violations-weighted", getWeightedViolations());
    }
    
    // depth 2 adds the individual dependencies
    if(depth == 2 && getViolationCount() > 0) {
      Iterator it = getDependencies().iterator();
      while(it.hasNext()) {
        LSRDependency dep = (LSRDependency)it.next();
        res.getChildren().add(dep.toElement());
      }  
      return res;
    }
        
    return res;
  }
  
}
