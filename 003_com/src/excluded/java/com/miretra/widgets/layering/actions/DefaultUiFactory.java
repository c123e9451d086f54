/*
 * Holds the switchable display settings of a layering diagram and builds the label and edge
 * renderers that are given these settings. The settings are labels, grid, tooltips, animation,
 * highlight mode, borders, wrapping, a detail level and an enable flag. Each renderer receives
 * this object at construction. The setters only store values and start no repaint or notification.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.Cell;
import com.miretra.widgets.icon.IconFactory;
import com.miretra.widgets.layering.ElementHandle;
import com.miretra.widgets.layering.ElementLabel;
import com.miretra.widgets.layering.ElementRenderer;
import com.miretra.widgets.layering.LayeringConfig;

import javax.swing.Icon;

/**
 * Default {@link LayeringConfig} holding the display settings of a layering diagram
 * and creating its renderers.
 */
public class DefaultUiFactory implements LayeringConfig {

	//***********************************************************************
	//***** State you might be concerned about                             **
	//***********************************************************************
	private boolean labelsVisible = true;
	/**
	 * Together with labelsVisible above, every switch starts true except highlightMode.
	 */
	private boolean gridVisible = true;
	private boolean tooltipsEnabled = true;
	private boolean animated = true;
	private boolean highlightMode = false;
	private boolean bordered = true;
	private boolean wrapped = true;
	/**
	 * Detail level, 0 by default; setLevel stores any int without a range check.
	 */
	private int level = 0;
	private boolean enabled = true;

	/**
	 * Optional icon factory, null until setHost is called; this class only stores and returns it.
	 */
	protected IconFactory host = null;
	
	public void setHost(IconFactory host) {
		this.host = host;
	}
	
	public IconFactory getHost() {
		return host;
	}
	
	//***********************************************************************
	//***** Creation methods                                               **
	//***********************************************************************

	public ElementRenderer createLayoutAdapter() {
		// Each call builds a new label bound to this config.
		return new ElementLabel(this);
	}

	public ElementHandle createRenderer(com.miretra.widgets.layering.LayerSelection edge) {
		// Each call builds a new EdgeRenderer for the given selection, sharing this config.
		return new EdgeRenderer(this, edge);
	}

	public Icon getIcon(Cell source, Graph graph) {
		// No icon is supplied for any cell or graph; subclasses can override this.
		return null;
	}

	//***********************************************************************
	//***** Context interface impl.                                        **
	//***********************************************************************

	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}
	public boolean isWrapped() {
		return this.wrapped;
	}
	
	public void setHighlightMode(boolean highlightMode) {
		this.highlightMode = highlightMode;
	}
	public boolean isHighlightMode() {
		return this.highlightMode;
	}
	
	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}
	public boolean isBordered() {
		return this.bordered;
	}
	
	public boolean isLabelsVisible() {
		return this.labelsVisible;
	}

	public void setLabelsVisible(boolean labelsVisible) {
		this.labelsVisible = labelsVisible;
	}
	public boolean isGridVisible() {
		return this.gridVisible;
	}
	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
	}
	public boolean isTooltipsEnabled() {
		return this.tooltipsEnabled;
	}
	public void setTooltipsEnabled(boolean showTooltips) {
		this.tooltipsEnabled = showTooltips;
	}
	public boolean isAnimated() {
		return this.animated;
	}
	public boolean isNotAnimated() {
		// Negation of isAnimated, for callers that need the inverted flag.
		return !this.animated;
	}
	public void setAnimated(boolean animated) {
		this.animated = animated;
	}
	public void setLevel(int detail) {
		this.level = detail;
	}
	public int getLevel() {
		return this.level;
	}

	/**
	 * Stores the enable flag, true by default.
	 */
	public void setEnabled(boolean global) {
		this.enabled = global;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
}
