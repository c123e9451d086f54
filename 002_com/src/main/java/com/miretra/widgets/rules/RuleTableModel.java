/*
 * Holds the ordered list of rules behind the table and maps each one to columns: an enabled
 * checkbox, the input pattern and, for formats with more than one field, the output. Changing a
 * rule's enabled state replaces the entry with a fresh copy from the format instead of modifying
 * the stored one. Each change fires a table model event so views and RuleTableListener update.
 * Files are read and written one rule per line through the format's parseLine and format.
 */
package com.miretra.widgets.rules;

import com.miretra.util.StreamUtils;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.util.pattern.RuleFormat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RuleTableModel extends AbstractTableModel {

    /**
     * Creates, parses and formats entries and supplies the column labels.
     */
    public final RuleFormat spec;

    /**
     * Holds RuleEntry objects; row index equals list index.
     */
    private final List rules = new ArrayList();

    public RuleTableModel(RuleFormat spec) {
        this.spec = spec;
    }

    public void replaceAll(Collection rules) {
        this.rules.clear();
        this.rules.addAll(rules);
        fireTableDataChanged();
    }

    public void addRule(RuleEntry rule) {
        rules.add(rule);
        fireTableDataChanged();
    }

    /**
     * Null rules and out-of-range indices are ignored silently.
     */
    public void setRule(int index, RuleEntry rule) {

        if (rule == null)
            return;

        if (index < 0 || index >= rules.size())
            return;

        rules.set(index, rule);

        fireTableRowsUpdated(index, index);

    }

    public void removeRules(Collection rulesToRemove) {
        // removeAll drops every element equal to any given entry, so equal copies in unselected
        // rows go too.
        rules.removeAll(rulesToRemove);
        fireTableDataChanged();
    }

    /**
     * Rules already in the wanted state are skipped, and the data-changed event fires only if at
     * least one rule was replaced.
     */
    public void setAllActive(boolean b) {

        boolean updated = false;

        for (int ii = 0; ii < getRowCount(); ii++) {

            RuleEntry rule = getRule(ii);

            if (rule.isEnabled() != b) {

                updated = true;

                // A copy takes the new state, so the old entry object is not altered by this
                // method.
                RuleEntry newRule = spec.newEntry();

                newRule.copyFrom(rule);

                newRule.setEnabled(b);

                rules.set(ii, newRule);

            }

        }

        if (updated)
            fireTableDataChanged();

    }

    /**
     * Swaps with the row above; for row 2, rows 1 and 2 exchange and both are reported updated.
     * Returns false for row 0 or past the end.
     */
    public boolean moveUp(int row) {

        if (canMoveUp(row)) {
            Collections.swap(rules, row, row - 1);
            fireTableRowsUpdated(row - 1, row);
            return true;
        }
        else
            return false;

    }

    /**
     * Swaps with the row below; for row 2, rows 2 and 3 exchange. Returns false on the last row or
     * for a negative row.
     */
    public boolean moveDown(int row) {

        if (canMoveDown(row)) {
            Collections.swap(rules, row, row + 1);
            fireTableRowsUpdated(row, row + 1);
            return true;
        }
        else
            return false;

    }

    public int getColumnCount() {
        // Single-field formats have no output column, so they get 2 columns and other formats get
        // 3.
        return spec.getFieldCount() == 1 ? 2 : 3;
    }

    public int getRowCount() {
        return rules.size();
    }

    public RuleEntry getRule(int rowIndex) {
        return (RuleEntry) rules.get(rowIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

        RuleEntry rule = getRule(rowIndex);

        switch (columnIndex) {

        case 0:
            // Autoboxed to Boolean, which matches getColumnClass so the cell shows as a checkbox.
            return rule.isEnabled();

        case 1:
            return rule.getInput();

        case 2:
            return rule.getOutput();

        default:
            return null;

        }

    }

    public String getColumnName(int column) {

        switch (column) {

        case 0:
            return " ";

        case 1:
            return spec.getInputLabel();

        case 2:
            return spec.getOutputLabel();

        default:
            return null;

        }

    }

    public Class getColumnClass(int column) {
        // Boolean rather than Object to get checkboxes
        return column == 0 ? Boolean.class : String.class;
    }

    public void setValueAt(Object aValue, int row, int column) {

        // Only Boolean values in the checkbox column are applied; anything else is ignored.
        if (column != 0 || !(aValue instanceof Boolean))
            return;

        RuleEntry rule = getRule(row);

        RuleEntry newRule = spec.newEntry();

        newRule.copyFrom(rule);

        newRule.setEnabled(((Boolean) aValue).booleanValue());

        rules.set(row, newRule);

        fireTableRowsUpdated(row, row);

    }

    public boolean canMoveUp(int selectedRow) {
        // True for rows 1 through size-1; with 3 rules, rows 1 and 2.
        return selectedRow > 0 && selectedRow < rules.size();
    }

    public boolean canMoveDown(int selectedRow) {
        // True for rows 0 through size-2; with 3 rules, rows 0 and 1.
        return selectedRow >= 0 && (selectedRow + 1) < rules.size();
    }

    public List getRules() {
        // Returns a new list, so callers can't reorder the model's rows, but the entries
        // themselves are shared.
        return new ArrayList(rules);
    }

    /**
     * Blank lines and lines starting with # are skipped, and every other line becomes a rule via
     * parseLine. Rows are replaced only after the whole file is read.
     */
    public void load(File file) throws IOException {

        List rules = new ArrayList();

        BufferedReader br = null;

        try {

            br = new BufferedReader(new FileReader(file));

            String s;

            while ((s = br.readLine()) != null)
                if (s.length() > 0 && !s.startsWith("#"))
                    rules.add(spec.parseLine(s));

            replaceAll(rules);

        } finally {
            // Runs in finally so the reader is closed whether reading succeeds or throws.
            StreamUtils.closeQuietly(br);
        }

    }

    /**
     * Writes one formatted line per rule in row order, each ended by the platform line separator.
     */
    public void save(File file) throws IOException {

        BufferedWriter bw = null;

        try {

            bw = new BufferedWriter(new FileWriter(file));

            for (int ii = 0; ii < getRowCount(); ii++) {
                RuleEntry rule = getRule(ii);
                bw.write(spec.format(rule));
                bw.newLine();
            }

            // The flush stays inside the try so a failure writing the buffered data surfaces as an
            // IOException instead of being swallowed by closeQuietly.
            bw.flush();

        } finally {
            StreamUtils.closeQuietly(bw);
        }

    }

}
