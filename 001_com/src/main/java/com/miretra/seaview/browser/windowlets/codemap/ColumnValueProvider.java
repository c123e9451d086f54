/*
 * Column definition and cell formatter for the code map table; the instances differ only by their
 * title. getValue picks the cell object for a row, and format and getText turn nodes into path
 * names and edges into counts or labels. When the renderer draws a cell, decorate sets the label's
 * text, icon, colour and font. Sorting goes through a ColumnSortKeyProvider built on this column.
 * Styling relies on the panel's shared defaultFont, which the first styled label fills.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.util.KeyExtractor;
import com.miretra.util.MultiKeySorter;
import com.miretra.util.TriMask;
import com.miretra.widgets.CellFormatter;
import com.miretra.widgets.FormattedTableCellRenderer;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.icons.TagIcons;
import com.miretra.widgets.table.ColumnSpec;

import java.awt.Color;

import javax.swing.JLabel;

public class ColumnValueProvider extends ColumnSpec implements CellFormatter {
    final CodemapTablePanel panel;

    public ColumnValueProvider(CodemapTablePanel codemapTablePanel, String str) {
        this.panel = codemapTablePanel;
        setTitle(str);
        setPreferredWidth(400);
        setCellRenderer(new FormattedTableCellRenderer(this));
        // Sorting uses a single key extractor, ColumnSortKeyProvider, and starts in ascending
        // order.
        super.setSorter(new MultiKeySorter(new KeyExtractor[]{new ColumnSortKeyProvider(this)}));
        getSorter().setAscending(true);
    }

    /**
     * Nodes pass through whole so the renderer can draw both icon and path. For an edge, From and
     * To give its end nodes, while Weight gives the edge itself, which format shows as its
     * dependency count. Anything else, including an edge in the Item column, becomes its string
     * with a leading space; for example, 42 gives " 42".
     */
    @Override
    public Object getValue(Object obj) {
        if (obj instanceof RuntimeNode) {
            return obj;
        }
        if (obj instanceof RuntimeEdge) {
            if (getTitle().equals(CodemapTablePanel.fromColumn)) {
                return ((RuntimeEdge) obj).getSource2();
            }
            if (getTitle().equals(CodemapTablePanel.toColumn)) {
                return ((RuntimeEdge) obj).getTarget();
            }
            if (getTitle().equals(CodemapTablePanel.weightColumn)) {
                return (RuntimeEdge) obj;
            }
        }
        return " " + String.valueOf(obj);
    }

    @Override
    public String getText(Object obj) {
        if (obj instanceof RuntimeNode) {
            return getPathName((RuntimeNode) obj);
        }
        if (obj instanceof RuntimeEdge) {
            RuntimeEdge runtimeEdge = (RuntimeEdge) obj;
            // Joins both end names with two spaces and appends the count; for example, source A,
            // target B and 3 dependencies give "A  B (3)".
            return runtimeEdge.getSource2().getName() + "  " + runtimeEdge.getTarget().getName() + " (" + runtimeEdge.getDependencyCount() + ")";
        }
        return obj.toString();
    }

    @Override
    public Comparable extractKey(Object obj) {
        // The key is the same text that format gives for display, so rows sort as they read; this
        // line also prints that text to standard output on every call.
        System.out.println("MyNameProvider " + format(obj));
        return format(obj);
    }

    @Override
    public void decorate(JLabel jLabel, Object obj, boolean z) {
        jLabel.setText(format(obj));
        if (obj instanceof LayeringCell) {
            LayeringCell cell = (LayeringCell) obj;
            jLabel.setIcon(this.panel.layeringOptions.getIcon(cell, this.panel.controller.getHiView()));
            if (cell instanceof RuntimeNode) {
                styleLabel(jLabel, TriMask.getState(((RuntimeNode) cell).getState(), 3), z);
                return;
            }
            return;
        }
        if (obj instanceof RuntimeEdge) {
            Relationship relationshipBuildView = new RelationBuilder((RuntimeEdge) obj).buildView();
            jLabel.setIcon(TagIcons.getInstance(this.panel.layeringOptions.getIconFactory()).getViewIcon(relationshipBuildView));
            styleLabel(jLabel, EdgeFlags.classifyLower(relationshipBuildView), z);
        }
    }

    /**
     * Selected cells are white; otherwise codes 1 and 3 use the first purple feedback colour and
     * all other codes use black. Only code 1 is bold. Every other code resets the label to the
     * panel's default font, so a reused renderer label does not keep bold from an earlier cell.
     */
    private void styleLabel(JLabel jLabel, int i, boolean z) {
        if (z) {
            jLabel.setForeground(Color.white);
        } else if (i == 1 || i == 3) {
            jLabel.setForeground(FeedbackColors.purplePalette[0]);
        } else {
            jLabel.setForeground(Color.black);
        }
        // The first label styled supplies the default font, and it is captured before any bold
        // font is applied.
        if (this.panel.defaultFont == null) {
            this.panel.defaultFont = jLabel.getFont();
        }
        if (i == 1) {
            jLabel.setFont(LayeringItem.boldFont);
        } else {
            jLabel.setFont(this.panel.defaultFont);
        }
    }

    @Override
    public String format(Object obj) {
        if (obj instanceof RuntimeNode) {
            return getPathName((RuntimeNode) obj);
        }
        if (obj instanceof RuntimeEdge) {
            return "" + ((RuntimeEdge) obj).getDependencyCount();
        }
        return obj.toString();
    }

    // Without an attached model node, the path is built from the node's chain of names up to the root.
    String getPathName(RuntimeNode runtimeNode) {
        // Names are inserted at the front, so the path array ends up reversed in the result. For
        // example, a path of C, B, A with a dot separator gives A.B.C. A null path gives an empty
        // string.
        StringBuffer stringBuffer = new StringBuffer();
        if (OriginResolver.findOrigin(runtimeNode) == null) {
            RuntimeNode[] js = runtimeNode.getPath2();
            for (int i = 0; js != null && i < js.length; i++) {
                if (i > 0) {
                    stringBuffer.insert(0, this.panel.controller.getSlice().separator());
                }
                stringBuffer.insert(0, js[i].getName());
            }
            return stringBuffer.toString();
        }
        // When an origin exists, a fully attached origin supplies its label, and an origin that is
        // not fully attached shows "..." instead.
        if (OriginResolver.findOrigin(runtimeNode).isFullyAttached()) {
            return OriginResolver.findOrigin(runtimeNode).getLabel(false);
        }
        return "...";
    }
}
