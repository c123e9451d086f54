/*
 * A link node joining two layer elements for one Override model, and it decides whether the link
 * is pinned. The constructor rejects a null end, calls attachLink on each end, and adds a view
 * built by the canvas UI factory to the parent. isPinned combines isExpandable, the model's link
 * kind and its violation counts with the factory's redundancy and violation settings. The
 * redundancy checks rely on findLink, which searches each end's NestedNode ancestors for one that
 * is highlighted, hovered or focused.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.widgets.layering.ElementHandle;
import com.miretra.widgets.layering.LayerElement;
import com.miretra.widgets.layering.LayerSelection;
import com.miretra.widgets.layering.LayeringConfig;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.PassiveLink;

import edu.umd.cs.piccolo.PNode;

public class JOverride extends LayeredNode implements LayerSelection {

	private LayerElement source;
	private LayerElement target;
	private Override model;
	ElementHandle view;
	LayeringConfig layout;
	SelectionManager context;
	
	void clearRefs() {
		source=null;
		target=null;
		model=null;
		view=null;
		layout=null;
		context=null;
	}

	public JOverride(LayeringCanvas layeringView, LayerElement from, LayerElement to, Override model, int depth, PNode parent) {
		if(from==null)
			throw new RuntimeException("source of JOverride cannot be null");
		this.source = from;
		this.source.attachLink(this);
		// A null target is only detected after the source has already received this link through
		// attachLink.
		if(to==null)
			throw new RuntimeException("target of JOverride cannot be null");
		this.target = to;
		this.target.attachLink(this);
		this.model = model;
		this.depth = depth;
		layout = layeringView.getUiFactory();
		view = layeringView.getUiFactory().createView(this);
		context = layeringView.model;
		// The view's component is cast to PNode, so the factory must return a Piccolo node.
		parent.addChild((PNode)view.getComponent());
	}
	
	public Object asNode() {
		return model;
	}
	
	public final Object asElement() {
		return model;
	}

	public final LayerElement getSource() {
		return source;
	}
	
	public final LayerElement getTarget() {
		return target;
	}
	
	public final ElementHandle getView() {
		return view;
	}
	
	public String toString() {
		return model.toString();
	}

	public boolean isExpandable() {
		// removable dependency links are always expandable
		if(model instanceof PassiveLink)
			return super.isExpandable();
		else if(model instanceof DependencyLink) {
			// A removable dependency link is expandable whatever the superclass says, and every
			// other case defers to the superclass.
			DependencyLink link = (DependencyLink)model;
			if(link.isRemovable())
				return true;
		}
		return super.isExpandable();
	}

	public boolean isPinned() {
		// expandable overrides are always pinned. Passive links are pinned
		// if redundant, dependency links depending on their violations,
		// dependencies and the redundancy layout options

		if(isExpandable()) return true;
		else if(model instanceof PassiveLink) {
			if(isRedundantLink()) return true;
		}
		else if(model instanceof DependencyLink) {
			DependencyLink link = (DependencyLink)model;
			if(link.isSynthetic()) {
				// A synthetic link is pinned only when it has violations, violations are hidden,
				// and the link is redundant.
				if(link.isSynthetic() && 
						(link.countViolations()>0) && !layout.showsViolations() && isRedundantLink()) return true;
			}
			else {
				// check depending on redundancy layout options
				if(!layout.ignoresRedundancy()) {
					// Unless redundancy is ignored, shown violations or a non-redundant dependency
					// unpin the link, and otherwise it is pinned.
					if(link.countViolations()>0 && layout.showsViolations()) return false;
					if(link.getDependencyCount()>0 && !isRedundantLink()) return false;

					return true;
				}
			}

		}
		return super.isPinned();
	}

	private boolean isRedundantLink() {
		// Mode 1 never counts as redundant and mode 0 follows isInvalidLink. Mode 2 first rejects
		// links whose ends reach a highlighted or focused ancestor. Any other mode gives false.
		if(layout.getRedundancyMode()==1)
			return false;
		else if(layout.getRedundancyMode()==0)
			return isInvalidLink();
		else if(layout.getRedundancyMode()==2) {
			if(hasLink(getSource(),getTarget(),true, false, true) || hasLink(getTarget(),getSource(),true, false, true))
				return false;
			else
				return isInvalidLink();
		}

		return false;
	}

	private boolean isInvalidLink() {
		// A highlighted link is never invalid. Without hover tracking every other link is invalid,
		// and with it only when neither end reaches a hovered ancestor.
		if(isHighlighted()) return false;
		if(layout.tracksHover()) {
			if(hasLink(getSource(),getTarget(),false, true, false) || 
					hasLink(getTarget(), getSource(), false, true, false)) return false;
			else return true;
		}
		else return true;
	}

	private boolean hasLink(LayerElement from, LayerElement to, boolean useDependencies, boolean useMouseOver, boolean useFocus) {
		return findLink(from, to, useDependencies, useMouseOver, useFocus)!=null ? true : false;
	}
	
	// walks up the parents of from to the first matching node; null if to leads to the same node
	private NestedNode findLink(LayerElement from, LayerElement to, boolean useDependencies, boolean useMouseOver, boolean useFocus) {
		if(from instanceof NestedNode) {
			NestedNode sel = (NestedNode)from;
			if((useDependencies && from.isHighlighted()) || 
					(useMouseOver && from.isHovered()))
				return sel;
			else if(useFocus && from==context.focused)
				return sel;
		
			// Example: source A and target B both sit under hovered group G. Then fsel is G and
			// tsel is G, so the result is null, because a shared ancestor does not count.
			NestedNode fsel = findLink(sel.getParent(), null, useDependencies, useMouseOver, useFocus);
			if(fsel!=null) {
				NestedNode tsel = to!=null ? findLink(to, null, useDependencies, useMouseOver, useFocus) : null;
				return tsel==fsel ? null : fsel;
			}
			else return null;
		}
		else
			return null;
	}

}
