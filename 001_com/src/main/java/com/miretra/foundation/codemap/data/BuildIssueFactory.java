package com.miretra.foundation.codemap.data;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.component.ComponentStats;
import com.miretra.foundation.graph.d.Finders;
import com.miretra.foundation.hinode.Edge;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hiView.MarkedEdge;
import com.miretra.foundation.hinode.LeafNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hiView.entries.NodeEntry;
import com.miretra.foundation.ranking.RankedItem;
import com.miretra.foundation.hiView.json2.Dependency;
import com.miretra.foundation.hiView.json2.NodeJson;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.layering.runtime.CellCountWrapper;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.metric.TangleResult;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.browser.common.notables.DesignTangleSeeker;
import com.miretra.seaview.pages.ProjectContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory to create instances of {@link BuildIssue}.
 */
public class BuildIssueFactory {


  /**
   * Issue for a node ranked by violations. rn.order is both the measure and the count in the
   * description, e.g. "a.b contains 4 violations". Size is the node's total weight.
   */
  public static BuildIssue violationIssue(RankedItem rn, String issueType) {
    HiNode node = rn.item;

    int size = node.getWeight();
    String type = node.getTypeName();
    String name = node.getPathName(true);
    String realname = node.getLabel(true);
    long id = node.getTimestamp();

    BuildIssue issue = new BuildIssue(id, size, name, realname, type, issueType);

    issue.setSingleNode(nodeJson(node));
    issue.setMeasure(rn.index);
    issue.setNewness(node.computeState(3, true));
    issue.setDescription(name + " contains " + rn.index
        + " violations");

    applyHierarchy(node.getView(), issue);

    return issue;
  }

  /**
   * Creates and instance of {@link BuildIssue} to be part of {@link BuildIssues}
   * 
   * @param me an Object of type {@link MarkedEdge}
   * @param propagatedName the diagram name
   * @param issueType a string label for the issue type
   * 
   * @return an Object of type {@link BuildIssue}
   */
  public static BuildIssue detailedViolationIssue(MarkedEdge me, String propagatedName, String issueType) {

    // The issue covers both ends of the edge, so its size is fixed at 2.
    int size = 2;
    
    // End 0 is the source and end 1 the target. Type, id, name and realname all come from the
    // source.
    String type = me.getNode((byte) 0).getTypeName();
    String realname = me.getNode((byte) 1).getPathName(true);

    String realnameFrom = me.getNode((byte) 0).getPathName(true);
    String description = realnameFrom + " is a detailed violation from " + realnameFrom +" to " + realname;

    long id = me.getNode((byte) 0).getTimestamp(); 
    
    BuildIssue issue = new BuildIssue(id, size, realnameFrom, realnameFrom, type, issueType);
    issue.setDiagramName(propagatedName);

    issue.setSingleDependency(new Dependency(nodeJson(me.getNode((byte) 0)), nodeJson(me.getNode((byte) 1))));    
    issue.setDescription(description);

    applyHierarchy(me.getNode((byte) 0).getView(), issue);
    
    // Newness is 3 for a selected edge and 0 otherwise. Node-based issues take theirs from
    // resolveState(3, true).
    issue.setNewness(me.selected ? 3 : 0);
    issue.setMeasure(me.weight);

    return issue;
  }

  /**
   * The node as issue json: its id (timestamp), its type and, as the pattern, its full path name
   * with the view's separator.
   */
  static NodeJson nodeJson(HiNode node) {
    NodeJson json = new NodeJson(node.getView().provider.separator());
    json.setId(node.getTimestamp());
    json.setType(node.getTypeName());
    json.setPattern(node.getPathName(true));
    return json;
  }

  /**
   * Hierarchy is "class" only when the view attribute is explicitly false. A missing or true
   * attribute gives "package". The attribute must be a Boolean or null, or the cast throws.
   */
  public static void applyHierarchy(HierarchyModel view, BuildIssue issue) {
    Boolean organiseHierarchyBeyondMetas = ((Boolean) view
        .getAttribute("organiseHierarchyBeyondMetas"));

    if (organiseHierarchyBeyondMetas != null) {
      if (organiseHierarchyBeyondMetas) {
        issue.setHierarchy("package");

      } else {
        issue.setHierarchy("class");

      }
    } else {
      issue.setHierarchy("package");
    }

  }

  /**
   * Creates an instance of {@link BuildIssue}
   * 
   * @param entry the entry holding the node and its edge
   * @param tangleEdges the tangle edges
   * @return an Object of type {@link BuildIssue}
   */
  public static BuildIssue dependencyIssue(NodeEntry entry, Map<Edge, Edge> tangleEdges) {

    // issueType is "Nd". The entry payload must be an Edge, or the cast below throws. tangleEdges must
    // be non-null.
    HiNode node = entry.node;

    int size = node.getWeight();
    String type = node.getTypeName();
    String name = node.getPathName(true);
    String realname = node.getLabel(true);
    long id = node.getTimestamp();    
    
    BuildIssue issue = new BuildIssue(id, size, name, realname, type, "Nd");
    issue.setNewness(node.computeState(3, true));
    issue.setSingleNode(nodeJson(node));

    final Edge me = (Edge) entry.payload;

    issue.setDescription(me.getNode((byte) 0) + " now uses " + me.getNode((byte) 1));

    // Edges recorded in tangleEdges get measure 0. All others take the entry index.
    if (tangleEdges.get(me) == null) {
      issue.setMeasure(entry.index);
    } else {
      issue.setMeasure(0);
    }

    applyHierarchy(entry.node.getView(), issue);
    return issue;
  }

  /**
   * Creates a fat {@link BuildIssue} for the given ranked node.
   * 
   * @param rn the ranked node
   * @return an Object of type {@link BuildIssue}
   */
  public static BuildIssue fatIssue(RankedItem rn) {

    // Size here is the rank order, not the node weight. The measure is the classifier's "Fat"
    // metric value truncated to int.
    HiNode node = rn.item;
    
    int size = rn.index;
    String type = node.getTypeName();
    String name = node.getPathName(true);
    String realname = node.getLabel(true);
    long id = node.getTimestamp();
    
    String issueType = "Fat";
   
    BuildIssue issue = new BuildIssue(id, size, name, realname, type, issueType);       
    
    issue.setSingleNode(nodeJson(node));
    issue.setMeasure(
        LanguagePackLocator.getLanguagePack().getClassifier().getMetric(issueType)
         .getEntry(node, true, true)
         .getTotal().intValue());
    
    
    issue.setNewness(node.computeState(3, true));

    applyHierarchy(rn.item.getView(), issue);
    return issue;
  }


  public static int countTangles(HierarchyModel view) {
    return new DesignTangleSeeker().findNotables(view).size();    
  }

  public static int countIssues(HiNode node) {
    return countIssuesRecursive(node);
  }

  /**
   * An excluded node adds 0 for its whole subtree. Only a node with an included child adds its own
   * feedback-edge weight and recurses, so leaves add 0. The edge map is local and dropped after
   * counting.
   */
  private static int countIssuesRecursive(HiNode node) {
    if (!node.isCounted()) {
      return 0;
    }

    int count = 0;

    if (node.hasIncludedChild(false)) {

      //--count tangle issues.
      final Map<Edge, Edge> map = new HashMap<Edge, Edge>();

      count += countTangleEdges(node.getGraph(), map);

      List<HiNode> children = node.getChildNodes();

      for (HiNode child : children) {      
        count += countIssuesRecursive(child);      
      }

    }


    return count;
  }

  /**
   * Measure is the summed weight of feedback edges in the node's graph. As a side effect, tangleEdges
   * gains those edges.
   */
  public static BuildIssue tangleIssue(RankedItem nodeRank, Map<Edge, Edge> tangleEdges) {

    HiNode node = nodeRank.item;  
    int size = nodeRank.index;
    String type = node.getTypeName();
    String name = node.getPathName(true);
    String realname = node.getLabel(true);
    long id = node.getTimestamp();
    
    BuildIssue issue = new BuildIssue(id, size, name, realname, type, "Tangle");              
    issue.setSingleNode(nodeJson(node));    
    issue.setMeasure(countTangleEdges(node.getGraph(), tangleEdges));
    issue.setNewness(node.computeState(3, true));
    
    applyHierarchy(nodeRank.item.getView(), issue);
    return issue;

  }
  
  /**
   * Each feedback edge adds its weight once when either end resolves to a root, a root-level node
   * or an included node. The from end is tried first. A null edge array gives 0.
   */
  public static int countTangleEdges(Graph g, Map<Edge, Edge> tangleEdges) {

    int count = 0;

    com.miretra.foundation.graph.Edge[] edges = Finders.createFeedbackFinder().toEdgeArray(g);
    
    if (edges != null) {           
      for (int i = 0; i < edges.length; i++) {
        com.miretra.foundation.graph.Edge ge = edges[i];

        HiNode n1 = null;
        HiNode n2 = null;

        for (int x = 0; x < 2; x++) {

          HiNode resolved = OriginResolver.findOrigin((x == 0) ? ge.from : ge.to);
          if (resolved != null
              && ((resolved.isRootNode() || resolved instanceof LeafNode) || resolved
                  .isCounted())) {

            // the recorded edge always runs from -> to
            if (x == 0) {
              n1 = resolved;
              n2 = OriginResolver.findOrigin(ge.to);
            } else {
              n2 = resolved;
              n1 = OriginResolver.findOrigin(ge.from);
            }

            count += ge.getWeight();
            break;
          }
        }
        // An edge is recorded only when both ends resolve, even though its weight may already be
        // counted. It is keyed by itself, so lookups depend on Edge equality.
        if (n1 != null && n2 != null) {
          Edge e = new Edge(n1, n2);
          tangleEdges.put(e, e);
        }
      }
    }
    return count;
  }

  public static int countLayerViolations(LSRuntime runtime, HierarchyModel view) {

    int count = 0;

    // For a layering runtime with levels, the count sums over the non-empty (patterned), public cells of
    // every level. Any other runtime, or one with no levels, counts the whole view from its root.
    if ((runtime instanceof LayeringRuntime) && runtime.getCount() != 0) {

      for (int i = 0; i < runtime.getCount(); i++) {

        for (LayeringCell cell : runtime.getEntry(i).collectCells(true)) {

          if (!cell.hasPattern() || cell.isPrivate()) {
            continue;
          }

          // Falls back to a name lookup when the cell pattern has no node attached. A node still
          // not found is skipped.
          HiNode node = cell.getPattern().getModel();
          if (node == null) {
            node = view.findNodeByName(cell.getPattern().getName(), view.getProvider().separator());
          }

          if (node != null && node.isCounted()) {
            count += countIssues(node);
          }
        }
      }
    } else {
      count = countIssues(view.root);
    }
    return count;
  }

  public static int countLayerItems(LSRuntime runtime, HierarchyModel view) {  
    return runtime.getNumWeightedViolations();
  }

  /**
   * Returns the largest cell count across all levels. It is 0 when runtime is null or nothing was
   * collected.
   */
  public static int maxDepth(LSRuntime runtime, HierarchyModel view) {
    
    List<Map<LayeringCell, CellCountWrapper>> allRegisters = new ArrayList<Map<LayeringCell, CellCountWrapper>>();
    List<Integer> rankedCounts = new ArrayList<Integer>();

    if (runtime != null) {
      for (int i = 0; i < runtime.getCount(); i++) {

        Map<LayeringCell, CellCountWrapper> register = new HashMap<LayeringCell, CellCountWrapper>();
        // The cell counts are gathered by the levels of a layering runtime.
        if (runtime.getEntry(i) instanceof LayeringRuntime2)
          ((LayeringRuntime2) runtime.getEntry(i)).collectViolationStats(view, null, null, register);

        allRegisters.add(register);
      }
    }

    for (Map<LayeringCell, CellCountWrapper> register : allRegisters) {

      for (CellCountWrapper ccw : register.values()) {
        rankedCounts.add(ccw.count);
      }
    }

    int result = 0;
    // After an ascending sort the last element is the maximum.
    Collections.sort(rankedCounts);
    if (!rankedCounts.isEmpty()) {
      result = rankedCounts.get(rankedCounts.size() - 1);
    }

    return result;
  }

  public static int countComponents(ProjectContext projectContext) {
    return new ComponentStats(projectContext.getLangpack(true).getEdgeSource().buildRollup(
        projectContext.getHv(true).root)).componentCount();
  }
  
  
  public static int countComponentsOf(Aggregator source, HierarchyModel view) {
    return new ComponentStats(source.buildRollup(view.root)).componentCount();
  }   

  /**
   * Model value (the ratio) of level 0 as a double. It is 0 when there is no runtime or no
   * levels, or while the ratio is not yet known.
   */
  public static double firstPercentage(LSRuntime runtime) {
    if (runtime != null) {
      if (runtime.getCount() > 0 && runtime.getEntry(0) instanceof LayeringRuntime2) {
        Number ratio = ((LayeringRuntime2) runtime.getEntry(0)).getRatio();
        if (ratio != null)
          return ratio.doubleValue();
      }
    }

    return 0;
  }

  public static int countRemainingOf(LSRuntime runtime) {
    // runtime must be non-null. The result can go negative when violation weights exceed sumG.
    return sumDependencyWeights(runtime) - runtime.getNumWeightedViolations();
  }

  /**
   * The total weight of the dependencies of all levels of the runtime.
   */
  private static int sumDependencyWeights(LSRuntime runtime) {
    int sum = 0;
    for (Object dependency : runtime.getDependencies()) {
      sum += ((LSRDependency) dependency).getWeight();
    }
    return sum;
  }
  
  
  /**
   * Counts the packages, classes and methods among the ranked entries of the given view.
   * @param langpack the language pack whose classifier is used
   * @param view the view to analyse
   * @return an array of three: index 0 the packages, 1 the classes and 2 the methods.
   * 
   */
  public static int[] countByKind(LanguagePack langpack, HierarchyModel view) {
      // Every complexity entry must be a RankedNode, or the cast below throws.
      TangleResult tangleResults = langpack.getClassifier().createGraph(true).measure(view, new StringBuffer());
      
      int packages = 0;
      int classes = 0;
      int methods = 0; 
      for (final Object entry : tangleResults.complexityItems) {
          RankedItem rankedNode = (RankedItem)entry; 
          HiNode hiViewNode = rankedNode.item;      
          // Types other than package, class and method are ignored. A null type throws in the
          // string switch.
          switch (hiViewNode.getTypeName()) {
        case "package":
          packages += 1;
          break;
        case "class":
          classes += 1;
          break;
        case "method":
          methods += 1;
          break;
        default:
          break;
      }
        }
      
      return new int[] {packages, classes, methods};
  }
}
