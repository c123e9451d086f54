/*
 * Backs a two-column table of the LayerResolvers held by a MutableRuntime: one column for the name
 * and one for a violations count. setRuntime passes the resolvers to setRows in index order.
 * getRuntimeAt maps a table row back to its resolver and returns null when the table holds only a
 * placeholder row. The name column draws its own label, with an icon, a star for modified
 * resolvers and a highlight colour when any mapping has a flagged classification.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.views.RelationUtil;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.Mapping;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.LabelDecorator;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.icons.IconSource;
import com.miretra.widgets.table.Column;
import com.miretra.widgets.table.FormatRenderer;
import com.miretra.widgets.table.ObjectTableModel;
import com.miretra.widgets.table.PlaceholderRow;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * A table model to support a table selector for runtimes.
 */
public class RuntimeTableModel extends ObjectTableModel {

    private final IconSource iconProvider;

    public RuntimeTableModel(IconSource iconProvider) {

        super(false);
        this.iconProvider = iconProvider;

        addColumn(new NameColumn());
        addColumn(new ViolationsColumn());
    }

    /**
     * Builds the rows from resolver 0 up to getResolverCount() minus 1; a null runtime, or one
     * with no resolvers, gives an empty row list.
     */
    public void setRuntime(MutableRuntime rt) {

        List<LayerResolver> l = new ArrayList<LayerResolver>();
        if (rt != null && rt.getResolverCount() > 0) {

            for (int i = 0; i < rt.getResolverCount(); i++) {
                l.add(rt.getResolver(i));
            }
        }

        setRows(l);
    }

    /**
     * A lone PlaceholderRow stands for no resolvers, so any row index then gives null; otherwise
     * the row object is cast and returned.
     */
    public LayerResolver getRuntimeAt(int row) {

        if (getRowCount() == 1 && getRowObject(0) instanceof PlaceholderRow) {
            return null;
        } else {
            return (LayerResolver) getRowObject(row);
        }
    }

    public class ViolationsColumn extends Column {

        ViolationsColumn() {

            setName("#Violations");
            setPreferredWidth(80);
            setRenderer(new FormatRenderer(NumberFormat.getIntegerInstance()));
        }

        /**
         * Counts the resolver's leaves; an exception from countLeaves shows as 0 so rendering
         * keeps going, and non-resolver rows get null.
         */
        @Override
        public Object getValue(Object row) {

            if (row instanceof LayerResolver) {
                LayerResolver rt = (LayerResolver) row;
                try {
                    return new Integer(rt.countLeaves());
                } catch (Exception e) {
                    return new Integer(0);
                }
            }

            return null;
        }
    }

    public class NameColumn extends Column implements LabelDecorator {

        NameColumn() {

            setName("Name");
            setWidth(200);
            setRenderer(new LabelRenderer(this));
        }

        /**
         * Returns the row itself, so decorate and getDisplayText receive the resolver.
         */
        @Override
        public Object getValue(Object row) {
            return row;
        }

        /**
         * Selected rows are white. Other rows take the first highlight colour when any mapping
         * classifies as 1 or 3 under the two flag masks, and black otherwise; the scan stops at
         * the first match. Non-resolver values get no icon and keep their current colour.
         */
        public void decorate(JLabel label, Object value, boolean selected) {

            if (value instanceof LayerResolver) {
                LayerResolver rt = (LayerResolver) value;

                label.setIcon(iconProvider.getIcon("diagram.gif")
                        .toIcon());

                boolean hasFeedbackMappings = false;
                List mappings = rt.getMappings();

                for (int i = 0; i < mappings.size(); i++) {

                    int k = RelationUtil.classify(((Mapping) mappings
                            .get(i)).getFlags(), 0x01000000, 0x04000000);

                    if (k == 1 || k == 3) {
                        hasFeedbackMappings = true;
                        break;
                    }
                }

                if (selected) {
                    label.setForeground(Color.WHITE);
                } else if (hasFeedbackMappings) {

                    label.setForeground(ColorPalette.HIGHLIGHTS[0]);

                } else {

                    label.setForeground(Color.BLACK);
                }

            } else if (value != null) {

                label.setIcon(null);

            } else {

                label.setIcon(null);
            }

            label.setText(getDisplayText(value));
        }

        @Override
        public String getText(Object row) {

            return getDisplayText(row);
        }

        /**
         * Appends a star to a modified resolver, so a modified resolver named core shows as core*;
         * other values use toString, and null gives null.
         */
        public String getDisplayText(Object row) {

            if (row instanceof LayerResolver) {

                LayerResolver rt = (LayerResolver) row;

                String name = rt.getName();

                if (rt.isModified()) {
                    name = name + "*";
                }

                return name;

            } else if (row != null) {
                return row.toString();
            } else {
                return null;
            }
        }
    }
}
