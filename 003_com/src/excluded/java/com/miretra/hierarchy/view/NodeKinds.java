/*
 * Singleton set of node filters for these views, mostly matching nodes by the kind numbers in
 * ViewTypeRegistry, plus filter chains used as slice sources and metric scopes. The kind filters
 * are made in field initializers, which run before the constructor body, so the chains built there
 * can use them.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.NodeFilterChain;
import com.miretra.foundation.filter.ScopeRegistry;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.structure.StructureViewFilters;

public class NodeKinds extends StructureViewFilters {

	public final NodeFilter jarKind = createKind("jar",ViewTypeRegistry.JAR_KIND);
	public final NodeFilter classKind = createKind("class", ViewTypeRegistry.CLASS_KIND);
	public final NodeFilter moduleKind;
	
	public final NodeFilter interfaceKind;

	public final NodeFilter methodKind = createKind("method", ViewTypeRegistry.METHOD_KIND);
	public final NodeFilter fieldKind = createKind("field", ViewTypeRegistry.FIELD_KIND);

	public final SliceSource memberGroup;
	
	public final SliceSource moduleGroup;
	public final SliceSource packageGroup;

	private static final NodeKinds instance = new NodeKinds();
	public static NodeKinds getInstance() {return instance;}
	
	private NodeKinds() {
		super("leaf package", "meta package"); 
		// Both level scopes reuse the class kind number and narrow it with a test on the node, so
		// their matches methods cast to ClassNode.
		interfaceKind = register(new InterfaceKind());
		// The outer-class kind, also reachable by the alias "module", keeps classes whose
		// descriptor is not an inner class; FlatClassView slices by its chain.
		moduleKind = register(new OuterClassKind());
		addAlias(moduleKind, "module");
		moduleGroup = new NodeFilterChain(moduleKind);
		packageGroup = new NodeFilterChain(noEntities);
		// Member group chain, in the order method, field, class.
		NodeFilter[] filters = {methodKind, fieldKind, classKind};
		memberGroup = new NodeFilterChain(filters);
	}
	
	private static class InterfaceKind extends ScopeRegistry.LevelScope {

		InterfaceKind() {
			super("interface", ViewTypeRegistry.CLASS_KIND);
		}

		protected boolean matches(HierarchyNode node) {
			return ((ClassNode)node).isInterface();
		}
		
	}
	
	
	private static class OuterClassKind extends ScopeRegistry.LevelScope {

		OuterClassKind() {
			super("outer-class", ViewTypeRegistry.CLASS_KIND);
		}

		protected boolean matches(HierarchyNode node) {
			return !((ClassNode)node).getDescriptor().isInnerClass();
		}
		
	}
	
	
}
