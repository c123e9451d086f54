package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;

import javax.swing.JLabel;

public class SizeColumn extends IssueColumn{

	final CouplingTableWidget widget;
	
	public SizeColumn(CouplingTableWidget widget)
	{
		super(widget, "Size (bytecode)");
		this.widget = widget;

		 setPreferredWidth(100);
        setToolTip("Amount of contained byte-code instructions");
        // Width is held between 100 and 150.
        setMinWidth(100);
        setMaxWidth(150);
	}
	
	/**
     * Renders text of the label based on issue.
     * 
     * @param label
     *            label to render in
     * @param issue
     *            issue
     */
    @Override
    protected void renderLabel(JLabel label, BuildIssue issue)
    {
        StringBuffer buf = new StringBuffer();
        
          // Size is shown as plain decimal text with no unit or grouping.
          buf.append(issue.getSize() + "");
        

        
        label.setText(buf.toString());
    }

    /**
     * Provides key for sorting - size.
     * 
     * @param o
     *            to get key for sorting
     * @return key for sorting
     */
    @Override
    public Comparable sortKey(Object o)
    {
        if (o instanceof BuildIssue)
             {
        	BuildIssue buildIssue=(BuildIssue)o;
        	
            // The numeric size is the sort key, so rows sort by value rather than by the text
            // shown.
            return buildIssue.getSize();}
        else
            return null;
    }
}
