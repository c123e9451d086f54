package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IViolation;

import javax.swing.JLabel;

/**
 * Column which renders "Yes" or an empty text, depending
 * on whether the specified violation is new or not. Enables sorting
 * by this boolean variable.
 */
public class IsNewColumn extends ViolationColumn {

    public IsNewColumn(ViolationsPanel panel) {
        super(panel, "Is new");
        setPreferredWidth(50);
        // Descending, because keys start with "true" or "false" and "true" sorts after "false";
        // new violations therefore come first.
        getSorter().setAscending(false);
    }

    @Override
    protected void renderCell(JLabel label, IViolation v) {
        if(v.isNew()) {
            label.setText("Yes");
        }
        else {
            label.setText("");
        }
    }

    /**
     * Key used for sorting is the concatenation of the boolean value
     * isNew followed by the from, to and weight values
     */
    @Override
    public Comparable extractKey(Object row) {
        if (row instanceof IViolation) {
            IViolation v = (IViolation) row;
            // A boolean plus a String gives a String; a new violation's key starts with "true"
            // followed by from, to and weight.
            return v.isNew() + v.getFrom() + v.getTo() + v.getWeight();
        }
        else
            return null;
    }

}
