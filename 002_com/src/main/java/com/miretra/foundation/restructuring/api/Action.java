package com.miretra.foundation.restructuring.api;

import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.restructuring.RestructureAction;

import java.io.Serializable;

/**
 * One restructuring action as a row of an action list: its sequence number, description,
 * whether it is active and, when it cannot be applied, the reason (null when it can).
 */
public class Action implements Serializable {

  @SerializedName("id")
  protected Integer id;

  @SerializedName("description")
  protected String description;

  @SerializedName("active")
  protected boolean active;

  /**
   * This holds the reason the action cannot be applied, or null when it can. It is not a yes/no
   * flag.
   */
  @SerializedName("canApply")
  protected String canApply;

  public Action(int id, RestructureAction action) {
    // id is the caller's sequence number and is not taken from the action. canApply starts out
    // null.
    this.id = id;
    this.description = action.getDescription();
    this.active = action.isActive();
  }

  public Integer getId() {
    return id;
  }

  public String getDescription() {
    return description;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public String getCanApply() {
    return canApply;
  }

  public void setCanApply(String canApply) {
    this.canApply = canApply;
  }
}
