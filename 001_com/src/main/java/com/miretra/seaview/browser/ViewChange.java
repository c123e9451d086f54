package com.miretra.seaview.browser;

/**
 * Describes a change to the model shown by a view: whether its structure changed (items moved,
 * added or removed) and whether the tags of its items changed.
 */
public class ViewChange {

  private final boolean structureChanged;

  private final boolean tagsChanged;

  /**
   * Immutable; each flag is independent, and both may be true or false.
   */
  public ViewChange(boolean structureChanged, boolean tagsChanged) {
    this.structureChanged = structureChanged;
    this.tagsChanged = tagsChanged;
  }

  public boolean isStructureChanged() {
    return structureChanged;
  }

  public boolean isTagsChanged() {
    return tagsChanged;
  }

}
