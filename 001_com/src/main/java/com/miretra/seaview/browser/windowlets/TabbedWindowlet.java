/*
 * Reads a tabbed configuration into TabEntry objects, one per tab element, each holding that tab's
 * perspectives frame, then builds the BrowserWindow that shows them and hooks a TabChangeListener
 * to its tab pane. All frames share one PerspectiveFactory2, which gives each perspective its own
 * RegionalController.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesFrame;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class TabbedWindowlet extends ElementNode {

	public BrowserWindow tabController;
	public List<TabEntry> tabs = new ArrayList<TabEntry>();
	PerspectiveFrame currentPerspective = null;

	public TabbedWindowlet(Element element, ElementNode parent, BrowserController controller) {

		super(element, parent);

		// The controller is cast to BrowserController in onLoad, which load runs once.
		load(controller);
	}

	@Override
	protected void onLoad(Object object) {
		try {

			BrowserController controller = (BrowserController) object;

			Class[] parameterTypes = {RegionalController.class, Element.class};
			// Both slots start empty; the factory fills slot 0 with each perspective's controller
			// and slot 1 with each windowlet's element.
			Object[] args = {null, null};
			PerspectiveFactory2 perspectiveFactory = new PerspectiveFactory2(this, parameterTypes, args, controller);

			// From one to Integer.MAX_VALUE tab elements are accepted; zero fails with the given
			// message.
			List<Element> tabElements = this.selectElements("tab", 1, Integer.MAX_VALUE, "Tabbed conf requires at least one tab entry.");

			for (int i = 0; i < tabElements.size(); i++) {
				Element tabElement = tabElements.get(i);
				if (tabElement.getChildren().size() != 1)
					throw new ElementNodeException("A tab may contain only one, and only one, perspectives child. " + tabElement.getAttributeValue("name") + " does not.");

				TabEntry te = new TabEntry(this, tabElement.getAttributeValue("name"),
					tabElement.getAttributeValue("tooltip"));
				this.tabs.add(te);
				// Frame ids follow position, so the first tab is "tab0" and the second "tab1".
				te.perspectives = new PerspectivesFrame(tabElement.getChild("perspectives"), this, perspectiveFactory, "tab" + i, true);
				te.perspectives.getPerspectivesPanel2(controller.getApplication().getActionFactory());
			}

			// Built only after every TabEntry and its perspectives exist.
			this.tabController = new BrowserWindow(controller, this);
			this.tabController.tabs.addChangeListener(new TabChangeListener(this, controller));

			if (element.getChild("location") == null)
				addChildElement(element, "location");

		} catch (Throwable thrown) {
			// Any failure, checked or not, leaves onLoad as the same exception, without being
			// wrapped.
			throw sneakyThrow(thrown);
		}
	}

	// rethrows configuration errors unchanged, without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
