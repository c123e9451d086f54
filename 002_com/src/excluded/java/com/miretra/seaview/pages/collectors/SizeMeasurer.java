/*
 * Lays out a layering diagram off-screen and writes its preferred width and height onto the size
 * element. Any exception is only logged as a warning, which leaves the element without size
 * attributes.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.PageContext;
import com.miretra.widgets.layering.connector.DiagramCanvas;

import org.jdom.Element;

class SizeMeasurer implements Runnable {

	final LayeringViolationsCollector owner;
	private final RuntimeLayering layeringSystem;
	private final PageContext page;
	private final Element sizeElm;

	SizeMeasurer(LayeringViolationsCollector owner, RuntimeLayering layeringSystem, PageContext page,
			Element sizeElm) {
		super();
		this.owner = owner;
		this.layeringSystem = layeringSystem;
		this.page = page;
		this.sizeElm = sizeElm;
	}

	@Override
	public void run() {
		// compute diagram size
		try {
			DiagramCanvas c = new DiagramCanvas(layeringSystem, null, null,
					owner.getLayeringPage(page.getLangpack(true)), true, null);
			// Sizing, making the canvas displayable and validating all come first, so the
			// preferred size is read after layout.
			c.setSize(c.getPreferredSize());
			c.addNotify();
			c.setVisible(true);
			c.validate();

			owner.addAttribute(sizeElm, "width", c.getPreferredSize().width);
			owner.addAttribute(sizeElm, "height", c.getPreferredSize().height);

		} catch (Exception ex) {
			HeadwayLogger.warning(ex.getMessage());
		}
	}

}
