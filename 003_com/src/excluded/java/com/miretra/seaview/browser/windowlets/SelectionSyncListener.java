/*
 * A listener that a lazily loaded windowlet attaches to tree or list selections. On each settled
 * change it registers the owning windowlet. When syncOnAdjust is set, it also starts the owner's
 * task on the node selected in the target. The target provider and the owner are the same object.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.seaview.browser.SelectionProvider;
import com.miretra.seaview.browser.SourceSelection;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Component used by a lazy windowlet to listen on other windowlet selection changes.
 * 
 */
public class SelectionSyncListener implements TreeSelectionListener, ListSelectionListener
{

	public final SelectionProvider target;
	private final AbstractWindowlet owner;
	private final boolean syncOnAdjust;

	public SelectionSyncListener(SelectionProvider target, boolean syncOnAdjust)
	{
		this.target = target;
		// Throws ClassCastException when the target is not an AbstractWindowlet.
		this.owner = (AbstractWindowlet) target;
		this.syncOnAdjust = syncOnAdjust;
	}

	public void syncSelection()
	{
		owner.registerWindowlet();
		// Without syncOnAdjust, only registration happens; a null selection or null node also
		// stops here.
		if (syncOnAdjust)
		{
			SourceSelection selection = target.getHiSelection();
			if (selection != null)
			{
				HierarchyNode node = selection.getSelection();
				if (node != null)
				{
					owner.startTask(node);
				}
			}
		}
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		syncSelection();
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Skips interim events while a list selection is still being adjusted, so the task starts
		// once per change; tree events always sync.
		if (!e.getValueIsAdjusting())
		{
			syncSelection();
		}
	}

}
