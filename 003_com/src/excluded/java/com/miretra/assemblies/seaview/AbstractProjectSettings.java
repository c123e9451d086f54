/*
 * Holds a project's settings (options, excludes and transformations, source paths, associated
 * snapshot, restructuring and a layering model) and converts them to and from JDOM XML. The XML
 * constructor reads a settings element child by child. getXml writes the shared form, which
 * getRootElement and toSnapshotElement rename and extend. The layering model's separator comes
 * from the project's pattern provider, defaulting to '.', and a grid-set element can switch it.
 * Equality requires the same runtime class, equal options, a subclass isSameKind check and equal
 * source paths.
 */
package com.miretra.assemblies.seaview;

import com.miretra.a.classpath.PathList;
import com.miretra.util.options.PropertyMapImpl;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.ModelCopier;
import com.miretra.foundation.restructure.Restructuring;
import com.miretra.io.codec.XmlUtil;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.ProjectSettings;
import com.miretra.seaview.SnapshotProxy;
import com.miretra.seaview.pages.publish.PublishPlan;
import com.miretra.widgets.panel.ValueHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public abstract class AbstractProjectSettings extends ExcludesAndTransformations implements ProjectSettings, ValueHolder {
  /**
   * Holds the directory containing the project file, not the file itself, or null; resolveFile
   * uses it as the base, and only the XML constructor can set it.
   */
  protected final File projectFile;

  public AbstractProjectSettings(ProjectContext plan) {
    super(plan);
    this.projectFile = null;
    this.layeringRuntime = new MutableRuntime(this.separatorFor(plan));
    this.restructuring = new Restructuring();
  }

  /**
   * Excludes and transformations are added to this object's own lists, while the restructuring,
   * layering model and associate references are shared with orig, so changes to those objects show
   * in both.
   */
  public AbstractProjectSettings(AbstractProjectSettings orig) {
    super(orig.project);
    this.projectFile = null;
    this.associate = orig.associate;
    this.options.copyFrom(orig.options);
    this.excludes.addAll(orig.excludes);
    this.transformations.addAll(orig.transformations);
    this.restructuring = orig.restructuring;
    this.layeringRuntime = orig.layeringRuntime;
    this.sourcePaths.replaceAll(orig.getValue());
  }

  /**
   * Child elements with unrecognised names are ignored, "property" and "option" are read the same
   * way, and a later "restructuring" child replaces an earlier one.
   */
  public AbstractProjectSettings(ProjectContext plan, Element settingsElement, File projectFile) {
    super(plan);
    this.layeringRuntime = new MutableRuntime(this.separatorFor(plan));
    this.restructuring = new Restructuring();
    String associateAtt = settingsElement.getAttributeValue("associate");
    if (associateAtt != null) {
      // The parsed proxy must be a SnapshotProxy, otherwise the cast throws ClassCastException.
      this.associate = (SnapshotProxy) ProjectProxy.parse(associateAtt);
    }

    // A null path, or one that is not an existing regular file, leaves projectFile null, so
    // resolveFile then uses paths only as given.
    this.projectFile = projectFile != null && projectFile.isFile() ? projectFile.getParentFile() : null;

    for (Iterator i = settingsElement.getChildren().iterator(); i.hasNext(); ) {
      Element el = (Element) i.next();
      if ("sourcepaths".equals(el.getName())) {
        this.sourcePaths.readFromXml(el);
      } else if ("property".equals(el.getName())) {
        this.readProperty(el);
      } else if ("option".equals(el.getName())) {
        this.readProperty(el);
      } else if ("excludes".equals(el.getName())) {
        this.readExcludes(el);
      } else if ("transformations".equals(el.getName())) {
        this.readTransformations(el);
      } else if ("restructuring".equals(el.getName())) {
        this.restructuring = new Restructuring(el);
      } else if ("grid-set".equals(el.getName())) {
        this.readGridSet(el);
      }
    }
  }

  protected char separatorFor(ProjectContext context) {
    PatternProvider pp = context.getPatternProvider();
    return pp != null ? pp.getHStringSeparator() : '.';
  }

  private SnapshotProxy associate;
  /**
   * createOptions is overridable and runs during field initialisation, after super(plan) but
   * before any constructor body, so an override runs before the subclass's own fields are set.
   */
  protected final PropertyMapImpl options = this.createOptions();
  private LayeringModel layeringRuntime;
  private Restructuring restructuring;

  protected PropertyMapImpl createOptions() {
    return new PropertyMapImpl();
  }

  /**
   * An option that is absent reads as false.
   */
  public final boolean hasOption(String key) {
    return this.options.getBoolean(key, false);
  }

  public final void setOption(String key, String value) {
    this.options.put(key, value);
  }

  public final String getOption(String key) {
    return this.options.getString(key);
  }

  public final void setFlag(String name, boolean on) {
    this.options.putBoolean(name, on);
  }

  protected PathList sourcePaths = new PathList();

  public final PathList getValue() {
    return this.sourcePaths;
  }

  public final void setValue(PathList pl) {
    this.sourcePaths = pl;
  }

  /**
   * An element without a name or value attribute is skipped.
   */
  protected void readProperty(Element propertyEl) {
    String nameAtt = propertyEl.getAttributeValue("name");
    if (nameAtt != null) {
      String stringValueAtt = propertyEl.getAttributeValue("value");
      if (stringValueAtt != null) {
        this.options.put(nameAtt, stringValueAtt);
      }
    }
  }

  /**
   * A one-character sep that differs from the current separator replaces the model with a fresh
   * runtime before loading, discarding its content, unlike swapLayeringRuntime. With '.' and
   * sep="/", a new MutableRuntime('/') is built; an empty or longer sep is ignored.
   */
  protected final void readGridSet(Element gridSetEl) {
    String valueSep = gridSetEl.getAttributeValue("sep");
    if (valueSep != null && valueSep.length() == 1) {
      char candidateSep = valueSep.charAt(0);

      if (candidateSep != this.layeringRuntime.getSeparator()) {
        this.layeringRuntime = new MutableRuntime(candidateSep);
      }
    }
    this.layeringRuntime.load(gridSetEl);
  }


  /**
   * Options are written as "property" elements, which the XML constructor reads back through
   * readProperty. Excludes, transformations, restructuring and source paths are added only when
   * they have children.
   */
  public final Element getXml() {
    Element settingsElement = new Element("settings");
    XmlUtil.setChildValue(settingsElement, "language", this.project.getSymbolicName());
    if (this.associate != null) {
      settingsElement.setAttribute("associate", this.associate.describe());
    }

    XmlUtil.setChildValue(settingsElement, "version", LicensedApplication.appVersion.toString());

    String[] optionKeys = this.options.keys();
    for (int i = 0; i < optionKeys.length; i++) {
      Element entry = XmlUtil.addChild(settingsElement, "property");
      entry.setAttribute("name", optionKeys[i]);
      entry.setAttribute("value", this.options.getProperty(optionKeys[i]));
    }
    this.writeContent(settingsElement);

    Element excludesEl = excludesToXml();
    if (excludesEl.getChildren().size() > 0) settingsElement.addContent(excludesEl);

    Element transformationsEl = transformationsToXml();
    if (transformationsEl.getChildren().size() > 0)
      settingsElement.addContent(transformationsEl);
    Element restructuringEl = this.restructuringElement();
    if (restructuringEl.getChildren().size() > 0)
      settingsElement.addContent(restructuringEl);
    Element sourcePathEl = this.sourcePathsElement();
    if (sourcePathEl.getChildren().size() > 0)
      settingsElement.addContent(sourcePathEl);

    return settingsElement;
  }

  protected abstract void writeContent(Element settingsElement);

  /**
   * The layering model is appended only when its count is above zero; snapshots never include it.
   */
  public final Element getRootElement() {
    Element settings = this.getXml();
    settings.setName("local-project");

    if (this.layeringRuntime.getCount() > 0)
      settings.addContent(this.layeringRuntime.toElement(0, LicensedApplication.appVersion.toString()));

    return settings;
  }

  public Element toSnapshotElement(String label, Date date) {
    Element snapshotElement = this.getXml();
    snapshotElement.setName("snapshot");

    XmlUtil.setChildValue(snapshotElement, "label", label);
    XmlUtil.setChildValue(snapshotElement, "date", PublishPlan.dateFormat.format(date));
    return snapshotElement;
  }


  public final Element sourcePathsElement() {
    Element filesElement = new Element("sourcepaths");
    this.sourcePaths.writeToXml(filesElement);
    return filesElement;
  }

  public final Restructuring getAnalysisOptions() {
    return this.restructuring;
  }

  public final Element restructuringElement() {
    return this.restructuring.toElement("restructuring");
  }

  /**
   * Requires isSameSettings and then equal source path lists.
   */
  @Override
  public final boolean equals(Object oThat) {
    if (!isSameSettings(oThat))
      return false;
    else {
      AbstractProjectSettings that = (AbstractProjectSettings) oThat;
      return this.sourcePaths.equals(that.getValue());
    }
  }

  /**
   * Identical runtime classes are required, so a subclass instance never equals a parent-class
   * instance; options are compared before the subclass-specific check.
   */
  public final boolean isSameSettings(Object oThat) {
    if (oThat != null && oThat.getClass() == this.getClass()) {
      AbstractProjectSettings that = (AbstractProjectSettings) oThat;

      // Compare options first
      if (!this.optionsEqual(this.options, that.options)) return false;

      return this.isSameKind(that);
    } else
      return false;
  }

  public String[] getPluginNames() {
    return null;
  }

  protected boolean optionsEqual(PropertyMapImpl options1, PropertyMapImpl options2) {
    return options1.isEqualTo(options2);
  }

  protected abstract boolean isSameKind(AbstractProjectSettings that);

  public final ProjectContext getDisplaySettings() {
    return this.project;
  }

  /**
   * Replaces the list contents, and null just clears it; the matching getter returns a read-only
   * view of the live list.
   */
  public final void setIgnoredItems(List list) {
    this.excludes.clear();
    if (list != null) this.excludes.addAll(list);
  }

  @Override
  public final List getIgnoredItems() {
    return Collections.unmodifiableList(this.excludes);
  }

  public final void setHiddenItems(List list) {
    this.transformations.clear();
    if (list != null) this.transformations.addAll(list);
  }

  @Override
  public final List getHiddenItems() {
    return Collections.unmodifiableList(this.transformations);
  }


  public final SnapshotProxy getView() {
    return this.associate;
  }

  public final void setView(SnapshotProxy associate) {
    this.associate = associate;
  }

  /**
   * With project directory /p and "src", returns /p/src if it exists, otherwise a File for "src"
   * as given, which is not checked for existence.
   */
  protected final File resolveFile(String relativePath) throws IOException {
    File f = null;
    if (this.projectFile != null) f = new File(this.projectFile, relativePath);

    // If the file doesn't exist where it should then try using the relativePath as absolute path
    if (f == null || !f.exists()) {
      f = new File(relativePath);
    }
    return f;
  }


  public final LayeringModel getLayering() {
    return this.layeringRuntime;
  }


  /**
   * Unlike readGridSet, keeps the current layering content by copying it into a new runtime that
   * uses separator c.
   */
  protected void swapLayeringRuntime(char c) {
    System.out.println("Info: swapping layering systems");
    MutableRuntime newLayering = new MutableRuntime(c);
    ModelCopier.copyInto(this.layeringRuntime, newLayering);
    this.layeringRuntime = newLayering;
  }


  /**
   * Any failure while serialising the root element falls back to the superclass toString.
   */
  @Override
  public String toString() {
    try {
      Element e = this.getRootElement();

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      XmlUtil.outputter.output(new Document(e), baos);
      return baos.toString();
    } catch (Exception ex) {
    }
    return super.toString();
  }

}
