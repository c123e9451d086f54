/*
 * Lays out the lines of a grid attached to the graph, working on a reoriented copy of that grid
 * and writing the resulting coordinates back onto the original lines. b() is the entry point. It
 * marks certain fixed nodes under f.d and replaces the registered grid and node-cell providers
 * with ones that point at the oriented grid built by createOrientedGrid. It then either groups
 * columns into CellBox objects and runs the wrapped layout a(), or simply stacks the lines. Next
 * it sizes the nodes from collectMovedNodes to their cells, copies line coordinates back through
 * columnMap and rowMap, and restores every provider it replaced. The helpers share the instance
 * fields set during one b() call, so they depend on the order in which b() calls them.
 */
package app.routing.orthogonal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import app.layout.a_2;

/**
 * Hands the core layout to the object returned by a(). Every field below is overwritten during a
 * b() call and is read by later steps of that same call.
 */
public class PartitionGridLayouter extends a_2 {

    /**
     * Key under which createCellBoxes registers its node-to-CellBox map for the wrapped layout,
     * and under which placeGroupedColumns puts savedGroups back afterwards.
     */
    private static final Object groupKey = y.d.c.k.r;
    //the orientation of the grid - default is 0
    private byte orientation = 0;
    //if the grid should be reversed in the primary orientation
    private boolean reversed = false;
    /**
     * Node-cell provider that was registered when b() started. b() reinstalls it at the end, and
     * getNodeKey exposes it.
     */
    private y.b.c nodeKey;
    /**
     * Provider that was registered under groupKey before createCellBoxes replaced it; it is null
     * when no provider existed.
     */
    private y.b.c savedGroups;
    /**
     * Grid provider that was registered when b() started. applyLineCoordinates reads the original
     * grid through it, because by then the graph's own grid key refers to the oriented grid.
     */
    private y.b.c gridKey;
    //remember which CellBox starts at which column, and which
    //preceding columns are associated with which CellBox
    private HashMap cellByLine;
    /**
     * Maps each CellBox to the run of columns that comes before its starting column. The run may
     * be empty.
     */
    private HashMap linesByCell;
    /**
     * Columns that follow the last starting column. It is reset to null on each createCellBoxes
     * call and stays null when the final column is itself a starting column.
     */
    private y.b.B trailingLine;
    /**
     * Starting column of the most recently created box. The trailing columns are added to the size
     * of its box.
     */
    private y.d.a.a tailCell;

    //true if the node is fixed and every one of its children is fixed and
    //assigned to a cell spanning multiple cells
    private static boolean isFixedWithSpanningChildren(y.b.o node, y.d.b.c fixedNodes, y.b.c nodeCellDP) {
        // A node that fixedNodes does not report as fixed is rejected before its children are
        // looked at.
        if (!fixedNodes.d(node)) {
            return false;
        }
        // Any child that is not fixed, has no cell, or has a cell whose b() is false makes the
        // result false. A node with no children yields true.
        for (y.b.v children = fixedNodes.b(node).a(); children.d(); children.e()) {
            y.b.o child = children.c();
            y.d.a.b childCell = (y.d.a.b) nodeCellDP.a(child);
            if (!(fixedNodes.d(child) && childCell != null && childCell.b())) {
                return false;
            }
        }
        return true;
    }

    /**
     * If no grid can be obtained for the graph, the whole call goes to a().b(graph) and no
     * provider is changed.
     */
    public void b(app.layout.R graph) {
        y.d.a.e grid;
        if ((grid = y.d.a.e.a(graph)) == null) {
            a().b(graph);
            return;
        }

        //remember key of current grid
        gridKey = graph.c(y.d.a.e.a);
        nodeKey = graph.c(y.d.a.e.b);

        // hadTrailingCells turns true when any node that is not marked has a cell whose b() is
        // true. onlyUnassignedCells stays true only if no unmarked node has a cell at all.
        boolean hadTrailingCells = false;
        boolean onlyUnassignedCells = true;
        //mark the fixed nodes that have to be handled separately
        y.b.c nodeCellDP = graph.c(y.d.a.e.b);
        y.b.c nodeTypeDP = graph.c(y.d.b.f.d);
        y.d.b.c fixedNodes = new y.d.b.c(graph);
        y.b.y_2 trailingNodesDP = y.e.s.a();
        for (y.b.v N = graph.k(); N.d(); N.e()) {
            y.b.o n = N.c();
            y.d.a.b nodeCell = (y.d.a.b) nodeCellDP.a(n);
            boolean isFixed = fixedNodes.d(n);
            // A fixed node is marked when its own cell has b() set, or when
            // isFixedWithSpanningChildren rejects it. For example, a fixed node with no cell whose
            // only child is fixed with a b() cell is not marked, and because its cell is null it
            // leaves both flags unchanged.
            if ((isFixed && nodeCell != null && nodeCell.b())
                    || (isFixed && !isFixedWithSpanningChildren(n, fixedNodes, nodeCellDP))) {
                trailingNodesDP.a(n, true);
            } else if (nodeCell != null) {
                if (nodeCell.b()) {
                    hadTrailingCells = true;
                }
                onlyUnassignedCells = false;
            }
        }
        // Called once fixedNodes is no longer needed, following the same pattern as
        // collectMovedNodes.
        fixedNodes.c();
        // From here on isFixedNode queries trailingNodesDP, so "fixed" in buildCellGrid and
        // createCellBoxes refers to the nodes marked above. The provider saved in nodeTypeDP is
        // put back near the end.
        graph.a(y.d.b.f.d, trailingNodesDP);

        // Only when graph.f() is false is the node-cell provider wrapped in a LinePlacement. If no
        // unmarked node had a cell, that LinePlacement receives grid.a(0, 0); otherwise it
        // receives null.
        boolean assignCells = graph.f();
        if (!assignCells) {
            // grid.d and grid.c are applied only when no unmarked node had a b() cell.
            if (!hadTrailingCells && grid.a()) {
                grid.d(graph);
            }
            if (!hadTrailingCells && grid.b()) {
                grid.c(graph);
            }
            LinePlacement nodeCellMap = new LinePlacement(this, trailingNodesDP, onlyUnassignedCells ? grid.a(0, 0) : null);
            graph.a(y.d.a.e.b, nodeCellMap);
        }

        // Must come after the LinePlacement registration because it reads the node-cell provider
        // that is current at that point. It then registers the oriented grid and node map in place
        // of both providers.
        grid = createOrientedGrid(graph, grid);

        //keep the provider that is currently registered for the moved node mapping
        y.b.c oldEdgeDP = graph.c(y.d.b.f.c);

        // The moved nodes are collected while the node-cell provider holds the oriented map, so
        // their cells refer to lines of the oriented grid.
        y.b.w movedNodes = collectMovedNodes(graph);
        // The y.e.p object is given the moved nodes before the lines are placed, and its b() is
        // called only after placement has finished.
        y.e.p partitionGrid = new y.e.p(graph);
        partitionGrid.a(movedNodes);
        //layout grid cells
        if (graph.c() > 0) {
            createCellBoxes(grid, graph);
            a().b(graph);
            placeGroupedColumns(graph);
        } else {
            placeLinesSequentially(grid);
        }
        partitionGrid.b();
        //assign the bounds of their cells to moved nodes
        y.b.c nodeCellDP2 = graph.c(y.d.a.e.b);
        for (y.b.v nodesIt = movedNodes.a(); nodesIt.d(); nodesIt.e()) {
            y.b.o node = nodesIt.c();
            y.d.a.b cell = (y.d.a.b) nodeCellDP2.a(node);
            // The extremes start at opposite limits so that the first span sets them, and the loop
            // builds the union over all spans. For example, columns with f()=0, e()=10 and f()=10,
            // e()=20 together with a row with f()=5, e()=8 give graph.b(node, 30, 8) and
            // graph.c(node, 0, 5).
            double xMin = Double.MAX_VALUE;
            double yMin = Double.MAX_VALUE;
            double xMax = -Double.MAX_VALUE;
            double yMax = -Double.MAX_VALUE;
            for (Iterator it = cell.a().iterator(); it.hasNext();) {
                y.d.a.d span = (y.d.a.d) it.next();
                y.d.a.a c = span.b();
                xMin = Math.min(xMin, c.f());
                xMax = Math.max(xMax, c.f() + c.e());
                y.d.a.h r = span.a();
                yMin = Math.min(yMin, r.f());
                yMax = Math.max(yMax, r.f() + r.e());
            }
            graph.b(node, xMax - xMin, yMax - yMin);
            graph.c(node, xMin, yMin);
        }
        //update the edges connected to the moved nodes
        for (y.b.v nodesIt = movedNodes.a(); nodesIt.d(); nodesIt.e()) {
            y.b.o node = nodesIt.c();
            for (y.b.e edgesIt = node.j(); edgesIt.d(); edgesIt.e()) {
                app.layout.T.a(graph, edgesIt.a());
            }
        }
        // Must run before nodeKey and gridKey are reinstalled and before the next call rebuilds
        // rowMap and columnMap.
        applyLineCoordinates(graph);
        // If no provider existed under f.c before, the mapping added by collectMovedNodes is
        // removed instead.
        if (oldEdgeDP != null) {
            graph.a(y.d.b.f.c, oldEdgeDP);
        } else if (graph.c(y.d.b.f.c) != null) {
            graph.d_(y.d.b.f.c);
        }
        // If no provider existed under f.d, the key is removed so that the marks of
        // trailingNodesDP do not outlive the call.
        if (nodeTypeDP != null) {
            graph.a(y.d.b.f.d, nodeTypeDP);
        } else {
            graph.d_(y.d.b.f.d);
        }

        //restore keys to old values
        graph.a(y.d.a.e.b, nodeKey);
        graph.a(y.d.a.e.a, gridKey);
    }

    //transfers the coordinates of the lines of the oriented grid back onto
    //the lines of the original grid
    private void applyLineCoordinates(app.layout.R graph) {
        // In every branch the mapped line's f()+e() is used instead of f() in exactly the cases
        // where createOrientedGrid mirrored that line's index, and d() always receives the mapped
        // line's e().
        y.d.a.e grid = (y.d.a.e) gridKey.a(graph);
        if (orientation == 0) {
            for (y.b.A e = grid.f().m(); e.d(); e.e()) {
                y.d.a.a c = (y.d.a.a) e.b();
                y.d.a.a newC = (y.d.a.a) columnMap.get(c);
                if (reversed) {
                    c.e(newC.f() + newC.e());
                } else {
                    c.e(newC.f());
                }
                c.d(newC.e());
            }
            for (y.b.A r = grid.e().m(); r.d(); r.e()) {
                y.d.a.h h = (y.d.a.h) r.b();
                y.d.a.h newH = (y.d.a.h) rowMap.get(h);
                h.e(newH.f());
                h.d(newH.e());
            }
        } else if (orientation == 1) { //swap x and y coordinates
            for (y.b.A c = grid.f().m(); c.d(); c.e()) {
                y.d.a.a column = (y.d.a.a) c.b();
                y.d.a.h row = (y.d.a.h) columnMap.get(column);
                column.e(row.f());
                column.d(row.e());
            }
            for (y.b.A c = grid.e().m(); c.d(); c.e()) {
                y.d.a.h row = (y.d.a.h) c.b();
                y.d.a.a column = (y.d.a.a) rowMap.get(row);
                if (reversed) {
                    row.e(column.f());
                } else {
                    row.e(column.f() + column.e());
                }
                row.d(column.e());
            }
        } else if (orientation == 3) {
            for (y.b.A c = grid.f().m(); c.d(); c.e()) {
                y.d.a.a column = (y.d.a.a) c.b();
                y.d.a.h row = (y.d.a.h) columnMap.get(column);
                column.e(row.f() + row.e());
                column.d(row.e());
            }
            for (y.b.A r = grid.e().m(); r.d(); r.e()) {
                y.d.a.h h = (y.d.a.h) r.b();
                y.d.a.a c = (y.d.a.a) rowMap.get(h);
                if (reversed) {
                    h.e(c.f() + c.e());
                } else {
                    h.e(c.f());
                }
                h.d(c.e());
            }
        } else if (orientation == 2) {
            for (y.b.A e = grid.f().m(); e.d(); e.e()) {
                y.d.a.a c = (y.d.a.a) e.b();
                y.d.a.a newC = (y.d.a.a) columnMap.get(c);
                if (reversed) {
                    c.e(newC.f());
                } else {
                    c.e(newC.f() + newC.e());
                }
                c.d(newC.e());
            }
            for (y.b.A r = grid.e().m(); r.d(); r.e()) {
                y.d.a.h h = (y.d.a.h) r.b();
                y.d.a.h newH = (y.d.a.h) rowMap.get(h);
                h.e(newH.f() + newH.e());
                h.d(newH.e());
            }
        }
    }

    //restores the previous group provider and places the columns of each cell box
    //(and of the trailing line) within the bounds computed for the box
    private void placeGroupedColumns(app.layout.R graph) {
        // The grid read here is the one currently registered, which is the oriented grid that
        // createCellBoxes grouped.
        y.d.a.e grid = y.d.a.e.a(graph);
        if (grid == null) {
            return;
        }
        // The map of boxes is removed first, and the saved provider is then reinstalled when one
        // existed, which undoes the registration made by createCellBoxes.
        graph.d_(groupKey);
        if (savedGroups != null) {
            graph.a(groupKey, savedGroups);
        }

        y.b.B columns = grid.f();
        if (columns != null) {
            // Only starting columns have a box. The preceding columns are laid out one after
            // another from the box position, and the starting column takes the rest. For example,
            // with position 100, size 50 and two preceding columns reporting e() of 10 and 5,
            // those columns get e(100) and e(110), and the starting column gets e(115) and d(35).
            for (Iterator it = columns.iterator(); it.hasNext();) {
                y.d.a.a c = (y.d.a.a) it.next();
                CellBox cb = (CellBox) cellByLine.get(c);
                if (cb == null) {
                    continue;
                } //column does not start a box
                double size = 0;
                double offset = cb.getPosition();
                y.b.B line = (y.b.B) linesByCell.get(cb);
                if (line != null) {
                    for (y.b.A lineIt = line.m(); lineIt.d(); lineIt.e()) {
                        y.d.a.a c2 = (y.d.a.a) lineIt.b();
                        c2.e(offset);
                        c2.d(c2.b());
                        size += c2.e();
                        offset += c2.e();
                    }
                }
                c.e(offset);
                c.d(cb.getSize() - size);
            }

            //the columns behind the last box are placed backwards from the end of the tail cell
            if (trailingLine != null) {
                double offset = tailCell.f() + tailCell.e();
                trailingLine.n();
                for (y.b.A lineIt = trailingLine.m(); lineIt.d(); lineIt.e()) {
                    y.d.a.a c = (y.d.a.a) lineIt.b();
                    offset -= c.b();
                    c.e(offset);
                    c.d(c.b());
                }
                tailCell.d(offset - tailCell.f());
            }
        }
    }

    /**
     * Used when graph.c() is not positive. Columns are taken by index from 0, each gets the
     * running offset and d(b()), and the offset then advances by e(). The rows restart from 0,
     * independent of the columns.
     */
    private void placeLinesSequentially(y.d.a.e grid) {
        //first, place all columns one after another
        double offset = 0;
        for (int i = 0; i < grid.f().size(); i++) {
            y.d.a.a c = grid.b(i);
            c.e(offset);
            c.d(c.b());
            offset += c.e();
        }
        //then do the same for the rows
        offset = 0;
        for (int i = 0; i < grid.e().size(); i++) {
            y.d.a.h r = grid.a(i);
            r.e(offset);
            r.d(r.b());
            offset += r.e();
        }
    }

    //returns the fixed nodes whose cells span multiple cells and maps every other
    //node to the first node reached via fixedNodes.a() whose cell does not span
    //multiple cells (or to the value registered for that node under f.b)
    private y.b.w collectMovedNodes(app.layout.R graph) {

        // The list is returned empty, and nothing is registered under f.c, when y.d.b.c.b(graph)
        // is false or no node-cell provider exists. In those cases b() keeps whatever provider was
        // registered before.
        y.b.w movedNodes = new y.b.w();
        if (!y.d.b.c.b(graph)) {
            return movedNodes;
        }

        y.b.c nodeLineDP = graph.c(y.d.b.f.b);
        y.b.c nodeCellDP = graph.c(y.d.a.e.b);
        if (nodeCellDP == null) {
            return movedNodes;
        }

        y.d.b.c fixedNodes = new y.d.b.c(graph);
        y.b.y_2 movedNodeMapping = y.e.s.a();
        for (y.b.v N = graph.k(); N.d(); N.e()) {
            y.b.o n = N.c();
            y.d.a.b cell = (y.d.a.b) nodeCellDP.a(n);
            // A fixed node whose cell has b() set is moved. Every other node is given an entry in
            // the mapping.
            if (fixedNodes.d(n) && cell != null && cell.b()) {
                movedNodes.add(n);
            } else {
                // Follows fixedNodes.a() until it reaches a null target, a target without a cell,
                // or a target whose cell has b() false. For example, n to p (b() cell) to q
                // (non-b() cell) yields q.
                y.b.o target = fixedNodes.a(n);
                cell = target == null ? null : (y.d.a.b) nodeCellDP.a(target);
                while (cell != null) {
                    if (!cell.b()) {
                        break;
                    }
                    target = fixedNodes.a(target);
                    cell = target == null ? null : (y.d.a.b) nodeCellDP.a(target);
                }
                // The value registered for the target under f.b replaces the target when one
                // exists. Otherwise the target itself is stored, and that target may be null.
                movedNodeMapping.a(n, nodeLineDP != null && target != null && nodeLineDP.a(target) != null ? nodeLineDP.a(target) : target);
            }
        }
        fixedNodes.c();
        // Replaces the provider that b() saved in oldEdgeDP.
        graph.a(y.d.b.f.c, movedNodeMapping);

        return movedNodes;
    }

    private static boolean isFixedNode(y.b.o node, app.layout.R conf) {
        // With no provider under f.d, no node counts as fixed. During b() this provider is
        // trailingNodesDP.
        y.b.c type = conf.c(y.d.b.f.d);
        if (type == null) {
            return false;
        }
        return type.d(node);
    }

    //maps every column/row position of the grid to the cell of the node that occupies it
    private static y.d.a.b[][] buildCellGrid(app.layout.R graph) {
        // Returns null when no grid is available. Otherwise the array is indexed by column index,
        // then row index, using a() of each line.
        y.d.a.e grid = y.d.a.e.a(graph);
        if (grid == null) {
            return null;
        }
        y.d.a.b[][] cells = new y.d.a.b[grid.f().size()][grid.e().size()];

        y.b.c nodeCellDP = graph.c(y.d.a.e.b);
        for (y.b.v N = graph.k(); N.d(); N.e()) {
            y.b.o n = N.c();
            y.d.a.b cell = (y.d.a.b) nodeCellDP.a(n);
            // Nodes without a cell and fixed nodes are left out, so their positions stay null in
            // the array.
            if (cell == null || isFixedNode(n, graph)) {
                continue;
            }
            //check that no grid position is occupied by two different cells
            for (Iterator it = cell.a().iterator(); it.hasNext();) {
                y.d.a.d cb = (y.d.a.d) it.next();
                // The same cell may cover a position more than once, but two cells that are not
                // equal at one position raise IllegalArgumentException.
                y.d.a.b prevCell = cells[cb.b().a()][cb.a().a()];
                if (prevCell == null) {
                    cells[cb.b().a()][cb.a().a()] = cell;
                } else if (!prevCell.equals(cell)) {
                    throw new IllegalArgumentException("Grid assignment is not valid!");
                }
            }
        }
        return cells;
    }

    //groups the columns into cell boxes: a box starts at a column where the cell of a
    //node begins and also holds the columns preceding it; the columns behind the last
    //box form the trailing line
    private void createCellBoxes(y.d.a.e grid, app.layout.R graph) {
        // Both maps are created fresh on each call, so the boxes of an earlier run do not carry
        // over.
        y.d.a.b[][] cells = buildCellGrid(graph);
        cellByLine = new HashMap();
        linesByCell = new HashMap();
        BoxFactory boxFactory = new BoxFactory();

        trailingLine = null;
        // The starting column d() of each cell belonging to a non-fixed node, or to a fixed node
        // whose cell has b() false, ends a run. null is in the set as well, so a null column also
        // ends a run.
        HashSet stopSet = new HashSet();
        stopSet.add(null);
        y.b.c nodeTypeDP = graph.c(y.d.a.e.b);
        for (y.b.v N = graph.k(); N.d(); N.e()) {
            y.b.o n = N.c();
            y.d.a.b cell = (y.d.a.b) nodeTypeDP.a(n);
            if (cell != null && !(isFixedNode(n, graph) && cell.b())) {
                //store starting columns of the cells
                stopSet.add(cell.d());
            }
        }

        //remember the starting column of each box
        HashMap cellsByGroup = new HashMap();
        y.b.B columns = grid.f();
        // With no columns, no box is created and nothing is registered under groupKey, so
        // savedGroups keeps its previous value.
        if (columns != null && !columns.isEmpty()) {
            y.e.c.a(columns, null);
            Iterator gridLineIt = columns.iterator();
            // Each outer pass collects non-stop columns and adds up their b(). For example, with
            // columns A to E and stops at B and D, [A] leads into B's box and [C] into D's box.
            // [E] reaches the end, becomes trailingLine and is added to D's box.
            while (gridLineIt.hasNext()) {
                y.b.B cblines = new y.b.B();
                double offset = 0;
                y.d.a.a column = (y.d.a.a) gridLineIt.next();
                //collect columns until hitting the next starting column or the end
                while (!stopSet.contains(column)) {
                    offset += column.b();
                    cblines.add(column);
                    if (!gridLineIt.hasNext()) {
                        break;
                    }
                    column = (y.d.a.a) gridLineIt.next();
                }
                if (!stopSet.contains(column)) {
                    trailingLine = cblines;
                    //enlarge the last box by the trailing columns
                    CellBox cb2 = (CellBox) cellByLine.get(tailCell);
                    cb2.setTrailingSize(cb2.getTrailingSize() + offset);
                    cb2.setMinSize(cb2.getMinSize() + offset);
                } else {
                    //the inner loop has found the next starting column - this is another box
                    CellBox cbx = boxFactory.createBox(column);
                    cbx.setLeadingSize(cbx.getLeadingSize() + offset);
                    cbx.setMinSize(cbx.getMinSize() + offset);

                    linesByCell.put(cbx, cblines);
                    cellByLine.put(column, cbx);
                    cellsByGroup.put(cbx, column);

                    tailCell = column;
                }
            }

            // Each box gets a CellSpan array that is worked out from its starting column by
            // buildCellBounds.
            for (Iterator cIt = boxFactory.getBoxes().iterator(); cIt.hasNext();) {
                CellBox cell = (CellBox) cIt.next();
                cell.setCellSpans(buildCellBounds((y.d.a.a) cellsByGroup.get(cell), cellByLine, cells));
            }
            // Each non-fixed node that has a cell is mapped to the box at its cell's starting
            // column. Fixed nodes are left out of the map.
            y.b.y_2 nodeMap = y.e.s.a();
            for (y.b.v N = graph.k(); N.d(); N.e()) {
                y.b.o n = N.c();
                y.d.a.b cell = (y.d.a.b) nodeTypeDP.a(n);
                if (cell != null && !isFixedNode(n, graph)) {
                    nodeMap.a(n, (CellBox) cellByLine.get(cell.d()));
                }
            }
            // Saved so that placeGroupedColumns can reinstall it once the wrapped layout has
            // finished.
            savedGroups = graph.c(groupKey);
            graph.a(groupKey, nodeMap);
        }
    }

    //for every row, determines the first and last box covered by the cell
    //located at the given column
    private static CellSpan[] buildCellBounds(y.d.a.a firstGroupLine, HashMap cellByLine, y.d.a.b[][] conf) {
        // One entry per row of the cells array at the starting column's index. Rows with no cell
        // stay null.
        CellSpan[] bounds = new CellSpan[conf[firstGroupLine.a()].length];
        for (int i = 0; i < bounds.length; i++) {
            y.d.a.b c = conf[firstGroupLine.a()][i];
            if (c == null) {
                continue;
            }

            y.d.a.a first = null;
            y.d.a.a last = null;
            // Only span columns that start a box count, and the first and last are chosen by the
            // smallest and largest a(). For example, a cell spanning columns 2 to 5 where only
            // columns 2 and 5 start boxes yields the ids of those two boxes.
            for (Iterator dIt = c.a().iterator(); dIt.hasNext();) {
                y.d.a.d d = (y.d.a.d) dIt.next();
                y.d.a.a lineInGroup = d.b();
                if (!cellByLine.containsKey(lineInGroup)) {
                    continue;
                } //column does not start a box
                if (first == null || first.a() > lineInGroup.a()) {
                    first = lineInGroup;
                }
                if (last == null || last.a() < lineInGroup.a()) {
                    last = lineInGroup;
                }
            }
            CellBox firstAr = (CellBox) cellByLine.get(first);
            CellBox lastAr = (CellBox) cellByLine.get(last);
            bounds[i] = new CellSpan(firstAr.getId(), lastAr.getId());
        }
        return bounds;
    }

    private static y.d.ad findOrientationData(app.layout.R graph) {
        // Looked up by a fixed string key. Without that provider the result is null, and
        // createOrientedGrid falls back to orientation 0, not reversed.
        y.b.c odp = graph.c("PARTITION_ORIENTATION_DPKEY");
        return odp == null ? null : (y.d.ad) odp.a(graph);
    }
    //maps partition grid lines to output grid lines
    private HashMap rowMap;
    private HashMap columnMap;

    //creates the grid used for the layout according to the orientation data and
    //maps every node to the matching cell of that grid
    private y.d.a.e createOrientedGrid(app.layout.R graph, y.d.a.e grid) {
        // reversed is obtained by passing the orientation value back into order.b.
        y.d.ad order = findOrientationData(graph);
        orientation = order == null ? (byte) 0 : order.b();
        reversed = order == null ? false : order.b(order.b());
        // Rebuilt on every call. applyLineCoordinates reads them after the layout to map each line
        // back.
        rowMap = new HashMap();
        columnMap = new HashMap();

        y.d.a.e resultGrid = null;
        y.b.c nodeCellDP = graph.c(y.d.a.e.b);
        y.b.y_2 nodeMap = y.e.s.a();
        if (orientation == 0) {
            //mark each new column line with a reference to the old line
            //so that partitions can be remapped later
            int lastIndex = grid.f().size() - 1;
            // For orientations 0 and 2 the grid is built with the row count first, and for 1 and 3
            // with the column count first, which transposes the lines. A mirrored index is the
            // last index minus a(); with four columns, column 0 becomes column 3.
            resultGrid = new y.d.a.e(grid.e().size(), grid.f().size());
            for (y.b.A e = grid.f().m(); e.d(); e.e()) {
                y.d.a.a c = (y.d.a.a) e.b();
                y.d.a.a newC = null;
                if (reversed) {
                    newC = resultGrid.b(lastIndex - c.a());
                    newC.c(c.c());
                    newC.b(c.d());
                } else {
                    newC = resultGrid.b(c.a());
                    newC.c(c.d());
                    newC.b(c.c());
                }
                // Values from h(), b() and g() are copied across unchanged, while c() and d() are
                // assigned differently depending on the branch.
                newC.a(c.h());
                newC.a(c.b());
                newC.f(c.g());
                columnMap.put(c, newC);
            }
            //duplicate the rows in their original order
            for (y.b.A r = grid.e().m(); r.d(); r.e()) {
                y.d.a.h h = (y.d.a.h) r.b();
                y.d.a.h rn = resultGrid.a(h.a());
                rn.a(h.h());
                rn.a(h.b());
                rn.b(h.c());
                rn.c(h.d());
                rn.f(h.g());
                rowMap.put(h, rn);
            }
            //create a new map pointing to the correct output grid lines
            for (y.b.v N = graph.k(); N.d(); N.e()) {
                y.b.o n = N.c();
                y.d.a.b cell = (y.d.a.b) nodeCellDP.a(n);
                if (cell == null) {
                    continue;
                } else if (cell.b()) {
                    //remap cells spanning multiple grid cells
                    HashSet cSet = new HashSet();
                    y.b.B columns = new y.b.B();
                    HashSet rSet = new HashSet();
                    y.b.B rows = new y.b.B();
                    for (Iterator dIt = cell.a().iterator(); dIt.hasNext();) {
                        y.d.a.d d = (y.d.a.d) dIt.next();
                        y.d.a.h mappedRow = (y.d.a.h) rowMap.get(d.a());
                        if (rSet.add(mappedRow)) {
                            rows.add(mappedRow);
                        }
                        y.d.a.a mappedColumn = (y.d.a.a) columnMap.get(d.b());
                        if (cSet.add(mappedColumn)) {
                            columns.add(mappedColumn);
                        }
                    }
                    nodeMap.a(n, resultGrid.a(rows, columns));
                } else {
                    nodeMap.a(n, resultGrid.a((y.d.a.h) rowMap.get(cell.c()), (y.d.a.a) columnMap.get(cell.d())));
                }
            }

        } else if (orientation == 1) {
            //create new grid with swapped columns/rows
            //mark each new line with a reference to the old line
            resultGrid = new y.d.a.e(grid.f().size(), grid.e().size());

            for (y.b.A c = grid.f().m(); c.d(); c.e()) {
                y.d.a.a column = (y.d.a.a) c.b();
                // Each original column becomes the row of the oriented grid with the same index.
                y.d.a.h row = resultGrid.a(column.a());
                row.a(column.h());
                row.a(column.b());
                row.b(column.c());
                row.c(column.d());
                row.f(column.g());
                columnMap.put(column, row);
            }

            int lastIndex = grid.e().size() - 1;

            for (y.b.A r = grid.e().m(); r.d(); r.e()) {
                y.d.a.h h = (y.d.a.h) r.b();
                y.d.a.a column = null;
                if (reversed) {
                    column = resultGrid.b(h.a());
                    column.c(h.d());
                    column.b(h.c());
                } else {
                    // When not reversed, rows are mirrored into columns. For example, with three
                    // rows, row 0 becomes column 2.
                    column = resultGrid.b(lastIndex - h.a());
                    column.c(h.c());
                    column.b(h.d());
                }
                column.a(h.h());
                column.a(h.b());
                column.f(h.g());
                rowMap.put(h, column);
            }

            //create a new map pointing to the correct output grid lines
            for (y.b.v N = graph.k(); N.d(); N.e()) {
                y.b.o n = N.c();
                y.d.a.b cell = (y.d.a.b) nodeCellDP.a(n);
                if (cell == null) {
                } else if (cell.b()) {
                    //remap cells spanning multiple grid cells
                    HashSet cSet = new HashSet();
                    y.b.B columns = new y.b.B();
                    HashSet rSet = new HashSet();
                    y.b.B rows = new y.b.B();
                    for (Iterator dIt = cell.a().iterator(); dIt.hasNext();) {
                        y.d.a.d d = (y.d.a.d) dIt.next();
                        y.d.a.h mappedRow = (y.d.a.h) columnMap.get(d.b());
                        if (rSet.add(mappedRow)) {
                            rows.add(mappedRow);
                        }
                        y.d.a.a mappedColumn = (y.d.a.a) rowMap.get(d.a());
                        if (cSet.add(mappedColumn)) {
                            columns.add(mappedColumn);
                        }
                    }
                    nodeMap.a(n, resultGrid.a(rows, columns));
                } else {
                    // The original column goes in as the row argument and the original row as the
                    // column argument, matching the transposed maps.
                    nodeMap.a(n, resultGrid.a((y.d.a.h) columnMap.get(cell.d()), (y.d.a.a) rowMap.get(cell.c())));
                }
            }

        } else if (orientation == 3) {
            //create a new grid with swapped columns/rows
            //mark each new line with a reference to the old line
            resultGrid = new y.d.a.e(grid.f().size(), grid.e().size());

            int lastLineNumber = grid.f().size() - 1;

            for (y.b.A c = grid.f().m(); c.d(); c.e()) {
                y.d.a.a column = (y.d.a.a) c.b();
                // Columns are mirrored into rows, so column 0 of four becomes row 3.
                y.d.a.h row = resultGrid.a(lastLineNumber - column.a());
                row.a(column.h());
                row.a(column.b());
                row.b(column.d());
                row.c(column.c());
                row.f(column.g());
                columnMap.put(column, row);
            }

            lastLineNumber = grid.e().size() - 1;

            for (y.b.A r = grid.e().m(); r.d(); r.e()) {
                y.d.a.h h = (y.d.a.h) r.b();
                y.d.a.a c = null;
                if (reversed) {
                    c = resultGrid.b(lastLineNumber - h.a());
                    c.c(h.c());
                    c.b(h.d());
                } else {
                    c = resultGrid.b(h.a());
                    c.c(h.d());
                    c.b(h.c());
                }
                c.a(h.h());
                c.a(h.b());
                c.f(h.g());
                rowMap.put(h, c);
            }

            //create a new map pointing to the correct output grid lines
            for (y.b.v N = graph.k(); N.d(); N.e()) {
                y.b.o n = N.c();
                y.d.a.b cell = (y.d.a.b) nodeCellDP.a(n);
                if (cell == null) {
                } else if (cell.b()) {
                    //remap cells spanning multiple grid cells
                    HashSet cSet = new HashSet();
                    y.b.B columns = new y.b.B();
                    HashSet rSet = new HashSet();
                    y.b.B rows = new y.b.B();
                    for (Iterator dIt = cell.a().iterator(); dIt.hasNext();) {
                        y.d.a.d d = (y.d.a.d) dIt.next();
                        y.d.a.h mappedRow = (y.d.a.h) columnMap.get(d.b());
                        if (rSet.add(mappedRow)) {
                            rows.add(mappedRow);
                        }
                        y.d.a.a mappedColumn = (y.d.a.a) rowMap.get(d.a());
                        if (cSet.add(mappedColumn)) {
                            columns.add(mappedColumn);
                        }
                    }
                    nodeMap.a(n, resultGrid.a(rows, columns));
                } else {
                    nodeMap.a(n, resultGrid.a((y.d.a.h) columnMap.get(cell.d()), (y.d.a.a) rowMap.get(cell.c())));
                }
            }


        } else if (orientation == 2) {
            //reverse the order of the rows and, unless reversed, the order of the columns
            resultGrid = new y.d.a.e(grid.e().size(), grid.f().size());
            int lastIndexI = grid.f().size() - 1;
            for (y.b.A e = grid.f().m(); e.d(); e.e()) {
                y.d.a.a c = (y.d.a.a) e.b();
                y.d.a.a newC = null;
                if (reversed) {
                    newC = resultGrid.b(c.a());
                    newC.c(c.d());
                    newC.b(c.c());
                } else {
                    newC = resultGrid.b(lastIndexI - c.a());
                    newC.c(c.c());
                    newC.b(c.d());
                }
                newC.a(c.h());
                newC.a(c.b());
                newC.f(c.g());
                columnMap.put(c, newC);
            }
            int lastIndexJ = grid.e().size() - 1;
            for (y.b.A r = grid.e().m(); r.d(); r.e()) {
                y.d.a.h h = (y.d.a.h) r.b();
                y.d.a.h newH = resultGrid.a(lastIndexJ - h.a());
                newH.a(h.h());
                newH.a(h.b());
                newH.b(h.d());
                newH.c(h.c());
                newH.f(h.g());
                rowMap.put(h, newH);
            }

            for (y.b.v N = graph.k(); N.d(); N.e()) {
                y.b.o n = N.c();
                y.d.a.b cell = (y.d.a.b) nodeCellDP.a(n);
                if (cell == null) {
                } else if (cell.b()) {
                    //remap cells spanning multiple grid cells
                    HashSet cSet = new HashSet();
                    y.b.B columns = new y.b.B();
                    HashSet rSet = new HashSet();
                    y.b.B rows = new y.b.B();
                    for (Iterator dIt = cell.a().iterator(); dIt.hasNext();) {
                        y.d.a.d d = (y.d.a.d) dIt.next();
                        y.d.a.h mappedRow = (y.d.a.h) rowMap.get(d.a());
                        if (rSet.add(mappedRow)) {
                            rows.add(mappedRow);
                        }
                        y.d.a.a mappedColumn = (y.d.a.a) columnMap.get(d.b());
                        if (cSet.add(mappedColumn)) {
                            columns.add(mappedColumn);
                        }
                    }
                    nodeMap.a(n, resultGrid.a(rows, columns));
                } else {
                    nodeMap.a(n, resultGrid.a((y.d.a.h) rowMap.get(cell.c()), (y.d.a.a) columnMap.get(cell.d())));
                }
            }
        }
        // Replaces the providers that b() saved as nodeKey and gridKey. b() puts both back at the
        // end.
        graph.a(y.d.a.e.b, nodeMap);
        graph.a(y.d.a.e.a, y.e.l.a(resultGrid));
        return resultGrid;
    }

    /**
     * Static accessor for the node-cell provider saved at the start of the latest b() call, the
     * one that was registered before any replacement.
     */
    static y.b.c getNodeKey(PartitionGridLayouter layouter) {
        return layouter.nodeKey;
    }
}
