package com.miretra.foundation.layering;

import java.util.ArrayList;

import com.miretra.foundation.hinode.HiNode;

public abstract class EditContext extends LayeringNode {

  /**
   * Created on first access, so getGrids never returns null.
   */
  private ArrayList<HiNode> grids=null;
  /**
   * Set only by subclasses; this class has no setters for it.
   */
  protected boolean prepared=false;
  /**
   * Protected so subclasses may assign it; getExtraGrids still creates it when null.
   */
  protected ArrayList<HiNode> extraGrids=null;
  protected boolean resolved=false;


  /**
   * Is the item selectable through the user interface.
   */
  public boolean isSelectable() {
    return true;
  }


  public ArrayList<HiNode> getGrids() {
    if (grids==null) grids=new ArrayList<HiNode>();
    return grids;
  }


  public ArrayList<HiNode> getExtraGrids() {
    if (extraGrids==null) extraGrids=new ArrayList<HiNode>();
    return extraGrids;
  }

  public abstract boolean isValid();


  /** Collapsible? */

  public boolean isCollapsible() {
    return false;
  }


  public boolean isResolved() {
    return resolved;
  }

  public boolean isPrepared() {
    return prepared;
  }


  public boolean isEnabled() {
    return true;
  }


  public boolean isEditable() {
    return true;
  }


  public boolean isTransient() {
    return false;
  }


  public LayeringItem getOwner() {
    return null;
  }


  /**
   * By default the same as isValid().
   */

  public boolean checkValid() {
    // Subclasses may override this to check more than isValid does.
    return isValid();
  }


  public boolean isComplete() {
    return true;
  }


  /** Includes contained items, if applicable. */

  public boolean isSearchable() {
    return true;
  }


  public boolean isCacheable() {
    return true;
  }


  public boolean isMatchable() {
    return true;
  }


  /**
   * Returns the model to evaluate against.
   */

  public abstract Diagram getEvaluation();


  public abstract String getLabel();


  /**
   * The built form of isValid: the runtime's update asks the node through these names.
   */
  @java.lang.Override
  public boolean isLeaf() {
    return isValid();
  }


  /**
   * The built form of getEvaluation.
   */
  @java.lang.Override
  public Diagram getRowSource() {
    return getEvaluation();
  }


  /**
   * The built form of getOwner.
   */
  @java.lang.Override
  public LayeringItem getParent() {
    return getOwner();
  }


  /**
   * The built form of isCacheable: the runtime snapshots the diagram around the edit only when
   * this holds.
   */
  @java.lang.Override
  public boolean isReadOnly() {
    return isCacheable();
  }


  /**
   * The built form of isPrepared.
   */
  @java.lang.Override
  public boolean isFlagged() {
    return isPrepared();
  }


  /**
   * The built form of isComplete.
   */
  @java.lang.Override
  public boolean isPresent() {
    return isComplete();
  }
}
