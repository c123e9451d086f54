/*
 * XML processing context that carries the objects page generation needs, each stored under a fixed
 * string key and exposed through typed getters and setters. Getters cast whatever getRequired
 * returns for the key, passing the require flag through. Several setters fill related keys too:
 * setting the current entry also sets the snapshot and the provider, and setting a repository also
 * stores its XS threshold metric. Setting a non-null hierarchy stores its root as the origin, and
 * setting a project makes it the provider. Child contexts are also ProjectContext instances, so
 * the typed accessors work at every nesting level.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.Repository;
import com.miretra.util.xml.XmlContext;

import java.io.OutputStream;

import org.jdom2.Element;

public class ProjectContext extends XmlContext {

  public ProjectContext(Element root, OutputStream trace) {
    super(root, trace);
  }

  /**
   * Child constructor: links to the parent context instead of taking a trace stream.
   */
  protected ProjectContext(Element root, XmlContext parent) {
    super(root, parent);
  }

  @Override
  public XmlContext createChild(Element element) {
    return new ProjectContext(element, this);
  }

  /**
   * Each getter casts the stored object, so a value of another type under the key fails with
   * ClassCastException. The require flag goes to getRequired unchanged.
   */
  public LanguagePack getLangpack(boolean require) {
    return (LanguagePack)getRequired("langpack", require);
  }
  
  public PageRequest getRequest(boolean require) {
    return (PageRequest)getRequired("request", require);
  }
  
  public Repository getRepository(boolean require) {
    return (Repository)getRequired("repository", require);
  }

  public Depot getDepot(boolean require) {
    return (Depot)getRequired("depot", require);
  }

  public DepotEntry getSnapshot(boolean require) {
    return (DepotEntry)getRequired("snapshot", require);
  }

  public DepotEntry getCurrent(boolean require) {
    return (DepotEntry)getRequired("current", require);
  }

  public DepotEntry getBaseline(boolean require) {
    return (DepotEntry)getRequired("baseline", require);
  }

  public ModelHolder getProvider(boolean require) {
    return (ModelHolder)getRequired("provider", require);
  }

  public XBaseModel getXb(boolean require) {
    return (XBaseModel)getRequired("xb", require);
  }

  public HierarchyModel getHv(boolean require) {
    return (HierarchyModel)getRequired("hv", require);
  }
  
  public HierarchyModel getXsHv(boolean require) {
    return (HierarchyModel)getRequired("xs-hv", require);
  }
  
  public HiNode getOrigin(boolean require) {
    return (HiNode)getRequired("origin", require);
  }
  
  public Graph getGraph(boolean require) {
    return (Graph)getRequired("graph", require);
  }
  
  public XBDicer getDicer(boolean require) {
    return (XBDicer)getRequired("dicer", require);
  }
  
  /**
   * Read by getXsThresholdModel and filled by setRepository from the repository.
   */
  public ThresholdMetric getXsThresholdMetric(boolean require) {
    return (ThresholdMetric)getRequired("xs-threshold-metric", require);
  }
  
  /**
   * Null when no threshold metric is stored, otherwise its metric cast to CompositeMetric (the threshold model).
   */
  public CompositeMetric getXsThresholdModel(boolean require) {
    
    // A stored metric whose inner metric is null also gives null, since casting null yields null.
    ThresholdMetric metric = getXsThresholdMetric(require);
    
    return metric == null ? null : (CompositeMetric)metric.getMetric();
    
  }
  
  /**
   * Physical and logical layering models and runtimes have separate keys, so setting one leaves
   * the other unchanged.
   */
  public LayeringModel getPhysicalLayeringSystem(boolean require) {
    return (LayeringModel)getRequired("physical-layering-system", require);
  }
  
  public LayeringModel getLayeringSystem(boolean require) {
    return (LayeringModel)getRequired("layering-system", require);
  }

  public RestructureSetList getRestructuringSystem(boolean require) {
    return (RestructureSetList)getRequired("restructuring-system", require);
  }

  public LSRuntime getPhysicalLayeringRuntime(boolean require) {
    return (LSRuntime)getRequired("physical-layering-runtime", require);
  }
  
  public TangleMetrics getRestructureManager(boolean require) {
    return (TangleMetrics)getRequired("restructure-manager", require);
  }

  
  public LSRuntime getLayeringRuntime(boolean require) {
    return (LSRuntime)getRequired("layering-runtime", require);
  }
  
  
  
  public void setLangpack(LanguagePack project) {
    set("langpack", project);
  }
  
  public void setRepository(Repository repository) {
    
    set("repository", repository);
    
    // set has already been called at this point, so a null repository fails here with
    // NullPointerException.
    setXsThresholdMetric(repository.getXSThresholdMetric());
    
  }
  
  public void setRequest(PageRequest request) {
    set("request", request);
  }

  public void setDepot(Depot depot) {
    set("depot", depot);
  }

  public void setCurrent(DepotEntry snapshot) {
    set("current", snapshot);
    // The current entry also becomes the snapshot, which in turn makes it the provider.
    setSnapshot(snapshot);
  }

  public void setBaseline(DepotEntry snapshot) {
    set("baseline", snapshot);
  }

  public void setSnapshot(DepotEntry model) {
    set("snapshot", model);
    // The snapshot entry must also be a ModelHolder, or this cast throws ClassCastException.
    setProvider((ModelHolder) model);
  }

  public void setProvider(ModelHolder mh) {
    set("provider", mh);
  }

  /**
   * The project is also stored as the provider of the models the collectors read.
   */
  public void setProject(LocalProject project) {
    set("project", project);
    setProvider(project);
  }

  public void setXb(XBaseModel xb) {
    // The xb, hv and xs-hv keys go through setGlobal, unlike the other keys, which use set.
    setGlobal("xb", xb);
  }

  public void setHv(HierarchyModel hv) {
    setGlobal("hv", hv);
    // A null hierarchy leaves the origin at whatever it held before.
    if (hv != null) {
      setOrigin(hv.root);
    }
  }
  
  public void setXsHv(HierarchyModel xsHv) {
    setGlobal("xs-hv", xsHv);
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

  public void setXsThresholdMetric(ThresholdMetric xsThresholdMetric) {
    set("xs-threshold-metric", xsThresholdMetric);
  }
  
  public void setPhysicalLayeringSystem(LayeringModel physicalLayeringSystem) {
    set("physical-layering-system", physicalLayeringSystem);
  }
  
  public void setLayeringSystem(LayeringModel layeringSystem) {
    set("layering-system", layeringSystem);
  }

  public void setRestructuringSystem(RestructureSetList restructuringSystem) {
    set("restructuring-system", restructuringSystem);
  }
  
  public void setRestructureManager(TangleMetrics restructureManager) {
    set("restructure-manager", restructureManager);
  }

  public void setLayeringRuntime(LSRuntime layeringSystemRuntime) {
    set("layering-runtime", layeringSystemRuntime);
  }
  
  public void setPhysicalLayeringRuntime(LSRuntime layeringSystemRuntime) {
    set("physical-layering-runtime", layeringSystemRuntime);
  }
  
  public void setConfiguration(ModelSettings configuration) {
    set("configuration", configuration);
  }

  /**
   * The views of the model to publish with it.
   */
  public void setSelections(HierarchyModel[] selections) {
    set("selections", selections);
  }

  /**
   * The view definition (hierarchy) the published restructuring was made on.
   */
  public void setHierarchySource(ModelProvider hierarchySource) {
    set("hierarchy-source", hierarchySource);
  }

}
