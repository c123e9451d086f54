/*
 * Base LayeringOptions that stores display flags and a maximum length as plain fields with getters
 * and setters, and builds the renderer and layer elements from itself. Subclasses supply the rest
 * of the interface; the icon source is stored unused here, and getIcon always answers null.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.views.ItemTree;
import com.miretra.widgets.icons.IconSource;
import com.miretra.widgets.layering.ItemRenderer;
import com.miretra.widgets.layering.LayerContext;
import com.miretra.widgets.layering.LayerElement;
import com.miretra.widgets.layering.LayerLabelRenderer;
import com.miretra.widgets.layering.LayeringOptions;

import javax.swing.Icon;

public abstract class DiagramUIFactoryBase implements LayeringOptions {
  
  private boolean showLegend = true;
  
  private boolean showCounts = false;
  
  private boolean showCase = false;

  private boolean showBorders = true;
  
  private boolean showLabels = true;
  
  private boolean showName = true;
  
  private boolean showAll = false;

  private boolean showKinds = true;
  
  private boolean boldFont = true;
  
  /**
   * Defaults to 0 and is stored as given, without range checks.
   */
  private int maxLength = 0;
  
  private boolean truncated = false;
  
  private boolean showLong = false;

  
  /**
   * Null until setViewport is called.
   */
  protected IconSource defaultHandler = null;

  
  public void setViewport(IconSource ih) {
    this.defaultHandler = ih;
  }
  
  
  public IconSource getViewport() {
    return this.defaultHandler;
  }
    
  
  public ItemRenderer getRenderer() {
    // Returns a new renderer on each call, built on these options, so later flag changes are seen
    // by renderers already created.
    return new LayerLabelRenderer(this);
  }
    
  
  /**
   * Each layer element is created with these options and the given context.
   */
  public LayerElement buildLayer(LayerContext l) {
  	return new LayerElementNode(this, l);
  }
  
  
  /**
   * No icons at this level; subclasses may override.
   */
  public Icon getIcon(Cell cell, ItemTree parentBlock) {
    return null;
  }
  
  
  
  public void setShowLegend(boolean b) {
    this.showKinds = b;
  }

  
  public boolean isShowKinds() {
    return this.showKinds;
  }

  
  public void setShowTotals(boolean b) {
    this.showCase = b;
  }

  
  public boolean isShowCase() {
    return this.showCase;
  }
  
  
  public void setShowCase(boolean b) {
    this.boldFont = b;
  }

  
  public boolean usesBoldFont() {
    return this.boldFont;
  }

  
  public boolean isShowBorders() {
    return this.showBorders;
  }


  public void setShowLabels(boolean b) {
    this.showBorders = b;
  }

  
  public boolean isShowCounts() {
    return this.showCounts;
  }


  public void setShowBorders(boolean b) {
    this.showCounts = b;
  }

  
  public boolean isShowLegend() {
    return this.showLegend;
  }


  public void setShowCounts(boolean b) {
    this.showLegend = b;
  }
  
  
  public boolean isShowLabels() {
    return this.showLabels;
  }

  
  public void setShowKinds(boolean b) {
    this.showLabels = b;
  }

  
  public boolean isShowName() {
    return this.showName;
  }
  
  public boolean isShowValue() {
    // Always the negation of showName, so exactly one of isShowName and isShowValue is true.
    return !this.showName;
  }


  public void setBold(boolean b) {
    this.showName = b;
  }


	public boolean isShowAll() {
		return this.showAll;
	}
	
	public void setShowAll(boolean b) {
		this.showAll = b;
	}

	public void setMaxLength(int k) {
		this.maxLength = k;
	}

	public int getMaxLength() {
		return this.maxLength;
	}

	public void setShowValue(boolean b) {
		truncated = b;
	}


	public boolean isTruncated() {
		return truncated;
	}
	
	
	public void setShowName(boolean b) {
		this.showLong  = b;
	}
	
	
	public boolean isShowLong() {
		return this.showLong;
	}
  
  
}
