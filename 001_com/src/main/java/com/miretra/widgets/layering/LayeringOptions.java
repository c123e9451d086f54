package com.miretra.widgets.layering;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.widgets.icons.IconFactory;

import javax.swing.Icon;

/**
 * Display settings read by the layer renderers. Several setters have no matching getter here.
 */
public interface LayeringOptions {

	/**
	 * Gets the {@link IconFactory} in use
	 * 
	 * @return IconFactory
	 */
	public IconFactory getIconFactory();

	/**
	 * A new renderer for the cells of one diagram.
	 */
	public LayerRenderer createRenderer();

	/**
	 * The view that draws the given edge.
	 */
	public EdgeView createEdgeView(DiagramEdge edge);

	public Icon getIcon(LayeringCell cellValue, HierarchyModel viewTree);

	public void setExternal(boolean external);

	public boolean isShowDisabled();

	public void setLocal(boolean local);

	public boolean isLocal();

	public void setShowPaths(boolean paths);

	public boolean isShowPaths();

	public void setColoured(boolean colour);

	public boolean isColoured();

	public void setShowIcons(boolean icons);

	/**
	 * Marks the display as showing a spec (the Specified panel).
	 */
	public void setSpecMode(boolean spec);

	/**
	 * Whether icons are shown in the display.
	 */
	public boolean isShowIcons();

	public void setGap(boolean gap);

	public boolean isShowNames();

	public boolean isShowPatterns();

	public boolean isShowAllPatterns();

	public void setPad(boolean pad);

	public boolean isShowOccurrences();

	public void setShowFiles(boolean files);

	public void setDepth(int depth);

	public int getDepth();

	public void setTiled(boolean tiled);

	public boolean isTiled();

	public void setTruncate(boolean truncate);

	public boolean isTruncate();

	public void setShowFiltered(boolean show);

	public boolean isShowFiltered();

	public void setEvaluation(boolean evaluation);

	public boolean isEvaluation();

	/**
	 * When false, getText in LayerLabel returns no layer name or pattern.
	 */
	public boolean isShowText();

	public void setShowText(boolean text);

	public void setShowItem(boolean item);

	/**
	 * Gates the occurrence counts and the white text on highlighted layers in LayerLabel.
	 */
	public boolean isLabelsShown();

	/**
	 * Whether the expand/collapse signs beside the cells are drawn.
	 */
	public boolean isSignVisible();

	/**
	 * The override display mode: 0 the candidate check, 1 the crossing-layer check, 2 a selection
	 * path in either direction, 3 paths in both directions (see OverrideItem).
	 */
	public int getOverrideMode();

	public boolean showsViolations();

	public boolean showsAllEdges();

	public boolean showsCandidates();

	public boolean hidesCrossingEdges();

	/**
	 * Read by RelationRenderer when it decides whether the arrow head of a relation is filled.
	 */
	public boolean isShowArrows();

	/**
	 * Cell names (true) or patterns (false) on the labels; the show names and show patterns actions
	 * set it.
	 */
	public void setShowNames(boolean names);

	/**
	 * The dependency mode that getOverrideMode answers: 0 hides the dependencies, 1 shows all, 2
	 * those of the selection.
	 */
	public void setOverrideMode(int mode);

	public void setShowOccurrences(boolean occurrences);

	public void setShowViolations(boolean violations);

	/**
	 * Shows the expand/collapse signs of the cells.
	 */
	public void setSignVisible(boolean visible);

	/**
	 * Grays out cells that hold no items.
	 */
	public void setShowDisabled(boolean disabled);

	public boolean isCompressVertical();

	public void setCompressVertical(boolean compress);

	public boolean isShowOverrides();

	public void setShowOverrides(boolean overrides);

	public boolean isShowMouseoverDependencies();

	public void setShowMouseoverDependencies(boolean mouseover);

	public boolean isUnderlineNewItems();

	public void setUnderlineNewItems(boolean underline);

}
