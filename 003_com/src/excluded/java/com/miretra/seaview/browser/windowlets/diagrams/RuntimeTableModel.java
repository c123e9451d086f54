/*
 * Table model whose rows are the diagrams held by a MutableRuntime, in index order. The name
 * column renders each diagram with an icon, a colour showing whether any dependency is classed as
 * a violation, and an asterisk when the diagram is changed. The second column shows the diagram's
 * violation count.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.filter.RollupCalculator;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.DelegatingCellRenderer;
import com.miretra.widgets.controller.ColorPalette;
import com.miretra.widgets.icon.IconFactory;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.NoneOption;
import com.miretra.widgets.table2.NumberCellRenderer;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * A table model for a list of layer runtimes.
 * 
 */
public class RuntimeTableModel extends ColumnTableModel {

    private final IconFactory iconSource;

    public RuntimeTableModel(IconFactory iconSource) {
        super(false);
        this.iconSource = iconSource;

        addColumn(new NameColumn());
        addColumn(new ViolationsColumn());
    }

    /**
     * A null or empty host produces an empty row list.
     */
    public void setRuntimes(MutableRuntime runtimeHost) {
        List runtimes = new ArrayList();
        if (runtimeHost != null && runtimeHost.getCount() > 0) {
            for (int i = 0; i < runtimeHost.getCount(); i++) {
                runtimes.add(runtimeHost.getGrid(i));
            }
        }
        setRows(runtimes);
    }

    public ModelDiagram getRuntimeAt(int row) {
        // A lone NoneOption row counts as no diagram, so null is returned.
        if (getRowCount() == 1 && getRow(0) instanceof NoneOption) {
            return null;
        }
        return (ModelDiagram) getRow(row);
    }

    // =================================================================

    public class ViolationsColumn extends ColumnSpec {

        ViolationsColumn() {
            setName("#Violations");
            setMaxWidth(80);
            setRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));
        }

        @Override
        public Object getValue(Object bean) {
            // Rows that are not diagrams show an empty cell.
            if (bean instanceof ModelDiagram) {
                ModelDiagram diagram = (ModelDiagram) bean;
                return new Integer(diagram.getViolationCount());
            }
            return null;
        }

    } // class ViolationsColumn

    // =================================================================

    public class NameColumn extends ColumnSpec implements CellDecorator {

        NameColumn() {
            setName("Name");
            setWidth(200);
            setRenderer(new DelegatingCellRenderer(this));
        }

        @Override
        public Object getValue(Object bean) {
            // Returns the row object itself, so formatLabel and getText receive the whole diagram.
            return bean;
        }

        public void formatLabel(JLabel label, Object value, boolean selected) {
            if (value instanceof ModelDiagram) {
                ModelDiagram diagram = (ModelDiagram) value;
                label.setIcon(iconSource.getImage("diagram.gif").getIcon());

                // pick up any violations
                boolean hasViolations = false;
                List deps = diagram.getDependencies();
                // The loop stops at the first dependency whose classification is 1 or 3.
                for (int i = 0; hasViolations == false && i < deps.size(); i++) {
                    DependencyLink dep = (DependencyLink) deps.get(i);
                    int classifyFlags = RollupCalculator.classifyFlags(dep.getWeight2(), 16777216, 67108864);
                    hasViolations = classifyFlags == 1 || classifyFlags == 3;
                }

                // Selection overrides the violation colour: selected rows are white, rows with a
                // violation use the first palette colour, and other rows are black.
                if (selected) {
                    label.setForeground(Color.WHITE);
                } else if (hasViolations) {
                    label.setForeground(ColorPalette.colors[0]);
                } else {
                    label.setForeground(Color.BLACK);
                }

            } else if (value != null) {
                label.setIcon(null);
            } else {
                label.setIcon(null);
            }

            // Uses the same text as getText, so the displayed text and the text reported by
            // getText always match.
            label.setText(toDisplayString(value));
        }

        @Override
        public String getText(Object value) {
            return toDisplayString(value);
        }

        public String toDisplayString(Object value) {
            if (value instanceof ModelDiagram) {
                ModelDiagram diagram = (ModelDiagram) value;
                String name = diagram.getName();
                // An asterisk marks an edited diagram; for example, "Core" becomes "Core*".
                if (diagram.isChanged()) {
                    name += "*";
                }
                return name;
            }

            if (value != null) {
                return value.toString();
            }
            return null;
        }

    } // class NameColumn

} // class RuntimeTableModel
