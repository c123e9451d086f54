package com.miretra.seaview.pages;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.Repository;
import com.miretra.util.xml.XmlContext;

import java.io.OutputStream;

import org.jdom2.Element;

/** Represents the current request context for Seaview Web server */

public class PageContext extends XmlContext {

  public PageContext(Element root, OutputStream stream) {
    super(root, stream);
  }

  /**
   * This builds a child context. createChild keeps every child a PageContext so the typed getters
   * work at each level.
   */
  protected PageContext(Element root, XmlContext parent) {
    super(root, parent);
  }

  @Override
  public XmlContext createChild(Element root) {
    return new PageContext(root, this);
  }

  /** @return the current language pack (seaview specific) */

  public LanguagePack getLangpack(boolean required) {
    // Each getter casts whatever is stored under its key. The key must match the setter's key, and
    // a value of another type throws ClassCastException.
    return (LanguagePack) getRequired("langpack", required);
  }

  /** @return the current page request */

  public Request2 getRequest(boolean required) {
    return (Request2) getRequired("request", required);
  }

  /**
   * @return
   * the current project's repository
   */

  public Repository getRepository(boolean required) {
    return (Repository) getRequired("repository", required);
  }

  /**
   * Return the current snapshot depot
   */

  public Depot getDepot(boolean required) {
    return (Depot) getRequired("depot", required);
  }

  /** Flexible snapshot accessor */
  public DepotEntry getSnapshot(boolean required) {
    return (DepotEntry) getRequired("snapshot", required);
  }

  /** @return the current snapshot, if applicable */
  public DepotEntry getCurrent(boolean required) {
    return (DepotEntry) getRequired("current", required);
  }

  /** Return the baseline snapshot, if there is one */
  public DepotEntry getBaseline(boolean required) {
    return (DepotEntry) getRequired("baseline", required);
  }

  /** Returns the model provider used in this page */
  public ModelHolder getProvider(boolean required) {
    return (ModelHolder) getRequired("provider", required);
  }

  /** @return the current xbase model */
  public XBaseModel getXb(boolean required) {
    return (XBaseModel) getRequired("xb", required);
  }

  /** @return the current hierarchy view */
  public HierarchyModel getHv(boolean required) {
    return (HierarchyModel) getRequired("hv", required);
  }

  /**
   * @return the 'origin' of this model
   */

  public HiNode getOrigin(boolean required) {
    return (HiNode) getRequired("origin", required);
  }

  /** @return the current graph model */
  public Graph getGraph(boolean required) {
    return (Graph) getRequired("graph", required);
  }

  /** @return the current dicer instance */
  public XBDicer getDicer(boolean required) {
    return (XBDicer) getRequired("dicer", required);
  }

  /** Return the threshold metric, if one is available */
  public ThresholdMetric getThresholdMetric(boolean required) {
    return (ThresholdMetric) getRequired("xs-threshold-metric", required);
  }

  public CompositeMetric getThresholdMetricValue(boolean required) {
    ThresholdMetric threshold = getThresholdMetric(required);
    // Gives null when no threshold metric is present. A stored metric whose inner metric is not a
    // CompositeMetric throws ClassCastException.
    return threshold == null ? null : (CompositeMetric) threshold.getMetric();
  }

  /** Returns the current layering system */
  public LayeringModel getLayeringSystem(boolean required) {
    return (LayeringModel) getRequired("layering-system", required);
  }

  /** @return the current restructuring rules */
  public RestructureSetList getRestructuringSystem(boolean required) {
    return (RestructureSetList) getRequired("restructuring-system", required);
  }

  /** @return the current layering runtime */
  public LSRuntime getLayeringRuntime(boolean required) {
    return (LSRuntime) getRequired("layering-runtime", required);
  }

  public void setLangpack(LanguagePack langpack) {
    set("langpack", langpack);
  }

  public void setRepository(Repository repository) {
    set("repository", repository);
    // This also publishes the repository's threshold metric. A null repository throws
    // NullPointerException here.
    setThresholdMetric(repository.getXSThresholdMetric());
  }

  public void setRequest(Request2 page) {
    set("request", page);
  }

  public void setDepot(Depot depot) {
    set("depot", depot);
  }

  public void setCurrent(DepotEntry snapshot) {
    set("current", snapshot);
    // Setting the current snapshot also sets "snapshot" and, through setSnapshot, "provider".
    setSnapshot(snapshot);
  }

  public void setBaseline(DepotEntry baseline) {
    set("baseline", baseline);
  }

  public void setSnapshot(DepotEntry snapshot) {
    set("snapshot", snapshot);
    // The snapshot doubles as the model provider. A later setProvider call replaces it.
    setProvider(snapshot);
  }

  public void setProvider(ModelHolder provider) {
    set("provider", provider);
  }

  public void setXb(XBaseModel xb) {
    // xb and hv are stored with setGlobal, while every other key here uses set.
    setGlobal("xb", xb);
  }

  public void setHv(HierarchyModel hv) {
    setGlobal("hv", hv);
    // The graph follows the hierarchy root. A null hv leaves any earlier graph in place.
    if (hv != null)
      setGraph(hv.root.getGraph());
  }

  public void setOrigin(HiNode origin) {
    set("origin", origin);
  }

  public void setGraph(Graph graph) {
    set("graph", graph);
  }

  public void setDicer(XBDicer dicer) {
    set("dicer", dicer);
  }

  public void setThresholdMetric(ThresholdMetric metric) {
    // This key string must match the one read in getThresholdMetric.
    set("xs-threshold-metric", metric);
  }

  public void setLayeringSystem(LayeringModel system) {
    set("layering-system", system);
  }

  public void setRestructuringSystem(RestructureSetList rules) {
    set("restructuring-system", rules);
  }

  public void setLayeringRuntime(LSRuntime rules) {
    set("layering-runtime", rules);
  }

}
