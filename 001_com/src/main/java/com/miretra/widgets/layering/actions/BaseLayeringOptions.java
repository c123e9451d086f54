/*
 * Keeps a layering view's display settings as plain mutable fields, each starting at a fixed
 * default, and builds renderer and edge views that receive this same object. Setters only assign
 * the value, with no checks and no change notice, so views that already drew are not told of a
 * change. Icons come only through an icon factory set from outside. The class is abstract, so a
 * concrete subclass is needed to use it.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayerLabel;
import com.miretra.widgets.layering.LayerRenderer;
import com.miretra.widgets.layering.DiagramEdge;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.EdgeView;

import javax.swing.Icon;

public abstract class BaseLayeringOptions implements LayeringOptions {

  /**
   * Defaults: enabled, labels, titles, expanded, links, highlighted, pinned and snap start true;
   * selected, dimmed and flipped start false.
   */
  private boolean enabled = true, selected = false, labels = true, titles = true, expanded = true, links = true, dimmed = false, highlighted = true, flipped = false, pinned = true,
      snap = true;

  /**
   * setZoom accepts any int with no range check, so what the starting value 2 means is decided by
   * the code that reads getZoom.
   */
  private int zoom = 2;

  private boolean collapsed = false;

  private boolean frozen = false;

  private boolean animated = false;

  /**
   * Stays null until setIconFactory is called, so getIconFactory returns null before then; it is
   * protected so a subclass can read it directly.
   */
  protected IconFactory iconFactory = null;

  public void setIconFactory(IconFactory iconFactory) {
    this.iconFactory = iconFactory;
  }

  @Override
  public IconFactory getIconFactory() {
    return iconFactory;
  }

  @Override
  public LayerRenderer createRenderer() {
    // Builds a fresh LayerLabel on each call and hands it this options object as a reference, not
    // a copy, so flag changes made later are visible through it.
    return new LayerLabel(this);
  }

  /**
   * The edge is passed on unchecked, so a null edge reaches RelationRenderer as it is.
   */
  @Override
  public EdgeView createEdgeView(DiagramEdge edge) {
    // Creates a new view per call for the given edge.
    return new RelationRenderer(this, edge);
  }

  /**
   * Returns null for every cell and tree, so the base supplies no per-cell icon; a subclass may
   * override this to provide one.
   */
  @Override
  public Icon getIcon(LayeringCell c, HierarchyModel viewTree) {
    return null;
  }

  public void setSnap(boolean value) {
    snap = value;
  }

  public boolean isSnap() {
    return snap;
  }

  public void setFlipped(boolean value) {
    flipped = value;
  }

  public boolean isFlipped() {
    return flipped;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean value) {
    selected = value;
  }

  public boolean isLabels() {
    return labels;
  }

  public void setLabels(boolean value) {
    labels = value;
  }

  public boolean isTitles() {
    return titles;
  }

  public void setTitles(boolean value) {
    titles = value;
  }

  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Derived from expanded rather than stored, so it is always the negation of isExpanded and needs
   * no setter of its own.
   */
  public boolean isNotExpanded() {
    return !expanded;
  }

  public void setExpanded(boolean value) {
    expanded = value;
  }

  public boolean isDimmed() {
    return dimmed;
  }

  public void setDimmed(boolean value) {
    dimmed = value;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public void setHighlighted(boolean value) {
    highlighted = value;
  }

  public boolean isLinks() {
    return links;
  }

  public void setLinks(boolean value) {
    links = value;
  }

  public void setZoom(int zoom) {
    this.zoom = zoom;
  }

  public int getZoom() {
    return zoom;
  }

  public void setCollapsed(boolean collapsed) {
    this.collapsed = collapsed;
  }

  public boolean isCollapsed() {
    return collapsed;
  }

  public void setFrozen(boolean frozen) {
    this.frozen = frozen;
  }

  public boolean isFrozen() {
    return frozen;
  }

  public boolean isAnimated() {
    return this.animated;
  }

  public void setAnimated(boolean animated) {
    this.animated = animated;
  }

  /*
   * The LayeringOptions display flags, each held in its own field with the view's defaults.
   */
  private boolean external = false;
  private boolean showDisabled = true;
  private boolean local = false;
  private boolean showPaths = false;
  private boolean coloured = true;
  private boolean showIcons = false;
  private boolean specMode = false;
  private boolean gap = false;
  private boolean showNames = true;
  private boolean showPatterns = true;
  private boolean showAllPatterns = false;
  private boolean pad = false;
  private boolean showOccurrences = true;
  private boolean showFiles = false;
  /**
   * Depth starts at 0, and setDepth stores any int, negative values included.
   */
  private int depth = 0;
  private boolean tiled = false;
  private boolean truncate = false;
  private boolean showFiltered = false;
  private boolean evaluation = false;
  private boolean showText = true;
  private boolean showItem = false;
  private boolean labelsShown = true;
  private boolean signVisible = true;
  /**
   * The override mode starts at 2, and setOverrideMode stores any int without checking it.
   */
  private int overrideMode = 2;
  private boolean showViolations = true;
  private boolean allEdges = false;
  private boolean candidates = false;
  private boolean crossingEdges = false;
  private boolean showArrows = true;
  private boolean compressVertical = false;
  private boolean showOverrides = true;
  private boolean showMouseoverDependencies = false;
  private boolean underlineNewItems = false;
  private boolean detailed = false;
  private boolean flat = false;

  @Override
  public void setExternal(boolean external) {
    this.external = external;
  }

  /**
   * isShowDisabled and setShowDisabled share one field, which starts true.
   */
  @Override
  public boolean isShowDisabled() {
    return showDisabled;
  }

  @Override
  public void setLocal(boolean local) {
    this.local = local;
  }

  @Override
  public boolean isLocal() {
    return local;
  }

  @Override
  public void setShowPaths(boolean paths) {
    this.showPaths = paths;
  }

  @Override
  public boolean isShowPaths() {
    return showPaths;
  }

  @Override
  public void setColoured(boolean colour) {
    this.coloured = colour;
  }

  @Override
  public boolean isColoured() {
    return coloured;
  }

  @Override
  public void setShowIcons(boolean icons) {
    this.showIcons = icons;
  }

  @Override
  public boolean isShowIcons() {
    return showIcons;
  }

  @Override
  public void setSpecMode(boolean spec) {
    this.specMode = spec;
  }

  @Override
  public void setGap(boolean gap) {
    this.gap = gap;
  }

  @Override
  public boolean isShowNames() {
    return showNames;
  }

  /**
   * showPatterns and showAllPatterns are private and have no setters in this class, so these two
   * getters return true and false respectively unless a subclass overrides them.
   */
  @Override
  public boolean isShowPatterns() {
    return showPatterns;
  }

  @Override
  public boolean isShowAllPatterns() {
    return showAllPatterns;
  }

  @Override
  public void setPad(boolean pad) {
    this.pad = pad;
  }

  @Override
  public boolean isShowOccurrences() {
    return showOccurrences;
  }

  @Override
  public void setShowFiles(boolean files) {
    this.showFiles = files;
  }

  @Override
  public void setDepth(int depth) {
    this.depth = depth;
  }

  @Override
  public int getDepth() {
    return depth;
  }

  @Override
  public void setTiled(boolean tiled) {
    this.tiled = tiled;
  }

  @Override
  public boolean isTiled() {
    return tiled;
  }

  @Override
  public void setTruncate(boolean truncate) {
    this.truncate = truncate;
  }

  @Override
  public boolean isTruncate() {
    return truncate;
  }

  @Override
  public void setShowFiltered(boolean show) {
    this.showFiltered = show;
  }

  @Override
  public boolean isShowFiltered() {
    return showFiltered;
  }

  @Override
  public void setEvaluation(boolean evaluation) {
    this.evaluation = evaluation;
  }

  @Override
  public boolean isEvaluation() {
    return evaluation;
  }

  @Override
  public boolean isShowText() {
    return showText;
  }

  @Override
  public void setShowText(boolean text) {
    this.showText = text;
  }

  public void setShowItem(boolean item) {
    this.showItem = item;
  }

  /**
   * labelsShown is private and has no setter here, so this returns true unless a subclass
   * overrides the method. It is a separate field from labels, which backs isLabels and setLabels.
   */
  @Override
  public boolean isLabelsShown() {
    return labelsShown;
  }

  @Override
  public boolean isSignVisible() {
    return signVisible;
  }

  @Override
  public int getOverrideMode() {
    return overrideMode;
  }

  /**
   * Uses the name showsViolations rather than an is-prefix, but it is paired with
   * setShowViolations, which writes the same field.
   */
  @Override
  public boolean showsViolations() {
    return showViolations;
  }

  /**
   * allEdges, candidates and crossingEdges cannot be set from this class or from a subclass, so
   * these three getters return false unless they are overridden.
   */
  @Override
  public boolean showsAllEdges() {
    return allEdges;
  }

  @Override
  public boolean showsCandidates() {
    return candidates;
  }

  @Override
  public boolean hidesCrossingEdges() {
    return crossingEdges;
  }

  /**
   * showArrows is fixed in the same way, so this returns true unless a subclass overrides it.
   */
  @Override
  public boolean isShowArrows() {
    return showArrows;
  }

  @Override
  public void setShowNames(boolean names) {
    this.showNames = names;
  }

  @Override
  public void setOverrideMode(int mode) {
    this.overrideMode = mode;
  }

  @Override
  public void setShowOccurrences(boolean occurrences) {
    this.showOccurrences = occurrences;
  }

  @Override
  public void setShowViolations(boolean violations) {
    this.showViolations = violations;
  }

  @Override
  public void setSignVisible(boolean visible) {
    this.signVisible = visible;
  }

  @Override
  public void setShowDisabled(boolean disabled) {
    this.showDisabled = disabled;
  }

  @Override
  public boolean isCompressVertical() {
    return compressVertical;
  }

  @Override
  public void setCompressVertical(boolean compress) {
    this.compressVertical = compress;
  }

  @Override
  public boolean isShowOverrides() {
    return showOverrides;
  }

  @Override
  public void setShowOverrides(boolean overrides) {
    this.showOverrides = overrides;
  }

  @Override
  public boolean isShowMouseoverDependencies() {
    return showMouseoverDependencies;
  }

  @Override
  public void setShowMouseoverDependencies(boolean mouseover) {
    this.showMouseoverDependencies = mouseover;
  }

  @Override
  public boolean isUnderlineNewItems() {
    return underlineNewItems;
  }

  @Override
  public void setUnderlineNewItems(boolean underline) {
    this.underlineNewItems = underline;
  }

  /**
   * detailed and flat both start false and, like the flags above, change only through their
   * setters.
   */
  public void setDetailed(boolean detailed) {
    this.detailed = detailed;
  }

  public boolean isDetailed() {
    return detailed;
  }

  public void setFlat(boolean flat) {
    this.flat = flat;
  }

  public boolean isFlat() {
    return flat;
  }
}
