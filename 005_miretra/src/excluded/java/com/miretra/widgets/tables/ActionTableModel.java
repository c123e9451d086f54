/*
 * Presents a list of action items as a numbered grid with a "#" column and an "Action" column,
 * which are the only two appended by the constructors. setRows reverses the incoming list unless
 * the model is ascending, and NumberColumn undoes that reversal in its numbering so each row keeps
 * the number it would have in list order. The truncated flag and the navigable setting are shared
 * by the inner columns and change the text they return. TangleColumn and ComplexColumn offer
 * per-action measures but must be appended by a caller to appear.
 */
package com.miretra.widgets.tables;

import com.miretra.foundation.actions.ActionItem;
import com.miretra.util.ValueFilter;
import com.miretra.widgets.grid.Column;
import com.miretra.widgets.grid.GridTableModel;
import com.miretra.widgets.grid.GroupRow;

import java.util.ArrayList;
import java.util.List;

public class ActionTableModel extends GridTableModel {

    /**
     * Both are fixed at construction and read by the inner columns through the enclosing instance.
     */
    private final boolean ascending, navigable;

    /**
     * When set, ActionColumn shortens each action's text and appends evalNotice; it can be changed
     * at any time.
     */
    private boolean truncated = false;

    public ActionTableModel() {
        // Descending and not navigable; the third argument is not read by the constructor it
        // calls.
        this(false, false, true);
    }

    public ActionTableModel(boolean ascending, boolean navigable, boolean isCustomized) {
        super(false);
        // Append order fixes column order: number first, then the action text.
        appendColumn(new NumberColumn());
        appendColumn(new ActionColumn());
        this.ascending = ascending;
        this.navigable = navigable;
    }

    @Override
    public void setRows(List list) {
        if (!ascending) {
            // Inserting each element at index 0 reverses the list; for [a, b, c] the steps give
            // [a], [b, a], then [c, b, a].
            ArrayList rev = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                rev.add(0, o);
            }
            super.setRows(rev);
        }
        else super.setRows(list);
    }

    public void setTruncated(boolean val) {
        truncated = val;
    }

    public boolean isTruncated() {
        return truncated;
    }

    /**
     * Returns null for group rows or any other row object that is not an ActionItem.
     */
    public ActionItem getItem(int row) {
        if (getRow(row) instanceof ActionItem) return (ActionItem) getRow(row);
        else return null;
    }

    public class ActionColumn extends Column {

        private String evalNotice = ".. Action list is disabled for evaluation licenses - we request and appreciate your understanding.";

        public ActionColumn() {
            super.setTitle("Action");
            super.setValueClass(String.class);
            super.setPreferredWidth(250);
        }

        @Override
        public Object getValue(Object source) {
            // Group rows show their own text, with no hint or truncation.
            if (source instanceof GroupRow) return ((GroupRow) source).toString();
            else if (navigable && source instanceof ActionItem && ((ActionItem) source).getNavigatableItem() != null &&
                    ((ActionItem) source).getNavigatableItem().hasPath()) {
                // A double-click hint is added only when navigation is enabled and the item has a
                // navigatable target with a path.
                String action = source.toString();
                // Keeps length minus half the length, rounded down, so the first half rounded up
                // stays: 10 characters keep 5, 7 characters keep 4.
                if (truncated) return action.substring(0, action.length() - (action.length() / 2)) + evalNotice;
                else return action.toString() + " (double-click to navigate)";
            } else {
                String action = source.toString();
                if (truncated) return action.substring(0, action.length() - (action.length() / 2)) + evalNotice;
                else return action.toString();
            }
        }
    }

    public class NumberColumn extends Column {

        public NumberColumn() {
            super.setTitle("#");
            super.setValueClass(Integer.class);
            super.setPreferredWidth(30);
            super.setMaxWidth(50);
            super.setFilter((ValueFilter) null);
        }

        @Override
        public Object getValue(Object source) {
            // In descending order the number counts back from the item count; with 3 items, item
            // number 1 shows 3 and item number 3 shows 1.
            if (source instanceof GroupRow) return null;
            else {
                // rows are numbered from the end when the list was reversed
                if (ascending) return new Integer(ActionTableModel.this.getItemNumber(source));
                else return new Integer(ActionTableModel.this.getItemCount() - ActionTableModel.this.getItemNumber(source) + 1);
            }
        }
    }

    /**
     * Shows the tangle measure, with a navigate hint under the same conditions as ActionColumn.
     */
    public class TangleColumn extends Column {

        public TangleColumn() {
            super.setTitle("Tangle");
            super.setValueClass(Float.class);
            super.setPreferredWidth(50);
            super.setMaxWidth(50);
            super.setFilter((ValueFilter) null);
        }

        @Override
        public Object getValue(Object source) {
            if (source instanceof GroupRow) return null;
            else if (navigable && source instanceof ActionItem && ((ActionItem) source).getNavigatableItem() != null &&
                    ((ActionItem) source).getMeasures() != null && ((ActionItem) source).getNavigatableItem().hasPath())
                return ((ActionItem) source).getMeasures().getTangle() + " [Double-click to navigate]";
            else {
                // Items without measures show an empty cell.
                if (((ActionItem) source).getMeasures() != null)
                    return ((ActionItem) source).getMeasures().getTangle();
                return null;
            }
        }
    }

    public class ComplexColumn extends Column {

        public ComplexColumn() {
            super.setTitle("Complex");
            super.setValueClass(Float.class);
            super.setPreferredWidth(55);
            super.setMaxWidth(60);
            super.setFilter((ValueFilter) null);
        }

        @Override
        public Object getValue(Object source) {
            if (source instanceof GroupRow) return null;
            else if (navigable && source instanceof ActionItem && ((ActionItem) source).getNavigatableItem() != null &&
                    ((ActionItem) source).getMeasures() != null && ((ActionItem) source).getNavigatableItem().hasPath())
                return ((ActionItem) source).getMeasures().getComplexity() + " [Double-click to navigate]";
            else {
                if (((ActionItem) source).getMeasures() != null)
                    return ((ActionItem) source).getMeasures().getComplexity();
                return null;
            }
        }
    }

    /**
     * No cell in this model spans into neighbouring cells.
     */
    public boolean isSpanning(int r, int c) {
        return false;
    }
}
