package com.miretra.foundation.layering.runtime;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.ModelNode;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;

/**
 * Static helpers that deep-copy layering structures. The shared map links each copied source
 * diagram, row, cell, sub grid and edge to its copy. Edges are resolved through this map.
 */
public class RuntimeCopier {

  /**
   * Copies <code>Diagram</code>s from the source model into the
   * target model.  Returns a <code>Map</code> that maps source model
   * nodes to the target copies.
   *  
   */
  public static Map copyInto(LayeringModel source, LayeringModel target) {

    HashMap resultMap = new HashMap();

    // go through top level diagrams

    for(int k = 0; k < source.getCount(); k++) {

      Diagram sourceLay = source.getRow(k);

      // are we just interested in the enforced rules?
      if(target.isOnlyEnforced() && !sourceLay.isEnforced())
        continue;

      copyNode(sourceLay, target, resultMap);

    }

    // edges into diagrams copied later are only resolvable once every diagram is in the map
    for(int k = 0; k < source.getCount(); k++) {

      Diagram sourceLay = source.getRow(k);

      if(resultMap.containsKey(sourceLay))
        copyEdges(sourceLay, resultMap);

    }

    return resultMap;

  }


  /**
   * Copy source <code>Diagram</code> and recursively copy all its child nodes.
   */
  public static Diagram copyNode(Diagram source, LayeringModel target, Map resultMap) {

    Diagram diagram = target.addDiagram();

    diagram.copyFrom(source);

    resultMap.put(source, diagram);

    for(int g = 0; g < source.getRowCount(); g++) {

      copyGroup(source.getRow(g), diagram, resultMap);

    }

    // Edges are copied after all rows and cells of this diagram, because both endpoints must
    // already be in the map.
    copyEdges(source, resultMap);

    return diagram;

  }


  public static void copyEdges(Grid source, Map resultMap) {

    for(int goIt = 0; goIt < source.getRowCount(); goIt++) {

      Row sourceGo = source.getRow(goIt);

      for(int poIt = 0; poIt < sourceGo.getCellCount(); poIt++) {

        LayeringCell sourcePo = sourceGo.getCell(poIt);

        // get branches from source node

        for(Iterator it = sourcePo.linkIterator(); it.hasNext();) {

          Override arc = (Override) it.next();

          // an edge already copied in an earlier pass is not copied again
          if(resultMap.containsKey(arc))
            continue;

          // Synthetic dependencies, standalone or aggregated, are never copied.
          if(arc instanceof SyntheticDependency)
            continue;

          if((arc instanceof AggregatedDependency) && ((AggregatedDependency) arc).isSynthetic())
            continue;

          LayeringCell sourceTo = arc.getTarget();

          // find copied node and edge

          LayeringCell targetFrom = (LayeringCell) resultMap.get(sourcePo);

          LayeringCell targetTo = (LayeringCell) resultMap.get(sourceTo);

          // An edge whose endpoint is not in the map, such as a cell in a skipped diagram, is
          // dropped.
          if((targetFrom != null) && (targetTo != null)) {

            // copy edge

            Override targetArc = targetFrom.linkTo(targetTo);

            targetArc.copyFrom(arc);

            resultMap.put(arc, targetArc);

          }

        }

        // recursive call

        if(sourcePo.hasSubGrid()) copyEdges(sourcePo.getSubGrid(), resultMap);

      }

    }

  }


  public static Row copyGroup(Row sourceGo, Grid targetParent, Map resultMap) {

    Row targetGo = targetParent.appendRow();

    targetGo.copyFrom(sourceGo);

    resultMap.put(sourceGo, targetGo);

    // copy children

    for(int i = 0; i < sourceGo.getCellCount(); i++) {

      copyPort(sourceGo.getCell(i), targetGo, resultMap);

    }

    return targetGo;

  }


  public static LayeringCell copyPort(LayeringCell sourcePo, Row targetParent, Map resultMap) {

    LayeringCell appendCell = targetParent.appendCell();

    appendCell.copyFrom((LayeringItem) sourcePo);

    resultMap.put(sourcePo, appendCell);

    // copy subgraph

    if(sourcePo.hasSubGrid()) {

      copyStructure(sourcePo.getSubGrid(), appendCell, resultMap);

    }

    return appendCell;

  }


  /**
   * Copies the <code>Grid</code>'s <code>Row</code>s.
   */
  public static ModelNode copyStructure(Grid sourceGraph, LayeringCell targetParent, Map resultMap) {

    // Fills the target cell's existing sub grid instead of creating one.
    ModelNode targetGraph = targetParent.getSubGrid();

    targetGraph.copyFrom(sourceGraph);

    resultMap.put(sourceGraph, targetGraph);

    for(int i = 0; i < sourceGraph.getRowCount(); i++) {

      copyGroup(sourceGraph.getRow(i), targetGraph, resultMap);

    }

    return targetGraph;

  }


  /**
   * Copies <code>Row</code>s and then <code>Override</code>s into the
   * target.
   */
  public static Grid copyGraph(Grid source, Grid target, Map resultMap) {

    target.copyFrom(source);

    resultMap.put(source, target);

    // copy rows

    for(int i = 0; i < source.getRowCount(); i++) {

      copyGroup(source.getRow(i), target, resultMap);

    }

    // copy edges

    copyEdges(source, resultMap);

    return target;

  }

}
