/*
 * Java language pack that supplies the views, slicers, metric registry, pattern formats and icons
 * the application asks for, and converts between tree items and the text patterns used for
 * excludes, transformations and layers. getTypeFor classifies a pattern as class, package,
 * metapackage or bundle from its wildcards, and makeWellFormed, getHiNodeFor and
 * newKeyForTypeAndPattern build on that type to repair patterns or turn them into tree keys. The
 * fixed viewBuilders array is shared state: index 0, the package view, backs both structure
 * builders and pattern lookup, index 1 backs the folder builder and index 3 is the codemap. Source
 * viewing actions are created lazily and cached.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.assemblies.seaview.LanguagePack;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MemberRef;
import com.miretra.depgraph.ClassPathSeparators;
import com.miretra.depgraph.JarNameRule;
import com.miretra.depgraph.NodeFactory;
import com.miretra.hierarchy.view.ArtifactNode;
import com.miretra.hierarchy.view.ClassNode;
import com.miretra.hierarchy.view.CodemapView;
import com.miretra.hierarchy.view.ComplexityMetrics;
import com.miretra.hierarchy.view.DirectoryHierarchy;
import com.miretra.hierarchy.view.FlatPackageView;
import com.miretra.classfile.descriptor.model.JSlicer;
import com.miretra.hierarchy.view.JarNode;
import com.miretra.classfile.descriptor.model.JavaViewSpec;
import com.miretra.hierarchy.view.MemberNode;
import com.miretra.hierarchy.view.PackageHierarchy;
import com.miretra.hierarchy.view.PackageView;
import com.miretra.hierarchy.view.PomHierarchyNode;
import com.miretra.classviewer.JClassModel;
import com.miretra.classviewer.SourceFile;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.layering.ExpressionPattern;
import com.miretra.foundation.layering.LayerNode;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.measure.CompositeMeasure;
import com.miretra.foundation.measure.MetricRegistry;
import com.miretra.foundation.measure.ThresholdMetric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ModelNode;
import com.miretra.foundation.views.NodeCounter;
import com.miretra.foundation.views.NodeTypeLookup;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.foundation.views.ViewSpec;
import com.miretra.foundation.views.structure.ExtensionNode;
import com.miretra.foundation.views.structure.GroupNode;
import com.miretra.foundation.views.structure.MetaPackageGrouper;
import com.miretra.foundation.views.structure.MixedEntityStructureBuilder;
import com.miretra.foundation.views.structure.PackageStructureBuilder;
import com.miretra.foundation.xb.XbSession;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.BaseProjectFactory;
import com.miretra.seaview.ItemPersister;
import com.miretra.seaview.browser.ExternalViewerAction;
import com.miretra.seaview.browser.SourceRequest;
import com.miretra.seaview.metrics.analysis.XSItemCollector;
import com.miretra.util.files.SourceLocation;
import com.miretra.util.pattern.Format;
import com.miretra.util.pattern.FormatSpec;
import com.miretra.util.threading.SafeRunnable;
import com.miretra.widgets.actions.BoundActionHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class JLanguagePack extends LanguagePack implements PatternProvider, com.miretra.seaview.browser.ClientLanguagePack {

	private final XbSession xbReaderWriter = new NodeFactory();
	/**
	 * Order matters, because other fields and methods reach these by index: 0 for packages, 1 for
	 * directories and 3 for the codemap.
	 */
	private final JavaViewSpec[] viewBuilders = new JavaViewSpec[] { 
			new PackageView(), 
			new DirectoryHierarchy(), 
			new FlatPackageView(), 
			new CodemapView() 
	};
	private final NodeCounter[] dicers = new NodeCounter[] { 
			new PackageHierarchy() 
	};
	
	private final ProjectFactory projectFactory = new ProjectFactory(this);
		
	/**
	 * This slicer and the class slicer below are both bound to the package view, so the keys they
	 * create belong to trees built by viewBuilders[0].
	 */
	private final MetaPackageGrouper packageSlicer = new MetaPackageGrouper(viewBuilders[0]);

	private final PackageStructureBuilder classSlicer = new PackageStructureBuilder(viewBuilders[0]);
	
	private final MixedEntityStructureBuilder folderBuilder = new MixedEntityStructureBuilder(viewBuilders[1]);
	
	/**
	 * Assigned in onControllerSet, so getBaseIconFor can only answer once the controller has been
	 * set.
	 */
	private NodeIconFactory iconProvider;
	
	/**
	 * Folder names tried when searching a source location for a class's source file.
	 */
	private static final String[] sourceFolderNames = new String[] { "src", "source" };
	
	@Override
	protected void onControllerSet() {
		HeadwayLogger.info("Language Pack initialised");
		this.iconProvider = new NodeIconFactory(getController().getUiKit().getIconLoader());
	}
	
	public String getDisplayName() {
		return "Java";
	}
	
	public String getSymbolicName() {
		return "java";
	}

	/**
	 * The pack's id, under which its options, logs and licence space are kept: its symbolic name.
	 */
	public String getId() {
		return getSymbolicName();
	}

	/**
	 * A label in this language's terms, as localize words it (the product name becomes
	 * "name for Java").
	 */
	public String translate(String pLabel) {
		return localize(pLabel);
	}

	/**
	 * The errors kept for the about box and cleared by the controller: the list showError fills.
	 */
	@SuppressWarnings("unchecked")
	public List<Throwable> getErrors() {
		return getTransformations();
	}

	public void addError(Throwable toLog) {
		showError(toLog);
	}
	
	@Override
	public String getStatus() {
		return null;
	}
	
	@Override
	public String flattenToEntityActionName() {
		return "Flattened to classes";
	}	
	
	@Override
	public String flattenToLeafFolderActionName() {
		return "Flattened to leaf packages";
	}
	
	@Override
	public XbSession getXBReaderWriter() {
		return xbReaderWriter;
	}
	
	public ViewSpec[] getViewBuilders() {
		return this.viewBuilders;
	}
	
	public ViewFilter getCollaborationSlicer() {		
		return JSlicer.getInstance().classMemberKinds;
	}
	
	@Override
	public ViewFilter getCodemapSlicer() {
	    return JSlicer.getInstance().allMemberKinds;
	}
	
	@Override
	public NodeCounter[] getDicers() {
		return this.dicers;
	}
	
	public ViewSpec getCodemapViewBuilder() {
		return viewBuilders[3];
	}
	
	@Override
    public Graph2 getLiteSlice(ItemTree tree, boolean withDetail) throws Exception {
		// The lite slice resolves the tree only down to package kinds; withDetail is passed on
		// unchanged.
		return tree.resolveGraph(JSlicer.getInstance().packageKinds, withDetail);
	}
	
	public BaseProjectFactory getProjectFactory() {
		return (this.projectFactory);
	}
	
	public MetricRegistry getMetricFactory() {
		return ComplexityMetrics.getInstance();
	}

	public NodeTypeLookup getScopeFactory() {
		return JSlicer.getInstance();
	}	

	@Override
	public Format getExcludesFactory() {
		return ClassPathSeparators.getSeparator();
	}

	@Override
	public Format getTransformationsFactory() {
		return JarNameRule.getInstance();
	}
	
	@Override
	public ImageIcon getBaseIconFor(Item node, boolean isExpanded) {
		return this.iconProvider.getIcon(node, isExpanded);			
	}
	
	@Override
	public boolean canPersistOffenders() {
		return true;
	}

	@Override
	public ItemPersister getOffenders(ItemTree hv, ThresholdMetric metric) throws Exception {
		// offenders can only be collected for composite measures
        if (metric != null && hv != null) {
	        if (metric.getMetric() instanceof CompositeMeasure) {
				return new XSItemCollector(metric, hv);
	        }
        }
		
		return null;
	}
	
	/**
	 * Returns the format untouched when it has no error, when either side is a bundle or when the
	 * input is a metapackage. Otherwise it rewrites only the output side in place and returns the
	 * same object. Any exception during the repair is logged, and the format is returned as it
	 * stood.
	 */
	public FormatSpec makeWellFormed(FormatSpec format) {
		
		if(format.getError() == null)
			return format;
		
		try {
			String iType = getTypeFor(format.getInput());
			String oType = getTypeFor(format.getOutput());
			
			// bundles and metapackage inputs cannot be repaired
			if(iType.equals("bundle") || oType.equals("bundle") || "metapackage".equals(iType)) {
				return format;
			}
			
			if("package".equals(iType)) {
				// Package input with metapackage output: input "com.foo.?" and output "com.bar.*"
				// give "com.bar.foo.?", the last input segment placed under the metapackage, and
				// input "foo.?" also gives "com.bar.foo.?". Any other output type is written back
				// unchanged.
				String oPattern = format.getOutput();
				
				if("metapackage".equals(oType)) {
					String oP = oPattern.substring(0, oPattern.length() - 2); // get rid of .?
					
					String iP = format.getInput();
					iP = iP.substring(0, iP.length() - 2);
					
					if(iP.lastIndexOf(".") > -1) {					
						/*
						 * Metapackage becomes Input package pattern, converted to last segment
						 */
						oPattern = oP + iP.substring(iP.lastIndexOf("."), iP.length()) + ".?";
					} else {
						/*
						 * Metapackage becomes the Input package pattern i.e. no dots.
						 */
						oPattern = oP + "." + iP + ".?";
					}
				} 
				
				format.setOutput(oPattern);
			} else if("class".equals(iType)) {
				/*
				 * if they've typed an input class name, chances are they mean the
				 * leaf part of the name... 
				 */
				String oPattern = format.getOutput();
				
				if( ("metapackage".equals(oType)) || 
						("package".equals(oType)) ) {					
					String classLeaf = format.getInput();
					if(classLeaf.lastIndexOf(".") > -1) 
						classLeaf = classLeaf.substring(classLeaf.lastIndexOf(".") + 1, classLeaf.length());
					
					String p = oPattern.substring(0, oPattern.length() - 2);
					oPattern = p + "." + classLeaf;
				}
				
				format.setOutput(oPattern);				
			}
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}
		
		return (format);
	}

	@Override
	public PatternProvider getPatternProvider() {
		return (this);
	}

	public char getHStringSeparator() {
		return '.';
	}
	
	/**
	 * Classes are excluded by their own class-name pattern whatever the view; all other items use
	 * the view-dependent pattern from getPatternFor.
	 */
	public String getExcludesPatternFor(Item item) {
		if(item instanceof ClassNode)
			return ((ClassNode)item).getModelItem().getClassName().toPattern();
		
        return getPatternFor(item);
    }		
	
	public String getPatternFor(Item item) {
		/*
		 * create a special pattern that does not make any assumptions about how the item is to be included in the
		 * appropriate slicer
		 */
		if(item instanceof GroupNode) {
			// A group named "(default)" maps to its parent's package pattern, so a parent
			// "com.foo" gives "com.foo.?", or to "?" when it sits directly under the root. Other
			// groups get the metapackage suffix ".*" when nestable and the package suffix ".?"
			// otherwise.
			GroupNode groupNode = (GroupNode)item;
			
			if("(default)".equals(groupNode.getName(false))) {
				// ignore special default metapackages

				if((groupNode.getParent() != null && ! groupNode.getParent().isRoot()))
					return groupNode.getParent().getName(false) + ".?";
				
				return "?";
			}
			
			String suff = groupNode.isNestableGroup()?  ".*" : ".?";
			return getGroupPatternName(groupNode) + suff;		
		} else if(item instanceof ExtensionNode) {
			return getPatternName((ModelNode)item);
		} else if(item instanceof ClassNode && ((ClassNode)item).isTopLevel()) {			
			return getPatternName((ModelNode)item);
		} else if(item instanceof JarNode || item instanceof PomHierarchyNode) {
			// The path plus ".*" is read by getTypeFor as a metapackage.
			return item.getPath(false) + ".*";
		} else if(item instanceof MemberNode) {
			return getPatternName((ModelNode)item);
		} else if(item != null && item.isRoot()) {
			return "*";
		} else {
			// Anything else, null included, has no pattern.
			return null;
		}
	}

	/**
	 * The flat package view names a group by its flat name; every other view, the package view
	 * included, uses the path.
	 */
	private String getGroupPatternName(Item node) {		
		/*
		 * return the name that is appropriate for the *current* type of hierarchy view
		 */
		if(node.getView().graph instanceof PackageView) {
			return node.getPath(false);
		} else if(node.getView().graph instanceof FlatPackageView) {
			return node.getFlatName(false);
		} else {
			return node.getPath(false);
		}
	}
	
	/**
	 * The flat package view uses the qualified name; every other view uses the path.
	 */
	private String getPatternName(ModelNode node) {		
		/*
		 * return the name that is appropriate for the *current* type of hierarchy view
		 */
		if(node.getView().graph instanceof PackageView) {
			return node.getPath(false);
		} else if(node.getView().graph instanceof FlatPackageView) {
			return node.getQualifiedName(false);
		} else {
			return node.getPath(false);
		}
	}
	
	
	/**
	 * Resolves a layer pattern to a tree item and handles only expression patterns. A pattern
	 * owned by a layer returns its component. A free pattern is resolved only against a
	 * package-view tree: "*" gives the root, otherwise its type and spec become a key that is
	 * looked up in the tree. Anything that cannot be resolved gives null.
	 */
	public Item getHiNodeFor(LayerNode pattern, ItemTree hv) {
		if(pattern == null)
			return null;
		
		if(pattern instanceof ExpressionPattern) {
			if(pattern.getOwner() != null) {
				// belongs to a layer, so its component can be returned directly
				return pattern.getComponent();
			}
			
			/*
			 * doesn't belong to a layer, in this case we can only convert the
			 * pattern in the context of the package view
			 */
			if(hv.graph != viewBuilders[0]){
				HeadwayLogger.info("[JLanguagePack::getHiNodeFor(pattern, hv)] Didn't expect anyone to call this for a builder other than JVBPackage!");
				return null;
			}
			
			if(pattern.getText().equals("*")) return hv.root;
			
			// The spec still carries its wildcard suffix, so strip is true to drop it.
			Object key = newKeyForTypeAndPattern(getTypeFor(pattern), hv.root, (String)pattern.getSpec(), true);
			if(key == null) return null;
			
			return hv.findNodeFor(key, false);
		}
		
		return null;
	}
	
	@Override
	public Object newKeyForTypeAndPattern(String type, Item base, String pattern, boolean strip) {
		if("bundle" == type) {
			return null;
		}
		if( "metapackage".equals(type.replaceAll("-", ""))) {
				// strip removes the trailing wildcard suffix (e.g. ".*") from the pattern
				if(pattern.length() > 2)
					return packageSlicer.createMetaNode(base, (strip? pattern.substring(0, pattern.length() - 2): pattern));				
				
		} else if("folder".equals(type)) {
			if(pattern.length() > 2)
				return folderBuilder.createFolder(base, (strip? pattern.substring(0, pattern.length() - 2): pattern));	
		} else if("package".equals(type)) {
			if(pattern.length() > 2)
				return classSlicer.createGroup(base, (strip? pattern.substring(0, pattern.length() - 2): pattern));	
		} else if("class".equals(type)) {
			try {
				return ClassName.fromDottedName(pattern);
			} catch (Exception e) {
				return null;
			}
		} else {			
			HeadwayLogger.info("[JLanguagePack::newKeyForTypeAndPattern(...)] Unknown pattern type '" + type + "' for pattern '" + pattern + "'!");
		}
		
		return null;
	}
	
	public String getTypeFor(String pattern) {
		return getTypeFor(new ExpressionPattern(pattern));	
	}
	
	/**
	 * Scans left to right and decides at the first comma or wildcard. For example, "com.foo.*" is
	 * a metapackage, "com.foo.?" is a package, a lone "*" is a metapackage and a lone "?" is a
	 * package. "com*.foo", "foo*" and "a,b" are bundles, as is an empty or null text.
	 * "com.foo.Bar" has no wildcard and is a class. Patterns that are not expressions give null.
	 */
	public String getTypeFor(LayerNode pattern) {
		/*
		 * takes wildcards into account to determine the desired type
		 */
		if(pattern instanceof ExpressionPattern) {
			String expr = pattern.getText();
			
			if( expr == null ||  expr.length() == 0) return "bundle";
			
			// see if the expression contains a ',' literal in which case it is a bundle
			int c = 0;
			for(; c < expr.length(); c++) {
				char ch = expr.charAt(c);
				
				if( ch == ',') return "bundle";
				else if(ch == '*' || ch == '?') {
					/*
					 * A wildcard at the end of the expression is a package wildcard,
					 * a wildcard anywhere else makes the expression a bundle.
					 */
					boolean isP = false;
					
					if( c == (expr.length() -1)) {
						if(expr.length() > 1) {
							// a trailing wildcard preceded by a dot is a grouping
							isP = (expr.charAt(expr.length() - 2) == '.');
						} else {
							// the expression is a lone * or ?
							isP = true;
						}
					}
					return isP? (ch == '*'? "metapackage" : "package") : "bundle";
				}
			}
			
			// no wildcard or separator found, so the expression names a class
			return "class";
		}
		return null;
	}

	@Override
	public BoundActionHandler getHandler(final String id) {	
		if("src_langpack_viewer".equals(id)) {
			return getSourceViewer();
		} else if("src_cmdline_viewer".equals(id)) {
			return getSourceBrowser();
		} else if("publish_seek".equals(id)) {
			// Each call creates a new publish action bound to the project factory.
			return projectFactory.new PublishAction();
        } else {			  
			 // Ids not handled here fall through to the base pack's handlers.
			 return super.getHandler(id);
        }
	}
	
	@Override
	public String getViewSourceIconPath() {
		return "java/source.gif";
	}
	
	private SourceViewerAction sourceViewer = null;
	private ExternalViewerAction sourceBrowser = null;
	
	
	/**
	 * Created on first use and then reused, so the same action and its dialog serve repeated
	 * lookups.
	 */
	private SourceViewerAction getSourceViewer() {
		if(this.sourceViewer == null)
			this.sourceViewer = new SourceViewerAction();
		
		return this.sourceViewer;
	}

	private class SourceViewerAction extends BoundActionHandler {

		private SourceViewerDialog sourceDialog = null;
		
		SourceViewerAction() {
			super(JLanguagePack.this.getController().getUiKit().getActionFactory().createAction("Source viewer", JLanguagePack.this.getViewSourceIconPath()));
		}
		
		@Override
		public void perform(Action action) {
			// The dialog work runs later on the Swing event thread; the dialog is built once and
			// afterwards only shown again.
			SwingUtilities.invokeLater(new SafeRunnable() {
				@Override
				public void runSafely() {
					// hide the external viewer, if one was created, while the internal dialog is shown
					if(JLanguagePack.this.sourceBrowser != null)
						JLanguagePack.this.sourceBrowser.setViewerVisible(false);
					
					if(SourceViewerAction.this.sourceDialog == null) {
						SourceViewerAction.this.sourceDialog = new SourceViewerDialog(JLanguagePack.this.getController());
					}
					
					SourceViewerAction.this.sourceDialog.setVisible(true);
				}
			});
		}
	}

	private ExternalViewerAction getSourceBrowser() {
		if(this.sourceBrowser == null)
			this.sourceBrowser = new ExternalViewerAction(getController(), getSourceViewer().sourceDialog);
		
		return this.sourceBrowser;
	}
	
	
	@Override
	public void setSourcePaths(SourceRequest r) throws Exception {
		
		// The cast expects the current project to carry Java settings, since its class path and
		// source locations are needed below.
		final JavaProjectConfig projectSettings = (JavaProjectConfig) controller.getProject().getSettings();
		
		// assess the element type: 
		if(r.element instanceof ArtifactNode) {
			final ArtifactNode artifactNode = (ArtifactNode) r.element;
			final ClassName typeName = artifactNode.getTypeName2();
			// The model is built for the outer class because a nested type's source lives in its
			// outer class's file; typeName and the member reference then pick the line inside it.
			final ClassName outerName = typeName.getOuterName();
			
			final MemberRef memberRef = r.element instanceof MemberNode? ((MemberNode)r.element).getMember().getMemberRef() : null;
			
			final JClassModel model = new JClassModel(outerName, projectSettings.getClassPath());
			
			// look for the source under the conventional source folder names
			SourceLocation src = model.findSource(projectSettings.getSourceLocations(), sourceFolderNames, null);
			// When no source is found, r.sources is left as it was.
			if(src != null) {
				SourceFile sourceFile = new SourceFile(model, src);
				
				// A failed line lookup, even an Error, is only logged; the source location is
				// still returned without a line.
				try {
					src.setLine(sourceFile.findLine(typeName, memberRef));
				} catch (Error e) {
					HeadwayLogger.info(" getLineNumberFor() Error " + e.getMessage());
				} catch (Exception e) {
					HeadwayLogger.info(" getLineNumberFor() Exception " + e.getMessage());
				}

				r.sources = new ArrayList<>();
				r.sources.add(src);
			}
		} else {
			// Items that are not artifacts have no source to show, so listeners are not notified.
			r.notifyListeners = false;
		}
	}

	@Override
	public String[] getAddFolderStrings() {
		return new String[] { "Package", "java/package.gif" };
	}
	
	@Override
	public String[] getAddEntityStrings() {
		return new String[] { "Class", "java/class.gif" };
	}

	@Override
	public String[][] getCompositionBreakoutStrings() {
		// Each row holds a label, an icon path and a description text.
		return new String[][] {
				{ "Package Hierarchy", "java/metapackage.gif", "Show package hierarchy" },
				{ "Leaf package slice", "java/package-slice.gif", "Show leaf package slice" },
				{ "Outer class slice", "java/class-slice.gif", "Show outer classes slice" }
		};
	}
	
	@Override
	public String getTransformationsLabel() {
		return "classes";
	}

}
