package com.miretra.foundation.xb;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An edge added or removed by a build, kept as the display names of its ends, its weight and
 * its kind so that a {@link BuildDelta} holds no reference to the graph.
 */
public class BuildDeltaEdge implements Serializable {

  @SerializedName("from")
  protected String from;
  @SerializedName("to")
  protected String to;
  @SerializedName("weight")
  protected int weight;
  @SerializedName("kind")
  protected String kind;

  public BuildDeltaEdge(String from, String to, int weight, String kind) {
    this.from = from;
    this.to = to;
    this.weight = weight;
    this.kind = kind;
  }

  @Override
  public String toString() {
    // Shows only the two ends. Weight and kind are left out, so edges of different kinds print
    // alike.
    return from + " --> " + to;
  }
}
