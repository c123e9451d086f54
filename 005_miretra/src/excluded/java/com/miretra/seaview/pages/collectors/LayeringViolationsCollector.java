package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphModel;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.DiagramResolver;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.RuntimeModel;
import com.miretra.foundation.layering.runtime.RuntimeRule;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.RelationUtil;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.pages.NodeIconRenderer;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.util.ResourceLoader;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.cells.DiagramCanvas;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * Counts layering violations and writes the totals plus one element per diagram, each with the
 * rules it violates.
 */
public class LayeringViolationsCollector extends BaseCollector {
  
  /**
   * Include all layering dependencies in the violations list.
   */
  public static final int MODE_ALL = 0;

  /**
   * Only include dependencies that have been added.
   */
  public static final int MODE_ONLY_NEW = 1;
  
  /**
   * Only include dependencies that have been deleted from the current model.
   */
  public static final int MODE_ONLY_DELETED = 2;



  /**
   * The violated rules 
   */
  private final Set violatedRules = new HashSet();

  /**
   * Counters for the current collect call, reset at its start; filled either from a stored runtime
   * or by ViolationDependency callbacks.
   */
  private int total;

  private int weightedTotal;

  private int added;

  private int addedWeighted;

  private int removedCount;

  private int removedWeighted;

  private int population;

  private int populationWeighted;

  /**
   * Only applied when a new runtime is built; a stored runtime is reused unfiltered.
   */
  private int comparisonMode = MODE_ALL;

  /**
   * Controls whether diagrams are laid out to measure their size
   */
  private final boolean renderDiagrams;

  private PatternProvider patternProvider;

  /**
   * Widget used to build diagrams.
   */
  private LayeringOptions widget = null;
  
  private boolean useGlobalVariable = true;

  /**
   * Constructs a new collector without diagrams.
   */
  public LayeringViolationsCollector() {
    this(false);
  }
  
  /**
   * Constructs a new collector with or without diagrams.
   */
  public LayeringViolationsCollector(boolean withDiagrams) {
    this.renderDiagrams=withDiagrams;
  }

  /**
   * Returns a value like MODE_ALL. Defaults to showing all
   * violations.
   */
  public int getComparisonMode() {
    return comparisonMode;
  }

  public void setComparisonMode(int comparisonMode) {
    this.comparisonMode = comparisonMode;
  }
  
  public boolean isUseGlobalVariable() {
    return useGlobalVariable;
  }

  public void setUseGlobalVariable(boolean useGlobalVariable) {
    this.useGlobalVariable = useGlobalVariable;
  }  

  @Override
  public void collect(SeaviewSettings ss) throws Exception {

    // begin clean
    violatedRules.clear();
    // The instance can be reused across pages and the callbacks only add, so every counter must
    // start from zero here.
    total = weightedTotal = 0;
    added = addedWeighted = 0;
    removedCount = removedWeighted = 0;
    population = populationWeighted = 0;

    ProjectContext lp = ss.getLangPack(true);
    
    patternProvider = ss.getLangPack(true).getPatternProvider();
    
    RuntimeModel res = ss.getLayeringRuntime(false);

    // With no stored runtime, one is built and fed every edge, and counts accumulate through
    // ViolationDependency. Otherwise totals come from the stored runtime, while added, removed and
    // the violated rules stay empty.
    if (res == null) {

      // NB: 
      // the result covers all dependencies, the collector filters them
      // according to the comparison mode currently set.
      
      Context ls = ss.getLayeringSystem(false);
      // Without a layering system nothing is written, not even the violations element.
      if (ls==null)
        return;

      res = new RuntimeModel(ls, false);
      // Stored before the edges are processed so following collectors reuse this runtime instead
      // of rebuilding it.
      if (useGlobalVariable) {
        ss.putParamInherited("layering-runtime", res); // inherited
      } else {
        ss.putParam("layering-runtime", res);
      }
      
      ViewRequest xb = (ViewRequest) ss.getParamRequired(
          "lite-base", true);
      EdgeIterator ee = xb.graph.edgeIterator();
      while (ee.hasNext()) {
        GraphEdge edge = ee.next();

        // MODE_ONLY_DELETED keeps only secondary-flag edges and MODE_ONLY_NEW only primary-flag
        // edges; MODE_ALL keeps every edge.
        if ((comparisonMode == MODE_ONLY_DELETED && !RelationUtil
            .hasSecondaryFlag(edge))
            || (comparisonMode == MODE_ONLY_NEW && !RelationUtil
                .hasPrimaryFlag(edge)))
          // skip new when filtering o.d. or deleted when fil. just new
          continue;

        // The constructor counts the population; process calls violates back for each broken rule.
        res.process(new ViolationDependency(edge));
      }

    } else {
      
      total = res.getViolationCount();
      weightedTotal = res.getWeightedViolationCount();
      // iterate over the edges to count population by weight
      ItemTree tree = ss.getHv(true);
      GraphModel gsel = tree.model.graph;
      // When a first dicer exists, the population is measured on the diced collaboration graph
      // instead of the tree's model graph.
      if (lp.getDicers()!=null && lp.getDicers()[0]!=null) {
        gsel = tree.resolveGraph(lp.getCollaborationSlicer(), true);
        gsel = lp.getDicers()[0].apply(gsel);
      }
      
      population = gsel.getEdges().size();
      for (GraphEdge e : (Collection<GraphEdge>) gsel.getEdges())
        populationWeighted+=e.weight();
        

    }

    // set root attributes
    Element ve = getChildElement(ss.getElement(), "violations");

    setNumberAttribute(ve, "total", total);
    setNumberAttribute(ve, "total-weighted", weightedTotal);
    setNumberAttribute(ve, "population", population);
    setNumberAttribute(ve, "population-weighted", populationWeighted);
    setNumberAttribute(ve, "added", added);
    setNumberAttribute(ve, "added-weighted", addedWeighted);
    setNumberAttribute(ve, "removed", removedCount);
    setNumberAttribute(ve, "removed-weighted", removedWeighted);
    setNumberAttribute(ve, "violated-rules", violatedRules.size());

    for (int i = 0; i < res.getDiagramCount(); i++) {
      final DiagramResolver resolver = res.getDiagram(i);

      // generate an element for each diagram
      Element re = getChildElement(ve, "diagram");

      int v = resolver.countLeaves();
      int wv = resolver.countFlagged();
    
      setAttribute(re, "name", resolver.getName());
      setNumberAttribute(re, "num-violations", v);
      // For example 5 leaves with 0 flagged gives 5 weighted violations.
      if (v>0 && wv==0) 
        // fall back to the unweighted count
        wv = v;
      setNumberAttribute(re, "num-weighted-violations", wv);
      Element desc = getChildElement(re, "description");
      desc.setText(resolver.getDescription());

      if (renderDiagrams) {

        // lay the diagram out off-screen to measure its size
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            try {
              DiagramCanvas canvas = new DiagramCanvas(resolver, null, null,
                  getRenderer(ss.getLangPack(true)), true, null);
              canvas.setSize(canvas.getPreferredSize());
              canvas.addNotify();
              canvas.setVisible(true);
              canvas.validate();
              setNumberAttribute(re, "width", canvas.getPreferredSize().width);
              setNumberAttribute(re, "height", canvas.getPreferredSize().height);
            } catch (Exception e) {
              HeadwayLogger.warning(e.getMessage());
            }
          }
        });
      }

      // attach the violated rules of this diagram
      for (Object violatedRule : violatedRules) {
        RuntimeRule rule = (RuntimeRule) violatedRule;
        if (isViolatedBy(rule, resolver)) {
          Element e = rule.toElement(1);
          if (e != null) {
            e.setName("violated-rule");
            re.addContent(e);
          }
        }
      }

    }
  }
  
  /**
   * Created once and reused for all diagrams and later calls; only the first ProjectContext passed
   * is used.
   */
  private LayeringOptions getRenderer (ProjectContext lp) {
    if (widget == null) {
      ResourceLoader rl = ResourceLoader.getDefault().forPath("/images/");
      IconFactory factory = new IconFactory(rl);
      widget = new NodeIconRenderer(lp, factory, false);
    }
    return widget;
  }

  private boolean isViolatedBy(RuntimeRule rule, DiagramResolver resolver) {
    // Resolvers are compared by identity.
    return rule.getRule().getLayer().getDiagram().getResolver() == resolver;
  }

  /**
   * Feeds one graph edge to the runtime model and updates the outer counters as a side effect.
   */
  private class ViolationDependency implements LSRDependency {

    final GraphEdge edge;
    
    private boolean reported=false;

    /**
     * Edges with the secondary flag are left out of the population; weights are added as they are,
     * so a zero weight adds nothing here.
     */
    ViolationDependency(GraphEdge original) {
      this.edge = original;
      if (!RelationUtil.hasSecondaryFlag(edge)) {
        // count population along the way
        population++;
        populationWeighted+=edge.weight();
      }
    }

    public Object getSource() {
      return edge.source;
    }

    public String getNavigatableSourceName() {
      return nameOf(edge.source);
    }

    public Object getTarget() {
      return edge.target;
    }

    public String getNavigatableTargetName() {
      return nameOf(edge.target);
    }

    protected String nameOf(Node n) {
      if (patternProvider == null) {
        throw new IllegalStateException("No pattern provider available");
      }
      // Throws unless collect found a pattern provider; the name is the node, the separator, then
      // 'X'.
      return n.toString() + patternProvider.getHStringSeparator() + 'X';
    }

    public boolean isNew() {
      return RelationUtil.hasPrimaryFlag(edge);
    }

    public Element toElement() {
      Element e = new Element("dependency");
      setAttribute(e, "from", edge.source);
      setAttribute(e, "to", edge.target);
      return e;
    }

    /**
     * Secondary-flag edges count as removed; the rest count toward the total and, with the primary
     * flag, also as added. A zero weight counts as 1, so weights 0 and 3 give a weighted count of
     * 4.
     */
    public void violates(RuntimeRule rule) {
      violatedRules.add(rule);
      if (!reported) {
        if (RelationUtil.hasSecondaryFlag(edge)) {
          removedCount++;
          if (edge.weight()!=0) 
            removedWeighted+=edge.weight();
          else
            removedWeighted++;
        } else {
          total++;
          if (edge.weight()!=0)
            weightedTotal+=edge.weight();
          else
            weightedTotal++;
          if (RelationUtil.hasPrimaryFlag(edge)) {
            added++;
            if (edge.weight()!=0)
              addedWeighted+=edge.weight();
            else
              addedWeighted++;
          }
        }
      }
    }

    public int getWeight() {
      return edge.weight();
    }
    
  }

}
