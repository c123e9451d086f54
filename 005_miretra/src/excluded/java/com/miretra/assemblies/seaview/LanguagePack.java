package com.miretra.assemblies.seaview;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.measure.ThresholdMetric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.NodeCounter;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.foundation.views.ViewSpec;
import com.miretra.foundation.views.structure.MetaPackageGrouper;
import com.miretra.foundation.views.structure.StructureBuilderBase;
import com.miretra.foundation.views.structure.StructureContext;
import com.miretra.foundation.xb.XbSession;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ItemPersister;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.SourceRequest;
import com.miretra.util.options.NestedOptions;
import com.miretra.util.options.OptionsStore;
import com.miretra.util.pattern.Format;
import com.miretra.util.keys.KeyedRegistry;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.util.VersionNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Base language pack. The controller is attached after construction and can be
 * retrieved.
 */
public abstract class LanguagePack implements BrowserView, OptionsStore
{

  /**
   * The view controller, set by {@link #attachTo(ProjectBrowser)}.
   */

  protected ProjectBrowser controller;

  private final List listeners = new ArrayList();
  /**
   * Holds one BadgedIcon per key, so equal badge combinations reuse a single icon.
   */
  private final KeyedRegistry iconCache = new KeyedRegistry();
  private IconCache controllerListener;
  /**
   * Throwables passed to showError are stored here, not shown; getTransformations returns this
   * same list.
   */
  private List errors = new ArrayList();

  // called to set the controller and attach the listeners

  public final void attachTo(ProjectBrowser controller)
  {
    // A null controller is accepted: no options store is registered, but a new IconCache is still
    // made and onControllerSet still runs.
    this.controller = controller;
    this.controllerListener = new IconCache(this);

    if (this.controller != null)

      // watch the view

      this.controller.getApp().getMainFrame().addOptionsStore(this);

    this.onControllerSet();
  }

  /**
   * Called once the controller has been set.
   */
  protected abstract void onControllerSet();

  public final ProjectBrowser getController()
  {
    // Throws until attachTo has set a non-null controller.
    if (this.controller == null)
      throw new IllegalStateException("Controller not set yet!");

    return this.controller;
  }

  public final boolean hasController()
  {
    return this.controller != null;
  }

  /**
   * @return the label for the "flatten to entity" button
   */
  public String flattenToEntityActionName()
  {
    return "Flatten to entity";
  }

  /**
   * @return the label for the "flatten to leaf folder" button
   */
  public String flattenToLeafFolderActionName()
  {
    return "Flatten to leaf folder";
  }

  public XbSession getXBReaderWriter()
  {
    return null;
  }

  public Format getExcludesFactory()
  {
    return null;
  }

  public Format getTransformationsFactory()
  {
    return null;
  }

  public NodeCounter[] getDicers()
  {
    return new NodeCounter[]{};
  }

  public PatternProvider getPatternProvider()
  {
    return null;
  }

  public StructureBuilderBase createStructureBuilder(StructureContext context)
  {
    return new MetaPackageGrouper(context);
  }

  public ViewFilter getCodemapSlicer()
  {
    return this.getCollaborationSlicer();
  }

  public ActionHandler getHandler(String s)
  {
    // Reads the field directly, so attachTo must have set a controller. Returns null when the
    // panel has no handler for s.
    ActionHandler vron = this.controller.getBrowserPanel().findHandler(s);
    if (vron != null)
      return vron;

    return null;
  }

  public String getViewSourceIconPath()
  {
    return null;
  }

  public void setSourcePaths(SourceRequest request) throws Exception {/* intentionally blank */}

  /**
   * Appends " for " and the display name of this language pack to the given text.
   *
   * @param key the text to qualify
   * @return the qualified text
   */
  public String localize(String key)
  {
    // For example, "Browse" with display name "X" becomes "Browse for X".
    return key + " for " + this.getDisplayName();
  }

  public String formatName(String skeleton, String key)
  {
    // For example, skeleton "New", key "view" and display name "X" give "New view for X".
    return skeleton + " " + key + " for " + this.getDisplayName();
  }

  /**
   * @return any status added by the language pack to be displayed on the status bar
   */
  public String getStatus() {
    return null;
  }

  public VersionNumber getDisplayFactory()
  {
    // Requires the controller; the version is the application's, not the pack's.
    return this.controller.getApp().getApplicationInfo().getVersion();
  }

  public ViewSpec getCollaborationViewBuilder()
  {
    // The first view builder is the collaboration builder, so getViewBuilders must return at least
    // one.
    return this.getViewBuilders()[0];
  }

  /**
   * Handy utility for finding view by name
   */
  public ViewSpec getViewBuilder(String key)
  {
    // Case-insensitive and first match wins; no match throws NoSuchElementException rather than
    // returning null.
    ViewSpec[] ds = this.getViewBuilders();
    for (int i = 0; i < ds.length; i++)
      if (ds[i].getName().equalsIgnoreCase(key))
        return ds[i];

    throw new NoSuchElementException("No view builder called " + key);
  }

  public NodeCounter getDefaultDicer()
  {
    NodeCounter[] ods = this.getDicers();
    // The first dicer is the default. The base getDicers returns none, so this throws unless a
    // subclass overrides it.
    if (ods == null || ods.length == 0)
      throw new UnsupportedOperationException("LanguagePack for " +
          this.getDisplayName() + " does not seem to support dicers");

    return ods[0];
  }

  /**
   * Compares the classes, rather than the names.
   */

  public boolean supportsViewBuilder(ViewSpec vd)
  {
    // Exact class comparison: an instance of a subclass of the builder's class does not count.
    return vd.getClass() == this.getCollaborationViewBuilder().getClass();
  }

  /**
   * Determines whether the {@link ViewSpec} is of the same class as the codemap view builder.
   */
  public boolean supports(ViewSpec vd)
  {
    // Same exact-class rule, against the codemap view builder.
    return vd.getClass() == this.getCodemapViewBuilder().getClass();
  }


  public Graph2 getLiteSlice(ItemTree tree, boolean retainAll) throws Exception
  {
    return tree.resolveGraph(this.getCollaborationSlicer(), retainAll);
  }

  /**
   * @see #getOffenders(ItemTree, ThresholdMetric)
   */

  public boolean canPersistOffenders()
  {
    return false;
  }

  /**
   * Default implementation returns null.
   */

  public ItemPersister getOffenders(ItemTree tree, ThresholdMetric offendersLocThreshold)
      throws Exception
  {
    return null;
  }

  public double getMemoryLimit()
  {
    return 0.65;
  }

  public boolean isEditable()
  {
    return false;
  }

  public void refreshView()
  {
    throw new UnsupportedOperationException();
  }

  public Object newKeyForTypeAndPattern(String s, Item typeHNode, String name, boolean temp)
  {
    throw new UnsupportedOperationException();
  }

  public void save(NestedOptions p) {
  }


  public void restore(NestedOptions p) {
  }

  protected void exitIfNoController()
  {
    if (this.hasController())
      this.getController().exitApplication();
    else
      System.exit(1);
  }

  // ---------------------- SHARED ICON OPERATIONS ------------------------

  public String getDescription()
  {
    return this.getSymbolicName();

  }


  public final Icon getTypeIcon(Item hi)
  {

    return this.getIcon(hi, false);
  }


  /**
   * A cached BadgedIcon with the same key is returned in place of the new one. A lookup exception
   * is logged and treated as not found. A new icon is cached only when it has a key and a base
   * icon; otherwise it is returned uncached. Needs a controller for the icon theme.
   */
  public final Icon getIcon(Item hi, boolean open)
  {

    ImageIcon b = this.getBaseIconFor(hi, open);
    int flags = BadgedIcon.flagsFor(hi);

    BadgedIcon pkic = new BadgedIcon(b, flags, this.controller.getApp().getIconTheme());

    // now try to find an existing badged icon...

    BadgedIcon existingIcon = null;
    try {
      existingIcon = (BadgedIcon) this.iconCache.findByKey(pkic.getKey());

    } catch (Exception ex) {
      HeadwayLogger.warning("Icon not found for hn: " + hi.toString());
    }

    // -- return the shared icon if found

    if (existingIcon != null) {
      pkic = existingIcon;

      // -- otherwise register if newly created

    } else if (pkic != null && pkic.getKey() != null && b != null) {
      this.iconCache.register(pkic);
    }

    return pkic;
  }


  protected abstract ImageIcon getBaseIconFor(Item item, boolean open);

  public String[] getRemoveStrings()
  {
    return null;
  }

  public JPanel getControlPanel()
  {
    return null;
  }

  public String[] getAddFolderStrings()
  {
    return new String[]{"Folder", "add-folder.gif"};
  }

  public String[] getAddEntityStrings()
  {
    return new String[]{"Entity", "cell-new.gif"};
  }

  /**
   * @return an array of entries, each holding a label, an icon file name and a tool tip
   */

  public String[][] getCompositionBreakoutStrings()
  {
    return new String[][]{
        {"All", "bundle.gif", "Show default hierarchy"},
        {"By container", "folder.gif", "Show container slice"},
        {"By item", "file.gif", "Show item slice"}
    };
  }

  public String getTransformationsLabel()
  {
    return "items";
  }

  public void showError(Throwable e) {
    errors.add(e);
  }

  public List getTransformations() {
    return errors;
  }

  public List getAvailableViews() {
    return null;
  }

  public boolean checkSourcePaths(List list, String first, String second, String third) {
    return false;
  }

}
