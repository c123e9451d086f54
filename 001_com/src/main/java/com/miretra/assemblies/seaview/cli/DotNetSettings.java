/*
 * Holds the .NET project settings on top of ProjectSettings: a Classpath of assemblies, the
 * directory their paths are resolved from, and the detail-mode and hide-externals properties. The
 * settings are read from a project XML element whose assemblyList children are lib or src entries,
 * and loadSourcePaths writes the lib entries back. getBuilder passes the assembly list, the modes,
 * the excludes and the transformations to a CliXmlBuilder. Include-all-assemblies is not stored;
 * it is worked out from the transformation rules that contain "{assembly}.*".
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.assemblies.seaview.settings.ProjectSettings;
import com.miretra.foundation.xb.XBBuilder;
import com.miretra.lang.cli.classpath.Classpath;
import com.miretra.lang.cli.view.AssemblySettings;
import com.miretra.lang.cli.xml.CliXmlBuilder;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.FilePaths;
import com.miretra.util.pattern.BasePattern;
import com.miretra.util.pattern.PatternSet;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class DotNetSettings extends ProjectSettings implements AssemblySettings
{

  /**
   * Null until set or read from XML; getAssemblyList returns an empty copy in that case.
   */
  private Classpath assemblyList;  // physical
  private String    relativeTo = null;

  public DotNetSettings(NLanguagePack languagePack)
  {
    super(languagePack);
  }

  /**
   * The assembly list goes into a new Classpath instance; an unset list in other is read as an
   * empty one, never null.
   */
  public DotNetSettings(NLanguagePack languagePack, DotNetSettings other)
  {
    super(other);
    assemblyList = new Classpath(other.getAssemblyList());
    relativeTo = other.relativeTo;
  }

  public DotNetSettings(NLanguagePack languagePack, Element aElement, File aFile)
  {
    super(languagePack, aElement, aFile);

    List assemblies = new ArrayList();
    Element assemblyListNode = XmlUtils.getRequiredChild(aElement, "assemblyList");

    // The base directory is chosen in this order: the one the base settings already hold, then the
    // relativeto attribute, then the project file's parent folder.
    if (getRelativeTo() == null)
    {

      relativeTo = assemblyListNode.getAttributeValue("relativeto", (String) null);
      // without an explicit base, paths are relative to the project file's folder
      if (relativeTo == null && aFile != null && aFile.getParentFile() != null)
        relativeTo = aFile.getParentFile().getAbsolutePath();
    }
    else
      relativeTo = getRelativeTo();

    for (Element assemblyElem : assemblyListNode.getChildren("assembly"))
    {

      // The kind is compared without regard to case: lib paths go to the assembly list, src paths
      // go to the source paths, and any other kind is ignored.
      String kind = XmlUtils.getRequiredAttribute(assemblyElem, "kind").getValue();

      if ("lib".equalsIgnoreCase(kind))
      {
        assemblies.add(XmlUtils.getRequiredAttribute(assemblyElem, "path").getValue());
      }
      else if ("src".equalsIgnoreCase(kind))
      {
        sourcePaths.addFile(XmlUtils.getRequiredAttribute(assemblyElem, "path").getValue());
      }

    }

    // The relative paths are resolved against the base directory, which FilePaths.resolveFile
    // derives from relativeTo and the project file.
    assemblyList = Classpath.of(assemblies, FilePaths.resolveFile(relativeTo, aFile));

  }

  @Override
  protected MapPropertyMap createDefaults()
  {
    MapPropertyMap map = super.createDefaults();
    // These defaults match the defaults used by isHideExternals and isDetailMode.
    map.setProperty("hide-externals", true);
    map.setProperty("detail-mode", true);

    return map;
  }

  @Override
  protected void loadSourcePaths(Element aElement, File aBaseDir)
  {
    XmlUtils.setAttribute(aElement, "flavor", "dotNet");

    Element assemblyListNode = XmlUtils.addChildElement(aElement, "assemblyList");

    Classpath assemblies = getAssemblyList();

    // Only lib entries are written here.
    writeAssemblies(assemblyListNode, assemblies, "lib", aBaseDir);

  }

  private void writeAssemblies(Element anElement, Classpath assemblies, String type, File aBaseDir)
  {
    // Sets the base directory on the Classpath passed in, the stored list or a new empty one,
    // before paths are read, so writing changes that object.
    if (aBaseDir != null)
    {
      assemblies.setBaseDirectory(FilePaths.resolveFile(getRelativeTo(), aBaseDir));
    }

    // Null entries are skipped, and the separators in non-null paths are normalised before being
    // written as attributes.
    for (int i = 0; i < assemblies.size(); i++)
    {
      if (assemblies.getEntry(i) != null)
      {
        String path = assemblies.getEntry(i).getPath();

        if (path != null)
          path = FilePaths.normalizeSeparators(path);

        Element e = XmlUtils.addChildElement(anElement, "assembly");
        XmlUtils.setAttribute(e, "kind", type);
        XmlUtils.setAttribute(e, "path", path);
      }
    }
  }

  /**
   * Never returns null; an unset list reads as a new empty Classpath, not the shared
   * Classpath.EMPTY, which the assembly panel would edit.
   */
  public Classpath getAssemblyList()
  {
    return assemblyList == null ? new Classpath(Classpath.EMPTY) : assemblyList;
  }

  public void setAssemblyList(Classpath assemblyList)
  {
    this.assemblyList = assemblyList;
  }

  public boolean isDetailMode()
  {
    return properties.getBoolean("detail-mode", true);
  }

  public void setDetailMode(boolean aDetailMode)
  {
    properties.setProperty("detail-mode", aDetailMode);
  }

  public boolean isHideExternals()
  {
    return properties.getBoolean("hide-externals", true);
  }

  public void setHideExternals(boolean aHideExternals)
  {
    properties.setProperty("hide-externals", aHideExternals);
  }

  @Override
  public boolean isIncludeAllAssemblies()
  {
    // True when any enabled rule has a non-null pattern whose source contains "{assembly}.*"
    // anywhere; disabled rules are ignored.
    for (RuleEntry pre : transformations)
    {
      if (pre.isEnabled())
      {
        BasePattern pattern = pre.getPattern();
        if (pattern != null)
        {
          String rule = pattern.getSource();

          int pos = rule.indexOf("{assembly}.*");
          if (pos > -1)
            return true;
        }
      }
    }

    return false;
  }

  public void setIncludeAllAssemblies(boolean aIncludeAll)
  {

    // Enabling first re-enables the first existing rule that matches, testing the pattern's
    // toString rather than its source. If none matches, it appends a new enabled "*" to
    // "{assembly}.*" rule, and only when the language pack provides a rule format.
    if (aIncludeAll && !isIncludeAllAssemblies())
    {
      // see if the rule exists, but is disabled
      for (RuleEntry pre : transformations)
      {
        String rule = pre.getPattern().toString();

        int pos = rule.indexOf("{assembly}.*");
        if (pos != -1)
        {
          pre.setEnabled(true);
          return;
        }
      }

      RuleFormat fmt = languagePack.getTransformationsFormat();

      if (fmt != null)
      {
        RuleEntry pre = new RuleEntry(fmt, "*", "{assembly}.*");
        pre.setEnabled(true);
        transformations.add(pre);
      }
    }
    else if (!aIncludeAll && isIncludeAllAssemblies())
    {
      // the rule is kept but disabled
      for (RuleEntry pre : transformations)
      {
        String rule = pre.getPattern().toString();
        int pos = rule.indexOf("{assembly}.*");
        if (pos != -1)
          pre.setEnabled(false);
      }
    }

  }

  @Override
  public XBBuilder getBuilder()
  {
    CliXmlBuilder builder = null;
    try
    {
      builder = CliXmlBuilder.create();
    }
    catch (Exception e)
    {
      HeadwayLogger.logStackTrace(e);
    }
    builder.setAssemblyList(getAssemblyList());
    builder.setDetailMode(isDetailMode());
    // The builder takes the inverse of hide-externals.
    builder.setShowExternals(!isHideExternals());

    // The excludes become the match patterns, and the transformations become the replacements.
    PatternSet patterns = new PatternSet(getRules());
    builder.setPatterns(patterns);
    builder.setReplacements(new ReplacementSet(transformations));

    return builder.newBuilder();
  }

  /**
   * A null excludes list yields an empty list.
   */
  private List<RuleEntry> getRules()
  {
    List<RuleEntry> rules = new ArrayList<RuleEntry>();
    // Copies the excludes into a new list.
    for (int i = 0; excludes != null && i < excludes.size(); i++)
    {
      rules.add(excludes.get(i));
    }
    return rules;
  }

  @Override
  protected boolean isEqualSettings(ProjectSettings other)
  {
    if (other != null)
    {
      if (other instanceof DotNetSettings)
      {
        DotNetSettings s2 = (DotNetSettings) other;

        // Settings are equal only when detail mode, hide-externals, assembly list, include-all and
        // excludes all match; null and settings of any other type compare unequal.
        return (isDetailMode() == s2.isDetailMode()) && (isHideExternals() == s2.isHideExternals()) && (getAssemblyList().equals(s2.getAssemblyList()))
            && (isIncludeAllAssemblies() == s2.isIncludeAllAssemblies()) &&
            getExcludes().equals(other.getExcludes());

      }
    }

    return false;

  }

}
