package com.miretra.assemblies.seaview.settings;

import com.miretra.foundation.config.XSConfiguration;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.AbstractFilter;
import com.miretra.foundation.hiView.EdgeSource;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeNamer;
import com.miretra.foundation.hiView.ViewDefinition;
import com.miretra.foundation.hiView.ViewHost;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.hiView.builder.PackageStructureBuilder;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.runtime.Layer;
import com.miretra.foundation.xb.XbModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ItemListPersister;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserListener;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.Context;
import com.miretra.util.cache.ObjectCache;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.Optionable;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.icons.IconFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Base for browser modules: supplies default labels, icon caching and option persistence, leaving
 * setup and createImage to subclasses.
 */
public abstract class AbstractBrowserModule implements ClientLanguagePack, Optionable {

  protected BrowserController controller;

  @Override
  public final void install(BrowserController controller, com.miretra.widgets.windowlet.Windowlet maker) {
    
    // The controller and windowlet are stored before setup runs, so subclasses can use them inside
    // setup.
    this.controller = controller;
    
    //record the windowlet making this
    this.windowlet = maker;
    
    // A null controller is accepted; options are then not registered and getController will throw
    // until one is set.
    if (controller != null) {
      
      //register this module's options with the controller's options
      controller.getGui().getOptions().addOptionable(this);
      
    }

    setup();
    
  }
  
  protected abstract void setup();

  //the windowlet creating this module
  protected com.miretra.widgets.windowlet.Windowlet windowlet;
  
  /* begin - convenience methods */
  
  public final BrowserController getController() {
    // Fails fast instead of returning null, so callers before install get a clear error.
    if (controller == null) {
      throw new IllegalStateException("Controller not set yet!");
    }
    return controller;
  }
  
  public final boolean isControllerSet() {
    return controller != null;
  }
  
  /* end - convenience methods */

  @Override
  public String getFlattenToEntityLabel() {
    return "Flatten to entity";
  }

  @Override
  public String getFlattenToLeafFolderLabel() {
    return "Flatten to leaf folder";
  }

  @Override
  public EdgeSource getEdgeSource(boolean b_externals) {
    return getEdgeSource();
  }

  @Override
  public String getEmptyMessage() {
    return "<html>Nothing to display.";
  }

  @Override
  public XbModel getXbModel() {
    return null;
  }

  @Override
  public RuleFormat getRuleFormat() {
    return null;
  }

  @Override
  public RuleFormat getPatternRuleFormat() {
    return null;
  }

  @Override
  public AbstractFilter[] getFilters() {
    return new AbstractFilter[0];
  }

  @Override
  public PatternRenderer getPatternRenderer() {
    return null;
  }

  @Override
  public ViewHost createViewHost(NodeNamer namer) {
    return new PackageStructureBuilder(namer);
  }

  @Override
  public EdgeSource getDefaultEdgeSource() {
    return getEdgeSource();
  }

  @Override
  public ButtonAction getButtonAction(String button_name) {
    // Both branches return ba, so this yields whatever the registry holds, null included; it uses
    // the field directly and fails on a null controller.
    ButtonAction ba = controller.getActionRegistry().getAction(button_name);
    if (ba != null)
      return ba;
    return null;
  }

  @Override
  public String getInfoText() {
    return null;
  }

  @Override
  public void addBrowserListener(BrowserListener listener) {
  }

  @Override
  public String getTitleFor(String subject) {
    return subject + " for " + getDisplayName();
  }

  @Override
  public String getNotesText() {
    return null;
  }

  @Override
  public Context getContext() {
    return controller.getGui().getSession().getContext();
  }

  @Override
  public ViewDefinition getDefaultViewDefinition() {
    // Throws if getViewDefinitions returns an empty array.
    return getViewDefinitions()[0];
  }

  @Override
  public ViewDefinition getInitialViewDefinition() {
    return getDefaultViewDefinition();
  }

  @Override
  public ViewDefinition getViewDefinition(String key) {
    //returns the first match
    ViewDefinition[] vbs = getViewDefinitions();
    // Titles compare case-insensitively, and the first match in array order wins when titles
    // repeat.
    for (int i = 0; i < vbs.length; i++) {
      if (vbs[i].getTitle().equalsIgnoreCase(key)) {
        return vbs[i];
      }
    }
    throw new NoSuchElementException("No view builder called " + key);
  }

  @Override
  public boolean isMainViewDefinition(ViewDefinition vb) {
    // Compares exact runtime classes, so a subclass of the main definition's class does not count
    // as main.
    return vb.getClass() == getMainViewDefinition().getClass();
  }

  @Override
  public Graph getGraph(ViewTree vt, boolean include_external) {
    return vt.graphFor(getEdgeSource(), include_external);
  }

  @Override
  public boolean isCustomized() {
    return false;
  }

  @Override
  public ItemListPersister createItemListPersister(ViewTree vt, XSConfiguration model_info) {
    return null;
  }

  @Override
  public double getDefaultThreshold() {
    return 0.65;
  }

  @Override
  public boolean supportsItemCreation() {
    return false;
  }

  @Override
  public void prepareItemCreation() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Object createItem(String utype, HiViewNode parent, String relationship, boolean inZes) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isShowModuleIcon() {
    return showModuleIcon;
  }

  protected boolean showModuleIcon=false;

  
  @Override
  public void setShowModuleIcon(boolean show) {
    this.showModuleIcon=show;
  }

  
  @Override
  public void save(Options options) {
    options.setBoolean("show.module.icon",showModuleIcon);
  }

  
  @Override
  public void restore(Options options) {
    // Defaults to false when the option was never saved, matching the field's initial value.
    showModuleIcon=options.getBoolean("show.module.icon",false);
  }
  
  public IconFactory getIconFactory() {
    return controller.getGui().getIconFactory();
  }
  
  @Override
  public String getTypeName() {
    return getModuleName();
  }
  
  /**
   * Shared per module instance, so every node whose wrapper has the same key gets the same icon
   * object.
   */
  private final ObjectCache ICON_CACHE = new ObjectCache();
  

  
  @Override
  public final Icon getIcon(HiViewNode hn) {
    
    return getIcon(hn, false,isShowModuleIcon());
    
  }
  
  @Override
  public final Icon getIcon(HiViewNode hn, boolean selected, boolean showModuleIcon) {
    
    //get the image the specific module uses
    ImageIcon icon = createImage(hn, selected, showModuleIcon);

    //an icon wrapper that will be cached, if not already there
    int lNum=com.miretra.widgets.icons.CachedIcon.getLevel(hn);

    // The level from the node is part of the wrapper, so the same image at different levels can
    // map to different cache entries.
    com.miretra.widgets.icons.CachedIcon myCachedIcon = new com.miretra.widgets.icons.CachedIcon(icon,lNum,getIconFactory());
    
    com.miretra.widgets.icons.CachedIcon contentsOfCache = null;
    try {      
       // A failed lookup is only logged and treated as a miss, so a fresh wrapper is still
       // returned.
       contentsOfCache = (com.miretra.widgets.icons.CachedIcon)ICON_CACHE.get(myCachedIcon.getKey());
    }
    catch (Exception ex) {
      //lookup failures are only logged
      HeadwayLogger.warning("Icon not found for hn: " + hn.toString());
    }
    if (contentsOfCache!=null) {
      myCachedIcon=contentsOfCache;      
    }
    else {
      //if not already cached, add it now
      
      //the icon may be null, so dont cache it then
      if (myCachedIcon!=null && myCachedIcon.getKey()!=null && icon!=null) {
        ICON_CACHE.put(myCachedIcon);
      }

    }
    
    return myCachedIcon;
    
  }

  protected abstract ImageIcon createImage(HiViewNode hn, boolean selected, boolean showModuleIcon);
  
  @Override
  public String[] getColumnNames() {
    return null;
  }

  @Override
  public JPanel getSettingsPanel() {
    return null;
  }

  @Override
  public String[] getFolderLabels() {
    // Each array is singular label, icon file name, plural label; getFolderLabel relies on index 0
    // being the singular.
    return new String[] { "Folder", "add-folder.gif", "Folders" };
  }

  @Override
  public String[] getEntityLabels() {
    return new String[] { "Entity", "cell-new.gif", "Entities" };
  }

  @Override
  public String[] getModuleLabels() {
    return new String[] { "Module", "module_general.gif", "Modules" };
  }

  @Override
  public String[][] getHierarchyOptions() {
    // Each row is option label, icon file name, tooltip text.
    return new String[][] { { "All", "bundle.gif", "Show default hierarchy" },
        { "By container", "folder-slice.gif", "Show container slice" },
        { "By item", "file-slice.gif", "Show item slice" }, };
  }

  @Override
  public String getItemsLabel() {
    return "items";
  }

  
  @Override
  public void addError(Throwable t) {
    // Errors accumulate without limit, and getErrors hands back the live list, so callers see
    // later additions and can change it.
    errors.add(t);
  }

  @Override
  public List<Throwable> getErrors() {
    return errors;
  }

  private List<Throwable> errors = new ArrayList<Throwable>();

  @Override
  public List<String[][]> getReportTables() {
    return null;
  }

  @Override
  public boolean generateFindings(ViewTree vt, List<Layer> coreLayers, String findingsModule, String findingType, String hierarchyToUse, String bundleModule, String bundleError, String classpathModule, String classpathFoldersLibrariesPrefix) {
    return false;
  }

  @Override
  public String getModuleIconPath() {
    return getModuleName() + "/module_general.gif";
  }

  @Override
  public String getFolderLabel() {
    return getFolderLabels()[0];
  }

  @Override
  public String getIdentifier() {
    return getModuleName();
  }

  
}
