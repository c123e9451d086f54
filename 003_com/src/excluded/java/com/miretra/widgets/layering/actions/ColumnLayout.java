/*
 * Lays out a table as a vertical column: each row gets a row layout, with gap nodes between rows,
 * stacked upward from a bottom y coordinate. The public constructor calls setLayer, and setLayer
 * calls rebuild, which clears the container, builds the children, creates edge nodes for cell
 * links (recursing into sub grids), sizes and places the children, then refreshes the edge paths
 * once animations are idle. UnitNode uses the package constructor for a cell's sub grid; that
 * constructor only builds children. The owning UnitNode later drives layoutChildren from
 * layoutContents.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Table;
import com.miretra.widgets.layering.ScrollableView;

import edu.umd.cs.piccolo.PNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class ColumnLayout {
	
	private static final int PADDING = 10;

	private static final int SPACING = 10;

	LayeringCanvas view;

	Table layer;

	int depth;

	private UnitNode parentNode = null;
	
	private ArrayList children = new ArrayList();

	private PNode container;

	public ColumnLayout(LayeringCanvas view, Table layer, PNode container, boolean fullRebuild) {
		
		setLayer(view, layer, container, fullRebuild);

	}

	/**
	 * Builds children only; it does not collect edges or lay out. parent.asElement() must be a
	 * Cell.
	 */
	ColumnLayout(LayeringCanvas view, UnitNode parent, int depth, PNode container) {

		this.view = view;

		this.depth = depth;

		this.parentNode = parent;
		
		this.container = container;
		
		buildChildren(((Cell) parent.asElement()).getSubGrid());
		
	}

	final boolean setLayer(LayeringCanvas view, Table layer, PNode container,
			boolean rebuild) {

		// Compares by reference and reads the old layer before rebuild or the assignment replaces
		// it.
		boolean rebuilt = (this.layer!=layer) ? true : false;
		
		this.view = view;
		
		this.container = container;
		
		// When rebuild is false only the reference changes, and the existing children are kept.
		if (rebuild)
			rebuild(layer);
		else
			this.layer = layer;

		return rebuilt;

	}

	private final void rebuild(Table layer) {

		// With a null layer, buildChildren leaves children empty and collectNodes returns at once.
		if(layer==null) view.model.clear();
		
		view.model.beginUpdate();
		
		container.removeAllChildren();
		
		// Resets to top-level state, since rebuild is only reached through setLayer.
		depth = 0;
		
		parentNode = null;
		
		// Build children and recurse
		
		buildChildren(layer);

		ArrayList relationships = new ArrayList();

		// Must run after buildChildren, because edges need both endpoint nodes already registered
		// in the model.
		collectNodes(relationships,layer);
	
		view.model.endUpdate();
		
		Dimension dim = getSize2();
		
		Rectangle bounds = new Rectangle(dim);
		
		// layoutChildren stacks children upward by subtracting heights from bounds.y, so y must be
		// the bottom edge.
		bounds.y = getYOffset(dim);
				
		layoutChildren(getXOffset(dim), bounds);
		
		runAfterLayout(relationships);
		
	}

	/**
	 * Centres horizontally inside a larger parent: a parent 800 wide and content 600 wide gives
	 * 100.
	 */
	public int getXOffset(Dimension dim) {

		if (view.interactive && view.getParent()!=null) {
			
			Dimension dimpane = view.getParent().getSize();
			
			if (dimpane.width > dim.width)
				return ((dimpane.width-dim.width)/2);
			else
				return 0;
		}
		
		return 0;
		
	}

	/**
	 * Gives the bottom edge for upward stacking: a parent 500 high and content 300 high gives 500
	 * - 100 = 400, so the content spans 100 to 400.
	 */
	public int getYOffset(Dimension dim) {

		if (view.interactive && view.getParent()!=null) {
			
			Dimension dimpane = view.getParent().getSize();
			
			if (dimpane.height > dim.height)
				return (dimpane.height-((dimpane.height-dim.height)/2));
			else
				return dim.height;
		}
		
		return dim.height;
		
	}


	private synchronized void buildChildren(Table layer) {

		// Hook local layer to new model value
		
		this.layer = layer;

		children.clear();
		
		LayerGroup2 lastRow = null;
		
		if (layer==null) return;
		
		// Rows are visited from last to first, so the last row ends up lowest. Each gap node gets
		// the row above it and the row visited before, which lies below.
		for (int n = layer.getRowCount()-1; n>=0; n--) {
			
			LayerGroup2 rail = layer.getRow(n);
			
			children.add(new BetweenRowsNode(this, view.model,
					rail, lastRow, depth, container));
			
			CellRowLayout row = new CellRowLayout(this, rail,
					container, view.drawing);
			
			children.add(row);

			lastRow = rail;
			
		}

		// This trailing gap sits above row 0.
		children.add(new BetweenRowsNode(this, view.model,
				null, lastRow, depth, container));
		
		if (parentNode != null
				&& (parentNode.getUnit().getName() != null || parentNode
						.getUnit().getPattern() != null)) {

			children.add(new BetweenRowsNode(this, view.model,
					null, null, depth, container));
		}

	}
	
	private void collectNodes(List relationships, Table layer) {

		if(layer==null) {
			return;
		}
		
		for (int n = layer.getRowCount()-1; n >= 0; n--) {
		
			LayerGroup2 rail = layer.getRow(n);

			for (int i = rail.getCellCount()-1; i >= 0; i--) {

				Cell elm = rail.getCell(i);

				for (int x = 0; x < elm.getLinkCount(); x++) {

					getOrCreateEdge(relationships, elm
							.getLink(x), depth + 1000);

				}
				
				if (elm.hasSubGrid()) {

					collectNodes(relationships, elm.getSubGrid());

				}

			}

		}

	}
	
	/**
	 * Returns the existing edge for the link, or null when either endpoint has no node. Only newly
	 * created edges go into relationships.
	 */
	private JOverride getOrCreateEdge(
			List relationships, Override link, int order) {

		JOverride edge = (JOverride) view.model.elementNodes
				.get(link);

		if (edge == null) {

			UnitNode from = (UnitNode) view.model.elementNodes
					.get(link.getSource());

			UnitNode to = (UnitNode) view.model.elementNodes
					.get(link.getTarget());

			if(from==null||to==null) {
				return null;
			}
			
			edge = new JOverride(view, from, to,
					link, order, container);

			view.model.addEdge(edge);

			relationships.add(edge);

		}

		return edge;

	}

	public void layoutChildren(int offset, Rectangle bounds) {

		if (layer==null) return;
		
		// bounds is mutated and reused for every child, so the caller's rectangle changes.
		int width = bounds.width - getInnerMarginX() * 2;
		
		int parentHeight = bounds.height - getInnerMarginY() * 2;
		
		int diff = getTotalHeight() - getInnerMarginY() * 2;
		
		if (layer.getRowCount() > 0) {
		
			diff -= getInnerMarginY()* (layer.getRowCount()-1);
		
			parentHeight -= getInnerMarginY()* (layer.getRowCount()-1);
		
		}
		
		for (int n = 0; n < children.size(); n++) {

			ScrollableView child = (ScrollableView)children.get(n);

			if (child instanceof CellRowLayout) {
				
				// Rows share the space in proportion to their preferred heights. For example,
				// bounds height 300, margin 10 and 2 rows give parentHeight 300-20-10 = 270; with
				// diff 170, a row preferring 85 gets 270*85/170 = 135.
				bounds.height = (int) (parentHeight * ((double) child.getPreferredHeight() / (double) diff));
			
			} else {

				// Gap nodes always get the fixed inner margin as their height.
				bounds.height = getInnerMarginY();
				
			}

			bounds.y -= bounds.height;

			bounds.x = offset;
			
			child.layoutIn(bounds, width);
			
		}

	}

	public void runAfterLayout(final List relationships) {

		// Wait for running activities before updating the edges

		if (view.getRoot().getActivityScheduler().getActivitiesReference()
				.size() > 0) {

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					view.awaitIdle();

					runAll(relationships);

				}

			});

		} else {

			runAll(relationships);

		}

	}

	private void runAll(List relationships) {

		for (int i = 0; relationships != null && i < relationships.size(); i++) {

			JOverride edge = (JOverride) relationships.get(i);
			
			edge.view.updatePath();

		}

	}

	public UnitNode getParentNode() {

		return parentNode;

	}
	
	public Dimension getSize2() {
		
		return new Dimension(getMaxWidth(), getTotalHeight());
	
	}

	/**
	 * <p>Largest child accessor, the minimum width of this layout
	 */
	public int getMaxWidth() {

		int length = 0;
		
		for( int n=0 ; n < children.size() ; n++) {

			ScrollableView node = (ScrollableView)children.get(n);
			
			int len = node.getPreferredWidth();
			
			if (len > length)
				length = len;
			
		}
		
		return length;
		
	}

	/**
	 * <p>Total height of all the children of this layout
	 */
	public int getTotalHeight() {

		int height = 0;
		
		if (children.size() > 0) {
			
			for (int n = 0; n < children.size(); n++) {

				ScrollableView elmt = (ScrollableView)children.get(n);
			
				height += elmt.getPreferredHeight();

			}
			
		}
		
		return height;
		
	}	

	/**
	 * With suppressUpdates set this is 10/2 - 2 = 3; otherwise it is 10.
	 */
	public int getInnerMarginY() {

		if (view.suppressUpdates) 
			return getMarginY() - 2;
		else
			return getMarginY();
			
	}
	
	
	public int getInnerMarginX() {

		if (view.suppressUpdates) 
			return getMarginX() - 2;
		else
			return getMarginX();
		
	}
	
	public int getMarginX() {
		
		if (view.suppressUpdates) return SPACING/2;
		
		return SPACING;
		
	}

	public int getMarginY() {
		
		if (view.suppressUpdates) return PADDING/2;

		return PADDING;

	}
	
	

}
