package com.miretra.foundation.xb;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A node added or removed by a build, kept as its display name and type so that a
 * {@link BuildDelta} holds no reference to the graph.
 */
public class BuildDeltaNode implements Serializable {

  @SerializedName("name")
  protected String name;
  @SerializedName("type")
  protected String type;

  public BuildDeltaNode(String name, String type) {
    this.name = name;
    this.type = type;
  }

  @Override
  public String toString() {
    // Prints only the name, so nodes of different types with one name look alike.
    return name;
  }
}
