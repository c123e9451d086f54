package com.miretra.assemblies.seaview.settings;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hiView.ViewHost;
import com.miretra.foundation.scope.MetaPackageStructureBuilder;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.runtime.NamedDependency;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.xb.XSItemNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ItemListPersister;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserListener;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.VersionNumber;
import com.miretra.util.cache.ObjectCache;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.Optionable;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.application.AppContext;
import com.miretra.widgets.binding.BinderHolder;
import com.miretra.widgets.icons.IconFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base for browser modules: supplies default labels, icon caching and option persistence, leaving
 * setup and createImage to subclasses.
 */
public abstract class AbstractBrowserModule implements ClientLanguagePack, Optionable {

  protected BrowserController controller;

  @Override
  public final void initialize(BrowserController controller, AppContext maker) {
    
    // The controller and application are stored before setup runs, so subclasses can use them
    // inside setup.
    this.controller = controller;
    
    //record the application making this
    this.application = maker;
    
    // A null controller is accepted; options are then not registered and getController will throw
    // until one is set.
    if (controller != null) {
      
      //register this module's options with the controller's options
      controller.getApplication().getOptions().addOptionable(this);
      
    }

    setup();
    
  }
  
  protected abstract void setup();

  //the application creating this module
  protected AppContext application;
  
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
  public String getLabel() {
    return "Flatten to entity";
  }

  @Override
  public String getText() {
    return "Flatten to leaf folder";
  }

  @Override
  public Aggregator getTreeFor(boolean b_externals) {
    return getEdgeSource();
  }

  @Override
  public String getSummary() {
    return "<html>Nothing to display.";
  }

  public XSItemNode getXbModel() {
    return null;
  }

  @Override
  public RuleFormat getExcludesFormat() {
    return null;
  }

  @Override
  public RuleFormat getTransformationsFormat() {
    return null;
  }

  @Override
  public AbstractFilter[] getMenuItems() {
    return new AbstractFilter[0];
  }

  @Override
  public PatternRenderer getModel() {
    return null;
  }

  /**
   * The map and diagram perspectives ("codemap", "spec", "arch") need the module's layering model
   * ({@link #getModel()}); the other perspectives work with any module.
   */
  @Override
  public boolean supportsPerspective(String perspectiveId) {
    if ("codemap".equals(perspectiveId) || "spec".equals(perspectiveId)
        || "arch".equals(perspectiveId))
      return getModel() != null;
    return true;
  }

  @Override
  public ViewHost getLayout(NamingStrategy namer) {
    return new MetaPackageStructureBuilder(namer);
  }

  @Override
  public Aggregator getRootTree() {
    return getEdgeSource();
  }

  @Override
  public ButtonAction getAction(String button_name) {
    // The library actions that the browser asks this for (the source viewer's show and configure
    // actions) are the source viewer manager's; it asks this pack in turn for the viewers it holds.
    ButtonAction ba = controller.getControlPanel().getAction(button_name);
    if (ba != null)
      return ba;
    return null;
  }

  @Override
  public String getStatus() {
    return null;
  }

  public void addBrowserListener(BrowserListener listener) {
  }

  @Override
  public String translate(String subject) {
    return subject + " for " + getDisplayName();
  }

  @Override
  public String getTitle() {
    return null;
  }

  public BinderHolder getContext() {
    return controller.getSettings().getContext();
  }

  @Override
  public ModelProvider getRootView() {
    // Throws if getAllViews returns an empty array.
    return getAllViews()[0];
  }

  @Override
  public ModelProvider getFullView() {
    return getRootView();
  }

  @Override
  public ModelProvider getViewByName(String key) {
    //returns the first match
    ModelProvider[] views = getAllViews();
    // Titles compare case-insensitively, and the first match in array order wins when titles
    // repeat.
    for (int i = 0; i < views.length; i++) {
      if (views[i].getName().equalsIgnoreCase(key)) {
        return views[i];
      }
    }
    throw new NoSuchElementException("No view builder called " + key);
  }

  @Override
  public boolean isVisible(ModelProvider vb) {
    // Compares exact runtime classes, so a subclass of the main definition's class does not count
    // as main.
    return vb.getClass() == getCurrentView().getClass();
  }

  public Graph getGraph(HierarchyModel vt, boolean include_external) {
    return vt.getRollup(getEdgeSource(), include_external);
  }

  public boolean isCustomized() {
    return false;
  }

  @Override
  public ItemListPersister renderView(HierarchyModel vt, ThresholdMetric model_info) {
    return null;
  }

  @Override
  public double getMemoryLimit() {
    return 0.65;
  }

  public boolean supportsItemCreation() {
    return false;
  }

  public void prepareItemCreation() {
    throw new UnsupportedOperationException();
  }

  /**
   * The module's resources come with its classes, so the start has nothing to initialise first.
   */
  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public void prepare() {
  }

  @Override
  public Object instantiate(String utype, HiNode parent, String relationship, boolean create) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isSafe() {
    return showModuleIcon;
  }

  protected boolean showModuleIcon=false;

  
  @Override
  public void setStrict(boolean show) {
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
    return controller.getApplication().getIconFactory();
  }
  
  /**
   * The language's short name, which also names its folder of images (as getModuleIconPath).
   */
  @Override
  public String getShortName() {
    return getLanguageName();
  }

  /**
   * The version of the application the pack runs in; needs a controller.
   */
  @Override
  public VersionNumber getVersion() {
    return controller.getApplication().getProductInfo().getVersion();
  }

  @Override
  public String getTypeName() {
    return getLanguageName();
  }
  
  /**
   * Shared per module instance, so every node whose wrapper has the same key gets the same icon
   * object.
   */
  private final ObjectCache ICON_CACHE = new ObjectCache();
  

  
  @Override
  public final Icon getDefaultIcon(HiNode hn) {
    
    return getIcon(hn, false,isSafe());
    
  }
  
  @Override
  public final Icon getIcon(HiNode hn, boolean selected, boolean showModuleIcon) {
    
    //get the image the specific module uses
    ImageIcon icon = createImage(hn, selected, showModuleIcon);

    //an icon wrapper that will be cached, if not already there
    int lNum=com.miretra.widgets.icons.StatusIcon.computeFlags(hn);

    // The level from the node is part of the wrapper, so the same image at different levels can
    // map to different cache entries.
    com.miretra.widgets.icons.StatusIcon myCachedIcon = new com.miretra.widgets.icons.StatusIcon(icon,lNum,getIconFactory());
    
    com.miretra.widgets.icons.StatusIcon contentsOfCache = null;
    try {      
       // A failed lookup is only logged and treated as a miss, so a fresh wrapper is still
       // returned.
       contentsOfCache = (com.miretra.widgets.icons.StatusIcon)ICON_CACHE.get(myCachedIcon.getKey());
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

  protected abstract ImageIcon createImage(HiNode hn, boolean selected, boolean showModuleIcon);
  
  @Override
  public String[] getMetricNames() {
    return null;
  }

  @Override
  public JPanel getMetricsPanel() {
    return null;
  }

  @Override
  public String[] getTagNames() {
    // Each array is singular label, icon file name, plural label; getFolderLabel relies on index 0
    // being the singular.
    return new String[] { "Folder", "add-folder.gif", "Folders" };
  }

  @Override
  public String[] getTypeNames() {
    return new String[] { "Entity", "cell-new.gif", "Entities" };
  }

  @Override
  public String[] getKeywords() {
    return new String[] { "Module", "module_general.gif", "Modules" };
  }

  @Override
  public String[][] getTable() {
    // Each row is option label, icon file name, tooltip text.
    return new String[][] { { "All", "bundle.gif", "Show default hierarchy" },
        { "By container", "folder-slice.gif", "Show container slice" },
        { "By item", "file-slice.gif", "Show item slice" }, };
  }

  @Override
  public String getPluralName() {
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
  public List<String[][]> getTables() {
    return null;
  }

  @Override
  public boolean checkViolations(HierarchyModel view, List<NamedDependency> violations, String outputFile, String format, String checkerName, String sourcePath, String htmlReportRoot, String srcDirectory, String fileTypes) {
    return false;
  }

  public String getModuleIconPath() {
    return getLanguageName() + "/module_general.gif";
  }

  public String getFolderLabel() {
    return getTagNames()[0];
  }

  @Override
  public String getId() {
    return getLanguageName();
  }

  @Override
  public String[] getFileFilterSpec() {
    // the base module adds no file type of its own to the open dialog
    return null;
  }

  @Override
  public JComponent getFlavorsComponent() {
    // the base module has no flavors, so the about box shows no flavors tab
    return null;
  }

  @Override
  public ButtonAction getPublisher() {
    // the pack publishes through its "publish_seek" action, if it has one
    return getAction("publish_seek");
  }

  
}
