/*
 * Exports the codemap model as a pretty-printed XML document. The root element comes from
 * getElement, which is passed the running product's version string.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.CodemapManager;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.export.TextExport;

import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.Element;

public class ModelXmlExport extends TextExport {

	private BrowserController controller;
	private CodemapManager model;

	public ModelXmlExport(BrowserController controller, CodemapManager model) {
		this.controller = controller;
		this.model = model;
	}

	@Override
	public String getName() {
		return "XML ";
	}

	@Override
	public String getExtension() {
		return "xml";
	}

	@Override
	public void writeTo(OutputStream os) {

		// write model

		try {

			Element doc = XmlUtils.fromJdom(model.getCodeMap().getElement(0,
							controller.getApplication().getProductInfo().getVersion().toString()));

			XmlUtils.prettyOutputter.output(new Document(doc), os);
		}

		catch (Exception e) {
			// Unlike ActionListXmlExport, failures are only logged and not rethrown, so the stream
			// may be left partly written or empty.
			HeadwayLogger.logStackTrace(e);
		}
	}

}
