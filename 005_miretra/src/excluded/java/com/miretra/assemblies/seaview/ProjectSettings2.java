package com.miretra.assemblies.seaview;

import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.ModelCopier;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.action.RestructureSetList;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.ProjectSettings;
import com.miretra.seaview.ServerProxy;
import com.miretra.seaview.pages.publishing.SnapshotFileLoader;
import com.miretra.util.options.MapOptions;
import com.miretra.util.source.SourceSet;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.settings.SettingsModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * A repository of a local project's "special settings" and other configuration
 * options (it also extends {@link ProjectFilters}, to hold model filters).
 * <p>
 * Special options are simple name-value pairs which are stored internally
 * in a {@link MapOptions} object.
 * <p>
 * The subclass's {@link #sameSettings(Object)} method (and filters
 * equivalence) is used to check for changes in the settings.
 * <p>
 * Finally, this class and its subclasses implement the code that writes out
 * local project configuration options as XML.
 */
public abstract class ProjectSettings2 extends ProjectFilters
    implements ProjectSettings, SettingsModel {

  /** The directory containing the project's properties file. */
  protected final File baseDir;

  /** The map-based store for simple name-value options.
   * @see #setSetting(String,String)
   * @see #getSetting(String)
   */
  protected final MapOptions settings = createSettings();

  /** Associated server proxy, read from the "associate" attribute.
   */
  private ServerProxy associate;

  /** In-memory layering model, including its grids. */
  private Context runtime;

  /** In-memory model of restructuring (but backed by or converted to the
   * <tt>restructuringXml</tt> XML element as necessary).
   */
  private RestructureSetList restructuring;

  /** XML version of restructuring configuration, used when user does not
   * have codemap functionality (and hence whole part of project needs to
   * be treated as an opaque chunk). It's up to {@link #getLayoutElement()}
   * to decide whether to use this or the <tt>restructuring</tt> model, and
   * whether to build an element based on the latter.
   */
  private Element restructuringXml = null;

  /** Paths to project source files. */
  protected SourceSet sourcePaths = new SourceSet();

  /** Constructor for projects with no settings element.
   */
  public ProjectSettings2(ProjectContext pi) {
    // No file is known here, so baseDir stays null and resolveFile always falls back to the plain
    // path.
    super(pi);
    baseDir = null;

    // The separator comes from the pattern provider, or is '.' when the project has none.
    runtime = new MutableRuntime(separatorChar(pi));
    restructuring = new RestructureSetList(pi.flattenToEntityActionName(), pi.flattenToLeafFolderActionName());
  }

  /**
   * Copy constructor.
   *
   */
  public ProjectSettings2(ProjectSettings2 that) {
    // The copy has no baseDir even when the source had one, so relative paths resolve against the
    // working directory.
    super(that.config);
    baseDir = null;
    associate = that.associate;

    // Options, filter lists and source paths are copied entry by entry, so editing these lists in
    // the copy leaves the source unchanged.
    settings.copyFrom(that.settings);
    excludes.addAll(that.excludes);
    excludesFromXs.addAll(that.excludesFromXs);
    transformations.addAll(that.transformations);

    // These three are assigned by reference, so both instances share one restructuring model, XML
    // element and layering runtime. A change made through getModel() or getLayering() on either
    // instance shows in both.
    restructuring = that.restructuring;
    restructuringXml = that.restructuringXml;
    runtime = that.runtime;
    sourcePaths.copyFrom(that.getSourcePaths());
  }

  /**
   * @param element
   *            representation of these settings (typically "local-project"
   *            at the moment)
   * @param file
   *            file containing this settings element; can be null
   */
  public ProjectSettings2(com.miretra.seaview.ProjectContext pi, Element element, File file) {
    super(pi);

    // Defaults are created before the children are read, so a "grid-set" or "restructuring" child
    // can replace them.
    runtime = new MutableRuntime(separatorChar(pi));
    restructuring = new RestructureSetList(pi.flattenToEntityActionName(), pi.flattenToLeafFolderActionName());

    String alias = element.getAttributeValue("associate");
    if (alias != null)
      associate = (ServerProxy) ProjectProxy.fromString(alias);

    // baseDir is set only when the file exists as a regular file; a null file, a missing file or a
    // directory leaves it null.
    baseDir = file != null && file.isFile() ? file.getParentFile() : null;

    // Children are read in document order, so a later property overwrites an earlier one of the
    // same name. Repeated filter elements append to the lists.
    List contents = element.getChildren();
    for (Iterator i = contents.iterator(); i.hasNext();) {
      Element nextChild = (Element) i.next();
      if ("sourcepaths".equals(nextChild.getName())) {
        sourcePaths.loadFrom(nextChild);

      } else if ("property".equals(nextChild.getName())) {
        readProperty(nextChild);

      } else if ("option".equals(nextChild.getName())) {
        readProperty(nextChild);

      } else if ("excludes".equals(nextChild.getName())) {
        readExcludes(nextChild);

      } else if ("excludes-from-xs".equals(nextChild.getName())) {
        readExcludesFromXs(nextChild);

      } else if ("transformations".equals(nextChild.getName())) {
        readTransformations(nextChild);

      } else if ("restructuring".equals(nextChild.getName())) {
        // Without codemap the element is kept verbatim as opaque XML, and the restructuring model
        // stays the empty default.
        if (Branding.getBrand().isCodemapEnabled())
          restructuring = new RestructureSetList(nextChild, pi.flattenToEntityActionName(), pi.flattenToLeafFolderActionName());
        else {
          restructuringXml = nextChild;
        }
      } else if ("grid-set".equals(nextChild.getName())) {
        readGridSet(nextChild);
      }
    }

    // The detach happens after the loop because getChildren() is a live list that cannot be
    // changed while it is being iterated. Detaching lets the element later be added under a new
    // "settings" element, which JDOM refuses for an element that still has a parent.
    if (restructuringXml != null && restructuringXml.getParentElement() != null)
      restructuringXml.detach();
  }

  /**
   * Returns the "resolve-name-clashes" setting, storing <code>true</code>
   * first if it is not set.
   */
  public boolean isEnabled() {
    // The default is stored, not just returned, so asElement writes it out as a property.
    if (settings.getValue("resolve-name-clashes") == null)
      settings.setBoolean("resolve-name-clashes", true);
    return settings.getBoolean("resolve-name-clashes", true);
  }

  /**
   * Returns the "action-set-mod" setting, storing 10 first if it is not set.
   */
  public int getVersion() {
    // The default of 10 is stored, so it is saved with the other properties.
    if (settings.getValue("action-set-mod") == null)
      settings.setValue("action-set-mod", 10);
    return settings.getInt("action-set-mod", 10);
  }

  /**
   * Returns char to use as separator in hierarchy.
   */
  protected char separatorChar(ProjectContext pi) {
    PatternProvider pp = pi.getPatternProvider();
    return pp != null ? pp.getHStringSeparator() : '.';
  }

  protected MapOptions createSettings() {
    return new MapOptions();
  }

  /**
   * Convenience method: get named option, using <code>false</code> as default
   * value on missing or illegal-format values.
   */
  public final boolean getBooleanSetting(String optionName) {
    return settings.getBoolean(optionName, false);
  }

  public final void setSetting(String optionName, String optionValue) {
    settings.setValue(optionName, optionValue);
  }

  /**
   * @see #setSetting(String,String)
   */
  public final String getSetting(String name) {
    return settings.getString(name);
  }

  /**
   * Sets the named option as a boolean.
   */
  public final void setBooleanSetting(String optionName, boolean originalValue) {
    settings.setBoolean(optionName, originalValue);
  }

  /**
   * Get project sourcepaths.
   */
  public final SourceSet getSourcePaths() {
    return sourcePaths;
  }

  public final void setSourcePaths(SourceSet paths) {
    sourcePaths = paths;
  }

  /**
   * Sets a special property in this project from the supplied element.
   */
  protected void readProperty(Element e) {
    // An entry is ignored unless it has both a name and a value; an empty value is still stored.
    String name = e.getAttributeValue("name");
    if (name != null) {
      String value = e.getAttributeValue("value");
      if (value != null)
        settings.setValue(name, value);
    }
  }

  protected final void readGridSet(Element e) {
    String sep = e.getAttributeValue("sep");
    // Only a one-character "sep" is honoured. A different separator replaces the runtime, which
    // discards grids loaded earlier. With the same separator, grids accumulate in the existing
    // runtime.
    if (sep != null && sep.length() == 1) {
      char c = sep.charAt(0);
      if (c != runtime.getSeparator())
        runtime = new MutableRuntime(c);
    }
    runtime.loadGrids(e);
  }

  /**
   * Returns a "settings" Element representing these settings: the language,
   * associate, version and properties, the subclass settings, and any
   * non-empty excludes, transformations, restructuring and source paths.
   * <p>
   * It is complemented by {@link #getOptionsElement()}, which returns the
   * same element renamed to "local-project", with the layering grids added.
   */
  public final Element asElement() {

    // Child order is properties, subclass settings, excludes, excludes-from-xs, transformations,
    // restructuring, then source paths. Empty containers are left out.
    Element le = new Element("settings");
    XmlUtils.setAttribute(le, "language", config.getSymbolicName());

    if (associate != null)
      XmlUtils.setAttribute(le, "associate", associate.describe());

    XmlUtils.setAttribute(le, "version", Bootstrap.requiredJavaVersion.toString());

    // Every stored key is written, including defaults stored by isEnabled and getVersion.
    String[] keys = settings.getKeys();
    for (int i = 0; i < keys.length; i++) {
      Element e = XmlUtils.createChild(le, "property");
      XmlUtils.setAttribute(e, "name", keys[i]);
      XmlUtils.setAttribute(e, "value", settings.getValue(keys[i]));
    }
    addSubclassSettings(le);

    Element excludes = buildExcludesElement();
    if (excludes.getChildren().size() > 0) {
      le.addContent(excludes);
    }

    Element excludesFromXs = buildExcludesFromXsElement();
    if (excludesFromXs.getChildren().size() > 0) {
      le.addContent(excludesFromXs);
    }
    Element trans = buildTransformationsElement();
    if (trans.getChildren().size() > 0) {
      le.addContent(trans);
    }
    // Without codemap this is a copy of the stored element, so adding it here leaves the stored
    // element without a parent.
    Element ra = getLayoutElement();
    if (ra.getChildren().size() > 0) {
      le.addContent(ra);
    }
    Element sp = buildSourcePathsElement();
    if (sp.getChildren().size() > 0) {
      le.addContent(sp);
    }

    return le;
  }

  protected abstract void addSubclassSettings(Element le);

  /**
   * Returns an Element to write to a .prj file as local settings. This is the
   * element returned by {@link #asElement()}, with its root element renamed
   * to "local-project" and the layering grids added, if there are any.
   */
  public final Element getOptionsElement() {
    Element local = asElement();
    local.setName("local-project");

    // Grids are written only when at least one exists.
    if (runtime.getGridCount() >0)
      local.addContent(runtime.toXmlWithVersion(0, Bootstrap.requiredJavaVersion.toString()));

    return local;
  }

  /**
   * Represent this project as a "snapshot" element.
   *
   */
  public Element toSnapshotElement(String label, Date date) {
    Element e = asElement();
    e.setName("snapshot");

    XmlUtils.setAttribute(e, "label", label);
    XmlUtils.setAttribute(e, "date", SnapshotFileLoader.dateFormat.format(date));

    return e;
  }

  /**
   * Builds a "sourcepaths" element from the source path settings.
   *
   */
  public final Element buildSourcePathsElement() {
    Element se = new Element("sourcepaths");
    sourcePaths.writeTo(se);
    return se;
  }

  public final RestructureSetList getModel() {
    return restructuring;
  }

  public final Element getLayoutElement() {
    // A copy is returned, so elements built by earlier asElement calls keep their own
    // restructuring child and the caller can add the copy anywhere.
    if (!Branding.getBrand().isCodemapEnabled() && restructuringXml != null) {
      if (restructuringXml.getParentElement() != null)
        restructuringXml.detach();
      return (Element) restructuringXml.clone();
    }

    return restructuring.toElement("restructuring");
  }

  @Override
  public final boolean equals(Object o) {
    // Equality covers class, option values, subclass fields and source paths; exclude and
    // transformation lists are not compared.
    if (sameSettings(o)) {
      ProjectSettings2 that = (ProjectSettings2) o;
      return sourcePaths.equals(that.getSourcePaths());
    } else
      return false;
  }

  /**
   * Check for equality of settings. A template method that in turn
   * calls {@link #settingsEqual(MapOptions,MapOptions)} and
   * {@link #projectEquals(ProjectSettings2)}, the later of which comprises
   * template hooks for comparing the more concrete attributes of the subclass.
   */
  public final boolean sameSettings(Object o) {
    // The classes must match exactly, so a subclass instance never equals a parent-class instance.
    if (o == null || o.getClass() != this.getClass())
      return false;

    else {
      ProjectSettings2 that = (ProjectSettings2) o;
      return settingsEqual(settings, that.settings) && projectEquals(that);
    }
  }

  /**
   * Compares two sets of options. By default, this is realised in
   * {@link #sameSettings(Object)} by calling
   * {@link MapOptions#matchesValues}. This method comprises a
   * template hook, in case code elsewhere needs to modify this
   * behaviour.
   *
   */
  protected boolean settingsEqual(MapOptions one, MapOptions two) {
    return one.matchesValues(two);
  }

  /**
   * Template method for subclasses that further refines
   * {@link #sameSettings(Object)}.
   *
   */
  protected abstract boolean projectEquals(ProjectSettings2 that);

  /**
   * Optional names to display as 'other settings' in a settings panel;
   * none by default.
   */
  public String[] getSettingNames() {
    // null means there are no extra names.
    return null;
  }

  /**
   * Returns the project information object.
   */
  public final ProjectContext getProjectInfo() {
    return config;
  }

  /**
   * Entries are copied into the existing list, so views returned earlier by getTransformations see
   * the new contents. null leaves the list empty.
   */
  public final void setFilters(List filters) {
    transformations.clear();
    if (filters != null)
      transformations.addAll(filters);
  }

  /**
   * @return an unmodifiable view of the transformations
   */
  @Override
  public final List getTransformations() {
    return Collections.unmodifiableList(transformations);
  }

  public final ServerProxy getSnapshotProxy() {
    return associate;
  }

  public final void setSnapshotProxy(ServerProxy proxy) {
    associate = proxy;
  }

  /**
   * Resolves the supplied filePath as a file name, first attempting to resolve
   * it relative to {@link #baseDir}, then otherwise as given. Returns the
   * File relative to {@link #baseDir} if that exists, else the File for the
   * plain filePath.
   *
   * @param filePath
   *            the path of the file, which may be relative or absolute
   */
  protected final File resolveFile(String filePath) throws IOException {
    File file = null;

    // Example: with baseDir "/p", "a.txt" gives "/p/a.txt" if that exists, otherwise "a.txt"
    // relative to the working directory. A File is returned even when neither path exists.
    if (baseDir != null)
      file = new File(baseDir, filePath);

    if (file == null || !file.exists())
      file = new File(filePath);

    return file;
  }

  /**
   * The object model view of definitions of special elements comprising this
   * local model.
   */
  public final Context getLayering() {
    return runtime;
  }

  protected void swapLayeringSystem(char newSep) {
    HeadwayLogger.info("swapping layering systems");
    // The layering is copied into a runtime with the new separator before it replaces the old one.
    MutableRuntime next = new MutableRuntime(newSep);
    ModelCopier.copyLayering(runtime, next);
    runtime = next;
  }

  /**
   * Returns these settings as XML text.
   */
  @Override
  public String toString() {
    try {
      Element xml = getOptionsElement();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      XmlUtils.xmlOutputter.output(new Document(xml), out);
      return out.toString();
    } catch (Exception e) {
      return super.toString();
    }
  }

}
