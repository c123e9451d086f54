/*
 * Holds the settings of one graph build: the classpath, strict and lenient flags, metric patterns,
 * replacement settings and parser factory. process hands itself and the job to a new GraphBuilder
 * and returns the model it produced. Static helpers find the node of a node's owning scope,
 * optionally creating the missing chain of owners.
 */
package com.miretra.lang.cli.xml;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.XBBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.cli.Assert;
import com.miretra.lang.cli.ClassName;
import com.miretra.lang.cli.classpath.Classpath;
import com.miretra.util.job.Job;
import com.miretra.util.pattern.PatternSet;
import com.miretra.util.pattern.ReplacementSet;

public class NodeBuilder implements XBBuilder {

  private final boolean strict;


  private final boolean lenient;

  private final PatternSet metrics;
  private final ReplacementSet settings;
  private final Classpath config;

  private final ParserFactory parserFactory;

  public NodeBuilder(Classpath config,
                     boolean strict, boolean lenient,
                     PatternSet metrics, ReplacementSet settings,
                     ParserFactory parserFactory) {
    // Only the parser factory is checked here.
    Assert.check(null != parserFactory, "parser factory not configured");

    this.config = config;

    this.strict = strict;

    this.lenient = lenient;

    // Empty metric or setting sets are stored as null, so a single null check covers both the
    // absent case and the empty case.
    this.metrics = metrics == null || metrics.size() == 0 ? null : metrics;
    this.settings = settings == null || settings.size() == 0 ? null : settings;
    this.parserFactory = parserFactory;
  }

  public Classpath getConfig() {
    return config;
  }

  public boolean isLenient() {
    return lenient;
  }

  public boolean isStrict() {
    return strict;
  }

  @Override
  public boolean isReducible() {
    return !isStrict();
  }

  @Override
  public boolean isPurgeable() {
    return true;
  }

  @Override
  public String toString() {
    return "NBaseBuilder [" + config + "]";
  }

  public PatternSet getMetrics() {
    return metrics;
  }

  @Override
  public boolean allowsEmptyModel() {
    return false;
  }

  @Override
  public XBaseModel process(XBaseModel enclosing, Job subJob) {
    GraphBuilder builder = new GraphBuilder(this, subJob);
    return builder.result;
  }

  /**
   * return the node for the scope owning the given node
   */
  public static Node resolveOwner(Node node) {
    return resolveOrCreateOwner(node, false);
  }


  /**
   * return the node for the scope owning the given node, creating it if necessary
   */
  static Node resolveOrCreateOwner(Node node, boolean create) {
    Node ownerNode = null; // returned value
    OwnedNode ownedNode = (OwnedNode) node.item;

    // A member's owner is its class, a class's owner is its package, and a class with no package
    // has no owner, so null is returned for it.
    ClassName owner;
    if (ownedNode instanceof AbstractNode)
      owner = ownedNode.getOwner();
    else if (ownedNode.getOwner().hasPackage())
      owner = ownedNode.getOwner().getPackage();
    else {
      owner = null;
    }

    if (owner != null) {

      ownerNode = node.graph.findNode(owner);

      // New owner nodes get state 1 unless they are arrays. The recursion then ensures the owner's
      // own owner exists, stopping at a name without a package or at an owner already in the
      // graph; the direct owner node is what is returned.
      if (ownerNode == null && create) {
        ClassNode on = new ClassNode(owner);
        if (!owner.isArray())
          on.setState((byte) 1);

        ownerNode = node.graph.addNode(on);

        // recurse to guarantee formation of ancestors of new node
        resolveOrCreateOwner(ownerNode, true);
      }
    }

    return ownerNode;
  }

  public ParserFactory getParserFactory() {
    return parserFactory;
  }
}
