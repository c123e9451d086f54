/*
 * .NET language module for the browser: it supplies the views, filters, metrics, rule formats,
 * icons and model loader, and it acts as its own PatternRenderer. Patterns are strings such as
 * "a.b.?" (one namespace), "a.b.*" (a namespace subtree) or a class name. describePattern
 * classifies a pattern, instantiate turns the classification and pattern into a key through the
 * structure helpers, and resolveView uses both to find the matching node. describe goes the other
 * way, from node to pattern, and transform rewrites rule outputs using the same classification.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.assemblies.seaview.json.ReportExporter;
import com.miretra.assemblies.seaview.json.SourceLocation;
import com.miretra.assemblies.seaview.json.SymbolResolver;
import com.miretra.assemblies.seaview.settings.AbstractBrowserModule;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.scope.ScopeNode;
import com.miretra.foundation.hinode.FilterFactory;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.ExtensionNode;
import com.miretra.foundation.scope.MixedEntityStructureBuilder;
import com.miretra.foundation.scope.MetaPackageStructureBuilder;
import com.miretra.foundation.scope.PackageBuilder;
import com.miretra.foundation.layering.LayerSource;
import com.miretra.foundation.layering.NamedLayerSource;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.runtime.CellMetaNode;
import com.miretra.foundation.layering.runtime.LayerCellNode;
import com.miretra.foundation.layering.runtime.NamedDependency;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.MetricProvider;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.xb.XBIOPair;
import com.miretra.lang.cli.ClassName;
import com.miretra.lang.cli.view.AssemblyNode;
import com.miretra.lang.cli.view.ClassNode;
import com.miretra.lang.cli.view.CodemapBuilder;
import com.miretra.lang.cli.view.DirectoryBuilder;
import com.miretra.lang.cli.view.MemberNode;
import com.miretra.lang.cli.view.MetricSuite;
import com.miretra.lang.cli.view.NamespaceBuilder;
import com.miretra.lang.cli.view.NamespaceType;
import com.miretra.lang.cli.view.NodeTypes;
import com.miretra.lang.cli.view.ViewBuilder;
import com.miretra.lang.cli.xml.AssemblyNamer;
import com.miretra.lang.cli.xml.CliBindingFactory;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ItemListPersister;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.ViewerRequest;
import com.miretra.util.ResourceLocation;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;
import com.miretra.widgets.icons.CachingIconFactory;
import com.miretra.widgets.icons.IconFactory;

import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * .NET language pack
 */

public class NLanguagePack extends AbstractBrowserModule implements PatternRenderer {
  

  /**
   * Built with this pack as its argument and returned by getProjectFactory.
   */
  private final ProjectFactory helperFactory = new DotNetCliHandler(this);


  /**
   * Order matters. Index 0 (namespace) is the default view and the only one resolveView accepts;
   * index 1 backs the folder helper; index 2 is the current view.
   */
  private final ViewBuilder[] sliceTypes = { 
    new NamespaceBuilder(), 
    new DirectoryBuilder(), 
    new CodemapBuilder() 
  };


  /**
   * Namespace patterns are the only menu item.
   */
  private final AbstractFilter[] patternTypes = { 
       new NamespaceType() 
  };
  
  
  /**
   * The three structure helpers are built from root-less views (null root) of the namespace and
   * directory builders. instantiate uses them to make keys for metapackage, package and folder
   * patterns.
   */
  private final MetaPackageStructureBuilder metaPackageHelper = new MetaPackageStructureBuilder(sliceTypes[0].createView((HiNode)null));
  private final PackageBuilder packageHelper = new PackageBuilder(sliceTypes[0].createView((HiNode)null));
  private final MixedEntityStructureBuilder folderHelper = new MixedEntityStructureBuilder(sliceTypes[1].createView((HiNode)null));
  private final XBIOPair xbNodeSource = new CliBindingFactory();
  private DotNetIconCache iconHelper;


  @Override
  protected void setup() {    
    HeadwayLogger.info(getDisplayName() + " Language Pack initialised");     
  }  


  @Override
  protected ImageIcon createImage(HiNode hn, boolean isOpen,
                                          boolean isOverlay) {  
    return getIconHelper().getIcon(hn, isOpen, isOverlay);    
  }

  
  @Override
  public IconFactory getIconFactory() {
    return getIconHelper().getIconFactory();
  }

  /**
   * @return instance of DotNetIconCache
   */
  private DotNetIconCache getIconHelper() {
    // Created once, on first use. With a controller, the application's icon factory is used;
    // otherwise a caching factory over the class path's /images/ folder. Later calls reuse the
    // helper even if a controller is set afterwards.
    if (iconHelper == null) {
      if (isControllerSet()) {
        iconHelper = new DotNetIconCache(getController().getApplication().getIconFactory(), this);
      }
      else {
        ResourceLocation rootLoc = ResourceLocation.classPathRoot().resolve("/images/");
        CachingIconFactory iconFactory = new CachingIconFactory(rootLoc);
        iconHelper = new DotNetIconCache(iconFactory, this);        
      }
    }
    return iconHelper;
  }


  @Override
  public String getLabel() {
    return "Flattened to classes";
  }


  @Override
  public String getText() {
    return "Flattened to leaf namespaces";
  }

  
  @Override
  public Aggregator getEdgeSource() {
    // Edges come from the container kinds, while getTree uses the member kinds; both come from the
    // shared NodeTypes instance.
    return NodeTypes.getInstance().containerKinds;
  }


  @Override
  public Aggregator getTree() {
    return NodeTypes.getInstance().memberKinds;
  }


  @Override
  public ModelProvider getCurrentView() {    
    // The codemap view, index 2, rather than the namespace default.
    return sliceTypes[2];
  }


  /**
   * The graph of the container kinds (outer classes and extensions), as the base module rolls it
   * up.
   */
  @Override
  public Graph buildView(HierarchyModel vt, boolean includeExternals) {
    return getGraph(vt, includeExternals);
  }


  @Override
  public String getDisplayName() {
    return ".Net";
  }


  /**
   * The namespace view, index 0, is the default.
   */
  @Override
  public ModelProvider getDefaultView() {
    return getAllViews()[0];
  }


  @Override
  public String getDescription() {
    return null;
  }

  
  @Override
  public MetricProvider getClassifier() {
    return MetricSuite.getInstance();
  }


  @Override
  public ProjectFactory getProjectFactory() {
    return helperFactory;
  }


  @Override
  public RuleFormat getTransformationsFormat() {
    return AssemblyNamer.getInstance();
  }


  @Override
  public FilterFactory getViewFactory() {      
    return NodeTypes.getInstance();
  }


  @Override
  public RuleFormat getExcludesFormat() {
    return SeparatorHolder.getSeparator();
  }  


  @Override
  public String getSummary() {
    return "<html>Sorry, graph model is empty. You are probably in normal mode and you need to switch to detail mode to see class internals.";
  }


  @Override
  public String getLanguageName() {  
    return "dotnet";
  } 


  @Override
  public ModelProvider[] getAllViews() {
    return sliceTypes;
  }


  @Override
  public AbstractFilter[] getMenuItems() {
    return patternTypes;
  }


  @Override
  public XBIOPair getModelLoader() {
    return xbNodeSource;
  }


  @Override
  public boolean isEnabled() {
    return true;
  }

  
  @Override
  public ItemListPersister renderView(HierarchyModel vt, ThresholdMetric xsc) {
    // Returns null when either input is missing or when the metric is not a CompositeMetric; only
    // composite metrics get an XSXmlWriter.
    if(xsc == null || vt == null) return null;
    Object spec = xsc.getMetric();
    return (spec instanceof CompositeMetric) ? 
           new com.miretra.seaview.metrics.analysis.XSXmlWriter(xsc, vt) : null;  
  }
  

  @Override
  public Object instantiate(
    String patternType, HiNode root, String pattern, boolean packagify) {

    // With packagify set, a pattern longer than two characters loses its last two, which is its
    // ".*" or ".?" suffix: "a.b.*" becomes "a.b". Shorter patterns such as "*" pass through
    // unchanged.
    boolean plural = pattern.length() > 2;

    // Bundle patterns yield null. Hyphens are removed before the metapackage test, so
    // "meta-package" also matches. Unknown types are reported on standard error and also yield
    // null.
    if("bundle" == patternType)
      return null;

    else if("metapackage".equals(patternType.replaceAll("-","")))
      return metaPackageHelper.createMetaEdge(root, packagify && plural ? pattern.substring(0, pattern.length() - 2) : pattern);

    else if("folder".equals(patternType))
      return folderHelper.createKey(root, packagify && plural ? pattern.substring(0, pattern.length() - 2) : pattern);

    else if("package".equals(patternType))
      return packageHelper.createKey(root, packagify && plural ? pattern.substring(0, pattern.length() - 2) : pattern);

    else if("class".equals(patternType)) {
      // Any exception while parsing means the pattern is not a class name, and null is returned.
      try {
        return ClassName.valueOf(pattern);
      }
      catch(Exception ex) {
        return null;
      }
    }
    else {
      System.err.println("[NLanguagePack::getHiNodeFor(pattern, hv)] Unknown " +
                         "pattern type '" + patternType + "' for pattern '" + 
                         pattern + "'!");
      return null;
    }        
  }


  @Override
  public PatternRenderer getModel() {
    return this;    
  }

  
  @Override
  public char getSeparator() {
    return '.';
  }

  
  @Override
  public HiNode resolveView(LayerSource pattern, HierarchyModel hv) {
    // A null pattern, or any source that is not a NamedLayerSource, resolves to nothing.
    if(pattern == null)
      return null;
    
    if(pattern instanceof NamedLayerSource) {        
      
      // A pattern with its own context already carries its node, which is returned directly.
      if(pattern.getContext() != null) {
        return pattern.getModel();        
      }
      else {
        // Name lookups only work in the namespace view (sliceTypes[0]); in any other view the
        // result is null.
        if(hv.provider != sliceTypes[0])
          return null;
        
        else if(pattern.getName().equals("*") || pattern.getName().equals("?"))
          return hv.root;
        
        else {
          // Classifies the pattern, builds a key for it with packagify on, and looks the key up
          // without creating a node. If either step gives nothing, it falls back to a name search
          // with the view's separator. For example, "a.b.?" is classified as package, keyed as
          // "a.b", and found as that namespace.
          Object oTarget = instantiate(describePattern(pattern), hv.root, (String)pattern.getValue(), true);
          
          if(oTarget != null) {
            HiNode hn = hv.getNodeFor(oTarget, false);
            if(hn != null)
              return hn;
          }
          
          return hv.findNodeByName(pattern.getName(), hv.provider.separator());
        }
      }    
    }
    return null;
  }



  @Override
  public String describe(HiNode hn) {
    // A layer cell reports its pattern name with '?' turned into '*', or null when the cell has no
    // pattern. A wrapped layer cell is described by the node it wraps.
    if(hn instanceof CellMetaNode)
      return ((CellMetaNode)hn).getCell().getPattern() != null ?
             ((CellMetaNode)hn).getCell().getPattern().getName().replace("?", "*") :
             null;

    if(hn instanceof LayerCellNode)
      hn = ((LayerCellNode)hn).getWrapped();

    if(hn instanceof ScopeNode) {
      ScopeNode item = (ScopeNode)hn;

      // The default namespace becomes "?" at top level, or "parent.?" under a parent. Any other
      // scope gets its path plus ".*" for folder scopes or ".?" otherwise; for example, the
      // non-folder scope a.b gives "a.b.?".
      if("(default)".equals(item.getPathName(false))) {
        return item.getParent2() == null || item.getParent2().isRootNode()
               ? "?"
               : item.getParent2().getName(false) + ".?";
      }
      else {
        String suffix = item.isFolderScope() ? ".*" : ".?";
        return hn.getPathName(false) + suffix;
      }
    }

    if(hn instanceof ExtensionNode) {
      // Folder extensions give the display name plus '.*'; other extensions give their full path.
      return hn.isFolder() ? hn.getName(false) + ".*" : hn.getPathName(false);
    }
    
    // Classes and members give their full path, assemblies give their name with ".*", and the root
    // gives "*". Anything else, including null, gives null.
    if(hn instanceof ClassNode)
      return hn.getPathName(false);

    if(hn instanceof AssemblyNode)
      return hn.getName(false) + ".*";

    if(hn instanceof MemberNode)
      return hn.getPathName(false);

    if(hn != null && hn.isRootNode())
      return "*";

    return null;
  }


  @Override
  public String describeNode(HiNode hn) {

    if(hn instanceof ClassNode) {
      ClassNode cn = (ClassNode)hn;
      // For classes, the internal class name replaces the path form that describe would give.
      return cn.getClassName().getInternalName();
    }    
    return describe(hn);
  }

  /**
   * Wraps a plain string in a NamedLayerSource, so string rules are classified the same way as
   * layer patterns.
   */
  public String toPattern(String pathName) {
    return describePattern(new NamedLayerSource(pathName));
  }
  

  @Override
  public String describePattern(LayerSource pattern) {

    if(pattern instanceof NamedLayerSource) {
      String exp = pattern.getName();

      // An empty or missing name counts as a bundle.
      if(exp == null || exp.length() == 0)
        return "bundle";

      int idx = 0;
      // Scans left to right and decides at the first comma or wildcard. A comma means bundle. A
      // wildcard gives metapackage for '*' or package for '?' only when it is the last character
      // and is either the whole pattern or follows a '.'; otherwise bundle. With no comma or
      // wildcard the result is class. For example, "a.b.*" and "*" are metapackage, "a.b.?" is
      // package, "a.*b" is bundle and "a.b.C" is class.
      while(idx < exp.length()) {
        char c = exp.charAt(idx);

        if(c == ',')
          return "bundle";

        if(c != '*' && c != '?') {
          idx++;
          continue;
        }

        boolean flag = false;

        // a wildcard only counts as a namespace pattern when it is the last character, directly after a '.'
        if(idx == exp.length() - 1) {
          if(exp.length() > 1) {
            if(exp.charAt(exp.length() - 2) == '.') {
              flag = true;
            }
          }
          else {
            flag = true;
          }
        }

        if(flag) {
          return c == '*'
                 ? "metapackage"
                 : "package";
        }
        else {
          return "bundle";
        }
      }

      return "class";
    }

    // Other layer source types are not classified.
    return null;
  }


  @Override
  public RuleEntry transform(RuleEntry rule) {

    // rules without an error are returned as they are
    if(rule.getError() == null)
      return rule;

    try {
      // Both sides are classified with describePattern. A bundle on either side, or a metapackage
      // input, leaves the rule unchanged.
      String fromType = toPattern(rule.getInput());
      String toType = toPattern(rule.getOutput());
      String output = rule.getOutput();

      if(fromType.equals("bundle") ||
         toType.equals("bundle") ||
         "metapackage".equals(fromType)) {

        return rule;
      }
      else if("package".equals(fromType)) {
        if("metapackage".equals(toType)) {
          // For a package input with a metapackage output, the output stem without ".*" gets the
          // input's last namespace segment plus ".?". For example, input "a.b.?" with output "x.*"
          // becomes "x.b.?"; a dotless input "b.?" also gives "x.b.?".
          String sStem = output.substring(0, output.length() - 2);
          String IpStem = rule.getInput().substring(0, rule.getInput().length() - 2);

          if(IpStem.lastIndexOf(".") > -1) {
            output = sStem + IpStem.substring(
                                IpStem.lastIndexOf("."), IpStem.length()) + ".?";
          }
          else {
            output = sStem + "." + IpStem + ".?";
          }
        }
        // Any other output for a package input is written back as it is.
        rule.setOutput(output);
      }
      else if("class".equals(fromType)) {

        if("metapackage".equals(toType) || "package".equals(toType)) {
          // For a class input with a namespace output, the output loses its two-character suffix
          // and gets the simple class name. For example, input "a.b.C" with output "x.?" becomes
          // "x.C".
          String IpText = rule.getInput();

          if(IpText.lastIndexOf(".") > -1)
            IpText = IpText.substring(IpText.lastIndexOf(".") + 1, IpText.length());

          String className = output.substring(0, output.length() - 2);
          className += "." + IpText;
          output = className;
        }
        rule.setOutput(output);
      }
    }
    catch(Exception ex) {
      // Any failure, such as substring on a pattern that is too short, is printed, and the rule is
      // returned with whatever was set so far. The rule object is changed in place.
      ex.printStackTrace();
    }
    return rule;
  }


  @Override
  public String[] getTagNames() {
    // Each triple is a singular label, an icon path and a plural label.
    return new String[]{"Namespace", "dotnet/namespace.gif", "Namespaces"};
  }


  @Override
  public String[] getTypeNames() {
    return new String[]{"Class", "dotnet/class.gif", "Classes"};
  }


  @Override
  public String[][] getTable() {
    return new String[][] {
      {"Namespace Hierarchy", "dotnet/metanamespace.gif", "Show namespace hierarchy"},
      {"Leaf namespace slice", "dotnet/namespace-slice.gif", "Show leaf namespace slice"},
      {"Outer class slice", "dotnet/class-slice.gif", "Show outer classes slice"}
    };
  }


  @Override
  public String getPluralName() {
    return "classes";   
  }
  

  @Override
  public boolean checkViolations(
    HierarchyModel tree, List<NamedDependency> results, String outFile,
    String sourceName, String pkg, String project, String pattern,
    String srcDirectory, String fileTypes) {
    
    
    // For each dependency, the source and target are resolved to a file and line under the given
    // source directory. When the resolver finds no file, the edge's from or to name is used
    // instead. When resolving throws, only the file is set, to the navigatable name, and no line
    // is set.
    SymbolResolver resolver = new SymbolResolver(srcDirectory, fileTypes); 
    
    for(NamedDependency value : results) {

      try{
        SourceLocation tl = resolver.resolve(value.getDependency().getNavigatableSourceName());
        value.getDependency().setSourceFile(
          tl.getFile() != null ? 
          tl.getFile() : 
          value.getDependency().edge.getFromName());       
        value.getDependency().setSourceLine(tl.getLine());
      }
      catch(Exception ex) {
        value.getDependency().setSourceFile(value.getDependency().getNavigatableSourceName());
      }

      try{
        SourceLocation tl2 = resolver.resolve(value.getDependency().getNavigatableTargetName());
        value.getDependency().setTargetFile(
          tl2.getFile() != null ? 
          tl2.getFile() : 
          value.getDependency().edge.getToName());       
        value.getDependency().setTargetLine(tl2.getLine());
      }
      catch(Exception ex) {
        value.getDependency().setTargetFile(value.getDependency().getNavigatableTargetName());
      }

    }
    
    // The report is written after every dependency has been annotated, and the method returns
    // false in all cases.
    ReportExporter.write(results, new File(outFile), pkg, pattern);
    return false;
  }
  
  
  @Override
  public String getSourceViewerIcon() {
    return "dotnet/source.gif";
  }


  @Override
  public String getContainerIconPath() {
    return "dotnet/namespace.gif";
  }

  
  /**
   * The pack has no source lookup, so every request fails as one for which no source is found.
   */
  @Override
  public void handleRequest(ViewerRequest request) {
    request.fail("No source file found.", "no_source_file_found");
  }


  @Override
  public ClientHelper createHelper(String[] args) {
    // Always throws; this pack does not build client helpers from arguments.
    throw new RuntimeException("newClientHelper not implemented for " + getClass());
  }

 
}
