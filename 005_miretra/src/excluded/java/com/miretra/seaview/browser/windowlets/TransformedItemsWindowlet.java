package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.ViewRequest;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.BrowserMouseHandler;
import com.miretra.widgets.toolbar.ToolbarListener;

import javax.swing.JDialog;

/**
 *	A window component showing the transformed items.
 */
public class TransformedItemsWindowlet extends ProjectCountPanel {
		
	/**
	 *	Constructor.
	 *	@param owner the objects owner.
	 */
	public TransformedItemsWindowlet(ProjectBrowser owner) {
		super(owner);
	}

	/**
	 *  @return the panel title.
	 */
	@Override
	public String getLabelText() {
		// Builds the title from the terminology's transformations label in lower case, for example
		// "Transformed " followed by that label.
		return "Transformed " + owner.getContext().getTerminology().getTransformationsLabel().toLowerCase();
	}

	/**
	 *  @return the number of transformed items in the request.
	 */
	@Override
	public int countOf(ViewRequest request) {
		return request.getTransformedCount();
	}

	/**
	 *	Shows the transformed items of the request in a modal dialog.
	 */
	@Override
	protected void handleSelection(ViewRequest request) {
				
		// The name clash table is used to list the transformed items.
		NameClashTable table = new NameClashTable();

		// add mouse handler to table
		BrowserMouseHandler mouseHandler = new BrowserMouseHandler(owner);
		mouseHandler.addListener(new ToolbarListener());
		mouseHandler.attachTo ( table );
				
		JDialog dialog = new JDialog(owner.getApp().getFrame(), "Transformed items", true);
		dialog.setContentPane(table.getComponent());
		dialog.pack();
		dialog.setLocationRelativeTo(owner.getApp().getFrame());
		
		table.loadClashes(request);
		// The dialog is modal, so this call blocks until the user closes it.
		dialog.setVisible(true);
	}
			
}
