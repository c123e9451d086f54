/*
 * Draws the connector for one dependency hit in a layering diagram. It picks the icon, stroke,
 * color and paint quality from the dependency's kind, counts and flags, and from whether the hit
 * is selected or marked. At each step the hit's item is tested as SyntheticDependency,
 * AggregatedDependency or LayeringDependency, and display options are read through the inherited
 * model field. applyStroke works out a type and the fail and supply flags once, then hands them to
 * selectStroke, which may call selectStrokes, and to selectColor. For an OverrideEdge over an
 * aggregated dependency, a relation is cached and rebuilt only when the edge reports itself dirty.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.layering.LayeringDependency;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.SyntheticDependency;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.icons.TaggedIcons;
import com.miretra.widgets.layering.CellHit;
import com.miretra.widgets.layering.LayeringContext;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.ImageIcon;

/**
 * Renders the connector between two cells for a dependency.
 */
public class DependencyRenderer extends ConnectorPath {
	
	/**
	 * Must be non-null for every method except hasEndpoints, which checks it.
	 */
	protected final CellHit item;
	/**
	 * Relation built from an aggregated dependency on an OverrideEdge; while it is null,
	 * getArrowIcon falls back to the superclass icon.
	 */
	private Relationship cachedIcon;

	public DependencyRenderer(LayeringContext properties, CellHit item) {
		super(properties);
		this.item = item;
		// Any exception while building the relation leaves the cache null, so construction still
		// succeeds and the default arrow icon is used.
		try {
			if (this.item instanceof OverrideEdge && this.item.getItem() instanceof AggregatedDependency) {
				AggregatedDependency ad = (AggregatedDependency)item.getItem();
				cachedIcon = new RelationBuilder(ad).toRelation();
			}
		} catch (Exception e) {
			cachedIcon = null;
		}
	}

	@Override
	protected ImageIcon getArrowIcon() {
		if (this.item instanceof OverrideEdge && this.item.getItem() instanceof AggregatedDependency) {
			// The dirty flag is cleared as the relation is rebuilt, so the rebuild happens once
			// per change rather than on every paint.
			if (((OverrideEdge)this.item).isDirty()) {
				((OverrideEdge)this.item).setDirty(false);
				AggregatedDependency ad = (AggregatedDependency)item.getItem();
				cachedIcon = new RelationBuilder(ad).toRelation();
			}
		}
		if (cachedIcon != null) {
			return (ImageIcon)TaggedIcons.getInstance(model.getPalette()).getElementIcon(cachedIcon);
		}
		return super.getArrowIcon();
	}


	@Override
	protected boolean isLowQuality(PPaintContext paintContext) {
		boolean result = super.isLowQuality(paintContext);
		// A synthetic dependency that is neither selected nor marked is painted even when the
		// superclass would choose low quality; selected or marked ones keep the superclass result.
		if (result && this.item.getItem() instanceof SyntheticDependency &&
				this.item.isSelected() == false && this.item.isMarked() == false) {
			result = false;				// permit paint of synthetic dependencies
		}
		return result;
	}

	@Override
	protected boolean isSuppressed() {
		// Suppression follows the hit's editable state.
		return this.item.isEditable();
	}

	@Override
	protected java.awt.Rectangle getSourceBounds() {
		// Requires the source cell to be a HierarchyNode; the second getBounds yields an integer
		// java.awt.Rectangle.
		return ((HierarchyNode) this.item.getCell()).getBounds().getBounds();
	}

	@Override
	protected java.awt.Rectangle getTargetBounds() {
		return ((HierarchyNode) this.item.getTarget()).getBounds().getBounds();
	}

	@Override
	protected boolean isFilled() {
		if (this.item.getItem() instanceof AggregatedDependency &&
				 (((AggregatedDependency)this.item.getItem()).isSynthetic() ||
					!this.model.isGridVisible())) {
			return false;
		}
		return false;
	}

	@Override
	protected boolean hasEndpoints() {
		if (this.item == null) {
			return false;
		} else if (getSourceBounds() == null || getTargetBounds() == null) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	protected void applyStroke(Graphics2D g, boolean isArrowPaint) {
		
		// supply and fail steer the stroke and color chosen below; an aggregated dependency with
		// zero violation and dependency counts leaves both false and type 0, as does any other
		// kind of item.
		boolean supply = false;				
		boolean fail = false;		
		int type = 0;						
		
		if (this.item.getItem() instanceof SyntheticDependency) {
			
			AggregatedDependency dep = (AggregatedDependency) this.item.getItem();
			supply=true;
			// Synthetic dependencies are always treated as supply, whatever their counts.
			type = EdgeFlags.classifyBits(dep.getFlags(), 16777216, 67108864);
		
		} else if (this.item.getItem() instanceof AggregatedDependency) {
		
			AggregatedDependency dep = (AggregatedDependency) this.item.getItem();
			// Violations take precedence: a dependency with 2 violations and 5 dependencies gets
			// fail, not supply.
			if (dep.getViolationCount() > 0) {
				fail=true;
				type = EdgeFlags.classifyBits(dep.getFlags(), 16777216, 67108864);
			} else if (dep.getDependencyCount() > 0) {
				supply=true;
				type = EdgeFlags.classifyBits(dep.getFlags(), 16777216, 67108864);
			}
		}
		
		Stroke s = selectStroke(type, fail, supply, isArrowPaint);
		
		Color c = selectColor(type, fail, supply);
		
		g.setStroke(s);
		g.setColor(c);
	}
	
	/**
	 * Returns thick strokes when the hit is marked and is either selected or of type 1. If it is
	 * neither selected nor marked, returns fine strokes for a synthetic dependency whose type is
	 * not 1 and thin strokes otherwise; all remaining cases get medium. For example, selected but
	 * unmarked gives medium, and marked with type 1 but unselected gives thick.
	 */
	private Stroke[] selectStrokes(int type) {
		
		boolean synthetic = false;
		if (this.item.getItem() instanceof AggregatedDependency) {
			synthetic = ((AggregatedDependency)this.item.getItem()).isSynthetic();
		}
		
		if (this.item.isSelected() || type == 1) {
			
			if (this.item.isMarked()) {
				return thickStrokes;
			} 
		}
		
		if (this.item.isSelected() == false && this.item.isMarked() == false) {
			if (type != 1 && synthetic) {
				return fineStrokes;
			} else {
				return thinStrokes;
			}
			
		} else {
			 
			return mediumStrokes;
		}
	}

	/**
	 * Body strokes use hairline index 0 for supply and index 1 otherwise; arrow strokes use index
	 * 1 of the chosen set for supply or fail, and index 0 only when both are false.
	 */
	private Stroke selectStroke(int type, boolean fail, boolean supply, boolean isArrowPaint) {
		
		if (!isArrowPaint) {
			if (supply) {
				return hairlineStrokes[0];
			} else {
				return hairlineStrokes[1];
			}
		
		} else {
			
			Stroke[] strokes = selectStrokes(type);
			if (supply) {
				return strokes[1];
			} else if (fail){
				return strokes[1];
			} else {
				return strokes[0];
			}
		}
	}
	
	/**
	 * Checks run in order: a selected hit or a highlighted endpoint wins, then type 1 or 3, then
	 * synthetic supply or fail, and last the dependency's allowed flag. A synthetic dependency
	 * with fail set and violation type 4 is red; with violation type 3 it is dark gray.
	 */
	private Color selectColor(int type, boolean fail, boolean supply) {
		
		boolean synthetic = false;
		if (this.item.getItem() instanceof AggregatedDependency) {
			synthetic = ((AggregatedDependency)this.item.getItem()).isSynthetic();
		}
		
		if (this.item.isSelected() || this.item.getCell().isHighlighted() || this.item.getTarget().isHighlighted()) {
			return FeedbackColors.selectionBackground;
		}
		
		if (type == 1 || type == 3) {
			return FeedbackColors.purplePalette[0];
		}
		if (supply && synthetic) {
			return lightGrayColor;
		} else if (fail && synthetic) {
			if (this.item.getItem() instanceof AggregatedDependency && 
					((AggregatedDependency)this.item.getItem()).getViolationType() > 3) {
				return Color.RED;
			} else {
				return darkGrayColor;
			}
		} else {
			// Casts the item to LayeringDependency, so every item that reaches this branch must be
			// of that type.
			if (((LayeringDependency)this.item.getItem()).isAllowed()) {
				return greenColor;
			} else {
				return redColor;
			}
		}	
	}
}
