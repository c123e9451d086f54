/*
 * Maps lower-cased names to node filters so callers can look up a scope by name. The constructor
 * registers the six static filters under their own lower-cased toString. Subclasses add more
 * through addScope, putScope, levelScope and compositeScope, and each of these returns the filter
 * it stored. scopeFor lower-cases the requested name, so lookups ignore case, and it throws
 * IllegalArgumentException for an unknown name rather than returning null.
 */
package com.miretra.foundation.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * Translates scope names into concrete node filters
 */

public class ScopeRegistry implements ScopeResolver {

	/**
	 * These are static, so every registry shares the same filter instances.
	 */
	public static final NodeFilter ANY = new GlobalFilter();
	public static final NodeFilter ROOT = new RootScope();
	public static final NodeFilter CONTAINER = new ContainerScope();
	public static final NodeFilter LEAF = new LeafScope();
	public static final NodeFilter VIRTUAL = new VirtualScope();
	public static final NodeFilter ENTITY = new EntityScope();

	private final Map scopesByName = new HashMap();

	public ScopeRegistry() {
		// define some defaults
		addScope(ANY);
		addScope(ROOT);
		addScope(CONTAINER);
		addScope(LEAF);
		addScope(VIRTUAL);
		addScope(ENTITY);
	}

	protected NodeFilter addScope(NodeFilter s) {
		return putScope(s, s.toString().toLowerCase());
	}

	/**
	 * The key is stored as given, and scopeFor only finds keys that are entirely lower case.
	 */
	protected NodeFilter putScope(NodeFilter s, String key) {
		// A second filter put under an existing key replaces the first one.
		scopesByName.put(key, s);
		return s;
	}

	protected NodeFilter levelScope(String label, int level) {
		return addScope(new LevelScope(label, level));
	}

	protected NodeFilter compositeScope(String label, NodeFilter[] scopes) {
		return addScope(new CompositeScope(label, scopes));
	}

	/**
	 * Returns the {@link NodeFilter} with the specified scope name
	 * @throws {@link IllegalArgumentException} if the specified name is not
	 * 		  valid
	 */

	public final NodeFilter scopeFor(String name) {
		// A null name throws NullPointerException here, because toLowerCase is called on it.
		NodeFilter filter = (NodeFilter) scopesByName.get(name.toLowerCase());
		if (filter == null)
			throw new IllegalArgumentException("Unknown scope '" + name + "'");
		return filter;
	}

	// nested scope classes

	public static abstract class NamedScope implements NodeFilter {

		protected final String name;

		public NamedScope(String name) {
			this.name = name;
		}

		public final String toString() {
			return name;
		}

	}

	private static class RootScope extends NamedScope {

		RootScope() {
			super("root");
		}

		public boolean accept(HierarchyNode node) {
			return node.isRoot();
		}

	}

	private static class ContainerScope extends NamedScope {

		ContainerScope() {
			super("container");
		}

		public boolean accept(HierarchyNode node) {
			return node.canHaveChildren();
		}

	}

	private static class LeafScope extends NamedScope {

		LeafScope() {
			super("leaf");
		}

		public boolean accept(HierarchyNode node) {
			return !node.canHaveChildren();
		}

	}

	private static class VirtualScope extends NamedScope {

		VirtualScope() {
			super("virtual");
		}

		public boolean accept(HierarchyNode node) {
			// A root node passes both this scope and the root scope.
			return node.isRoot() || (node instanceof TerminalVertex);
		}

	}

	private static class EntityScope extends NamedScope {

		EntityScope() {
			super("entity");
		}

		public boolean accept(HierarchyNode node) {
			return node instanceof GraphBackedNode;
		}

	}

	public static class LevelScope extends NamedScope {

		final int level;

		protected LevelScope(String name, int level) {
			super(name);
			this.level = level;
		}

		public final boolean accept(HierarchyNode node) {
			// A node passes only when its kind equals the level and the levelCheck hook, which is
			// true by default, also agrees. For example, level 2 rejects a node of kind 3 without
			// calling levelCheck.
			boolean ok = level == node.getKind();
			if (ok) ok = levelCheck(node);
			return ok;
		}

		protected boolean levelCheck(HierarchyNode node) {
			return true;
		}

	}

	public static class CompositeScope extends NamedScope {

		final NodeFilter[] scopes;

		protected CompositeScope(String name, NodeFilter[] scopes) {
			super(name);
			this.scopes = scopes;
		}

		public final boolean accept(HierarchyNode node) {
			// Accepts at the first component that accepts, so later components are not asked, and
			// an empty array accepts nothing.
			for (int i = 0; i < scopes.length; i++) {
				// short circuit
				if (scopes[i].accept(node)) return true;
			}
			return false;
		}

		protected boolean extraCheck(HierarchyNode node) {
			return true;
		}

	}

}
