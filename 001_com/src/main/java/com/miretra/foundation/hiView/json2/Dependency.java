/*
 * A mutable directed link between two JSON node descriptions, running from one node to the other.
 */
package com.miretra.foundation.hiView.json2;

public class Dependency {
  protected NodeJson from;
  protected NodeJson to;

  public Dependency(NodeJson from, NodeJson to) {
    this.from = from;
    this.to = to;
  }

  public NodeJson getFrom() {
    return from;
  }

  public void setFrom(NodeJson from) {
    this.from = from;
  }

  public NodeJson getTo() {
    return to;
  }

  public void setTo(NodeJson to) {
    this.to = to;
  }
}
