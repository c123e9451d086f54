/*
 * Layering-diagram options that also choose each cell's icon and create LayeredPageRenderer
 * renderers. getIcon picks an icon name from the cell's literal type or pattern and tries a
 * per-element icon from the language pack. Failing that, it falls back to a cached AlphaStateIcon
 * built from the icon source plus the tagged image, and takes the state variant when levels are
 * shown. Physical mode, print mode and the red-border flag are held here for the renderers to
 * read.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.util.TriMask;
import com.miretra.widgets.icons.IconDef;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayerRenderer;
import com.miretra.widgets.layering.actions.BaseLayeringOptions;

import java.awt.Color;
import java.util.HashMap;
import com.miretra.util.Constants;

import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SeaviewDiagramUIFactory extends BaseLayeringOptions implements PageIconSource {
  
  /**
   * Background of expanded top-level Tangle cells for which isTangleFree returns false, as read by
   * SeaviewNodeRenderer.
   */
  final Color highlightColor = new Color(253, 177, 2);
  
  /**
   * The project.
   */
  public final LanguagePack project;
  
  private final boolean showLevel;
  private final IconDef taggedIcon;
  
  /** 
   * Caches layering icons with their tagged versions under their icon names.
   */
  private final Map iconCache = new HashMap();

  private PageIconSource iconSource = null;

  /**
   * Whether items that carry feedback are drawn with a red box.
   */
  private boolean showRedBorder = false;

  /**
   * Whether the physical icons are used even when the language pack does not ask for them.
   */
  private boolean physicalMode = false;
  
  public SeaviewDiagramUIFactory(LanguagePack project, IconFactory factory, boolean showLevel) {
    this.project = project;
    this.showLevel = showLevel;
    setIconFactory(factory);
    // The icon factory is dereferenced here, so it must be non-null. Its tagged image goes into
    // every AlphaStateIcon this class builds.
    taggedIcon = factory.getIconDef("tagged.gif");
    setDetailed(true);
  }
  
  /**
   * True while the application runs in one of the rules modes, where the architecture diagrams
   * are edited.
   */
  public boolean isArchitectureMode() {
    String mode = Constants.getMode();
    return Constants.APP_MODE_RULES_ONLY.equals(mode)
        || Constants.APP_MODE_RULES_PHYSICAL_ONLY.equals(mode)
        || Constants.APP_MODE_ACTIONS_AND_RULES.equals(mode);
  }

  public boolean isShowRedBorder() {
    return showRedBorder;
  }

  public void setShowRedBorder(boolean showRedBorder) {
    this.showRedBorder = showRedBorder;
  }

  public boolean isEditable() {
    return false;
  }

  /**
   * Print (static) mode, for a diagram written to a file or an image rather than shown: no
   * expand/collapse signs, no dependencies on mouseover, no highlight and a frozen layout.
   */
  private boolean printMode = false;

  public void setPrintMode(boolean printMode) {
    this.printMode = printMode;
    // Turning print mode off re-enables signs and highlighting and unfreezes the layout, but
    // leaves mouseover dependencies and animation as they were.
    setSignVisible(!printMode);
    setHighlighted(!printMode);
    setFrozen(printMode);
    if (printMode) {
      setShowMouseoverDependencies(false);
      setAnimated(false);
    }
  }

  public boolean isPrintMode() {
    return printMode;
  }
  
  @Deprecated
  public boolean isLevelIconShown() {
    return false;
  }
  
  @Deprecated
  public void setOverlay(boolean overlay) {
  }
  
  public void setIconSource(PageIconSource iconSource) {
    this.iconSource = iconSource;
  }
  
  public PageIconSource getIconSource() {
    return iconSource != null ? iconSource : this;
  }
  
  @Override
  public LayerRenderer createRenderer() {
    return new LayeredPageRenderer(this);
  }
  
  @Override
  public Icon getIcon(LayeringCell cell, HierarchyModel tree) {
    
    // A pattern named exactly "*" gets a freshly built bundle icon, bypassing the name lookup and
    // the cache.
    if (cell != null && cell.getPattern() != null && cell.getPattern().getName() != null && cell.getPattern().getName().equals("*")) {
      return getBundleIcon(cell);
    }
    
    String elementType = getIconName(cell);
    
    // Cells that map to the generic bundle name skip the per-element lookup and go straight to the
    // cached icon.
    if (!"bundle".equals(elementType)) {
      
      Icon icon = null;
      
      if ((icon = getElementIcon(cell, tree)) != null) {
        return icon;
      }
      
    }
    
    // Entries are keyed by icon name and never removed. Each entry keeps the icon source and
    // physical mode that were in effect when it was first built.
    AlphaStateIcon entry = (AlphaStateIcon)iconCache.get(elementType);
    
    if (entry == null) {

      ImageIcon icon = getIconSource().getIcon(elementType, isPhysicalMode());
    
      entry = new AlphaStateIcon(icon, taggedIcon.getImageIcon(false).getImage());
    
      iconCache.put(elementType, entry);
    
    }
    
    if (showLevel && cell instanceof LSRCell) {
      // With levels shown, an LSRCell gets the variant for its TriMask state at index 2; other
      // cells get the plain icon.
      return entry.forState(TriMask.getState(((LSRCell)cell).getState(), 2));
    }
    else {
      return entry.asIcon();
    }

  }

  protected Icon getElementIcon(LayeringCell cell, HierarchyModel tree) {

    Icon icon = null;

    // A null project fails the instanceof test, and without a tree nothing is looked up; both
    // cases give null.
    if (project instanceof LanguagePack && tree != null) {

      HiNode node = null;
      
      // Three lookups run in order, each only if the previous one found nothing: the pattern's own
      // model, the tree node named by the pattern using the provider's separator, and the project
      // model's view resolution.
      if (cell.getPattern() != null && cell.getPattern().getModel() != null) {
        node = cell.getPattern().getModel();
      }
      
      if (node == null && cell.getPattern() != null) {
        node = tree.findNodeByName(cell.getPattern().toString(), tree.provider.separator());
      }
      
      if (node == null && cell.getPattern() != null) {
        node = project.getModel().resolveView(cell.getPattern(), tree);
      }
      
      if (node != null) {
        icon = project.getIcon(node, cell.isExpanded(), isPhysicalMode());
      }

    }

    return icon;

  }

  protected boolean isPhysicalMode() {
    return physicalMode || project.isSafe();
  }

  /**
   * Draws the cells with their physical (spec) icons, as a headless check of the physical
   * layering renders them.
   */
  public void setPhysicalMode(boolean physicalMode) {
    this.physicalMode = physicalMode;
  }
  
  @Override
  public ImageIcon getIcon(String source, boolean physical) {

    if (iconFactory != null) {

      // The physical argument is not used here. For source "tangle" the file is "<short
      // name>/tangle.gif", and a null source loads "error.gif".
      String filename = source == null ? "error.gif" : (project.getShortName() + "/" + source + ".gif");
      
      return iconFactory.getIconDef(filename).getImageIcon();

    }
    else {

      HeadwayLogger.info("SeaviewDiagramUIFactory.iconFactory is null - cannot return image icon.");

      return null;

    }

  }
  
  private String getIconName(LayeringCell cell) {

    // Literal names map to fixed icon names, all lower-cased. A Tangle becomes "tangle-amber" when
    // isTangleFree returns false and "tangle" otherwise. A Cluster or OrphanGroup with a Tangle in
    // its sub-grid becomes "clustertangle".
    if (cell.hasLiteralPattern()) {

      if (cell.getLiteralText().equals("Tangle")) {

        if (!isTangleFree(cell)) {
          return "Tangle-Amber".toLowerCase();
        }
        else {
          return "Tangle".toLowerCase();
        }

      }
      else if (cell.getLiteralText().equals("Cluster")) {

        if (cell.matchesSubGrid(true, "Tangle", false)) {
          return "ClusterTangle".toLowerCase();
        }

      }
      else if (cell.getLiteralText().equals("OrphanGroup")) {

        if (cell.matchesSubGrid(true, "Tangle", false)) {
          return "ClusterTangle".toLowerCase();
        }

      }

      return cell.getLiteralText().toLowerCase();

    }
    else {

      // In physical mode, or on a physical layering, patterns ending in * or ? get the generic
      // module icon. Otherwise the language pack describes the pattern, with "bundle" when it
      // gives nothing.
      if (isPhysicalMode() || cell.getLayering().isPhysical()) {

        if (cell.getPattern().getName().endsWith("*") || cell.getPattern().getName().endsWith("?")) {
          return "module_general";
        }

      }

      String language = project.getModel().describePattern(cell.getPattern());

      return language != null ? language : "bundle";

    }

  }

  private Icon getBundleIcon(LayeringCell cell) {

    ImageIcon icon = getIcon("bundle", isPhysicalMode());
    
    // Built anew on every call, unlike the cached entries in getIcon.
    AlphaStateIcon entry = new AlphaStateIcon(icon, taggedIcon.getImageIcon(false).getImage());
    
    if (showLevel && cell instanceof LSRCell) {
      return entry.forState(TriMask.getState(((LSRCell)cell).getState(), 2));
    }
    else {
      return entry.asIcon();
    }
    
  }
  
  /**
   * True if any direct child's node is counted, or if the cell has no children or is not a
   * container; false only when there are children and none is counted.
   */
  public boolean isTangleFree(LayeringCell layer) {
    
    if (layer.hasSubGrid()) {
      
      List children = layer.getSubGrid().collectCells(false);
      
      // Example: three children with no counted model give false, while one counted child returns
      // true at once. A child without a model does not count.
      for (int i = 0 ; i < children.size(); i++) {
        HiNode model = ((LayeringCell)children.get(i)).getPattern().getModel();
        if (model != null && model.isCounted()) {
          return true;
        }
      }
      
      if (children.size() > 0) {
        return false;
      }
    
    }
  
    return true;
      
  }

}
