/*
 * Keeps a name-to-predicate map of node scopes, filled in the constructor with seven built-in
 * scopes. Subclasses can add more through typeScope and compositeScope. Each scope is keyed by its
 * lowercased toString, which ScopeBase returns as its label, and getScope lowercases the requested
 * name before lookup, so names match regardless of case. Most built-in scopes test one item
 * property each: root, container, leaf, entity, extension node, or virtual.
 */
package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.AllScope;
import com.miretra.foundation.views.ChildlessItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.ScopeProvider;

import java.util.HashMap;
import java.util.Map;

/**
 *  Provides a registry of often used scopes, such as root, leaf, etc.
 */
public class ScopeRegistry implements ScopeProvider {

  public static final NodePredicate ALL = new AllScope();
  public static final NodePredicate ROOT = new RootScope();
  public static final NodePredicate CONTAINER = new ContainerScope();
  public static final NodePredicate LEAF = new LeafScope();
  public static final NodePredicate VIRTUAL = new VirtualScope();
  public static final NodePredicate ENTITY = new EntityScope();
  public static final NodePredicate EXTENSION = new ExtensionScope();

  /**
   * Registering a second scope under the same lowercased name replaces the first, since
   * HashMap.put overwrites.
   */
  private final Map scopesByName = new HashMap();

  public ScopeRegistry() {
    register(ALL);
    register(ROOT);
    register(CONTAINER);
    register(LEAF);
    register(VIRTUAL);
    register(ENTITY);
    register(EXTENSION);
  }

  protected NodePredicate register(NodePredicate scope) {
    // A scope labelled "Entity" is stored as "entity", so getScope("ENTITY") finds it.
    return registerAs(scope, scope.toString().toLowerCase());
  }

  protected NodePredicate registerAs(NodePredicate scope, String name) {
    scopesByName.put(name, scope);
    return scope;
  }

  /**
   * The new scope accepts items whose getNodeType equals type; for example, 27 matches
   * ExtensionNode items.
   */
  protected NodePredicate typeScope(String name, int type) {
    return register(new NodeTypeScope(name, type));
  }

  /**
   * The composite is registered under its name and accepts an item if any member scope does; an
   * empty array accepts nothing.
   */
  protected NodePredicate compositeScope(String name, NodePredicate[] scopes) {
    return register(new CompositeScope(name, scopes));
  }

  public final NodePredicate getScope(String name) {
    // A null name throws NullPointerException from toLowerCase; an unknown name raises
    // IllegalArgumentException instead of returning null.
    NodePredicate scope = (NodePredicate) scopesByName.get(name.toLowerCase());
    if (scope == null)
      throw new IllegalArgumentException("Unknown scope '" + name + "'");

    return scope;
  }

  private static class EntityScope extends ScopeBase {
    EntityScope() {
      super("entity");
    }

    public boolean accept(Item node) {
      return node.isEntity();
    }
  }

  private static class VirtualScope extends ScopeBase {
    VirtualScope() {
      super("virtual");
    }

    public boolean accept(Item node) {
      // Roots count as virtual, and so does any ChildlessItem, such as a group node.
      return node.isRoot() || node instanceof ChildlessItem;
    }
  }

  private static class LeafScope extends ScopeBase {
    LeafScope() {
      super("leaf");
    }

    public boolean accept(Item node) {
      // Leaf is the exact complement of the container scope.
      return !node.isContainer();
    }
  }

  private static class ContainerScope extends ScopeBase {
    ContainerScope() {
      super("container");
    }

    public boolean accept(Item node) {
      return node.isContainer();
    }
  }


  private static class ExtensionScope extends ScopeBase {
    ExtensionScope() {
      super("extension");
    }

    public boolean accept(Item node) {
      return node instanceof ExtensionNode;
    }
  }

  private static class RootScope extends ScopeBase {
    RootScope() {
      super("root");
    }

    public boolean accept(Item node) {
      return node.isRoot();
    }
  }


  public static class CompositeScope extends ScopeBase {

    final NodePredicate[] scopes;

    protected CompositeScope(String name, NodePredicate[] scopes) {
      super(name);
      this.scopes = scopes;
    }

    /**
     * Members are tried in array order and the loop stops at the first one that accepts, so order
     * changes only how many predicates run.
     */
    public final boolean accept(Item node) {
      for (int i = 0; i < scopes.length; i++)
        if (scopes[i].accept(node))
          return true;

      return false;

    }

    protected boolean isAcceptedNode(Item node) {
      return true;
    }
  }


  public static class NodeTypeScope extends ScopeBase {

    final int type;

    protected NodeTypeScope(String name, int type) {
      super(name);
      this.type = type;
    }

    public final boolean accept(Item node) {
      // The type check runs first, and isAcceptedNode is asked only for items of the matching
      // type, so subclasses can narrow a type scope further.
      boolean accept = type == node.getNodeType();
      if (accept)
        accept = isAcceptedNode(node);

      return accept;
    }

    protected boolean isAcceptedNode(Item node) {
      return true;
    }
  }


  /**
   * Base class for simple "stateless" NodeScope implementations.
   */
  public static abstract class ScopeBase implements NodePredicate {

    /**
     * Local string representation of the scope. Names should be lowercased
     * to avoid matching issues.
     */
    protected final String label;

    /**
     * Construct a new instance with the given label.
     */
    public ScopeBase(String label) {
      // The label is kept as given; only the registry key is lowercased, and toString returns the
      // label unchanged.
      this.label = label;
    }

    @Override
    public final String toString() {
      return label;
    }
  }

}
