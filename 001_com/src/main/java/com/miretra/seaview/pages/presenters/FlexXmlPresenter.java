package com.miretra.seaview.pages.presenters;

import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.xml.XmlUtils;

import java.io.OutputStream;

import lombok.SneakyThrows;

import org.jdom2.Document;

/**
 * Outputs the report document as XML for the "flex" extension.
 */
public class FlexXmlPresenter implements Presenter {

	/**
	 * Shares the array with callers; a change made through getExtensions affects every caller.
	 */
	private static final String[] extensions = { "flex" };

	@Override
	public String[] getExtensions() {
		return extensions;
	}

	@Override
	public String getContentType() {
		return "text/xml";
	}

	@Override
	@SneakyThrows
	public void renderSimple(PresenterRegistry registry, PageRequest pinfo, Document fragment, OutputStream os) {
		// NB we don't have an alternate available so we use the same
		// on error path
		XmlUtils.prettyOutputter.output(fragment, os);
	}

	@Override
	@SneakyThrows
	public void render(PresenterRegistry registry, PageRequest pinfo, ProjectContext response, Document fragment,
			OutputStream os) {
		XmlUtils.prettyOutputter.output(fragment, os);
	}

	

}
