package com.miretra.lang.cli.xml;

import com.miretra.assemblies.seaview.cli.JniParserFactory;
import com.miretra.foundation.xb.XBBuilder;
import com.miretra.lang.cli.classpath.Classpath;
import com.miretra.util.pattern.PatternSet;
import com.miretra.util.pattern.ReplacementSet;

/**
 * Collects the settings of a .NET model build and makes its {@link NodeBuilder}; the assemblies
 * are read through the native parser's factory.
 */
public class CliXmlBuilder {

  /**
   * Defaults are no assemblies, detail mode on and externals hidden; patterns and replacements
   * stay null unless set.
   */
  private Classpath assemblyList = Classpath.EMPTY;
  private boolean detailMode = true;
  private boolean showExternals = false;
  private PatternSet patterns;
  private ReplacementSet replacements;

  public static CliXmlBuilder create() {
    return new CliXmlBuilder();
  }

  public void setAssemblyList(Classpath assemblyList) {
    this.assemblyList = assemblyList;
  }

  public void setDetailMode(boolean detailMode) {
    this.detailMode = detailMode;
  }

  public void setShowExternals(boolean showExternals) {
    this.showExternals = showExternals;
  }

  public void setPatterns(PatternSet patterns) {
    this.patterns = patterns;
  }

  public void setReplacements(ReplacementSet replacements) {
    this.replacements = replacements;
  }

  /**
   * Overview mode builds strictly (members and nested classes fold into outer classes); shown
   * externals make the builder lenient.
   */
  public XBBuilder newBuilder() {
    // Strict is the inverse of detail mode. Each builder gets a new native parser factory, and
    // setters called after this do not affect the builder made.
    return new NodeBuilder(assemblyList, !detailMode, showExternals, patterns, replacements, new JniParserFactory());
  }
}
