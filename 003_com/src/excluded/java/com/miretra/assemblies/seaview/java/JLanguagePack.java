/*
 * Supplies the Java-specific parts that the language-pack framework asks for: an XB reader/writer,
 * four view builders, a dicer, a project factory, slicers, and the metric, scope, exclude and
 * transformation factories. The class also serves as its own PatternProvider, turning hierarchy
 * nodes into wildcard patterns (getPatternFor), sorting pattern text into bundle, metapackage,
 * package or class (getTypeFor), and turning a typed pattern back into a lookup key or
 * package-view node (newKeyForTypeAndPattern, getHiNodeFor). Source viewing goes through a lazily
 * built SourceViewerHandler and SourceBrowser that share one SourceViewerDialog, and
 * setSourcePaths fills a SourceRequest with a file location and line number. initialise must run
 * before getBaseIconFor, because the icon provider is only created there.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.assemblies.seaview.BaseLanguagePack;
import com.miretra.common.source.SourceLocation;
import com.miretra.common.swing.SwingTask;
import com.miretra.wildcard.ParseContext;
import com.miretra.wildcard.RuleSet;
import com.miretra.foundation.filter.AbstractCounter;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ScopeResolver;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.filter.ViewSpec;
import com.miretra.foundation.filter.metrics.Metric;
import com.miretra.foundation.filter.metrics.MetricFactory;
import com.miretra.foundation.filter.metrics.OffenderMeasure;
import com.miretra.foundation.structure.EntityNode;
import com.miretra.foundation.structure.MetaPackageBuilder;
import com.miretra.foundation.structure.MixedStructureBuilder;
import com.miretra.foundation.structure.PackageStructureBuilder;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.PatternScope;
import com.miretra.foundation.layering.Scope;
import com.miretra.foundation.xbase.XBReaderWriter;
import com.miretra.languages.java.JavaTypeName;
import com.miretra.languages.java.MemberSignature;
import com.miretra.languages.java.config.JavaExcludes;
import com.miretra.languages.java.config.JavaTransformations;
import com.miretra.languages.java.config.JavaXBReaderWriter;
import com.miretra.languages.java.model.ArchiveViewBuilder;
import com.miretra.languages.java.model.ClassViewBuilder;
import com.miretra.languages.java.model.JavaClassNode;
import com.miretra.languages.java.model.JavaContainerNode;
import com.miretra.languages.java.model.JavaDicer;
import com.miretra.languages.java.model.JavaMemberNode;
import com.miretra.languages.java.model.JavaMetricFactory;
import com.miretra.languages.java.model.JavaScopes;
import com.miretra.languages.java.model.JavaTypedNode;
import com.miretra.languages.java.model.JavaViewBuilder;
import com.miretra.languages.java.model.MixedViewBuilder;
import com.miretra.languages.java.model.PackageViewBuilder;
import com.miretra.languages.java.source.LineNumberMapper;
import com.miretra.languages.java.source.SourcePathResolver;
import com.miretra.seaview.ItemXmlPersister;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.SourceBrowser;
import com.miretra.seaview.browser.source.SourceRequest;
import com.miretra.seaview.metrics.analysis.XSDetailCollector;
import com.miretra.widgets.actions.ActionHandler;

import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Declares Java language build parameters and some Java-specific behaviours.
 */
public class JLanguagePack extends BaseLanguagePack implements PatternProvider {

  private final XBReaderWriter xbReaderWriter = new JavaXBReaderWriter();

  /**
   * The order here is relied on elsewhere. Index 0 (package view) feeds the metapackage and
   * package builders and is the only view getHiNodeFor accepts. Index 1 (mixed view) feeds the
   * folder builder and is returned as the codemap view.
   */
  private final JavaViewBuilder[] viewBuilders = {new PackageViewBuilder(), new MixedViewBuilder(),
      new ClassViewBuilder(), new ArchiveViewBuilder()};

  private final AbstractCounter[] dicers = {new JavaDicer()};

  private final JProjectFactory projectFactory = new JProjectFactory(this);

  private final MetaPackageBuilder metapackageBuilder = new MetaPackageBuilder(viewBuilders[0]);

  private final PackageStructureBuilder packageBuilder = new PackageStructureBuilder(viewBuilders[0]);

  private final MixedStructureBuilder folderBuilder = new MixedStructureBuilder(viewBuilders[1]);

  /**
   * The icon provider.
   */
  private JIconProvider baseIconProvider;

  /**
   * Folder names passed to findSourceLocation when it searches the source roots in setSourcePaths.
   */
  private static final String[] sourceFolderNames =
    {"src", "source"};

  private SourceViewerHandler sourceViewerHandler = null;

  private SourceBrowser sourceBrowser = null;
  
  @Override
  protected void initialise() {
    // baseIconProvider stays null until this runs, so getBaseIconFor called earlier throws a
    // NullPointerException.
    baseIconProvider = new JIconProvider(getApplication().getUi().getIconFactory());
  }

  public String getDisplayName() {
    return "Java";
  }

  public String getSymbolicName() {
    return "java";
  }

  @Override
  public String getStatus() {
    return null;
  }

  @Override
  public XBReaderWriter getXBReaderWriter() {
    return xbReaderWriter;
  }

  public ViewSpec[] getViewBuilders() {
    return viewBuilders;
  }

  public SliceSource getCollaborationSlicer() {
    return JavaScopes.getInstance().collaborationSlicer;
  }
  
  @Override
  public SliceSource getCodemapSlicer() {
    return JavaScopes.getInstance().codemapSlicer;
  }
  
  @Override
  public AbstractCounter[] getDicers() {
    return dicers;
  }

  @Override
  public ViewSpec getCodemapViewBuilder() {
    return getViewBuilders()[1];
  }

  public ProjectFactory getProjectFactory() {
    return projectFactory;
  }

  public MetricFactory getMetricFactory() {
    return JavaMetricFactory.getInstance();
  }

  public ScopeResolver getScopeFactory() {
    return JavaScopes.getInstance();
  }

  @Override
  public RuleSet getExcludesFactory() {
    return JavaExcludes.getInstance();
  }
  
  @Override
  public RuleSet getTransformationsFactory() {
    return JavaTransformations.getInstance();
  }

  @Override
  public ImageIcon getBaseIconFor(HierarchyNode hn) {
    return baseIconProvider.getIcon(hn);
  }

  @Override
  public boolean canPersistOffenders() {
    return true;
  }

  @Override
  public ItemXmlPersister getOffenders(Graph hv, Metric metric) throws Exception {
    // Only metrics whose measure is an OffenderMeasure get a collector. A missing metric, a
    // missing graph or any other kind of measure gives null.
    if (metric == null || hv == null || !(metric.getMeasure() instanceof OffenderMeasure))
      
      return null;
    else
      return new XSDetailCollector(metric, hv);
  }

  /**
   * Rewrites the source pattern of the given context so that it is well
   * formed relative to its target pattern.
   */
  public ParseContext makeWellFormed(ParseContext val) {
    if (val.getValue() == null)
      return val;

    try {

      // Both sides are classified with getTypeFor, so a target of "org.b.Foo" is "class" and a
      // source of "com.a.*" is "metapackage".
      String typetarget = getTypeFor(val.getTarget());
      String typesource = getTypeFor(val.getSource());

      // A bundle on either side, or a metapackage target, falls into an empty branch, and the
      // source is kept as given.
      if (typetarget.equals("bundle") || typesource.equals("bundle")) {
      } else if ("metapackage".equals(typetarget)) {
      } else if ("package".equals(typetarget)) {
        String source = val.getSource();

        if ("metapackage".equals(typesource)) {

          // Both patterns lose their two-character wildcard ending. Example: source "com.a.*" with
          // target "org.b.c.?" becomes "com.a" and "org.b.c". The last target segment ".c" is then
          // appended to give "com.a.c.?". A target without a dot, such as "util.?", gives
          // "com.a.util.?".
          source = source.substring(0, source.length() - 2);
          String target = val.getTarget();
          target = target.substring(0, target.length() - 2);

          if (target.lastIndexOf(".") > -1)
            source =
              source + target.substring(target.lastIndexOf("."), target.length()) + ".?";

          else
            source = source + "." + target + ".?";
        }

        val.setSource(source);

      } else if ("class".equals(typetarget)) {
        String source = val.getSource();

        // Example: source "com.a.?" with target "org.b.Foo" keeps only "Foo" and yields
        // "com.a.Foo". A class-typed source is left unchanged.
        if ("metapackage".equals(typesource) || "package".equals(typesource)) {
          String target = val.getTarget();

          if (target.lastIndexOf(".") > -1)
            target = target.substring(target.lastIndexOf(".") + 1, target.length());

          source = source.substring(0, source.length() - 2);
          source = source + "." + target;

        }

        val.setSource(source);
      }

    } catch (Exception ex) {
      // setSource runs only after the substrings succeed, so a failure here, such as a pattern
      // that is too short, leaves the source unchanged. The same val is still returned.
      ex.printStackTrace();
    }

    return val;
  }

  @Override
  public PatternProvider getPatternProvider() {
    return this;
  }

  public char getHStringSeparator() {
    return '.';
  }

  public String getPatternFor(HierarchyNode entity) {

    if (entity instanceof EntityNode) {
      EntityNode e = (EntityNode) entity;

      // The default package maps to the single-segment wildcard "?". Other entity nodes get ".*"
      // if they allow entities and ".?" otherwise, so "com.a" becomes "com.a.*" or "com.a.?".
      if ("(default)".equals(e.getPathString(false))) {
        return "?";
      }

      String ending = e.allowsEntities() ? ".*" : ".?";

      String text = entity.getPathString(false);
      text += ending;

      return text;
    }
    if (entity instanceof JavaClassNode) {
      JavaClassNode classNode = (JavaClassNode) entity;
      // Only top-level classes return their path here. Other class nodes go on to the container,
      // member and root checks and may end with null.
      if (classNode.isTopLevel()) {
        return entity.getPathString(false);
      }
    }
    if (entity instanceof JavaContainerNode) {
      return entity.getLabel(false);
    }

    if (entity instanceof JavaMemberNode) {
      return entity.getPathString(false);
    }

    // The root maps to "*". Any node that no check matches, and a null entity, gives null.
    if (entity != null && entity.isRoot()) {
      return "*";
    }

    return null;
  }

  /**
   * Returns hView node required for the given pattern. If no one-node solution
   * found returns null.
   */
  public HierarchyNode getHiNodeFor(Scope pattern, Graph tree) {
    if (pattern == null) {
      return null;
    }

    if (pattern instanceof PatternScope) {
      // A pattern that already carries a node key resolves directly to that node, without looking
      // at the tree.
      if (pattern.getNodeKey() != null) {
        return pattern.getNode();
      }

      // This is an identity comparison against the package view builder. Keys are only derived for
      // that view, and any other view is logged and yields null.
      if (tree.viewSpec != viewBuilders[0]) {

        System.err
            .println("[JLanguagePack::getHiNodeFor(pattern, hv)]"
                + " Didn't expect anyone to call this for a builder other than JVBPackage!");
        return null;
      }

      if (pattern.getText().equals("*")) {
        return tree.root;
      }
      String type = getTypeFor(pattern);
      // truncate is true, so the trailing ".*" or ".?" is dropped before the key is built.
      Object key = newKeyForTypeAndPattern(type, tree.root, (String) pattern.getPattern(), true);

      return key == null ? null : tree.findNode(key, false);

    }

    return null;
  }

  @Override
  public Object newKeyForTypeAndPattern(String type, HierarchyNode root, String pattern, boolean truncate) {
    // getTypeFor returns the literal "bundle", and string literals are interned, so its result
    // matches this identity check. Any other "bundle" string goes on to the unknown-type message
    // below.
    if (type == "bundle") {
      // no single key can be derived from a bundle pattern
      return null;
    }

    // Hyphens are removed first, so "meta-package" is accepted as well. Patterns of two or fewer
    // characters are rejected because truncation would leave nothing. For example, "com.a.*"
    // truncates to "com.a".
    if (("metapackage".equals(type.replaceAll("-", "")))) {
      if (pattern.length() <= 2) {
        // strange name
        return null;
      }

      Object result =
          metapackageBuilder.createMetaKey(root, truncate ? pattern.substring(0,
              pattern.length() - 2) : pattern);

      return result;
    } else if ("folder".equals(type)) {
      if (pattern.length() <= 2) {
        // strange name
        return null;
      }

      Object result =
        folderBuilder.createKey(root,truncate ? pattern.substring(0,
            pattern.length() - 2) : pattern);

      return result;
    } else if ("package".equals(type)) {
      if (pattern.length() <= 2) {
        // strange name
        return null;
      }

      Object result =
          packageBuilder.createKey(root, truncate ? pattern.substring(0,
              pattern.length() - 2) : pattern);

      return result;
    } else if ("class".equals(type)) {
      try {
        // For a class, the whole pattern is parsed as a type name without truncation. Text that
        // cannot be parsed gives null.
        return JavaTypeName.parse(pattern);
      } catch (Exception e) {
        // invalid name
        return null;
      }
    }
    // Any other type string is logged and gives null. The message names getHiNodeFor, which is one
    // of the callers.
    System.err.println("[JLanguagePack::getHiNodeFor(pattern, hv)] Unknown pattern type '" + type
        + "' for pattern '" + pattern + "'!");
    return null;
  }

  public String getTypeFor(String text) {
    return getTypeFor(new PatternScope(text));
  }
  
  /**
   * Classifies pattern text by the first comma or wildcard found. Null or empty text, or a comma,
   * means "bundle". A final "*" or "?" that follows a dot, or that stands alone, gives
   * "metapackage" or "package": "com.a.*" is metapackage, "com.a.?" is package, "*" is
   * metapackage. A wildcard anywhere else, as in "com.*.x" or "com.a*", gives "bundle". Text with
   * no wildcard or comma is "class". Scopes that are not a PatternScope give null.
   */
  public String getTypeFor(Scope scope) {

    if (scope instanceof PatternScope) {
      String text = scope.getText();

      if (text == null || text.length() == 0) {
        return "bundle";
      }

      int n = 0;

      while (n < text.length()) {
        char c = text.charAt(n);

        if (c == ',') {
          return "bundle";
        } else if (c == '*' || c == '?') {
          boolean postfix = false;

          if (n == text.length() - 1) {
            if (text.length() > 1) {
              if (text.charAt(text.length() - 2) == '.') {
                postfix = true;
              }
            } else {
              postfix = true;
            }
          }

          if (postfix == true) {
            return c == '*' ? "metapackage" : "package";
          } else {
            return "bundle";
          }
        } else {
          n++;
          continue;
        }
      } // end: while

      return "class";

    } // end: if Pattern

    return null;
  }

  @Override
  public ActionHandler getHandler(String actionKey) {
    if ("src_langpack_viewer".equals(actionKey)) {
      return getSourceViewerHandler();
    }

    if ("src_cmdline_viewer".equals(actionKey)) {
      return getSourceBrowser();
    }

    if ("publish_seek".equals(actionKey)) {
      // Unlike the two viewer handlers, a new PublishSeekHandler is created on each call.
      return projectFactory.new PublishSeekHandler();
    }

    return super.getHandler(actionKey);
  }

  @Override
  public String getViewSourceIconPath() {
    return "java/source.gif";
  }

  /**********************************************************
   * View source support
   */

  private SourceViewerHandler getSourceViewerHandler() {
    if (sourceViewerHandler == null) {
      // Cached after the first call. The handler owns the SourceViewerDialog that getSourceBrowser
      // reuses, so creating the browser also creates this handler.
      sourceViewerHandler = this. new SourceViewerHandler();
    }

    return sourceViewerHandler;
  }

  private SourceBrowser getSourceBrowser() {
    if (sourceBrowser == null) {
      sourceBrowser =
          new SourceBrowser(getApplication(), getSourceViewerHandler().sourceViewer);
    }

    return sourceBrowser;
  }

  @Override
  public void setSourcePaths(SourceRequest request) throws Exception {
    // Assumes the current project's settings are Java settings; the cast fails otherwise.
    JSettings clsettings =
        (JSettings) session.getProject().getSettings();

    // Only typed nodes can be mapped to source. Any other node marks the request unavailable and
    // adds no locations.
    if (request.node instanceof JavaTypedNode) {

      JavaTypeName pkg = ((JavaTypedNode) request.node).getTypeName();
      // The file is looked up by the outermost type, so inner classes resolve to their enclosing
      // file. The full type name and member are still used for the line number.
      JavaTypeName root = pkg.getOutermost();

      MemberSignature member = null;
      if (request.node instanceof JavaMemberNode) {
        member = ((JavaMemberNode) request.node).getMember().getSignature();
      }

      SourcePathResolver paths = new SourcePathResolver(root, clsettings.getClasspath());

      SourceLocation bases = paths.findSourceLocation(clsettings.getSourceRoots(), sourceFolderNames, null);

      // When no location is found, the request is left as it was: locations is not set and
      // available is not changed.
      if (bases != null) {
        LineNumberMapper mapper = new LineNumberMapper(paths, bases);

        // Line-number failures, including Errors, are only logged, and the location is still added
        // without a new line number.
        try {
          int ln = mapper.getLineNumber(pkg, member);
          bases.setLineNumber(ln);
        } catch (Error e) {
          System.err.println("[INFO] getLineNumberFor() Error " + e.getMessage());
        } catch (Exception ex) {
          System.err.println("[INFO] getLineNumberFor() Exception " + ex.getMessage());
        }
        request.locations = new ArrayList();
        request.locations.add(bases);
      }
    } else {
      request.available = false;
    }
  }

  /**
   * Handler to view source in some viewer (built-in or web browser).
   */
  private class SourceViewerHandler extends ActionHandler {

    /**
     * One dialog per handler, shared with the SourceBrowser built in getSourceBrowser.
     */
    private SourceViewerDialog sourceViewer;

    SourceViewerHandler() {
      super(JLanguagePack.this.getApplication().getUi().getActionFactory().createAction("Source viewer",
          JLanguagePack.this.getViewSourceIconPath()));

      sourceViewer = new SourceViewerDialog(JLanguagePack.this.getApplication());
    }

    @Override
    public void perform(Action arg0) {
      // Deferred to the Swing event thread so the browser and dialog are touched only there.
      SwingUtilities.invokeLater(new SwingTask() {
        @Override
        public void execute() {
          // getSourceBrowser creates the browser on first use.
          JLanguagePack.this.getSourceBrowser().setExternal(false);
          sourceViewer.setVisible(true);
        }
      });
    }

  }
}
