package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.export.TextExport;

import java.io.OutputStream;
import java.util.Date;

import org.jdom2.Element;

import com.miretra.foundation.restructuring.tangle.RestructureSetList;

public class ActionListXmlExport extends TextExport {

	/**
	 * Field controller.
	 */
	private BrowserController controller;

	/**
	 * Field scope.
	 */
	private ActionScope scope;

	/**
	 * Constructor for ActionListXmlExport.
	 * 
	 * @param controller
	 *            BrowserController
	 * @param scope
	 *            ActionScope
	 */
	public ActionListXmlExport(BrowserController controller, ActionScope scope) {
		this.controller = controller;
		this.scope = scope;

	}

	/**
	 * Method getName.
	 * 
	 * @return String
	 */
	@Override
	public String getName() {
		return scope.getLabel() + " actions as XML";
	}

	/**
	 * Method getExtension.
	 * 
	 * @return String
	 */
	@Override
	public String getExtension() {
		return "xml";
	}

	/**
	 * Method writeTo.
	 * 
	 * @param os
	 *            OutputStream
	 */
	@Override
	public void writeTo(OutputStream os) {

		RestructureSetList sysMgr = controller.getCurrentModel().getSettings().getRestructureSystem();

		try {

			Element out = null;

			// If the plan this scope needs is absent, out stays null and nothing is written, so
			// the stream is left empty.
			switch (scope) {
			case ACTIVE:
				if (sysMgr.hasEnabled()) {
					out = new Element("restructuring");
					out.addContent(XmlUtils.fromJdom(
							sysMgr.getEnabledSet().toXml(false)));
				}
				break;
			case TODO:
				if (sysMgr.hasActive()) {
					out = new Element("restructuring");
					out.addContent(XmlUtils.fromJdom(
							sysMgr.getActiveSet().toXml(false)));
				}
				break;
			case ALL:
				out = XmlUtils.fromJdom(sysMgr.serialize("restructuring", false));
				break;
			default:
				break;
			}

			if (out != null) {
				// add a timestamp of when the file was output
				out.setAttribute("generated-at", new Date().toString());
				XmlUtils.prettyOutputter.output(out, os);
			}
		}

		catch (Exception e) {
			// Any failure while building or writing is rethrown unchecked as
			// IllegalArgumentException, so the caller sees it and does not get a silent empty
			// file.
			throw new IllegalArgumentException(e);
		}

	}

}
