/*
 * Base class for language packs that plug into a browser controller as a source-viewer host and a
 * holder of persistable options. attachContext stores the controller, builds the icon-cache
 * listener, registers the pack with the application's source viewers and then calls the
 * onControllerSet hook. getHandler, getPreferences and getIcon read the controller field directly,
 * so attachContext must run before them. Most capability getters return null, an empty array or a
 * fixed value for subclasses to override. All view-builder lookups start from getViewBuilders,
 * whose first entry is treated as the default. getIcon merges a subclass-supplied base icon with
 * node status flags and shares equal icons through a keyed cache.
 */
package com.miretra.assemblies.seaview;

import com.miretra.util.cache.KeyedCache;
import com.miretra.util.options.Options;
import com.miretra.util.options.Persistable;
import com.miretra.wildcard.RuleSet;
import com.miretra.foundation.filter.AbstractCounter;
import com.miretra.foundation.filter.FilterGraph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.filter.ViewSpec;
import com.miretra.foundation.d.metrics.ThresholdMetric;
import com.miretra.foundation.structure.MetaPackageBuilder;
import com.miretra.foundation.structure.PathResolver;
import com.miretra.foundation.structure.StructureBuilder;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.xb.XBReaderWriter;
import com.miretra.seaview.ItemXmlPersister;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.SourceViewerHost;
import com.miretra.seaview.browser.SourceRequest;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.ui.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class AbstractLanguagePack implements SourceViewerHost, Persistable {

  protected BrowserController controller;
  private final List handlers = new ArrayList();

  /**
   * A null controller is accepted: the pack is then not registered, hasController reports false,
   * and onControllerSet still runs.
   */
  public final void attachContext(BrowserController controller) {
    this.controller = controller;
    this.viewListener = new IconCache(this);
    if (this.controller != null) {
      this.controller.getApplication().getSourceViewers().register(this);
    }
    onControllerSet();
  }

  protected abstract void onControllerSet();

  /**
   * Holds one StatusIcon per cache key for getIcon; nothing in this class removes entries.
   */
  private final KeyedCache iconCache = new KeyedCache();

  /**
   * Unlike reading the field directly, fails fast with IllegalStateException when attachContext
   * has not supplied a controller.
   */
  public final BrowserController getController() {
    if (controller == null)
      throw new IllegalStateException("Controller not set yet!");

    return this.controller;
  }

  public final boolean hasController() {
    return this.controller != null;
  }

  public XBReaderWriter getXBReaderWriter() {
    return null;
  }

  public RuleSet getExcludesFactory() {
    return null;
  }

  public RuleSet getTransformationsFactory() {
    return null;
  }

  public AbstractCounter[] getDicers() {
    return new AbstractCounter[0];
  }

  public PatternProvider getPatternProvider() {
    return null;
  }

  public StructureBuilder createStructureBuilder(PathResolver r) {
    return new MetaPackageBuilder(r);
  }

  /**
   * By default codemap slicing uses the same collaboration slicer that buildGraph passes to the
   * graph.
   */
  public SliceSource getCodemapSlicer() {
    return getCollaborationSlicer();
  }

  /**
   * Returns whatever the control panel creates for the key, null included; with no controller
   * attached this throws NullPointerException.
   */
  public BoundActionHandler getHandler(String handlerKey) {
    BoundActionHandler handler = this.controller.getControlPanel().createAction(handlerKey);
    if (handler != null) return handler;
    return null;
  }

	protected abstract ImageIcon getBaseIconFor(HierarchyNode node);

  public String getViewSourceIconPath() {
    return null;
  }

  public void setSourcePaths(SourceRequest sr) throws Exception {
  }

  /**
   * The default does no lookup: key "open" on a pack whose display name is "Java" yields "open for
   * Java".
   */
  public String localize(String key) {
    return key + " for " + this.getDisplayName();
  }

  public String formatMessage(String string, String source) {
    return string + " " + source + " for " + this.getDisplayName();
  }

  public String getStatus() {
    return null;
  }

  public Version getPreferences() {
    return controller.getApplication().getProductInfo().getVersion();
  }

  //**********************************************************************
  //************************** View and dicing **************************
  //**********************************************************************
  
  public ViewSpec getDefaultViewBuilder() {
    // Takes element 0 of getViewBuilders, so an empty array throws ArrayIndexOutOfBoundsException;
    // isCodemapView and supportsViewBuilder inherit that.
    return this.getViewBuilders()[0];
  }

  public ViewSpec getCodemapViewBuilder() {
    return this.getDefaultViewBuilder();
  }

  /**
   * Labels match case-insensitively and the first match in array order wins; no match throws
   * NoSuchElementException rather than returning null.
   */
  public ViewSpec findViewBuilder(String name) {
    ViewSpec[] viewBuilders = this.getViewBuilders();
    for (int i = 0; i < viewBuilders.length; i++) {
      if (viewBuilders[i].getLabel().equalsIgnoreCase(name))
        return viewBuilders[i];
    }
    throw new NoSuchElementException("No view builder called " + name);
  }

  /**
   * The first dicer is the default; a null or empty array, which is what the base getDicers
   * returns, throws UnsupportedOperationException.
   */
  public AbstractCounter getDefaultDicer() {
    AbstractCounter[] dicers = getDicers();
    if (dicers == null || dicers.length == 0)
      throw new UnsupportedOperationException("LanguagePack for " + getDisplayName() + " does not seem to support dicers");
    return dicers[0];
  }

  /**
   * Compares runtime classes only, so any instance of the default builder's class counts as
   * supported whatever its settings.
   */
  public boolean supportsViewBuilder(ViewSpec vs) {
    return vs.getClass() == this.getDefaultViewBuilder().getClass();
  }


  public boolean isCodemapView(ViewSpec vs) {
    return vs.getClass() == this.getCodemapViewBuilder().getClass();
  }

  public Graph buildGraph(FilterGraph fullGraph, boolean showComplete) throws Exception {
    // Hands the collaboration slicer and the showComplete flag to getOrBuild on the full graph.
    return fullGraph.getOrBuild(this.getCollaborationSlicer(), showComplete);
  }

  public boolean canPersistOffenders() {
    return false;
  }

  public ItemXmlPersister getOffenders(FilterGraph g, ThresholdMetric ruri) throws Exception {
    return null;
  }

  /**
   * Replaced by a new IconCache bound to this pack on every attachContext call.
   */
  private IconCache viewListener;

  public double getMemoryLimit() {
    return 0.65;
  }

  public boolean isExternalViewerEnabled() {
    return false;
  }

  public void refreshViewers() {
    throw new UnsupportedOperationException();
  }

  public Object newKeyForTypeAndPattern(String e, final HierarchyNode n, String p, boolean protect) {
    throw new UnsupportedOperationException();
  }

  public void save(Options options) {
  }

  public void restore(Options options) {
  }

  /**
   * With no controller attached this falls back to System.exit with status 1.
   */
  protected void exitApplication() {
    if (this.hasController()) {
      this.getController().exitApplication();
    } else {
      System.exit(1);
    }
  }

  public String getProjectKey() {
    return this.getSymbolicName(); 
  }
  
  /**
   * Builds a StatusIcon and looks the cache up by its key; a hit returns the stored instance so
   * equal icons share one object, a miss stores the new icon. A lookup exception is printed and
   * treated as a miss.
   */
  public final Icon getIcon(HierarchyNode n) {
    ImageIcon baseIcon = this.getBaseIconFor(n);
    
    int statusFlags = StatusIcon.statusFlags(n);
    StatusIcon icon = new StatusIcon(baseIcon, statusFlags, this.controller.getApplication().getDisplay());

    // Reuse a cached icon with the same key when there is one
    StatusIcon registered = null;
    try {
      registered = (StatusIcon) this.iconCache.get(icon.getCacheKey());
    } catch (Exception e) {
      System.out.println("Icon exception: hn: " + n.toString());
    }

    if (registered != null) {
      icon = registered;
    } else {
      this.iconCache.put(icon);
    }

    return icon;
  }

}
