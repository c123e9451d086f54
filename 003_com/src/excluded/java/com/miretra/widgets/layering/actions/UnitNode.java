/*
 * Node for one cell within a column layout. Its constructor creates a label child, creates a
 * connector when the model has an expand handler, installs a renderer, registers itself with the
 * model and adds itself to the container. When the cell has an expanded sub grid and this node is
 * not flagged expanded, the node owns a nested ColumnLayout whose nodes become its own children.
 * layoutContents animates to the given bounds and then places the nested layout and the labels.
 * paint stamps the renderer's Swing component through the canvas renderer pane.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.widgets.layering.ElementRenderer;
import com.miretra.widgets.layering.LayerElement;
import com.miretra.widgets.layering.LayerSelection;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

public class UnitNode extends LayeredNode implements LayerElement {
	
	static final int MIN_HEIGHT = 25;
	
	static final int DEFAULT_HEIGHT = 25;

	ColumnLayout layout;

	Cell unit;

	ColumnLayout subLayout;

	final ArrayList listeners = new ArrayList();

	final boolean expanded;

	ElementRenderer painter;
	
	ConstraintLabelNode connector = null;

	LockedItemNode label = null;
	
	@Override
	void clearRefs() {
		layout=null;
		unit=null;
		subLayout=null;
		listeners.clear();
		painter = null;
		connector = null;
		label = null; 
	}
	
	public UnitNode(ColumnLayout parent, Cell unit, boolean expanded,
			PNode container, boolean addExpandHandle) {
		
		this.layout = parent;
		
		this.unit = unit;
	
		this.depth = parent.depth;
		
		this.expanded = expanded;

		// Only a node that is not expanded and whose cell has an expanded
		// sub grid gets a sub column layout

		if (expanded || unit.hasSubGrid() ==false  ||  unit.isExpanded()==false) {
			subLayout = null;
		
		} else {
		
			// Built before this node registers itself, so nested nodes enter the model first.
			// Passing this as the container makes their rows children of this node.
			subLayout = new ColumnLayout(layout.view, this,
					depth + 5, this);
		
		}
		
		if (layout.view.model.expandHandler != null) {
			
			connector = new ConstraintLabelNode(layout.view, this, depth + 1, addExpandHandle);
			
			// The connector is created whenever a handler exists, but it is only attached in
			// expand mode; layoutContents still positions it either way.
			if (layout.view.model.expandHandler.expandMode)	addChild(connector);
		
		}
		 
		label = new LockedItemNode(layout.view, this, depth + 1);

		addChild(label);

		painter = layout.view.getUiFactory().createLayoutAdapter();

		painter.install(this, layout.view.pendingTarget);

		layout.view.model.addNode(this);
		
		container.addChild(this);

	}

	public void copyBounds(UnitNode node) {

		if (node == null)	return;
		
		setBounds(node.getBounds());

	}

	public void alignTo(UnitNode node) {

		if (node == null)  return;
		
		if (unit.isNamePattern()==false) {
		
			setBounds(node.getBounds());
			
		} else {
		
			// For name-pattern cells, shrinks to a 1x1 point at the other node's centre: bounds
			// (0,0,100,40) give (50,20,1,1).
			PBounds bounds = node.getBounds();
			
			setBounds(bounds.getX() + bounds.width/2, 
					  bounds.getY() + bounds.getHeight()/2, 1, 1);
		
		}

	}

	public ElementRenderer getPainter() {
		
		return painter;
	
	}
	
	@Override
	public Object asNode() {
		
		return unit.identity();
	
	}

	public final LayerElement getParentView() {
		
		return layout.getParentNode();
	
	}

	public boolean isVisibleInHierarchy() {
		
		if (this.isHighlighted()) return true;
		
		// The walk ends at a top-level layout, whose parentNode is null.
		UnitNode parent = (UnitNode)getParentView();
		
		while(parent!=null) {
		
			if(parent.isHighlighted()) return true;
				
				parent = (UnitNode)parent.getParentView();
			
		}
		
		return false;
	
	}

	@Override
	public boolean isSelectedNode() {
		
		// True when any related cell's node is highlighted, or has a highlighted ancestor.
		List related = getUnit().getAllRelated();

		for (int i = 0; i < related.size(); i++) {

			LayeredNode cursor = layout.view.model
					.findNode((Cell) related.get(i));

			if(cursor!=null) {
				
				if (cursor instanceof LayerElement && ((LayerElement) cursor).isVisibleInHierarchy())
					
					return true;
			
			}
			
		}

		return false;

	}
	
	@Override
	public final Object asElement() {
		
		return unit;
	
	}

	public final Cell getUnit() {
		
		return unit;
	
	}

	@Override
	public String toString() {
		
		return unit.toString();
	
	}

	@Override
	public boolean isFilled() {
		
		return super.isFilled();
	
	}
	
	public void addListener(LayerSelection handler) {

		// Duplicates, judged by equals, are ignored.
		if (listeners.contains(handler) == false) {

			listeners.add(handler);

		}

	}

	public void layoutContents(Rectangle bounds) {
		
		if (layout.view.suppressUpdates) {
			
			 // Replaces the caller's height with the sub layout height, which is at least 25.
			 bounds.height = getSubLayoutHeight();
		
		}
		
		animateTo(bounds);

		if (subLayout != null ) {

			Rectangle subBounds = new Rectangle(bounds);

			// The nested layout stacks upward from y, so starting at this node's bottom edge fills
			// the node's area.
			subBounds.y += subBounds.height;
					
			subLayout.layoutChildren(subBounds.x, subBounds);
			
		}

		if (connector!=null)
			connector.layoutLabel(bounds);

		if (label!=null)
			label.layoutLabel(bounds); 

	}

	/**
	 * <p>Refreshes the connectors of all registered listeners.
	 */
	public void refreshListeners() {

		for (int n = 0; n < listeners.size(); n++) {

			((LayerSelection) listeners.get(n)).getConnector()
					.updatePath();

		}

	}

	public void paint(PPaintContext ctx) {
		
		if (hasBounds()) {
		
			painter.update(this, layout.view.pendingTarget);
		
			setShown(false);
		
		}

		// The hints are saved and restored so the renderer-pane paint does not leak into other
		// nodes.
		RenderingHints hints = ctx.getGraphics().getRenderingHints();
		
		ctx.getGraphics().setRenderingHints(renderingHints); 
		
		layout.view.rendererPane
			.paintComponent(ctx.getGraphics(), getComponent(), layout.view,
				(int)getX(), (int)getY(), (int)getWidth(), (int)getHeight(), true);
		
		ctx.getGraphics().setRenderingHints(hints);
		
	}
	
	public Component getComponent() {
		
		return painter.getComponent();
	
	} 
	
	/**
	 * Returns the larger of 25 and the nested layout's total height.
	 */
	public int getSubLayoutHeight() {
		
		int baseHeight = MIN_HEIGHT;
		
		if (subLayout != null) {
			
			int height = subLayout.getTotalHeight();
			
			if (height > baseHeight)
				return height;
			else
				return baseHeight;
		}
		
		return baseHeight;
		
	}
	
/**
 * Starts at the larger of 25 and the painter's minimum extent, adds the connector and lock label
 * widths, then raises the result to the nested layout's widest child if that is larger. For
 * example, extent 30 plus 12 plus 8 gives 50, and a sub width of 80 gives 80.
 */
public int getMinimumHeight() {
		
		int baseHeight = MIN_HEIGHT;

		int cursor = painter.getMinimumExtent();
		
		if(cursor>baseHeight) baseHeight = cursor;
		
		if(connector!=null)
		{
		
			baseHeight += connector.getLabelWidth();
		
		}
		
		if(label!=null)
		{
		
			baseHeight += label.getLockLabelWidth();
		
		}
		
		if (subLayout != null) {
			
			int height = subLayout.getMaxWidth();
			
			if(height > baseHeight) {
			
				baseHeight = height;
			
			}
			
		}
		
	return baseHeight;
	}
	
	public synchronized com.miretra.foundation.layering.Override linkTo(
			UnitNode other) {

		com.miretra.foundation.layering.Override newLink = null;

		// Returns null for a self-link or when either node has no cell.
		if (this.unit != null && this != other && other != null
				&& other.unit != null) {

			Cell target = other.unit;

			newLink = unit.createLink(target);

		}

		return newLink;

	}

	@Override
	public boolean matches(LayeringElement element) {

		if (element instanceof Cell && unit != null) {

			Cell u1 = (Cell) element;

			// Cells match by equal full path; other element types are delegated to the superclass.
			if (unit.getFullPath().equals(u1.getFullPath()))
				return true;
			else {
				return false;
			}
			
		} else {
			
			return super.matches(element);

		}

	}

	@Override
	public void animateTo(Rectangle bounds) {
		
		super.animateTo(bounds);
		
	}

}
