package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ItemNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.NodeNamer;
import com.miretra.foundation.hiView.ViewTree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A package view builder that turns package wrapper nodes with a single
 * expandable child into meta-package entities.
 */
public class PackageStructureBuilder extends PackageViewBuilder {

	/** Factory for the meta-package entities */
	private final ViewKeyFactory entityFactory;

	/** The type of the package nodes */
	final String label;

	/**
	 * Creates a new meta-package builder that turns the given packages into
	 * entities.
	 * 
	 * @param tokenizer
	 *            the means of tokenizing path names for the entity names.
	 */
	public PackageStructureBuilder(NodeNamer tokenizer) {
		this(tokenizer, null, null, null);
	}

	/**
	 * Creates a new meta-package builder that turns the given packages into
	 * entities.
	 * 
	 * @param tokenizer
	 *            the means of tokenizing path names for the entity names.
	 */
	private PackageStructureBuilder(NodeNamer tokenizer, String titlePlural, String title1, String title2) {

		super(tokenizer, titlePlural, title1);

		// Without a given type label, "meta-package" is used.
		label = title2 != null ? title2 : "meta-package";

		entityFactory = new MetaEntityFactory(this);

	}

	/**
	 * Override implementation that processes the package entities after
	 * building the view.
	 */
	@Override
	public void buildView(ViewTree view) {

		// Entities are processed only after the package view is built, then the components are
		// visited.
		super.buildView(view);

		// process the entities first
		processEntities(view);

		// then process all the components
		visitChildren(view.root);

	}

	@Override
	protected void finishAssignment(HiViewNode child, HiViewNode parent, Object traversalKey) {

		// reparent the child under the resolved meta-package node
		reparent(child, resolveChild(parent, child.nameFor(false), true, entityFactory, traversalKey));

	}

	@Override
	protected boolean showsLabel() {
		return false;
	}

	/**
	 * Creates a meta-package entity for the given node and name.
	 */
	public MetaPackageEntity createEntity(HiViewNode kid, String np) {

		return new MetaPackageEntity(this, kid, np);

	}

	/**
	 * Processes all the package wrapper nodes: the single child of each wrapper
	 * is moved up to the wrapper's parent and expanded, then the wrapper is
	 * detached.
	 */
	protected void processEntities(ViewTree view) {

		// first collect the wrapper nodes
		List mustDrop = new ArrayList();
		// Wrappers are collected before any change so the tree is not altered while being walked.
		collectEntities(view.root, mustDrop);
		for (Iterator i = mustDrop.iterator(); i.hasNext();) {
			HiViewNode barren = (HiViewNode) i.next();
			// collectEntities chose this wrapper because it has a single view child, so the child
			// is not null.
			ItemNode entity = singleViewChild(barren);
			// move the single child up to the wrapper's parent
			reparent(entity, barren.getParent2());

			// The moved child is expanded before the wrapper is detached.
			entity.forceExpand();

			barren.removeNode();
		}

	}

	/**
	 * Collects those item nodes whose single view child has an expandable item,
	 * recursing into all other nodes except graph-backed nodes that are not fixed.
	 */
	private void collectEntities(HiViewNode node, List collect) {

		if (node instanceof ItemNode) {
			ItemNode kid = singleViewChild(node);
			if (kid != null && kid.getItem().isExpandable()) {
				collect.add(node);
				// A collected wrapper is not searched further, so nested wrappers under it are
				// left alone.
				return;
			}
		}

		for (NodeIterator i = node.iterateChildren(); i.hasNext();) {
			HiViewNode kid = i.next();
			// Graph-backed nodes are entered only when fixed; non-graph nodes are always entered.
			if (kid.isHiNode()) {
				if (((HiNodeBase) kid).isFixed())
					collectEntities(kid, collect);
			} else
				collectEntities(kid, collect);
		}

	}

}
