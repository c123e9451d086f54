/*
 * Writes the report document as pretty-printed XML for the "xml" extension, identically in render
 * and renderSimple.
 */
package com.miretra.seaview.pages.presenters;

import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.xml.XmlUtils;

import java.io.OutputStream;

import lombok.SneakyThrows;

import org.jdom2.Document;

/**
 * Outputs the report document as plain XML.
 */
public class XmlPresenter implements Presenter {

	/**
	 * Shared array returned by getExtensions.
	 */
	private static final String[] extensions = { "xml" };
	
	@Override
	public String getContentType() {
		return "text/xml";
	}

	@Override
	public String[] getExtensions() {
		return extensions;
	}

	@Override
	@SneakyThrows
	public void render(PresenterRegistry registry, PageRequest pinfo, ProjectContext response, Document fragment,
			OutputStream os) {
		// don't need styling - just dump it.
		XmlUtils.prettyOutputter.output(fragment, os);		
	}

	@Override
	@SneakyThrows
	public void renderSimple(PresenterRegistry registry, PageRequest pinfo, Document fragment, OutputStream os) {
		// just dump it
		XmlUtils.prettyOutputter.output(fragment, os);
	}
}
