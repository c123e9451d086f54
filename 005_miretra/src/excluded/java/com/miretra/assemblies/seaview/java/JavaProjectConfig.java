/*
 * Java project configuration holding a class path, a list of root files and options kept in the
 * inherited settings store. It can be built empty, copied from another config, or read from an XML
 * element, and writeElement produces the matching classpath and pom-root-files children.
 * getSettings supplies the option defaults, taken from the language pack's preference profile when
 * one exists. createProjectModel passes the class path, root files and display options to a
 * JavaModelBuilder. main runs the setup wizard as a standalone demo and prints the resulting XML.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.model.ProjectModel;
import com.miretra.lang.java.classpath.ClassPath;
import com.miretra.hierarchy.view.Expandable;
import com.miretra.lang.java.project.JavaModelBuilder;
import com.miretra.lang.java.project.JavaProjectOptions;
import com.miretra.lang.java.project.ProjectType;
import com.miretra.util.pattern.Format;
import com.miretra.util.pattern.FormatSpec;
import com.miretra.util.pattern.Pattern;
import com.miretra.util.pattern.PatternMatchSet;
import com.miretra.util.pattern.ReplacementChain;
import com.miretra.util.settings.Settings;
import com.miretra.util.settings.SettingsNode;
import com.miretra.util.sources.SourceSet;
import com.miretra.widgets.SwingUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Stores information about the build dependencies required
 * to build a java project. 
 * <p>
 * This object can be serialized to/from an XML file.
 *
 */

public class JavaProjectConfig extends com.miretra.assemblies.seaview.ProjectConfig implements Expandable, JavaProjectOptions {
  public static final boolean ENABLED = true;

  /**
   * May stay null; getClassPath then returns an empty path, so read it through that getter.
   */
  private ClassPath classPath;
  private List rootFiles = new ArrayList();

  public JavaProjectConfig(JLanguagePack language) {
    super(language);
  }

  /**
   * Clone constructor
   */
  public JavaProjectConfig(JLanguagePack language, JavaProjectConfig source) {
    // The class path is copied, but the root-file list is the very same List object as in source,
    // so adding a file to either config changes both.
    super((com.miretra.assemblies.seaview.ProjectConfig) source);
    this.classPath = new ClassPath(source.getClassPath());
    this.rootFiles = source.getRootFiles();
  }

  public JavaProjectConfig(JLanguagePack language, Element elem, File file) {
    super(language, elem, file);
    List pathentries = new ArrayList();
    String relativeto;
    
    Element clspath = com.miretra.util.xml.XmlUtil.getChild(elem,"classpath");
    
    // Relative entries resolve against the relativeto attribute; without it the XML file's
    // directory is used (file /work/p.xml gives /work), and with no file either, relativeto stays
    // null.
    relativeto = clspath.getAttributeValue("relativeto",(String) null);

    if (relativeto==null && file!=null && file.getParentFile()!=null) relativeto = file.getParentFile().getAbsolutePath();
    
      
    for (Iterator cpit = clspath.getChildren("classpathentry").iterator();cpit.hasNext();) {
      Element el = (Element)cpit.next();
      String kind = com.miretra.util.xml.XmlUtil.getAttribute(el, "kind").getValue();
      // Kind matching ignores case; lib entries join the class path, src entries go to the
      // inherited source set, and any other kind is skipped.
      if ("lib".equalsIgnoreCase(kind)) {
        pathentries.add(com.miretra.util.xml.XmlUtil.getAttribute(el, "path").getValue());
      } else if ("src".equalsIgnoreCase(kind)) {
        sources.add(com.miretra.util.xml.XmlUtil.getAttribute(el, "path").getValue());
      }
    }
      
    this.classPath = ClassPath.fromEntries(pathentries, relativeto);
    // The archive-in-archive option lives in settings, so it is copied onto the new path object to
    // keep both in step.
    this.classPath.parseArchiveInArchive = isParseArchiveInArchive();

    // Root files are optional: any exception while reading pom-root-files is logged at info level,
    // and files added before the failure stay in the list.
    try {
      Element element = com.miretra.util.xml.XmlUtil.getChild(elem, "pom-root-files");

      for (Iterator it = element.getChildren("pom").iterator(); it.hasNext();) {
        Element el = (Element) it.next();
        String rootFileName = com.miretra.util.xml.XmlUtil.getAttribute(el, "path").getValue();

        if (rootFileName != null) {
          if (rootFiles == null) rootFiles = new ArrayList();

          rootFiles.add(new File(rootFileName));
        }
      }
    } catch (Exception e) {
      com.miretra.logging.HeadwayLogger.info("Root file configuration not found. " + e.getMessage());
      if (rootFiles == null) {
        rootFiles = new ArrayList();
      }
    }
  }

  @Override
  protected Settings getSettings() {
    // Both branches give the same fallbacks: show-needs-to-compile, parse-archive-in-archive and
    // hide-deprecated false, hide-externals and detail-mode true, and the static class-path
    // project type.
    Settings settings = new Settings();
    SettingsNode s = null;
    if (languagePack instanceof com.miretra.assemblies.seaview.java.JLanguagePack && ((JLanguagePack) languagePack).hasPreferences() && ((JLanguagePack) languagePack).getPreferences().getProfile() != null)
      s = ((JLanguagePack) languagePack).getPreferences().getProfile().getSettings();
    if (s != null && s.getChild("java-settings") != null) {
      SettingsNode jsb = s.getChild("java-settings");
      settings.setBoolean("show-needs-to-compile", jsb.getBoolean("show-needs-to-compile", false));
      settings.setBoolean("hide-externals", jsb.getBoolean("hide-externals", true));
      settings.setBoolean("parse-archive-in-archive", jsb.getBoolean("parse-archive-in-archive", false));
      settings.setBoolean("hide-deprecated", jsb.getBoolean("hide-deprecated", false));
      settings.setBoolean("detail-mode", jsb.getBoolean("detail-mode", true));
      String projectType = jsb.getString("project-type");
      if (projectType != null)
        settings.set("project-type", projectType);
      else
        settings.set("project-type", ProjectType.STATIC_CLASSPATH.getId());
      // root-file and the name-map option are copied only when the profile has them; the fixed
      // defaults set neither.
      String rootFile = jsb.getString("root-file");
      if (rootFile != null)
        settings.set("root-file", rootFile);
      if (jsb.get(com.miretra.brands.Branding.getBrand().getNameMapOptionName()) != null)
        settings.set(com.miretra.brands.Branding.getBrand().getNameMapOptionName(), jsb.get(com.miretra.brands.Branding.getBrand().getNameMapOptionName()));
    } else {
      settings.setBoolean("show-needs-to-compile", false);
      settings.setBoolean("hide-externals", true);
      settings.setBoolean("parse-archive-in-archive", false);
      settings.setBoolean("hide-deprecated", false);
      settings.setBoolean("detail-mode", true);
      settings.set("project-type", ProjectType.STATIC_CLASSPATH.getId());
    }

    return settings;
  }

  @Override
  protected void writeElement(Element elem) {
    com.miretra.util.xml.XmlUtil.setAttribute(elem, "flavor", "j2se");
    // Every entry is written with kind lib, the kind the XML constructor reads back into the class
    // path.
    writeClassPath(com.miretra.util.xml.XmlUtil.addChild(elem, "classpath"), getClassPath(), "lib");
    writeRootFiles(com.miretra.util.xml.XmlUtil.addChild(elem, "pom-root-files"));
  }

  public void writeRootFiles(Element parent) {
    for (Iterator it = getRootFiles().iterator(); it.hasNext();) {
      File file = (File) (it.next());
      Element externalRootFile = com.miretra.util.xml.XmlUtil.addChild(parent, "pom");
      com.miretra.util.xml.XmlUtil.setAttribute(externalRootFile, "path", file.getAbsolutePath());
    }
  }

  public List getRootFiles() {
    return rootFiles;
  }

  public void setRootFiles(List rootFiles) {
    this.rootFiles = rootFiles;
  }

  /**
   * relativeto is written only when the path has one; without it, reading back resolves entries
   * against the config file's directory.
   */
  private void writeClassPath(Element parent, ClassPath cp, String kind) {
    if (cp.getRelativeTo() != null)
      com.miretra.util.xml.XmlUtil.setAttribute(parent, "relativeto", cp.getRelativeTo());
    for (int i = 0; i < cp.size(); i++) {
      String path = cp.get(i).getPath();
      Element el = com.miretra.util.xml.XmlUtil.addChild(parent, "classpathentry");
      com.miretra.util.xml.XmlUtil.setAttribute(el, "kind", kind);
      com.miretra.util.xml.XmlUtil.setAttribute(el, "path", path);
    }
  }

  @Override
  public String[] getFileNames() {
    // When the name-map file exists as a regular file, the result is that path followed by
    // namemap.txt; a missing path or a directory falls back to the inherited list.
    if (getNameMapFile() != null) {
      File f = new File(getNameMapFile());
      if (f.exists() && f.isFile()) {
        return new String[] { getNameMapFile(), "namemap.txt" };
      }
    }
    return super.getFileNames();
  }

  public ClassPath getClassPath() {
    return classPath == null ? ClassPath.empty() : classPath;
  }

  /**
   * cp must not be null, since the archive-in-archive flag is copied onto it at once.
   */
  public void setClassPath(ClassPath cp) {
    this.classPath = cp;
    this.classPath.parseArchiveInArchive = isParseArchiveInArchive();
  }

  public boolean isDetailMode() {
    return settings.getBoolean("detail-mode", true);
  }

  public void setDetailMode(boolean detailMode) {
    settings.setBoolean("detail-mode", detailMode);
  }

  public boolean isHideExternals() {
    return settings.getBoolean("hide-externals", true);
  }

  public boolean isHideDeprecated() {
    return settings.getBoolean("hide-deprecated", false);
  }

  public void setHideExternals(boolean hideDeps) {
    settings.setBoolean("hide-externals", hideDeps);
  }

  public boolean isShowNeedsToCompile() {
    return settings.getBoolean("show-needs-to-compile", false);
  }

  public void setShowNeedsToCompile(boolean showBacks) {
    settings.setBoolean("show-needs-to-compile", showBacks);
  }

  public void setRootFile(File rootFile) {
    settings.set("root-file", rootFile.getAbsolutePath());
  }

  public String getRootFile() {
    return (String) settings.get("root-file");
  }

  public String getNameMapFile() {
    return settings.getString(com.miretra.brands.Branding.getBrand().getNameMapOptionName());
  }

  public void setNameMapFile(String mapFile) {
    settings.set(com.miretra.brands.Branding.getBrand().getNameMapOptionName(), mapFile);
  }

  public void setProjectType(String projectType) {
    settings.set("project-type", projectType);
  }

  public String getProjectType() {
    return (String) settings.get("project-type");
  }

  public boolean isParseArchiveInArchive() {
    return settings.getBoolean("parse-archive-in-archive", false);
  }

  public void setParseArchiveInArchive(boolean parse) {
    // Updates both the live class path and the stored option, so the two agree whichever is read
    // later.
    if (classPath != null)
      classPath.parseArchiveInArchive = parse;
    settings.setBoolean("parse-archive-in-archive", parse);
  }

  /**
   * Only enabled specs count, and one counts when its compiled pattern source contains {jar}.*,
   * the output that prepends the jar name.
   */
  public boolean hasJarTransformation() {
    for (Iterator it = transformationSpecs.iterator(); it.hasNext();) {
      FormatSpec spec = (FormatSpec) it.next();

      if (spec.isEnabled()) {
        Pattern p = spec.compile();
        if (p != null && p.getSource().indexOf("{jar}.*") > -1)
          return true;
      }
    }
    return false;
  }

  public void setJarTransformation(boolean flag) {
    // Turning on adds one enabled spec mapping * to {jar}.* only when none is active and the
    // language pack supplies a transformations format; turning off removes every spec whose
    // compiled pattern text contains {jar}.*, enabled or not.
    if (flag && !hasJarTransformation()) {
      Format f = languagePack.getTransformationsFactory();
      if (f != null) {
        FormatSpec spec = new FormatSpec(f, "*", "{jar}.*");
        spec.setEnabled(true);
        transformationSpecs.add(spec);
      }
    } else if (!flag && hasJarTransformation()) {
      for (Iterator it = transformationSpecs.iterator(); it.hasNext();) {
        FormatSpec spec = (FormatSpec) it.next();
        Pattern p = spec.compile();
        if (p != null && p.toString().indexOf("{jar}.*") != -1) {
          it.remove();
        }
      }
    }
  }

  /**
   * A null argument keeps the current value, so either part can be replaced alone.
   */
  public void setClassPathAndSource(ClassPath classPath, SourceSet source) {
    if (classPath != null)
      this.classPath = classPath;
    if (source != null)
      sources = source;
  }

  public ProjectModel createProjectModel() {

    JavaModelBuilder dqp = new JavaModelBuilder(this);
    dqp.setProjectType(getProjectType());
    dqp.setRootFile(getRootFile());
    dqp.setRootFiles(getRootFiles());
    dqp.setClassPath(getClassPath());
    dqp.setDetailMode(isDetailMode());
    // The config stores hide flags while the builder takes show flags, so hide-externals true
    // becomes setShowExternals(false).
    dqp.setShowExternals(!isHideExternals());
    dqp.setShowDeprecated(!isHideDeprecated());
    dqp.setShowNeedsToCompile(isShowNeedsToCompile());
    dqp.setExcludes(new PatternMatchSet(createExcludes()));
    dqp.setTransformations(new ReplacementChain(transformationSpecs));
    dqp.setNameMapFile(getNameMapFile());
    return dqp.build();
  }

  private List createExcludes() {
    List excludes = new ArrayList();

    // the singular excluded member
    Format f = languagePack.getExcludesFactory();
    // The package-info exclusion comes first, and only when the language pack provides an excludes
    // format; the user's excludeSpecs follow in order, and a null list adds nothing.
    if (f != null) {
      excludes.add(new FormatSpec(f, "*.package-info"));
    }

    for (int i = 0; excludeSpecs != null && i < excludeSpecs.size(); i++)
      excludes.add(excludeSpecs.get(i));
    return excludes;
  }

  @Override
  protected boolean isEquivalent(com.miretra.assemblies.seaview.ProjectConfig ap) {

    if (ap == null || !(ap instanceof JavaProjectConfig))
      return false;

    JavaProjectConfig other = (JavaProjectConfig) ap;

    // Only these six properties are compared, so two configs that differ only in project type or
    // root files count as equivalent.
    return (this.isDetailMode() == other.isDetailMode() && this.isHideExternals() == other.isHideExternals() && this.isHideDeprecated() == other.isHideDeprecated()
        && this.getClassPath().equals(other.getClassPath()) && this.hasJarTransformation() == other.hasJarTransformation() && this.getOptions().equals(ap.getOptions()));
  }

  /**
   * Runs the wizard over the class-path, granularity and externals pages against a fresh config,
   * then prints its XML to standard output or logs the cancel, and exits.
   */
  public static void main(String[] args) throws Exception {

    SwingUtil.init();

    List l = new ArrayList();
    l.add(new ClassPathPage());

    l.add(new GranularityPanel());
    l.add(new ExternalsPanel());

    JFrame mf = new JFrame();

    final JavaProjectConfig jc = new JavaProjectConfig(new JLanguagePack());

    com.miretra.widgets.wizard.WizardDialog dlg = new com.miretra.widgets.wizard.DefaultWizardDialog(null, l, true);

    dlg.showDialog(jc);
    if (dlg.isCancelled()) {
      com.miretra.logging.HeadwayLogger.info("User cancelled the dialog ;-(");
    } else {
      Element elem = jc.toElement();
      com.miretra.util.xml.XmlUtil.outputter.output(new Document(elem), System.out);
    }

    System.exit(0);
  }

}
