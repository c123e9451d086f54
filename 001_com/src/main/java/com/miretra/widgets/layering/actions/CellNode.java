/*
 * Diagram node for one LayeringCell that draws the cell through a LayerRenderer component. It owns
 * a nested LayerContext for an expanded sub-grid and carries a CellMarker and a LockIconNode as
 * adornments. setBounds places the node, lays the child context out directly below it, then
 * positions the marker and lock icon. getNaturalWidth and getNaturalHeight feed sizes from the
 * renderer, the adornments and the child context back into layout. Edges register through
 * setState, and release clears all references.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.widgets.layering.DiagramEdge;
import com.miretra.widgets.layering.LayerCell;
import com.miretra.widgets.layering.LayerRenderer;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;

public class CellNode extends DiagramItem implements LayerCell {
	
	LayerContext owner;
	LayeringCell layer; 
	
	LayerContext childGroup;
	
	final ArrayList listeners = new ArrayList();
	final boolean detached;
	public CellMarker marker = null;
	LockIconNode lockIcon = null;
	
	LayerRenderer style;	
	
	void release() {
		setParent(null);
		getChildrenReference().clear();
		
		owner = null;
		layer = null;
		childGroup = null;
		listeners.clear();
		style = null;
		marker = null;
		lockIcon=null;
	}
	
	public CellNode(LayerContext group, LayeringCell layer, boolean detached, PNode toAddTo, boolean selectionAware) {
		this.owner = group;
		this.layer = layer;
		this.depth = group.depth;
		this.detached = detached;
		
		// A child context is built only for an attached, expanded cell with a sub-grid. It is
		// nested 5 depth levels deeper, with this node as its parent.
		if (!detached && layer.hasSubGrid() && 
				this.layer.isExpanded()) 				
		{			
			childGroup = new LayerContext(group.canvas, group.selection, this, depth + 5, this);
		}
		else 
			childGroup = null;
		
		// Markers exist only when there is a dispatcher. A PHYSICAL_EXPAND marker is dropped when
		// expanding is not allowed and is otherwise kept but never added as a child. Other markers
		// become children only when collapsing is allowed. A kept marker still adds its width and
		// is laid out.
		if (group.selection.dispatcher != null) {
			marker = new CellMarker(group.canvas, group.selection, this, depth+1, selectionAware);	
			if (!group.selection.dispatcher.allowExpand && marker.label.equals(ExpandCollapseOp.PHYSICAL_EXPAND)) {
				marker = null;
			}
			if (marker != null && group.selection.dispatcher.allowCollapse && !marker.label.equals(ExpandCollapseOp.PHYSICAL_EXPAND)) {
				addChild(marker);
			}			
		}
		lockIcon = new LockIconNode(group.canvas, group.selection, this, depth +1);
		addChild(lockIcon);
		// The renderer is created per node and configured before the node joins the selection and
		// its parent.
		style = group.selection.model.createRenderer();
		style.configure(this, (group.canvas != null) ? group.canvas.hiViewSelection : null);
		
		group.selection.addItem(this);
		if (toAddTo!=null)  {
			toAddTo.addChild(this);
		}
		
	}
	
	public void setBoundsFrom(CellNode other) {
		if (other == null) return;
		setBounds(other.getBounds());
	}

	public void snapBoundsFrom(CellNode other) {
		if (other == null) return;
		
		// A cell with a literal pattern shrinks to a 1x1 box at the other node's center: a 40x20
		// box at (0,0) gives (20,10,1,1).
		if (!layer.hasLiteralPattern())
			setBounds(other.getBounds());
		else {
			PBounds b = other.getBounds();
			setBounds(b.getX() + b.width/2, b.getY() + b.getHeight()/2, 1, 1);
		}
	}
	
	public Object getUserObject() { return layer;}
	
	public final LayerCell getParentCell() {
		return owner.getParentNode();
	}

	/**
	 * A cell counts as expanded when it or any ancestor cell is selected; the loop walks up
	 * through getParentCell.
	 */
	public boolean isExpanded() {
		if (isSelected()) return true;
		
		CellNode p = (CellNode) getParentCell();
		while (p!=null) {
			if (p.isSelected()) return true;
			p = (CellNode) p.getParentCell();
		}
		
		return false;		
	}
	
	public final Object getLayerObject() {
		return layer;
	}

	public final LayeringCell getLayer() {
		return layer;
	}
	
	public String toString() {		
		return layer.toString();
	}
	
	public boolean isPickable() {
		return super.getPickable();
	}
			
	public void setState(DiagramEdge s) {
		if (!listeners.contains(s))
			listeners.add(s);		
	}	
	
	
	public void setBounds(Rectangle b) {		
		// While events are suppressed, the height of the caller's Rectangle is overwritten in
		// place with the natural height.
		if (owner.selection.suppressEvents) b.height = getNaturalHeight();
		
		applyBounds(b);
			
		if (childGroup != null) {
			// The child context starts at the node's bottom edge: a node at y 10 with height 25
			// lays its children out from y 35.
			Rectangle b2 = new Rectangle(b);
			b2.y += b2.height;
			childGroup.layoutChildren(b2.x, b2);
		}		
		
		if (marker!=null) marker.layoutLabel(b); 
		if (lockIcon!=null) lockIcon.layoutLabel(b); 
		
		
	}
	
	public void paint(PPaintContext paintContext) {	
		if (owner == null || owner.canvas == null) return;
		
		// Renderer state is refreshed only when the node is marked dirty, and the flag is then
		// cleared.
		if (isDirty()) {
			style.update(this, owner.canvas.hiViewSelection);
			setDirty(false);
		}
		
		// The previous rendering hints are restored afterwards, so later painting is not affected
		// by this node's hints.
		RenderingHints oldHints = paintContext.getGraphics().getRenderingHints();
		paintContext.getGraphics().setRenderingHints(hints);		
		owner.canvas.rendererPane.paintComponent(paintContext.getGraphics(), getLabelComponent(), owner.canvas, 
				(int) getX(), (int) getY(), (int) getWidth(), (int) getHeight(), true);
		paintContext.getGraphics().setRenderingHints(oldHints);
		
	}

	public Component getLabelComponent() {
		return style.getComponent();
	}
	
	public int getNaturalHeight() {
		// The height is at least 25, or the child context's height if that is larger.
		int h = 25;
		if (childGroup != null) {
			int h2 = childGroup.computeHeight();
			if (h2 > h) h = h2;
		}
		return h;
	}
	
	public int getNaturalWidth() {
		// Width is the larger of 25 and the renderer's preferred width, plus the marker and lock
		// widths, then raised to the child context's minimum. Renderer 60, marker 8 and lock 16
		// give 84, which a child minimum of 120 raises to 120.
		int h = 25;
		int h2 = style.getPreferredWidth();
		if (h2>h)  h = h2;
		if (marker!=null)h += marker.getLabelWidth();
		if (lockIcon!=null)h += lockIcon.getLabelWidth();
		if (childGroup != null) {
			h2 = childGroup.computeMinWidth();
			if (h2 > h) h = h2;
		}
		return h;
	}
	
	public synchronized Override relationTo(CellNode other) {
		Override l = null;
		// Returns null for this node itself, for a null other node, or when either side has no
		// layer.
		if (layer != null && this != other && other != null && other.layer != null)  {
			LayeringCell c = other.layer;
			l = layer.linkTo(c); 			
		}
		
		return l;
	}
	
	public boolean matchesElement(LayeringItem e) {
		if ((e instanceof LayeringCell) && layer !=null) {
			LayeringCell cel=(LayeringCell)e;
			// Cells match by equal paths, not by identity.
			if (layer.getPath().equals(cel.getPath())) return true;
			return false;
		} else {
			return super.matchesElement(e);
		}
	}	
	
	/**
	 * Every bounds change, including those made through setBounds, is signalled right after it is
	 * applied.
	 */
	public void applyBounds(Rectangle b) {
		super.applyBounds(b);
		super.signalBoundsChanged();
	}
}
