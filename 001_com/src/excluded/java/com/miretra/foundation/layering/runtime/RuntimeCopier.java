package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayerProxy;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Copies a layering model into another model; the returned map links each source element to its
 * copy.
 */
public class RuntimeCopier {

  public static Map copyRuntime(LayeringModel source, LayeringModel target) {
    Map map = new HashMap();
    for (int i = 0; i < source.getDiagramCount(); i++) {
      Diagram diagram = source.getDiagram(i);
      // if only enforced diagrams are wanted, skip the others
      if ((target.isOnlyEnforced() && !diagram.isEnforced()))
        continue;
      copyNode(diagram, target, map);
    }
    // edges into diagrams copied later are only resolvable once every diagram is in the map
    for (int i = 0; i < source.getDiagramCount(); i++) {
      Diagram diagram = source.getDiagram(i);
      if (map.containsKey(diagram))
        copyEdges(diagram, map);
    }
    return map;
  }

  public static Diagram copyNode(Diagram source, LayeringModel target, Map map) {
    Diagram node = target.addDiagram();
    node.copyFrom(source);
    map.put(source, node);
    for (int i = 0; i < source.getRowCount(); i++) {
      copyGroup(source.getRow(i), node, map);
    }
    // Edges are copied after all groups and cells, since both ends must already be in the map.
    copyEdges(source, map);
    return node;
  }



  public static void copyEdges(Grid source, Map map) {
    for (int i = 0; i < source.getRowCount(); i++) {
      Row group = source.getRow(i);
      for (int j = 0; j < group.getCellCount(); j++) {
        Cell cell = group.getCell(j);
        Iterator it = cell.overrideIterator();
        while (it.hasNext()) {
          Override edge = (Override) it.next();
          // an edge already copied in an earlier pass is not copied again
          if (map.containsKey(edge))
            continue;
          // skip edges that never report violations
          if ((edge instanceof NoViolationEdge))
            continue;
          if (edge instanceof RuntimeEdge) {
            // distinguish naturals from synthetics
            RuntimeEdge oe = (RuntimeEdge)edge;
            if (oe.isSynthetic())
              continue;
          }
          Cell cspouse = edge.getTarget();

          Cell csrc = (Cell) map.get(cell);
          Cell ctrg = (Cell) map.get(cspouse);
          // An edge whose end was not copied, such as one into a skipped diagram, is dropped.
          if ((csrc != null) && (ctrg != null)) {
            Override ncell = csrc.linkTo(ctrg);
            // copy data over and remap as necessary
            ncell.copyFrom(edge);
            map.put(edge, ncell);
          }
        }
        // copy the child runtimes
        if (cell.hasChildGrid())
          copyEdges(cell.getChildGrid(), map);
      }
    }
  }


  public static Row copyGroup(Row group, Grid owner, Map map) {
    Row ngroup = owner.appendRow();
    ngroup.copyFrom(group);
    map.put(group, ngroup);

    // copy the cells of the group
    for (int i = 0; i < group.getCellCount(); i++) {
      Cell cell = group.getCell(i);
      copyLink(cell, ngroup, map);
    }

    return ngroup;
  }

  public static Cell copyLink(Cell source, Row grid, Map map) {
    Cell cell = grid.appendCell();
    cell.copyFrom((LayeringItem) source);
    map.put(source, cell);
    // copy the child grid if there is one
    if (source.hasChildGrid()) {
      // The child grid is filled in through copyRoot; its edges are copied later by copyEdges.
      copyRoot(source.getChildGrid(), cell, map);
    }

    return cell;
  }

  public static LayerProxy copyRoot(Grid root, Cell owner, Map map) {
    // Reuses the owner's child grid and binds it to the source rather than making a new one.
    LayerProxy c = owner.getChildGrid();
    c.bindGrid(root);
    map.put(root, c);

    // copy the rows
    for (int i = 0; i < root.getRowCount(); i++) {
      Row c1 = root.getRow(i);
      copyGroup(c1, c, map);
    }

    return c;
  }

  public static Grid copyLayer(Grid source, Grid grid, Map map) {
    grid.copyFrom(source);
    map.put(source, grid);

    // copy the subrows
    for (int i = 0; i < source.getRowCount(); i++) {
      Row subgroup = source.getRow(i);
      copyGroup(subgroup, grid, map);
    }

    copyEdges(source, map);
    return grid;
  }

}
