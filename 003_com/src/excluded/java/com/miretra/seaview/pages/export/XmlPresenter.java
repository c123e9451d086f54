/*
 * Exporter for the "xml" extension that writes the JDOM document, presentation or error alike,
 * unchanged to the output stream through XmlUtil's shared outputter, with no stylesheet step.
 */
package com.miretra.seaview.pages.export;

import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.io.codec.XmlUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;

public class XmlPresenter implements Exporter {
	
	private static final String EXTENSIONS[] = { "xml" };

	public String getContentType() {
		return "text/xml";
	}

	public String getExtension2() {
		return EXTENSIONS[0];
	}

	public String[] getExtensions() {
		return EXTENSIONS;
	}

	public void export(PresenterRegistry presReg, PageRequest request,
			PageRegistry response, Document presentation, OutputStream out)
			throws IOException {

		XmlUtil.OUTPUTTER.output(presentation, out);

	}

	public void export(PresenterRegistry presReg, PageRequest request,
			Document error, OutputStream stream) throws IOException {

		XmlUtil.OUTPUTTER.output(error, stream);

	}

}
