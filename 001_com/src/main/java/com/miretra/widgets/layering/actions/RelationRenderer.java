package com.miretra.widgets.layering.actions;

import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.layering.runtime.SyntheticDependency;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.icons.TagIcons;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.DiagramEdge;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.ImageIcon;

public class RelationRenderer extends OutlineNode {
  
  protected final DiagramEdge item;
  
  private Relationship detailView;
  
  /**
   * Create new RelationRenderer instance
   */
  public RelationRenderer(LayeringOptions opts, DiagramEdge item) {

    super(opts);
    this.item  = item;
    
    // The detail view exists only for override items backed by a AggregatedDependency. Any failure leaves
    // it null, and getIcon then uses the default icon.
    try {
      if( this.item instanceof OverrideItem ) {
        if(this.item.getLayerObject() instanceof AggregatedDependency) {
         AggregatedDependency edge = (AggregatedDependency) this.item.getLayerObject();
         RelationBuilder builder = new RelationBuilder(edge);
         detailView = builder.buildView();
        }
      }
    } catch (Exception e) {
      detailView = null;
    }

  }

  @Override
  protected ImageIcon getIcon() {
    // A dirty override rebuilds its detail view. The flag is cleared before building, so a build
    // that throws is not retried on the next call.
    if(item instanceof OverrideItem) {
      if((item.getLayerObject() instanceof AggregatedDependency) && ((OverrideItem) item).isDirty()) {
        ((OverrideItem) item).setDirty(false);
        AggregatedDependency edge = (AggregatedDependency) item.getLayerObject();
        RelationBuilder builder = new RelationBuilder(edge);
        detailView = builder.buildView();
      }
    }
    
    if(detailView != null) {
      return (ImageIcon) TagIcons.getInstance(options.getIconFactory()).getViewIcon(detailView);
    } else
      return super.getIcon();
  }
  
  @Override
  protected boolean shouldPaint(PPaintContext paintContext) {
    
    boolean goodToPaint = super.shouldPaint(paintContext);
    if( goodToPaint ) {
      // Edges without violations are painted only while selected or highlighted.
      if(item.getLayerObject() instanceof SyntheticDependency) {
        if(!item.isSelected() && !item.isHighlighted())
          goodToPaint = false;
      }
    }
    return goodToPaint;
  }  
  
  /**
   * @return true if the relationship link's node is selectable otherwise
   *         return false.
   */
  @Override
  protected boolean isSelectable() {
    return !item.isHidden();
  }

  /**
   * @return the bounds of the source cell.
   */
  @Override
  protected Rectangle getSourceBounds() {
    return ((CellNode) item.getSource()).getBounds().getBounds();
  }

  /**
   * @return the bounds of the target cell.
   */
  @Override
  protected Rectangle getTargetBounds() {
    return ((CellNode) item.getTarget()).getBounds().getBounds();
  }

  /**
   * @return always false, the arrow is not painted.
   */
  @Override
  protected boolean showArrow() {
    if ((item.getLayerObject() instanceof AggregatedDependency) && 
       (((AggregatedDependency)item.getLayerObject()).isSynthetic() || !options.isShowArrows())) {
      return false;
    }
    return false;
  }

  /**
   * @return true if there is an item and both of its ends have bounds
   */
  @Override
  protected boolean hasEndpoints() {
    if (item == null) { return false; }
    
    if (getSourceBounds() != null && getTargetBounds() != null) { 
      return true;
    }
    
    return false;
  }

  /**
   * Sets the stroke and colour for the edge, based on its merge state and on
   * whether it carries violations or dependencies.
   * 
   * @param g Graphics2D the graphics object
   */
  @Override
  protected void applyStyle(Graphics2D g, boolean selected) {

    // The defaults give a plain edge: no violation flags and merge state 0.
    boolean showWeakViolation = false;
    boolean showStrongViolation = false;
    int edgeMergeState = 0;

    // SyntheticDependency is a AggregatedDependency, as the cast shows, so it must be tested before the general
    // AggregatedDependency branch.
    if(item.getLayerObject() instanceof SyntheticDependency) {
      AggregatedDependency edge = (AggregatedDependency) item.getLayerObject();
      
      showWeakViolation = true;
      edgeMergeState = com.miretra.foundation.hinode.EdgeFlags.classifyBits( edge.getFlags(),
          16777216,
          67108864 );
    } else if (item.getLayerObject() instanceof AggregatedDependency) {
       AggregatedDependency edge = (AggregatedDependency) item.getLayerObject();
       int violationCount = edge.getViolationCount();
         // Violations take priority over dependencies. An edge with neither keeps merge state 0
         // and both flags false.
         if(violationCount > 0) { // use strong
           showStrongViolation = true;
           edgeMergeState = com.miretra.foundation.hinode.EdgeFlags.classifyBits( edge.getFlags(),
           16777216, 67108864);
         } else { // use dashed line for dependency
           int dCount = edge.getDependencyCount();
           if(dCount > 0) { 
             showWeakViolation = true;
             edgeMergeState = com.miretra.foundation.hinode.EdgeFlags.classifyBits( edge.getFlags(),
             16777216, 67108864);
         }
      }
    } 
    
    Stroke stroke = pickStroke(
        edgeMergeState, 
        showStrongViolation, 
        showWeakViolation,
        selected 
        );
    Color color = pickColor(edgeMergeState,showStrongViolation,showWeakViolation);

    g.setStroke(stroke);
    g.setColor(color);

  }

  /**
   * Return the relevant strokes based on the edge merged state and on the
   * selection and highlight state of the item.
   * 
   * @param edgeMergeState int the edge merged state.
   * 
   * @return Stroke[] the strokes to choose from.
   */
  private Stroke[] getStrokes(int edgeMergeState) {
    
    boolean isSynthetic = false;
    
    if(item.getLayerObject() instanceof AggregatedDependency)
      isSynthetic = ((AggregatedDependency) item.getLayerObject()).isSynthetic();

    // Highlighted strokes need the item highlighted and either selected or in merge state 1. A
    // highlighted but unselected item in any other state gets the selected strokes. An item
    // neither selected nor highlighted gets the default strokes, or the synthetic ones for
    // synthetic edges outside merge state 1.
    if ((edgeMergeState != 1 && !item.isSelected()) || !item.isHighlighted()) {
      if (!item.isSelected() && !item.isHighlighted()) {
        if (edgeMergeState != 1 && isSynthetic) { return syntheticStrokes; }
        return defaultStrokes;
      }
      return selectedStrokes;
    }
    return RelationRenderer.highlightedStrokes;

  } // getStrokes()

  /**
   * Return the relevant stroke depending whether the edge is a dependency or a
   * violation.
   * 
   * @param edgeMergeState
   *          int the edge merged state.
   * @param showStrongViolation
   *          boolean whether a violation or a dependency shall be displayed.
   * @return Stroke the stroke to be used.
   */
  private Stroke pickStroke(int edgeMergeState, boolean showStrongViolation,
                            boolean showWeakViolation, boolean selected) {

    // Unselected edges ignore merge state: index 0 for weak, index 1 otherwise.
    if (!selected) {

      if (showWeakViolation)
        return unselectedStrokes[0];
      else
        return unselectedStrokes[1];

    } else {

      Stroke[] strokes = getStrokes(edgeMergeState);

      // Weak and strong edges both use index 1 of the chosen set; only plain edges use index 0.
      if(showWeakViolation)
        return strokes[1];
      else {

        if (showStrongViolation)
          return strokes[1];
        else
          return strokes[0];
      }

    }

  }

  /**
   * Return the colour, depending on whether the relationship is a
   * dependency or violation whether it is a new, removed or existing edge.
   * 
   * @param edgeMergeState
   *          int the edge merge state.
   * @param isStrong boolean whether strong edge.
   * @param isDependency
   *          boolean whether that edge is a dependency or not.
   * 
   * @return Color the colour to be used.
   */
  private Color pickColor(int edgeMergeState, 
                          boolean isStrong, boolean isDependency) {
    
    boolean isSynthetic = false;
    if (item.getLayerObject() instanceof AggregatedDependency)
      isSynthetic = ((AggregatedDependency) item.getLayerObject()).isSynthetic();

    // Merge states 1 and 3 override every other colour, including selection. Next comes the
    // highlight colour for unfiltered items that are selected or have an expanded end. applyStyle
    // passes the weak flag as isDependency.
    if (edgeMergeState == 1
         || edgeMergeState == 3) {
      return FeedbackColors.purplePalette[0];
    } if((!item.isHidden()) && ((item.isSelected() || (item.getSource().isExpanded() || item.getTarget().isExpanded())))) {
      return FeedbackColors.selectionBackground;
    } else if(isDependency && isSynthetic) {
      return syntheticDependencyColor;
    } else if(isStrong && isSynthetic) {
      return syntheticViolationColor;
    } else {
      // The fallback requires the model object to be an Override; null gives the disallowed
      // colour.
      com.miretra.foundation.layering.Override o = (com.miretra.foundation.layering.Override) item.getLayerObject();
      return o != null && o.isAllowed() ? allowedColor : disallowedColor;
    }
  }

}
