package com.miretra.foundation.restructuring.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The three action lists of a restructuring plan as a build result carries them: the plan's
 * actions, its name mappings and its refactorings.
 */
public class ActionLists implements Serializable {

  /**
   * The serialized names "list", "mappings" and "refactorings" are what readers of the build data
   * see. Renaming them changes the JSON.
   */
  @SerializedName("list")
  protected ActionList list;

  @SerializedName("mappings")
  protected ActionList mappings;

  @SerializedName("refactorings")
  protected ActionList refactorings;

  /**
   * The lists are stored as passed, without copies.
   */
  public ActionLists(ActionList list, ActionList mappings, ActionList refactorings) {
    this.list = list;
    this.mappings = mappings;
    this.refactorings = refactorings;
  }

  public ActionList getList() {
    return list;
  }

  public ActionList getMappings() {
    return mappings;
  }

  public ActionList getRefactorings() {
    return refactorings;
  }
}
