/*
 * Keeps a layering diagram's display flags and zoom level in plain fields and serves them through
 * the LayeringContext interface, along with the icon factory given to setFactory. getRenderer and
 * getItemEditor build a new CellLabel or DependencyRenderer on each call, and each is handed this
 * object, so they read the same fields the setters change. Setters and getters pair up by the
 * field they touch, not by their names, so a flag is read back through whichever getter returns
 * the field its setter wrote. getIcon here always returns null.
 */
package com.miretra.widgets.layering.connector;

import javax.swing.Icon;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.CellHit;
import com.miretra.widgets.layering.CellLabel;
import com.miretra.widgets.layering.CellRenderer;
import com.miretra.widgets.layering.ItemEditor;
import com.miretra.widgets.layering.LayeringContext;

/**
 * Holds the display options of a layering diagram.
 *
 */
public abstract class AbstractLayeringOptions implements LayeringContext {

   /**
    * Starts true; only setShowNames changes it, and only isCompact reads it.
    */
   private boolean compact = true;
   private boolean showIcons = false;
   private boolean showTooltips = true;
   private boolean gridVisible = true;
   private boolean snapToGrid = true;
   private boolean showLabels = false;
   private boolean readOnly = false;

   private boolean showOverlays = true;
   private boolean showDetails = true;

   /**
    * Stored exactly as passed to setZoomLevel, with no clamping; starts at 0.
    */
   private int zoomLevel = 0;

   private boolean autoLayout = false;

   private boolean showCellColors = false;
   private boolean showConnectors = false;

   /**
    * Null until setFactory is called, so getPalette returns null before then.
    */
   protected IconFactory factory = null;

   public void setFactory(IconFactory factory) {
      this.factory = factory;
   }

   @Override
   public IconFactory getPalette() {
      return factory;
   }

   @Override
   public CellRenderer getRenderer() {
      // A new label renderer is made on every call rather than shared.
      return new CellLabel(this);
   }

   @Override
   public ItemEditor getItemEditor(CellHit item) {
      // Each call wraps the given hit in a fresh DependencyRenderer that reads its display flags
      // back from this object.
      return new DependencyRenderer(this, item);
   }

   @Override
   public Icon getIcon(LayeringCell cell, HierarchyModel model) {
      return null;
   }

   @Override
   public void setCompact(boolean f) {
      // Writes showDetails, so the value comes back through isShowDetails; isCompact follows
      // setShowNames instead.
      showDetails = f;
   }

   @Override
   public boolean isShowDetails() {
      return showDetails;
   }

   @Override
   public void setGridVisible(boolean b) {
      // Writes readOnly, which isReadOnly returns; gridVisible is changed by setShowIcons.
      readOnly = b;
   }

   @Override
   public boolean isReadOnly() {
      return readOnly;
   }

   @Override
   public boolean isCompact() {
      return compact;
   }

   @Override
   public void setShowNames(boolean compact) {
      this.compact = compact;
   }


   @Override
   public boolean isShowIcons() {
      return this.showIcons;
   }


   @Override
   public void setShowCounts(boolean showIcons) {
      // Writes showIcons, which isShowIcons returns.
      this.showIcons = showIcons;
   }


   @Override
   public boolean isShowTooltips() {
      return this.showTooltips;
   }

   @Override
   public void setShowHiddenItems(boolean showTooltips) {
      // Writes showTooltips, which isShowTooltips returns.
      this.showTooltips = showTooltips;
   }


   @Override
   public boolean isGridVisible() {
      return this.gridVisible;
   }

   /**
    * @param visible A flag indicating whether the background grid is visible.
    */
   @Override
   public void setShowIcons(boolean visible) {
      // Stores into gridVisible, which isGridVisible returns.
      this.gridVisible = visible;
   }
   
   @Override
   public boolean isSnapToGrid() {
      return this.snapToGrid;
   }

   @Override
   public boolean isHighlightEdges() {
      // Always the inverse of snapToGrid, so setShowTooltips(true) makes this false;
      // setHighlightEdges does not affect it, because it writes showCellColors.
      return !this.snapToGrid;
   }

   /**
    * @param snap flag indicating whether grid snapping is engaged.
    */
   @Override
   public void setShowTooltips(boolean snap) {
      this.snapToGrid = snap;
   }

   @Override
   public boolean isShowLabels() {
      return this.showLabels;
   }

   @Override
   public void setShowDetails(boolean showLabels) {
      // Writes showLabels; showConnectors is set by setShowLabels instead.
      this.showLabels = showLabels;
   }

   @Override
   public void setZoomLevel(int percentZoom) {
      this.zoomLevel = percentZoom;
   }

   @Override
   public int getZoomLevel() {
      return zoomLevel;
   }

   @Override
   public void setSnapToGrid(boolean flag){
      // Writes autoLayout, which isAutoLayout returns, and leaves snapToGrid unchanged.
      autoLayout=flag;
   }

   @Override
   public boolean isAutoLayout(){
      return autoLayout;
   }

   @Override
   public void setHighlightEdges(boolean b) {
      // Writes showCellColors, which isShowCellColors returns.
      showCellColors=b;
   }

   @Override
   public boolean isShowCellColors() {
      return showCellColors;
   }


   @Override
   public boolean isShowConnectors() {
      return this.showConnectors;
   }

   @Override
   public void setShowLabels(boolean flag) {
      // Writes showConnectors, which isShowConnectors returns.
      showConnectors = flag;
   }
   
}
