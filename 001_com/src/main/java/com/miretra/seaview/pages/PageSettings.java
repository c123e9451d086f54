/*
 * Holds six independent show flags for a page. Each flag is read and written through a plain
 * getter and setter, with no checks, no change events and no link between flags.
 */
package com.miretra.seaview.pages;

/**
 * What a page of the levelized structure map shows: its dependency edges and which kinds of item
 * (nested, leaf, hidden, external, inherited).
 */
public class PageSettings {

  /**
   * Edges, nested items and leaf items are shown by default. Hidden, external and inherited items
   * stay off until a setter turns them on.
   */
  private boolean showEdges = true;
  private boolean showNested = true;
  private boolean showLeaf = true;
  private boolean showHidden = false;
  private boolean showExternal = false;
  private boolean showInherited = false;

  public boolean isShowEdges() {
    return showEdges;
  }

  public void setShowEdges(boolean showEdges) {
    this.showEdges = showEdges;
  }

  public boolean isShowNested() {
    return showNested;
  }

  public void setShowNested(boolean showNested) {
    this.showNested = showNested;
  }

  public boolean isShowLeaf() {
    return showLeaf;
  }

  public void setShowLeaf(boolean showLeaf) {
    this.showLeaf = showLeaf;
  }

  public boolean isShowHidden() {
    return showHidden;
  }

  public void setShowHidden(boolean showHidden) {
    this.showHidden = showHidden;
  }

  public boolean isShowExternal() {
    return showExternal;
  }

  public void setShowExternal(boolean showExternal) {
    this.showExternal = showExternal;
  }

  public boolean isShowInherited() {
    return showInherited;
  }

  public void setShowInherited(boolean showInherited) {
    this.showInherited = showInherited;
  }

}
