package com.miretra.seaview;

import com.miretra.foundation.metric.MetricProvider;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.scope.NamingStrategy;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.FilterFactory;
import com.miretra.foundation.hiView.ViewHost;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.foundation.xb.XBIOPair;
import com.miretra.util.VersionNumber;
import com.miretra.util.pattern.RuleFormat;

import javax.swing.Icon;

/**
 * Object containing all the language-specific parts of a language kit.
 */
public interface LanguagePack extends LayoutContext {


  /**
   * Nice name of the language to be displayed in the user interface; e.g. "Java"
   */
  public String getDisplayName();

  /**
   * Method to translate names and labels used in views and menus
   * into the terminology appropriate for the current language.
   */
  public String translate(String pLabel);

  /**
   * Name of the 'type' items of the language pack.
   */
  public String getTypeName();

  /**
   * @return a short name for the language
   */
  public String getLanguageName();

  /**
   * @param pElement the element
   * @param pShort
   * @param pTileView
   */
  public Icon getIcon(HiNode pElement, boolean pShort, boolean pTileView);

  /**
   * obtain an icon for a type of element
   */
  public Icon getDefaultIcon(HiNode pElement);

  /**
   * Short name of the application
   */
  public String getShortName();

  /**
   * Full plural name of entities in the language
   */
  public String getPluralName();

  public VersionNumber getVersion();

  public ProjectFactory getProjectFactory();

  public ModelProvider[] getAllViews();

  public ModelProvider getViewByName(String pViewName);

  public ModelProvider getDefaultView();

  public Aggregator getEdgeSource();

  public MetricProvider getClassifier();

  public FilterFactory getViewFactory();

  /**
   * pDie is passed through as given, and its meaning lies with the implementation.
   */
  public Graph buildView(HierarchyModel pSVF, boolean pDie);

  public boolean isEnabled();

  public ItemListPersister renderView(HierarchyModel pView, ThresholdMetric pConfig);

  public AbstractFilter[] getMenuItems();

  public XBIOPair getModelLoader();

  /**
   * This is the memory limit reported to the job memory policy through OutOfMemoryHandler.
   */
  public double getMemoryLimit();

  public ViewHost getLayout(NamingStrategy pNodeNamer);

  public RuleFormat getExcludesFormat();

  public RuleFormat getTransformationsFormat();

  /**
   * @param pClassName the name of the class to instantiate
   * @param pTarget the model item
   * @param pField a field name
   */
  public Object instantiate(String pClassName, HiNode pTarget, String pField, boolean pCreate);

  public String getId();

  /**
   * The folder of this pack's page stylesheets under the tracker servlet's pages folder: the pack's
   * id (the servlet falls back to the "common" folder).
   */
  public default String getServletPageResources() {
    return getId();
  }

  public String getDescription();

  public boolean isSafe();

  public void setStrict(boolean pTrue);

  /**
   * Creates a helper bound to the given source paths.
   */
  public ClientHelper createHelper(String[] pSrcpaths);

  public String[] getTagNames();
  
  public String[] getTypeNames();

  /**
   * A set of keywords for this language.
   */
  public String[] getKeywords();
      

}
