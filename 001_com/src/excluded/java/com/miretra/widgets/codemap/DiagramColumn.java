/*
 * Shows each BuildIssue's diagram name left-aligned and sorts rows by that name, with new-issue
 * highlighting and the column's options switched off.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class DiagramColumn extends IssueColumn{
	final ViolationsTableWidget widget;

    /**
     * Simple constructor. 
     */
    public DiagramColumn(ViolationsTableWidget widget)
    {
        super(widget, "Diagram");
        this.widget = widget;

        setPreferredWidth(120);

        // Cleared so renderers that check highlightNew leave this column's text in the normal
        // foreground.
        highlightNew = false;
        setToolTip("");

        getOptions().setEnabled(false);
    }
    @Override
    protected void renderLabel(JLabel label, BuildIssue issue)
    {
        StringBuffer buf = new StringBuffer();
        // A null diagram name is appended as the text null.
        buf.append(issue.getDiagramName());
        
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setText(buf.toString());
    }
    
    /**
     * Provides key for sorting - diagram name.
     * 
     * @param o
     *            to get key for sorting
     * @return key for sorting
     */
    @Override
    public Comparable sortKey(Object o)
    {
        // Non-issue rows get a null key, and a null diagram name is passed through unchanged as
        // the key.
        if (o instanceof BuildIssue)
            return ((BuildIssue) o).getDiagramName();
        else
            return null;
    }
}
