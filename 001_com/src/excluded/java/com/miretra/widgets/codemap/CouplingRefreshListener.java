/*
 * Refreshes coupling build issues when an action fires: actionPerformed ignores the event's
 * details and asks the CodemapTableListener given at construction to fetch build issues again.
 */
package com.miretra.widgets.codemap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CouplingRefreshListener implements ActionListener
{
	final CouplingTableWidget widget;
	final CodemapTableListener listener;

	CouplingRefreshListener(CouplingTableWidget widget, CodemapTableListener listener)
	{
		this.widget = widget;
		this.listener = listener;

	}

	/**
	 * {@inheritDoc}
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.listener.fetchBuildIssues();
	}

}
