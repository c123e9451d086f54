/*
 * Contract for writing a report document in one output format; PresenterRegistry maps each
 * extension from getExtensions to its presenter. render writes the full response, while the
 * implementations here use renderSimple for an error or fallback output.
 */
package com.miretra.seaview.pages.presenters;

import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.ProjectContext;

import java.io.OutputStream;

import org.jdom2.Document;

public interface Presenter {

	/**
	 * 
	 * @return the extensions without the separator e.g. "html"
	 */
	public String[] getExtensions();	
	
	public String getContentType();

	public void render(final PresenterRegistry registry, final PageRequest pinfo,
			final ProjectContext response, final Document reportDocument,
			final OutputStream os);

	public void renderSimple(final PresenterRegistry registry, final PageRequest pinfo,
			final Document reportDocument, final OutputStream os);
}
