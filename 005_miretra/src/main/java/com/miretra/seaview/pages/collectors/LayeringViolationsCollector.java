/*
 * Checks the dependencies of the lite base model against the layering diagrams and writes a
 * violations element with counts and one diagram element per diagram. When no layering runtime
 * exists yet, collect builds and stores one, then feeds it each edge that the comparison mode
 * allows, wrapped as a ViolationDependency. That inner class adds to the population when it is
 * constructed. When violates is called, it updates the totals, the added or removed counts and the
 * rule-to-diagram map. When a runtime already exists, its totals are reused and the population is
 * recounted from the hierarchy graph.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.SeaviewDiagramUIFactory;
import com.miretra.util.ResourceLocation;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.icons.CachingIconFactory;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

import org.jdom2.Element;

public class LayeringViolationsCollector extends PageCollectorBase {
  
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
   * The violated rules, each with the diagram it belongs to
   */
  private final Map<AggregatedDependency, RuntimeLayering> violatedRules = new HashMap<AggregatedDependency, RuntimeLayering>();

  /**
   * Covers violating edges not flagged incoming. The weighted total adds edge weights, with a zero
   * weight counted as 1.
   */
  private int total;

  private int weightedTotal;

  /**
   * Violating edges that are flagged outgoing; these are also included in total.
   */
  private int added;

  private int addedWeighted;

  /**
   * Violating edges flagged incoming; these are kept out of total.
   */
  private int removedCount;

  private int removedWeighted;

  /**
   * Either the checked edges not flagged incoming, counted as each ViolationDependency is built,
   * or every edge of the hierarchy graph when the runtime is reused.
   */
  private int population;

  private int populationWeighted;

  /**
   * Read only while a new runtime is being fed, so it has no effect when an existing runtime is
   * reused.
   */
  private int comparisonMode = MODE_ALL;

  /**
   * Controls whether diagrams are laid out to measure their size
   */
  private final boolean renderDiagrams;

  /**
   * Set at the start of each collect; nameOf throws while it is null.
   */
  private PatternRenderer patternProvider;

  /**
   * Widget used to build diagrams.
   */
  private LayeringOptions renderer = null;
  
  /**
   * Chooses whether a newly built runtime is stored as the global layering-runtime value or only
   * on this context.
   */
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
  @SneakyThrows
  public void collect(ProjectContext ss) {

    // begin clean
    violatedRules.clear();
    // The fields hold the previous run's results, so they are reset before each collect.
    total = weightedTotal = 0;
    added = addedWeighted = 0;
    removedCount = removedWeighted = 0;
    population = populationWeighted = 0;

    LanguagePack lp = ss.getLangpack(true);
    
    patternProvider = ss.getLangpack(true).getModel();
    
    LSRuntime res = ss.getLayeringRuntime(false);

    if (res == null) {

      // NB: 
      // the result covers all dependencies, the collector filters them
      // according to the comparison mode currently set.
      
      LayeringModel ls = ss.getLayeringSystem(false);
      // Without a layering system, nothing is written, not even the violations element.
      if (ls==null)
        return;

      res = new LSRuntime(ls, false);
      // The runtime is stored before any edge is checked; the global choice makes it an inherited
      // value.
      if (useGlobalVariable) {
        ss.setGlobal("layering-runtime", res); // inherited
      } else {
        ss.setLayeringRuntime(res);
      }
      
      XBaseModel xb = (XBaseModel) ss.getRequired(
          "lite-base", true);
      EdgeIterator ee = xb.graph.edgeIterator();
      while (ee.hasNext()) {
        Edge edge = ee.next();

        // MODE_ONLY_DELETED keeps only edges flagged incoming, MODE_ONLY_NEW keeps only edges
        // flagged outgoing, and MODE_ALL keeps every edge.
        if ((comparisonMode == MODE_ONLY_DELETED && !EdgeFlags
            .isIncoming(edge))
            || (comparisonMode == MODE_ONLY_NEW && !EdgeFlags
                .isOutgoing(edge)))
          // skip new when filtering o.d. or deleted when fil. just new
          continue;

        // The ViolationDependency constructor counts the population. The counters and
        // violatedRules change only through its violates callback.
        res.hasViolations(new ViolationDependency(edge), null);
      }

    } else {
      
      // With a reused runtime, this branch adds nothing to violatedRules or to the added and
      // removed counts.
      total = res.getNumViolations();
      weightedTotal = res.getNumWeightedViolations();
      // iterate over the edges to count population by weight
      HierarchyModel tree = ss.getHv(true);
      Graph gsel = tree.project.graph;
      // When a first menu item exists, the population is counted on the rollup graph transformed
      // by it, instead of on the raw project graph.
      if (lp.getMenuItems()!=null && lp.getMenuItems()[0]!=null) {
        gsel = tree.getRollup(lp.getEdgeSource(), true);
        gsel = lp.getMenuItems()[0].transform(gsel);
      }
      
      population = gsel.getEdges().size();
      // Here raw weights are added, so zero-weight edges add nothing.
      for (Edge e : gsel.getEdges())
        populationWeighted+=e.getWeight();
        

    }

    // set root attributes
    Element ve = addElement(ss.getElement(), "violations");

    setAttribute(ve, "total", total);
    setAttribute(ve, "total-weighted", weightedTotal);
    setAttribute(ve, "population", population);
    setAttribute(ve, "population-weighted", populationWeighted);
    setAttribute(ve, "added", added);
    setAttribute(ve, "added-weighted", addedWeighted);
    setAttribute(ve, "removed", removedCount);
    setAttribute(ve, "removed-weighted", removedWeighted);
    setAttribute(ve, "violated-rules", violatedRules.size());

    // One diagram element is written per runtime entry, in entry order.
    for (int i = 0; i < res.getCount(); i++) {
      final RuntimeLayering resolver = res.getEntry(i);

      // generate an element for each diagram
      Element re = addElement(ve, "diagram");

      int v = resolver.countViolations();
      int wv = resolver.countWeightedViolations();
    
      setAttribute(re, "name", resolver.getName());
      setAttribute(re, "num-violations", v);
      // For example, 3 violations with a weighted count of 0 are written as 3 weighted violations.
      if (v>0 && wv==0) 
        // fall back to the unweighted count
        wv = v;
      setAttribute(re, "num-weighted-violations", wv);
      Element desc = addElement(re, "description");
      desc.setText(resolver.getDescription());

      // invokeAndWait runs the layout on the Swing event thread and blocks until it ends, so width
      // and height are set before the next step. @SneakyThrows lets its checked exceptions escape
      // collect.
      if (renderDiagrams) {

        // lay the diagram out off-screen to measure its size
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            try {
              DiagramCanvas canvas = new DiagramCanvas(resolver, null, null,
                  getRenderer(ss.getLangpack(true)), true, null, null);
              canvas.setSize(canvas.getPreferredSize());
              // addNotify and validate lay the canvas out, so its preferred size reflects the
              // diagram.
              canvas.addNotify();
              canvas.setVisible(true);
              canvas.validate();
              setAttribute(re, "width", canvas.getPreferredSize().width);
              setAttribute(re, "height", canvas.getPreferredSize().height);
            } catch (Exception e) {
              // A failure only logs a warning, and the diagram element is then left without width
              // and height.
              HeadwayLogger.warning(e.getMessage());
            }
          }
        });
      }

      // attach the violated rules of this diagram
      for (AggregatedDependency rule : violatedRules.keySet()) {
        // Rules are matched to diagrams by identity. The map keeps one diagram per rule, the last
        // one recorded, so a rule appears under at most one diagram.
        if (isViolatedBy(rule, resolver)) {
          Element e = XmlUtils.fromJdom(rule.toElement2(1));
          // A rule whose conversion gives null is skipped.
          if (e != null) {
            e.setName("violated-rule");
            re.addContent(e);
          }
        }
      }

    }
  }
  
  /**
   * Built once per collector and then reused, so the language pack matters only on the first call.
   */
  LayeringOptions getRenderer (LanguagePack lp) {
    if (renderer == null) {
      ResourceLocation rl = ResourceLocation.classPathRoot().resolve("/images/");
      CachingIconFactory factory = new CachingIconFactory(rl);
      renderer = new SeaviewDiagramUIFactory(lp, factory, false);
    }
    return renderer;
  }

  private boolean isViolatedBy(AggregatedDependency rule, RuntimeLayering resolver) {
    return violatedRules.get(rule) == resolver;
  }

  private class ViolationDependency implements LSRDependency {

    final Edge edge;
    
    private boolean reported=false;

    /**
     * Edges not flagged incoming add 1 to the population and their raw weight to the weighted
     * population.
     */
    ViolationDependency(Edge original) {
      this.edge = original;
      if (!EdgeFlags.isIncoming(edge)) {
        // count population along the way
        population++;
        populationWeighted+=edge.getWeight();
      }
    }

    public Edge getEdge() {
      return edge;
    }

    public Object getSource() {
      return edge.from;
    }

    public String getNavigatableSourceName() {
      return nameOf(edge.from);
    }

    public Object getTarget() {
      return edge.to;
    }

    public String getNavigatableTargetName() {
      return nameOf(edge.to);
    }

    /**
     * Builds the node text, the provider's separator and the letter X. It throws when collect set
     * no pattern provider.
     */
    protected String nameOf(Node n) {
      if (patternProvider == null) {
        throw new IllegalStateException("No pattern provider available");
      }
      return n.toString() + patternProvider.getSeparator() + 'X';
    }

    public boolean isNew() {
      return EdgeFlags.isOutgoing(edge);
    }

    /**
     * Built as a jdom2 element, then converted to the older jdom type that the interface returns.
     */
    public org.jdom.Element toElement() {
      Element e = new Element("dependency");
      setAttribute(e, "from", edge.from);
      setAttribute(e, "to", edge.to);
      return XmlUtils.toJdom(e);
    }

    /**
     * Records the rule with this diagram, replacing any earlier diagram for that rule. Then it
     * counts the edge: an incoming-flagged edge goes to the removed tallies, and any other edge
     * goes to the totals and, when outgoing-flagged, to the added tallies too. A zero weight
     * counts as 1. For example, an outgoing edge of weight 5 adds 1 to total and added, and 5 to
     * each weighted tally.
     */
    public void violates(Object rule, Object diagram) {
      violatedRules.put((AggregatedDependency) rule, (RuntimeLayering) diagram);
      if (!reported) {
        if (EdgeFlags.isIncoming(edge)) {
          removedCount++;
          if (edge.getWeight()!=0) 
            removedWeighted+=edge.getWeight();
          else
            removedWeighted++;
        } else {
          total++;
          if (edge.getWeight()!=0)
            weightedTotal+=edge.getWeight();
          else
            weightedTotal++;
          if (EdgeFlags.isOutgoing(edge)) {
            added++;
            if (edge.getWeight()!=0)
              addedWeighted+=edge.getWeight();
            else
              addedWeighted++;
          }
        }
      }
    }

    public int getWeight() {
      return edge.getWeight();
    }
    
  }

}
