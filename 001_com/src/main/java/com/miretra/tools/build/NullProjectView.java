/*
 * LanguagePack that reports no content: its views, trees, names, icons and loaders come back null,
 * its flags false and its memory limit zero. Some accessors forward to others so that paired
 * results stay equal. getClassifier and getViewFactory return new objects on every call.
 * createHelper and the three String array name getters throw a RuntimeException.
 */
package com.miretra.tools.build;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.FilterFactory;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hiView.ViewHost;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.metric.MetricProvider;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.xb.XBIOPair;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ItemListPersister;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ProjectFactory;
import com.miretra.util.VersionNumber;
import com.miretra.util.pattern.RuleFormat;

import javax.swing.Icon;

public class NullProjectView implements LanguagePack {
  @Override
  public Aggregator getTree() {
    return null;
  }

  @Override
  public Aggregator getEdgeSource() {
    return null;
  }

  @Override
  public Aggregator getTreeFor(boolean test) {
    // The test flag is ignored and the result follows getEdgeSource.
    return getEdgeSource();
  }

  @Override
  public PatternRenderer getModel() {
    return null;
  }

  @Override
  public ModelProvider getDefaultView() {
    return null;
  }

  @Override
  public ModelProvider getFullView() {
    // Forwards to getDefaultView, so the full and default views stay identical.
    return getDefaultView();
  }

  @Override
  public ModelProvider getRootView() {
    return null;
  }

  @Override
  public ModelProvider getCurrentView() {
    // The current view is the default view, which is also null.
    return getDefaultView();
  }

  @Override
  public Aggregator getRootTree() {
    // The root tree is the edge source, which is also null.
    return getEdgeSource();
  }

  @Override
  public boolean isVisible(ModelProvider view) {
    // No view is reported visible, whatever is passed.
    return false;
  }

  @Override
  public String getDisplayName() {
    return null;
  }

  @Override
  public String translate(String name) {
    // Translation yields null rather than echoing the input name.
    return null;
  }

  @Override
  public String getTypeName() {
    return null;
  }

  @Override
  public String getLanguageName() {
    return null;
  }

  @Override
  public Icon getIcon(HiNode modelRoot, boolean selected, boolean expanded) {
    return null;
  }

  @Override
  public Icon getDefaultIcon(HiNode modelRoot) {
    return null;
  }

  @Override
  public String getShortName() {
    return null;
  }

  @Override
  public String getPluralName() {
    return null;
  }

  @Override
  public VersionNumber getVersion() {
    return null;
  }

  @Override
  public ProjectFactory getProjectFactory() {
    return null;
  }

  @Override
  public ModelProvider[] getAllViews() {
    // Null rather than an empty array, so callers iterating the result must check for it.
    return null;
  }

  @Override
  public ModelProvider getViewByName(String viewName) {
    return null;
  }

  @Override
  public MetricProvider getClassifier() {
    // Each call builds a new NullHierarchyProvider, whose getMetric returns placeholder nodes.
    return new NullHierarchyProvider();
  }

  @Override
  public FilterFactory getViewFactory() {
    // The returned factory maps every name to NodeFilter.ACCEPT_ALL.
    return new NullLookup();
  }

  @Override
  public Graph buildView(HierarchyModel viewTree, boolean fullDetail) {
    // No graph is built for any tree or detail level.
    return null;
  }

  @Override
  public boolean isEnabled() {
    // The language pack reports itself disabled.
    return false;
  }

  @Override
  public ItemListPersister renderView(HierarchyModel viewTree, ThresholdMetric config) {
    return null;
  }

  @Override
  public AbstractFilter[] getMenuItems() {
    return null;
  }

  @Override
  public XBIOPair getModelLoader() {
    return null;
  }

  @Override
  public double getMemoryLimit() {
    // A memory limit of zero is returned.
    return 0;
  }

  @Override
  public ViewHost getLayout(NamingStrategy layoutConfig) {
    // No layout host for any naming strategy.
    return null;
  }

  @Override
  public RuleFormat getExcludesFormat() {
    return null;
  }

  @Override
  public RuleFormat getTransformationsFormat() {
    return null;
  }

  @Override
  public Object instantiate(String option, HiNode root, String application, boolean useRoots) {
    // Returns null for every option and root.
    return null;
  }

  @Override
  public String getId() {
    // Identifier and description are both null.
    return null;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public boolean isSafe() {
    return false;
  }

  @Override
  public void setStrict(boolean isStrict) {

  }

  @Override
  public ClientHelper createHelper(String[] options) {
    // Throws instead of returning, with a message that includes the runtime class name.
    throw new RuntimeException("newClientHelper not implemented for " + getClass());
  }

  @Override
  public String[] getTagNames() {
    // Throws a RuntimeException carrying the class name, as do getTypeNames and getKeywords below.
    throw new RuntimeException("getAddFolderStrings not implemented for " + getClass());
  }

  @Override
  public String[] getTypeNames() {
    throw new RuntimeException("getAddEntityStrings not implemented for " + getClass());
  }

  @Override
  public String[] getKeywords() {
    throw new RuntimeException("getAddModuleStrings not implemented for " + getClass());
  }

}
