package com.miretra.seaview.pages;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.util.TriMask;
import com.miretra.widgets.icons.IconDef;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayerRenderer;
import com.miretra.widgets.layering.actions.DiagramUIFactory;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Diagram factory that picks cell icons per element type and language, caching icons per type; it
 * serves as its own icon source unless another is set.
 */
public class SeaviewDiagramUIFactory extends DiagramUIFactory implements PageIconSource {
  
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

  /**
   * Null means this factory provides its own icons.
   */
  private PageIconSource iconSource = null;
  
  public SeaviewDiagramUIFactory(LanguagePack project, IconFactory factory, boolean showLevel) {
    this.project = project;
    this.showLevel = showLevel;
    setIconFactory(factory);
    taggedIcon = factory.getIconDef("tagged.gif");
    setDetailed(true);
  }
  
  @Override
  public boolean isEditable() {
    return false;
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
  
  /**
   * A cell whose pattern expression is exactly "*" always gets the bundle icon.
   */
  @Override
  public Icon getCellIcon(LayeringCell cell, ViewTree tree) {
    
    if (cell != null && cell.getPattern() != null && cell.getPattern().getExpression() != null && cell.getPattern().getExpression().equals("*")) {
      return getBundleIcon(cell);
    }
    
    String elementType = getIconName(cell);
    
    // Element icons are tried only for non-bundle types; if none is found, the cached per-type
    // icon is used.
    if (!"bundle".equals(elementType)) {
      
      Icon icon = null;
      
      if ((icon = getElementIcon(cell, tree)) != null) {
        return icon;
      }
      
    }
    
    // Cached by type name only, so the physical-mode flag used on first load decides the icon for
    // later calls.
    IconEntry entry = (IconEntry)iconCache.get(elementType);
    
    if (entry == null) {

      ImageIcon icon = getIconSource().getIcon(elementType, isPhysicalMode());
    
      entry = new IconEntry(icon, taggedIcon.getImageIcon(false).getImage());
    
      iconCache.put(elementType, entry);
    
    }
    
    if (showLevel && cell instanceof RuntimeNode) {
      // Shows the level variant from state slot 2 of the node's mask.
      return entry.getIcon(TriMask.getState(((RuntimeNode)cell).getStateMask(), 2));
    }
    else {
      return entry.getIcon();
    }

  }

  protected Icon getElementIcon(LayeringCell cell, ViewTree tree) {

    Icon icon = null;

    // Node lookup order: the pattern's own node, then a tree search by pattern text, then the
    // project resolver.
    if (project instanceof LanguagePack && tree != null) {

      HiViewNode node = null;
      
      if (cell.getPattern() != null && cell.getPattern().getNode() != null) {
        node = cell.getPattern().getNode();
      }
      
      if (node == null) {
        node = tree.findByName(cell.getPattern().toString());
      }
      
      if (node == null) {
        node = project.getResolver().findNode(cell.getPattern(), tree);
      }
      
      if (node != null) {
        icon = project.getIcon(node, cell.isExpanded(), isPhysicalMode());
      }

    }

    return icon;

  }

  protected boolean isPhysicalMode() {
    return project.isSafe();
  }
  
  @Override
  public ImageIcon getIcon(String source, boolean physical) {

    if (iconFactory != null) {

      // Icons are loaded from "<short name>/<source>.gif"; a null source gives "error.gif".
      String filename = source == null ? "error.gif" : (project.getShortName() + "/" + source + ".gif");
      
      return iconFactory.getIconDef(filename).getImageIcon();

    }
    else {

      HeadwayLogger.info("SeaviewDiagramUIFactory.iconFactory is null - cannot return image icon.");

      return null;

    }

  }
  
  /**
   * Names are lower-cased type names, e.g. "Tangle-Amber" gives "tangle-amber"; leaves in physical
   * mode with a wildcard pattern use "module_general", other leaves use the resolver's language or
   * "bundle".
   */
  private String getIconName(LayeringCell cell) {

    if (cell.isGroup()) {

      if (cell.getType().equals("Tangle")) {

        if (!isTangleFree(cell)) {
          return "Tangle-Amber".toLowerCase();
        }
        else {
          return "Tangle".toLowerCase();
        }

      }
      else if (cell.getType().equals("Cluster")) {

        if (cell.containsType(true, "Tangle", false)) {
          return "ClusterTangle".toLowerCase();
        }

      }
      else if (cell.getType().equals("OrphanGroup")) {

        if (cell.containsType(true, "Tangle", false)) {
          return "ClusterTangle".toLowerCase();
        }

      }

      return cell.getType().toLowerCase();

    }
    else {

      if (isPhysicalMode() || cell.getModel().isPhysical()) {

        if (cell.getPattern().getExpression().endsWith("*") || cell.getPattern().getExpression().endsWith("?")) {
          return "module_general";
        }

      }

      String language = project.getResolver().getLanguage(cell.getPattern());

      return language != null ? language : "bundle";

    }

  }

  /**
   * Built fresh each call rather than taken from the cache.
   */
  private Icon getBundleIcon(LayeringCell cell) {

    ImageIcon icon = getIcon("bundle", isPhysicalMode());
    
    IconEntry entry = new IconEntry(icon, taggedIcon.getImageIcon(false).getImage());
    
    if (showLevel && cell instanceof RuntimeNode) {
      return entry.getIcon(TriMask.getState(((RuntimeNode)cell).getStateMask(), 2));
    }
    else {
      return entry.getIcon();
    }
    
  }
  
  /**
   * True if any direct child's node is marked, or if the cell has no children or is not a
   * container; false only when there are children and none is marked.
   */
  public boolean isTangleFree(LayeringCell layer) {
    
    if (layer.isContainer()) {
      
      List children = layer.getContents().getCells(false);
      
      for (int i = 0 ; i < children.size(); i++) {
        if (((LayeringCell)children.get(i)).getPattern().getNode().isMarked()) {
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
