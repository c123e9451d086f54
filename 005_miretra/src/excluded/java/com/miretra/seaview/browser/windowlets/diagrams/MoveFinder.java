/*
 * Scans the cells of one layer resolver and reports those whose placement under their parent cell
 * is not backed by the item hierarchy of the controller's current view. findMovedItems stores the
 * resolver and hands its cells to findMoves. findMoves filters them through isBundle, isExcluded
 * and isConnected, using the pattern provider taken from the layering support at construction.
 * Each reported cell becomes a MoveRecord pairing the parent (to) with the cell itself (from).
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.RegionalController;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoveFinder {
    /**
     * Replaced by every findMovedItems call, so one instance works on one resolver at a time.
     */
    private LayerResolver currentNode = null;
    private final RegionalController windowlet;
    private final PatternProvider patternProvider;

    public MoveFinder(RegionalController regionalController) {
        this.windowlet = regionalController;
        this.patternProvider = regionalController.getHost().getContext().getLayeringSupport().getPatternProvider();
    }

    public List findMovedItems(LayerResolver layerResolver) {
        this.currentNode = layerResolver;
        return collectMoves();
    }

    private List collectMoves() {
        new ArrayList();
        return findMoves(this.currentNode.getCells());
    }

    /**
     * Writes each record's toString between two banner lines to the given stream.
     */
    private void dumpPass(PrintStream printStream, List list) {
        printStream.println("PASS.....................................");
        Iterator it = list.iterator();
        while (it.hasNext()) {
            printStream.println((MoveRecord) it.next());
        }
        printStream.println(".........................................");
    }

    private List findMoves(List list) {
        List moves = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Cell cell = (Cell) it.next();
            // Cells without a parent, cells whose parent's pattern type is "bundle" and excluded
            // layer nodes are never reported. Of the rest, only cells for which isConnected
            // returns false become records.
            if (cell.getParentCell() != null && !isBundle(cell.getParentCell()) && !isExcluded(cell) && !isConnected(cell.getParentCell(), cell, true)) {
                moves.add(new MoveRecord(cell.getParentCell(), cell));
            }
        }
        return moves;
    }

    private boolean isBundle(Cell cell) {
        return "bundle".equals(this.patternProvider.getTypeFor(cell.getPattern()));
    }

    private boolean isExcluded(Cell cell) {
        return (cell instanceof LayerNode) && ((LayerNode) cell).isExcluded();
    }

    /**
     * Treats the pair as connected when either cell lacks a pattern. Otherwise it looks for a
     * child of cell that matches cell2's pattern. With z false one match is enough; with z true
     * the view item for cell2's pattern must also sit directly under the view item for cell's
     * pattern. If no child qualifies the result is false.
     */
    private boolean isConnected(Cell cell, Cell cell2, boolean z) {
        if (cell.getPattern() == null || cell2.getPattern() == null) {
            return true;
        }
        for (int i = 0; i < cell.getChildCount(); i++) {
            if (cell.getChild(i).matches(cell2.getPattern())) {
                if (!z) {
                    return true;
                }
                Item hiNodeFor = this.patternProvider.getHiNodeFor(cell.getPattern(), this.windowlet.getCurrentView());
                Item hiNodeFor2 = this.patternProvider.getHiNodeFor(cell2.getPattern(), this.windowlet.getCurrentView());
                if (hiNodeFor2 != null && hiNodeFor != null && hiNodeFor2.getParent() == hiNodeFor) {
                    return true;
                }
            }
        }
        return false;
    }

    class MoveRecord implements Comparable {
        final Cell to;
        final Cell from;

        MoveRecord(Cell cell, Cell cell2) {
            this.to = cell;
            this.from = cell2;
        }

        public String toString() {
            // Text shows the reported cell first and the parent it sits under second.
            return "Moved " + this.from.toString() + " to " + this.to;
        }

        public String getToName() {
            return this.to.getPattern().toString();
        }

        public String getFromName() {
            if (this.from instanceof Cell) {
                return this.from.getPattern().toString();
            }
            return this.from.toString();
        }

        public Object getTo() {
            return this.to;
        }

        public Object getFrom() {
            return this.from;
        }

        /**
         * Orders by the from cell's pattern text in reverse: "b" sorts before "a", and equal texts
         * compare as 0.
         */
        @Override // java.lang.Comparable
        public int compareTo(Object obj) {
            MoveRecord moveRecord = (MoveRecord) obj;
            int compareTo = this.from.getPattern().toString().compareTo(moveRecord.from.getPattern().toString());
            if (compareTo > 0) {
                return -1;
            }
            return compareTo < 0 ? 1 : 0;
        }
    }
}
