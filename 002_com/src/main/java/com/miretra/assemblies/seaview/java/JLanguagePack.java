/*
 * Java support for the browser: holds three view builders and the key builders derived from them,
 * and answers the host's queries for views, icons, actions, formats and labels. The pattern
 * methods form a chain: describePattern classifies a pattern text by its wildcards, instantiate
 * turns a typed pattern into a model key, and resolveView uses both to find a node in the
 * package-strategy view, while describe goes the other way from node to pattern text. transform
 * rewrites erroneous mappings using the same classification. handleRequest and checkViolations
 * locate source files and line numbers for class and member nodes, searching the folder names in
 * sourceFolderNames.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.assemblies.seaview.settings.AbstractBrowserModule;
import com.miretra.assemblies.seaview.json.ReportExporter;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.ExtensionNode;
import com.miretra.foundation.scope.ScopeNode;
import com.miretra.foundation.layering.LayerSource;
import com.miretra.foundation.layering.NamedLayerSource;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.runtime.NamedDependency;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ItemListPersister;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.MemberRef;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.nodes.FlatPackageStrategy;
import com.miretra.lang.java.nodes.LangNodeKind;
import com.miretra.lang.java.nodes.MemberNode;
import com.miretra.lang.java.source.LineNumberFinder;
import com.miretra.lang.java.source.SourceLocator;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ViewerRequest;
import com.miretra.util.path.SourceEntry;
import com.miretra.util.path.PathList;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

public class JLanguagePack extends AbstractBrowserModule implements PatternRenderer {
    private final com.miretra.seaview.ProjectFactory projectFactory = new ProjectFactory(this);
    private final com.miretra.foundation.xb.XBIOPair nodeFactory = new com.miretra.lang.java.graph2.NodeFactory();
    /**
     * Index 0 is the package strategy, 1 the directory strategy and 2 the codemap strategy;
     * getDefaultView, getCurrentView, resolveView and the three key builders depend on these
     * positions.
     */
    private final com.miretra.lang.java.nodes.ViewBuilder[] layeringBuilders;
    private final com.miretra.foundation.hinode.AbstractFilter[] flatteners;
    private final JPageSupport seaviewPages;
    private final com.miretra.foundation.scope.MetaPackageStructureBuilder metapackageKeys;
    private final com.miretra.foundation.scope.PackageBuilder packageKeys;
    private final com.miretra.foundation.scope.MixedEntityStructureBuilder folderKeys;
    private IconCache iconProvider;

    public JLanguagePack() {
        this.layeringBuilders = new com.miretra.lang.java.nodes.ViewBuilder[]{new com.miretra.lang.java.nodes.PackageStrategy(), new com.miretra.lang.java.nodes.DirectoryStrategy(), new com.miretra.lang.java.nodes.CodemapStrategy()};
        this.flatteners = new com.miretra.foundation.hinode.AbstractFilter[]{new com.miretra.lang.java.nodes.PackageKind()};
        this.seaviewPages = new JPageSupport(this);
        // The metapackage and package key builders work on the package strategy, the folder key
        // builder on the directory strategy.
        this.metapackageKeys = new com.miretra.foundation.scope.MetaPackageStructureBuilder(this.layeringBuilders[0]);
        this.packageKeys = new com.miretra.foundation.scope.PackageBuilder(this.layeringBuilders[0]);
        this.folderKeys = new com.miretra.foundation.scope.MixedEntityStructureBuilder(this.layeringBuilders[1]);
    }

    @Override
    protected void setup() {
        HeadwayLogger.info("Language Pack initialised");
    }

    @Override
    public com.miretra.widgets.icons.IconFactory getIconFactory() {
        return this.getIconProvider().getIconSource();
    }

    /**
     * Creates the icon cache on first use and keeps it: with a controller it wraps the
     * application's icon factory, otherwise a caching factory reading from the /images/ folder of
     * the class path. Since the result is kept, a cache made before a controller is set stays on
     * the class-path factory.
     */
    private IconCache getIconProvider() {
        if (this.iconProvider == null) {
            if (this.isControllerSet()) {
                this.iconProvider = new IconCache(this.getController().getApplication().getIconFactory(), this);
            } else {
                com.miretra.util.ResourceLocation imageLocator = com.miretra.util.ResourceLocation.classPathRoot().resolve("/images/");
                com.miretra.widgets.icons.IconFactory iconFactory = new com.miretra.widgets.icons.CachingIconFactory(imageLocator);
                this.iconProvider = new IconCache(iconFactory, this);
            }
        }

        return this.iconProvider;
    }

    @Override
    public com.miretra.foundation.hinode.ModelProvider getDefaultView() {
        // Returns the package strategy, the first entry of the builder array.
        return this.getAllViews()[0];
    }

    @Override
    public String getSummary() {
        return "<html>Sorry, graph model is empty. You are probably in normal mode and you need to switch to detail mode to see class internals.";
    }

    @Override
    public String getDisplayName() {
        return "Java";
    }

    @Override
    public String getLanguageName() {
        return "java";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public com.miretra.seaview.ProjectFactory getProjectFactory() {
        return this.projectFactory;
    }

    @Override
    public ClientHelper createHelper(final String[] args) {
        // A static classpath of the given paths; its project file lies in the temporary folder.
        final List<com.miretra.util.NamedStringList> paths = new ArrayList<>();
        for (final String path : args) {
            // Each argument becomes a named entry whose name is the path as given and whose value
            // is its absolute form, e.g. lib/a.jar resolved against the working directory.
            paths.add(new com.miretra.util.NamedStringList(path, new File(path).getAbsolutePath()));
        }
        final File projectFile = new File(System.getProperty("java.io.tmpdir"), JClientHelper.getDefaultSettingsFilename());
        return new JClientHelper(projectFile, new ArrayList<File>(), new com.miretra.foundation.modules.MSModel(), paths, new ArrayList<String>(), null, null, null);
    }

    @Override
    public String getLabel() {
        return "Flattened to classes";
    }

    @Override
    public String getText() {
        return "Flattened to leaf packages";
    }

    @Override
    public com.miretra.foundation.xb.XBIOPair getModelLoader() {
        return this.nodeFactory;
    }

    @Override
    public com.miretra.foundation.hinode.ModelProvider[] getAllViews() {
        return this.layeringBuilders;
    }

    @Override
    public com.miretra.foundation.hinode.Aggregator getEdgeSource() {
        return com.miretra.lang.java.nodes.NodeTypes.getInstance().moduleTypes;
    }

    @Override
    public com.miretra.foundation.hinode.Aggregator getTree() {
        return com.miretra.lang.java.nodes.NodeTypes.getInstance().memberTypes;
    }

    @Override
    public com.miretra.foundation.hinode.AbstractFilter[] getMenuItems() {
        return this.flatteners;
    }

    @Override
    public com.miretra.foundation.hinode.ModelProvider getCurrentView() {
        // The current view is the codemap strategy, not the package strategy returned as default.
        return this.layeringBuilders[2];
    }

    @Override
    public Graph buildView(final com.miretra.foundation.hinode.HierarchyModel hiView, final boolean stored) {
        // The view's graph is the rollup of the hierarchy to the root node types; stored is passed
        // straight through.
        return hiView.getRollup(com.miretra.lang.java.nodes.NodeTypes.getInstance().rootTypes, stored);
    }

    public com.miretra.seaview.PageSupport getPageSupport() {
        return this.seaviewPages;
    }

    @Override
    public com.miretra.foundation.metric.MetricProvider getClassifier() {
        return com.miretra.lang.java.nodes.ComplexityMetrics.getInstance();
    }

    @Override
    public com.miretra.foundation.hinode.FilterFactory getViewFactory() {
        return com.miretra.lang.java.nodes.NodeTypes.getInstance();
    }

    @Override
    public RuleFormat getExcludesFormat() {
        return com.miretra.assemblies.seaview.cli.SeparatorHolder.getSeparator();
    }

    @Override
    public RuleFormat getTransformationsFormat() {
        return com.miretra.lang.java.graph2.JarNameFormatter.getInstance();
    }

    @Override
    protected ImageIcon createImage(final com.miretra.foundation.hinode.HiNode hiNode, final boolean open, final boolean showModuleIcon) {
        return this.getIconProvider().getIcon(hiNode, open);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public ItemListPersister renderView(final com.miretra.foundation.hinode.HierarchyModel hiView, final ThresholdMetric measurement) {
        // A writer is made only when both arguments are present and the metric is composite; every
        // other case yields null.
        if (measurement != null && hiView != null && measurement.getMetric() instanceof CompositeMetric) {
            return new com.miretra.seaview.metrics.analysis.XSXmlWriter(measurement, hiView);
        }
        return null;
    }

    /**
     * Adapts the output pattern of a mapping that has an error so that it
     * matches the kind of the input pattern.
     */
    @Override
    public RuleEntry transform(final RuleEntry mapping) {
        // Mappings without an error are returned untouched; the rest have their output rewritten
        // in place and the same object is returned.
        if (mapping.getError() == null) {
            return mapping;
        }
        try {
            final String inputType = this.patternTypeOf(mapping.getInput());
            final String outputType = this.patternTypeOf(mapping.getOutput());
            // Nothing changes when either side is a bundle or the input is a metapackage; only
            // package and class inputs are handled.
            if (!inputType.equals("bundle") && !outputType.equals("bundle")) {
                if (!"metapackage".equals(inputType)) {
                    if ("package".equals(inputType)) {
                        String output = mapping.getOutput();
                        if ("metapackage".equals(outputType)) {
                            // Both patterns drop their two-character suffix. Example: input
                            // com.foo.bar.? with output org.x.* gives prefixes com.foo.bar and
                            // org.x, the last input segment .bar is appended and the output
                            // becomes org.x.bar.?; an input util.? without a dot gives
                            // org.x.util.?.
                            final String outputPrefix = output.substring(0, output.length() - 2);
                            final String input = mapping.getInput();
                            final String inputPrefix = input.substring(0, input.length() - 2);
                            if (inputPrefix.lastIndexOf(".") > -1) {
                                output = outputPrefix + inputPrefix.substring(inputPrefix.lastIndexOf("."), inputPrefix.length()) + ".?";
                            } else {
                                output = outputPrefix + "." + inputPrefix + ".?";
                            }
                        }
                        // For a package output the text is set back unchanged.
                        mapping.setOutput(output);
                    } else if ("class".equals(inputType)) {
                        String output = mapping.getOutput();
                        if ("metapackage".equals(outputType) || "package".equals(outputType)) {
                            // The simple class name is appended to the output prefix: input
                            // com.foo.Bar with output org.x.? or org.x.* becomes org.x.Bar; other
                            // output kinds, such as a class, are kept as they are.
                            String className = mapping.getInput();
                            if (className.lastIndexOf(".") > -1) {
                                className = className.substring(className.lastIndexOf(".") + 1, className.length());
                            }
                            final String outputPrefix = output.substring(0, output.length() - 2);
                            output = outputPrefix + "." + className;
                        }
                        mapping.setOutput(output);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as substring on a one-character output like *, is logged and the
            // mapping is still returned.
            HeadwayLogger.logStackTrace(ex);
        }
        return mapping;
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
    public String describeNode(final HiNode hiNode) {
        // Module nodes are described by their descriptor name; all others fall back to describe.
        if (hiNode instanceof com.miretra.lang.java.hinode.JModuleNode) {
            return ((com.miretra.lang.java.hinode.JModuleNode) hiNode).getModule().getDescriptor().getName();
        }
        return this.describe(hiNode);
    }

    @Override
    public String describe(final HiNode hiNode) {
        if (hiNode instanceof ScopeNode) {
            final ScopeNode scopeNode = (ScopeNode) hiNode;
            // Default-package scopes become the parent's name plus .? when the parent exists and
            // isn't the root, and ? otherwise.
            if ("(default)".equals(scopeNode.getPathName(false))) {
                if (scopeNode.getParent2() != null && !scopeNode.getParent2().isRootNode()) {
                    return scopeNode.getParent2().getName(false) + ".?";
                }
                return "?";
            } else {
                // A folder scope with at least one non-leaf child gets .*, other scopes and folder
                // scopes whose children are all leaves get .?; an empty folder scope counts as not
                // all leaves and so gets .*.
                final String suffix = (scopeNode.isFolderScope() && !this.allChildrenAreLeaves(scopeNode)) ? ".*" : ".?";
                return this.nameOf(scopeNode) + suffix;
            }
        } else if (hiNode instanceof ExtensionNode) {
            return this.labelFor((ModelNode) hiNode);
        } else if (hiNode instanceof com.miretra.lang.java.hinode.JModuleNode) {
            return this.labelFor((ModelNode) hiNode);
        } else if (hiNode instanceof com.miretra.lang.java.nodes.JarNode || hiNode instanceof com.miretra.lang.java.hinode.JFolderNode) {
            // Jar and folder nodes take their plain name with .* appended, e.g. lib becomes lib.*.
            return hiNode.getName(false) + ".*";
        } else if (hiNode instanceof LangNodeKind) {
            return this.labelFor((ModelNode) hiNode);
        } else {
            // Root nodes become *; anything else unrecognised yields null.
            if (hiNode != null && hiNode.isRootNode()) {
                return "*";
            }
            return null;
        }
    }

    /**
     * Stops at the first non-leaf child; a scope with no children returns false.
     */
    private boolean allChildrenAreLeaves(final ScopeNode scopeNode) {
        if (scopeNode.getChildCount() == 0) {
            return false;
        }
        boolean allLeaves = true;
        final Iterator<HiNode> iterator = scopeNode.getChildNodes().iterator();
        while (iterator.hasNext() && allLeaves) {
            allLeaves = (allLeaves && iterator.next().isLeaf());
        }
        return allLeaves;
    }

    private String nameOf(final HiNode hiNode) {
        // Under the flat strategy the full name is used, under the package strategy the qualified
        // package name (its label; a pattern is matched from the root), under any other the plain name.
        if (hiNode.getView().provider instanceof com.miretra.lang.java.nodes.PackageStrategy) {
            return hiNode.getLabel(false);
        }
        if (hiNode.getView().provider instanceof FlatPackageStrategy) {
            return hiNode.getName(true);
        }
        return hiNode.getName(false);
    }

    /**
     * Mirrors nameOf with the choices swapped: under the package strategy the plain name, under
     * the flat strategy the label, otherwise the plain name.
     */
    private String labelFor(final ModelNode node) {
        if (node.getView().provider instanceof com.miretra.lang.java.nodes.PackageStrategy) {
            return node.getName(false);
        }
        if (node.getView().provider instanceof FlatPackageStrategy) {
            return node.getLabel(false);
        }
        return node.getName(false);
    }

    @Override
    public HiNode resolveView(final LayerSource pattern, final HierarchyModel hiView) {
        // Only named sources are resolved; one that already carries a context returns its own
        // model node without a lookup.
        if (pattern == null) {
            return null;
        }
        if (pattern instanceof NamedLayerSource) {
            if (pattern.getContext() != null) {
                return pattern.getModel();
            }
            // Lookups are only supported in the view of the package strategy; any other view is
            // logged and gets null.
            if (hiView.provider != this.layeringBuilders[0]) {
                HeadwayLogger.info("[JLanguagePack::getHiNodeFor(pattern, hv)] Didn't expect anyone to call this for a builder other than JVBPackage!");
                return null;
            }
            // The patterns * and ? resolve to the root. Otherwise the pattern is classified,
            // turned into a key with its suffix stripped, and looked up; if no key or node
            // results, the name is searched with the view's separator.
            if (!pattern.getName().equals("*") && !pattern.getName().equals("?")) {
                final Object key = this.instantiate(this.describePattern(pattern), hiView.root, (String) pattern.getValue(), true);
                if (key != null) {
                    final HiNode found = hiView.getNodeFor(key, false);
                    if (found != null) {
                        return found;
                    }
                }
                return hiView.findNodeByName(pattern.getName(), hiView.provider.separator());
            }
            return hiView.root;
        } else {
            return null;
        }
    }

    @Override
    public Object instantiate(final String patternType, final HiNode hiNode, final String pattern, final boolean stripSuffix) {
        if ("bundle" != patternType) {
            // Hyphens are removed before comparing, so meta-package is accepted as well.
            if ("metapackage".equals(patternType.replaceAll("-", ""))) {
                // Metapackage, folder and package patterns need more than two characters; with
                // stripSuffix the last two, e.g. .* in com.foo.*, are removed so the key is built
                // for com.foo. Shorter patterns yield null.
                if (pattern.length() > 2) {
                    return this.metapackageKeys.createMetaEdge(hiNode, stripSuffix ? pattern.substring(0, pattern.length() - 2) : pattern);
                }
            } else if ("folder".equals(patternType)) {
                if (pattern.length() > 2) {
                    return this.folderKeys.createKey(hiNode, stripSuffix ? pattern.substring(0, pattern.length() - 2) : pattern);
                }
            } else if ("package".equals(patternType)) {
                if (pattern.length() > 2) {
                    return this.packageKeys.createKey(hiNode, stripSuffix ? pattern.substring(0, pattern.length() - 2) : pattern);
                }
            } else if ("class".equals(patternType)) {
                try {
                    // Class patterns are parsed as dotted names; a parse failure yields null
                    // rather than an exception.
                    return ClassKey.forDottedName(pattern);
                } catch (Exception ex) {
                    return null;
                }
            } else {
                // Unknown types are logged and yield null.
                HeadwayLogger.info("[JLanguagePack::newKeyForTypeAndPattern(...)] Unknown pattern type '" + patternType + "' for pattern '" + pattern + "'!");
            }
        }
        return null;
    }

    public String patternTypeOf(final String pattern) {
        // Wraps the text in a named source so describePattern can classify it; for this path the
        // result is never null.
        return this.describePattern(new NamedLayerSource(pattern));
    }

    /**
     * Classifies a pattern as "class", "package", "metapackage" or "bundle"
     * from its wildcard characters.
     */
    @Override
    public String describePattern(final LayerSource pattern) {
        if (!(pattern instanceof NamedLayerSource)) {
            return null;
        }
        // The scan stops at a comma, which makes a bundle at once, or at the first * or ?. Without
        // a wildcard the text is a class, e.g. com.foo.Bar.
        final String text = pattern.getName();
        if (text != null && text.length() != 0) {
            char c;
            int n;
            for (n = (c = '\0'); n < text.length(); ++n) {
                c = text.charAt(n);
                if (c == ',') {
                    return "bundle";
                }
                if (c == '*' || c == '?') {
                    break;
                }
            }
            if (n >= text.length()) {
                return "class";
            }
            // A wildcard counts only as the last character, either alone or right after a dot:
            // com.foo.? is a package, com.foo.* and * are metapackages, while com.f*o or com.foo*
            // are bundles.
            boolean wildcardAtEnd = false;
            if (n == text.length() - 1) {
                if (text.length() > 1) {
                    if (text.charAt(text.length() - 2) == '.') {
                        wildcardAtEnd = true;
                    }
                } else {
                    wildcardAtEnd = true;
                }
            }
            if (!wildcardAtEnd) {
                return "bundle";
            }
            return (c == '*') ? "metapackage" : "package";
        } else {
            // Null or empty text is a bundle.
            return "bundle";
        }
    }

    @Override
    public com.miretra.widgets.actions.ButtonAction getAction(final String actionId) {
        // Three ids are served here; any other id goes to the superclass.
        if ("src_langpack_viewer".equals(actionId)) {
            return this.getLangPackViewer();
        }
        if ("src_cmdline_viewer".equals(actionId)) {
            return this.getCommandLineViewer();
        }
        if ("publish_seek".equals(actionId)) {
            return new PublishSeekAction(this.seaviewPages);
        }
        return super.getAction(actionId);
    }

    @Override
    public String getSourceViewerIcon() {
        return "java/source.gif";
    }
    private static final String[] sourceFolderNames = {"src", "source"};
    private SourceViewerAction langPackViewer = null;
    com.miretra.seaview.browser.CmdLineViewer commandLineViewer = null;

    /**
     * Both viewers are created on first request and then reused.
     */
    private SourceViewerAction getLangPackViewer() {
        if (this.langPackViewer == null) {
            this.langPackViewer = new SourceViewerAction(this);
        }
        return this.langPackViewer;
    }

    private com.miretra.seaview.browser.CmdLineViewer getCommandLineViewer() {
        if (this.commandLineViewer == null) {
            // Makes sure the source viewer action exists before the command line viewer is built
            // for the controller.
            this.getLangPackViewer();
            this.commandLineViewer = new com.miretra.seaview.browser.CmdLineViewer(this.getController());
        }
        return this.commandLineViewer;
    }

    @Override
    public void handleRequest(final ViewerRequest request) throws Exception {
        // The settings of the current model must be Java assembly settings; the cast throws
        // otherwise.
        final JavaAssemblySettings settings = (JavaAssemblySettings) this.controller.getCurrentModel().getSettings();
        if (request.node instanceof LangNodeKind) {
            // The source file is searched for the top-level class, which holds any nested class,
            // while the line is looked up for the exact class key and, for member nodes, the
            // member.
            final ClassKey classKey = ((LangNodeKind) request.node).getClassKey();
            final ClassKey fullName = classKey.getTopLevel();
            MemberRef member = null;
            if (request.node instanceof MemberNode) {
                member = ((MemberNode) request.node).getXbMember().getMember();
            }
            final SourceLocator locator = new SourceLocator(fullName, settings.getProjectClasspath());
            // The search uses the project classpath, the configured source paths and the folder
            // names src and source.
            final SourceEntry sourceFile = locator.findSourceFile(settings.getSourcePaths(), JLanguagePack.sourceFolderNames, null);
            if (sourceFile != null) {
                final LineNumberFinder finder = new LineNumberFinder(locator, sourceFile);
                // A failing line lookup, even an Error, is only logged: the source file is still
                // offered as the single candidate.
                try {
                    sourceFile.getPathEntry().setLine(finder.getLineNumberFor(classKey, member));
                } catch (Error error) {
                    HeadwayLogger.info(" getLineNumberFor() Error " + error.getMessage());
                } catch (Exception ex) {
                    HeadwayLogger.info(" getLineNumberFor() Exception " + ex.getMessage());
                }
                request.candidates = new ArrayList<Object>();
                request.candidates.add(sourceFile);
            }
        } else {
            // Only language nodes can be shown; others fail the request. A language node with no
            // source found leaves the candidates untouched and the request not failed.
            request.fail("No source file found.", "no_source_file_found");
        }
    }

    @Override
    public boolean checkViolations(final HierarchyModel hiView, final List<NamedDependency> violations, final String outputFile, final String format, final String checkerName, final String sourcePath, final String htmlReportRoot, final String srcDirectory, final String fileTypes) {
        // sourcePath serves as both the classpath base and the only source path. checkerName and
        // htmlReportRoot are passed on to the JSON writer.
        final File file = new File(sourcePath);
        final String[] pathEntries = {" "};
        // The class collection is based on sourcePath and serves the source locators below.
        final ClassCollection classPath = new ClassCollection(pathEntries, file, true);
        HeadwayLogger.info("cp is " + classPath);
        final PathList sourcePaths = new PathList();
        sourcePaths.addFile(sourcePath);
        try {
            // Source and target of each violation are resolved separately; a violation whose
            // source node isn't a language node gets neither file nor line.
            for (final NamedDependency violation : violations) {
                final HiNode source = hiView.getNodeFor((Node) violation.getDependency().getSource());
                if (source instanceof LangNodeKind) {
                    final ClassKey classKey = ((LangNodeKind) source).getClassKey();
                    final ClassKey fullName = classKey.getTopLevel();
                    MemberRef member = null;
                    if (source instanceof MemberNode) {
                        member = ((MemberNode) source).getXbMember().getMember();
                    }
                    final SourceLocator locator = new SourceLocator(fullName, classPath);
                    final SourceEntry sourceFile = locator.findSourceFile(sourcePaths, JLanguagePack.sourceFolderNames, null);
                    if (sourceFile != null) {
                        final LineNumberFinder finder = new LineNumberFinder(locator, sourceFile);
                        try {
                            violation.getDependency().setSourceFile(sourceFile.getPathEntry().getPath().replaceAll("\\\\", "/"));
                            violation.getDependency().setSourceLine(finder.getLineNumberFor(classKey, member));
                        } catch (Error error) {
                            HeadwayLogger.info(" getLineNumberFor() Error " + error.getMessage());
                        } catch (Exception ex) {
                            HeadwayLogger.info(" getLineNumberFor() Exception " + ex.getMessage());
                        }
                    }
                    // The target is handled even when no source file was found for the source; a
                    // target that isn't a language node, or whose file can't be found, is skipped.
                    final HiNode target = hiView.getNodeFor((Node) violation.getDependency().getTarget());
                    if (!(target instanceof LangNodeKind)) {
                        continue;
                    }
                    final ClassKey classKey2 = ((LangNodeKind) target).getClassKey();
                    final ClassKey fullName2 = classKey2.getTopLevel();
                    final MemberRef member2 = (target instanceof MemberNode) ? ((MemberNode) target).getXbMember().getMember() : null;
                    final SourceLocator targetLocator = new SourceLocator(fullName2, classPath);
                    final SourceEntry targetFile = targetLocator.findSourceFile(sourcePaths, JLanguagePack.sourceFolderNames, null);
                    if (targetFile == null) {
                        continue;
                    }
                    final LineNumberFinder targetFinder = new LineNumberFinder(targetLocator, targetFile);
                    try {
                        violation.getDependency().setTargetFile(targetFile.getPathEntry().getPath().replaceAll("\\\\", "/"));
                        violation.getDependency().setTargetLine(targetFinder.getLineNumberFor(classKey2, member2));
                    } catch (Error error) {
                        HeadwayLogger.info(" getLineNumberFor() Error " + error.getMessage());
                    } catch (Exception ex) {
                        HeadwayLogger.info(" getLineNumberFor() Exception " + ex.getMessage());
                    }
                }
            }
            // The report is written with all violations, located or not; an exception thrown
            // outside the line lookups makes the method return false.
            ReportExporter.write(violations, new File(outputFile), checkerName, htmlReportRoot);
            return true;
        } catch (Exception ex) {
            HeadwayLogger.info("exception: " + ex.getMessage());
            return false;
        }
    }

    @Override
    public String[] getTagNames() {
        // Each array holds the singular label, icon path and plural label.
        return new String[]{"Package", "java/package.gif", "Packages"};
    }

    @Override
    public String[] getTypeNames() {
        return new String[]{"Class", "java/class.gif", "Classes"};
    }

    @Override
    public String[][] getTable() {
        // Each row gives a label, an icon path and a tooltip text.
        return new String[][]{{"Package Hierarchy", "java/metapackage.gif", "Show package hierarchy"}, {"Leaf package slice", "java/package-slice.gif", "Show leaf package slice"}, {"Outer class slice", "java/class-slice.gif", "Show outer classes slice"}};
    }

    @Override
    public String getPluralName() {
        return "classes";
    }

    public String getContainerIconPath() {
        return "java/package.gif";
    }

    public File assembleSonarProject(final List<File> classes, final List<File> sources) {
        try {
            // An IOException is printed and yields null instead of the generated file.
            return new ProjectAssembly("Sonar", classes, sources).generate();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
