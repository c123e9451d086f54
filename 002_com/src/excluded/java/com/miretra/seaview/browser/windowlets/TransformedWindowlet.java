/*
 * Counts a model's changes for a ClashCountPanel and, when its action runs, opens a modal dialog,
 * centred on the application frame, that lists the transformed items with a copy popup menu.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.PopupHandler;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import javax.swing.JDialog;

public class TransformedWindowlet extends ClashCountPanel {

	public TransformedWindowlet( BrowserController controller) {
		super( controller );
	}
	
	@Override
	public String getLabelText() {
		// E.g. an items label "Tables" gives "Transformed tables".
		return "Transformed " + browser.getWorkspace().getModel().getItemsLabel().toLowerCase();
	}

	@Override
	public int countItems( XBaseModel model ) {
		return model.getChangeCount();
	}

	@Override
	protected void performAction( XBaseModel model ) {
		TransformedItemsPanel panel = new TransformedItemsPanel();
		PopupHandler ph = new PopupHandler( browser );
		ph.addMenuProvider( new CopyPopupMenuProvider() );
		ph.attach( panel );
		JDialog d = new JDialog( browser.getApplication().getFrame(), "Transformed items", true );
		d.setContentPane( panel.getContentPanel() );
		d.pack();
		
		//Show in centre of the application window
		d.setLocationRelativeTo( browser.getApplication().getFrame() ); 
		// Rows are loaded before setVisible, since a modal dialog's setVisible blocks until the
		// dialog closes.
		panel.loadTransformedItems( model );
		d.setVisible( true );

	}


}
