package com.miretra.foundation.hiView.json;

import java.util.ArrayList;
import java.util.List;

/**
 * The target of a command sent to the viewer: the nodes (and, for violations, the dependencies)
 * it is about, and any further parameters.
 */
public class Parameters {

  /**
   * Starts empty rather than null; dependencies and parameters stay null until they are set.
   */
  protected List<NodeJson> nodes = new ArrayList<NodeJson>();
  protected List<Dependency> dependencies;
  protected List<String> parameters;

  public List<NodeJson> getNodes() {
    return nodes;
  }

  public void setNodes(List<NodeJson> nodes) {
    this.nodes = nodes;
  }

  /**
   * Makes the given node the only target.
   */
  public void setNodes(NodeJson node) {
    // A fresh list, so a list passed earlier to setNodes(List) is left unchanged.
    this.nodes = new ArrayList<NodeJson>();
    this.nodes.add(node);
  }

  public List<Dependency> getDependencies() {
    return dependencies;
  }

  public void setDependencies(List<Dependency> dependencies) {
    this.dependencies = dependencies;
  }

  public List<String> getParameters() {
    return parameters;
  }

  public void setParameters(List<String> parameters) {
    this.parameters = parameters;
  }
}
