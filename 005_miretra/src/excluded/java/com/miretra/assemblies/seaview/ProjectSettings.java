/*
 * Project settings that add a list of path strings to the inherited settings, capped by
 * getMaxPaths, which is 1 here. Paths are read from "path" child elements of the config element,
 * written back as such children by addSubclassSettings, and compared in projectEquals. The owning
 * factory supplies the controller, is told about the inherited settings on plain construction, and
 * builds the XbBuilder for these settings.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.xb.XbBuilder;
import com.miretra.util.Equality;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class ProjectSettings extends ProjectSettings2 {

  private final SimpleProjectFactory owner;
  
  private final List paths = new ArrayList();

  //////////////////////////////////////////////////////////////////
  // Construction

  public ProjectSettings(SimpleProjectFactory factory) {

    super(factory.controller);

    this.owner = factory;

    // Only the constructor without a config notifies the owner, passing it the settings inherited
    // from the superclass.
    owner.onSettingsChanged(settings);

  }

  public ProjectSettings(SimpleProjectFactory factory, Element cfg, File rootDir) {

    super(factory.controller, cfg, rootDir);

    this.owner = factory;

    //recover path(s) from element ...
    if (cfg != null) {
      // Each child's text is trimmed; more children than getMaxPaths makes addPath throw
      // IllegalStateException.
      Iterator it = cfg.getChildren("path").iterator();
      while (it.hasNext()) {
        Element e = (Element)it.next();
        addPath(e.getText().trim());
      }
      // A null cfg skips this and leaves no paths, but a config that is present must yield at
      // least one path.
      if (paths.size() == 0)
        throw new IllegalStateException("Project settings must contain at least one path");
    }

  }

  public int getMaxPaths() {
    // Subclasses override this to allow more paths.
    return 1;  // by default limited to one path
  }

  public final void addPath(String newPath) {
    // The limit is checked before null, so with one path already stored, adding even null reports
    // the limit.
    if (paths.size() >= getMaxPaths())
      throw new IllegalStateException("Project settings already has maximum number of paths");
    if (newPath == null)
      throw new IllegalArgumentException("Path cannot be null");
    paths.add(newPath);
    //paths are stored as given; no meaning is assumed here
  }

  public final void clearPaths() {
    paths.clear();
  }

  public final int getPathCount() {
    return paths.size();
  }

  public final String getPath(int i) {
    return (String)paths.get(i);
  }

  public final void setSinglePath(String path) {
    // Clearing first lets this succeed even when the limit is one path.
    clearPaths();
    addPath(path);
  }

  /**
   * Returns the first path, or null if there are no paths.
   */
  public final String getFirstPath() {
    return paths.size() == 0 ? null : getPath(0);
  }

  public final XbBuilder getXBConfig() {
    return owner.checkController(this);
  }

  /**
   * Replaces this object's paths and settings with those of anotherInstance; the paths are copied
   * into this object's own list.
   */
  public final void separatorChar(ProjectSettings anotherInstance) {
    paths.clear();
    paths.addAll(anotherInstance.paths);
    settings.copyFrom(anotherInstance.settings);
  }

  ////////////////////////////////////////////////////////////////
  // ProjectSettings2

  @Override
  protected void addSubclassSettings(Element rootNode) {

    Iterator it = paths.iterator();
    while (it.hasNext()) {
      // Writes one "path" child per entry, in list order, which the config constructor reads back.
      XmlUtils.createChild(rootNode, "path").setText(it.next().toString());
    }

  }

  @Override
  protected final boolean projectEquals(ProjectSettings2 src2) {
    // src2 must be a ProjectSettings, or the cast throws ClassCastException; only the paths are
    // compared here.
    ProjectSettings src = (ProjectSettings)src2;
    return Equality.equal(paths, src.paths);
  }

}
