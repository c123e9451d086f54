/*
 * Renders the report document through an XSL stylesheet chosen by the request's page path and the
 * presenter's primary extension, so one class serves several extensions with different content
 * types. render resolves and compiles the stylesheet, applies an optional request-supplied
 * parameter and streams the transform to the output; a missing stylesheet falls back to
 * HtmlViolationsPresenter. renderSimple uses the fixed error.html.xsl stylesheet instead.
 * Unexpected failures leave as a PresenterException thrown unchecked, or as the original
 * throwable.
 */
package com.miretra.seaview.pages.presenters;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.ProjectContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom2.Document;
import org.jdom2.transform.JDOMSource;

/**
 * Extensible XSL-based Presenter base class
 * 
 */
public class XslPresenter implements Presenter {

	protected final String contentType;

	/**
	 * The first entry is the primary extension that names the stylesheet, so the array must not be
	 * empty.
	 */
	protected final String[] extensions;

	public XslPresenter(String contentType, String[] extensions) {
		this.contentType = contentType;
		this.extensions = extensions;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	public String getPrimaryExtension() {
		return extensions[0];
	}

	@Override
	public String[] getExtensions() {
		return extensions;
	}

	/**
	 * Subclasses may override this to use a stylesheet name other than the primary extension.
	 */
	protected String getStylesheetExtension() {
		return getPrimaryExtension();
	}

	@Override
	public void render(PresenterRegistry registry, PageRequest pinfo,
			ProjectContext response, Document fragment, OutputStream os) {

		// FULL RESPONSE:
		try {
			// A null resolution, which resolveStylesheet turns into FileNotFoundException, and a
			// resolved file that does not exist both lead to the fallback below.
			File f = resolveStylesheet(registry, pinfo);
			if (f != null && !f.exists())
				throw new FileNotFoundException();

			Transformer transformer = createTransformer(f, pinfo);

			// A request with a tag is not transformed: this PresenterException is wrapped as "XSL
			// processing error" by the last catch.
			if (pinfo.getTag() != null) {
				throw new PresenterException(pinfo.getTag());
			}
			JDOMSource source = new JDOMSource(fragment);
			applyTransform(pinfo, transformer, source, os);
		} catch (FileNotFoundException e) {	
			// no stylesheet: fall back to the plain HTML violations output
			HtmlViolationsPresenter vpresenter = new HtmlViolationsPresenter(pinfo);
			vpresenter.render(registry, pinfo, response, fragment, os);
			return;
		} catch (IOException ioe) {
			// aborted client connections are not logged
			if (ioe.getMessage() == null || !ioe.getMessage().contains("aborted by the software in your host machine")) {
				// Other I/O failures are only logged, and render returns normally.
				HeadwayLogger.info("[Info] "+ioe.getMessage());
			}
		} catch (Exception e) {
			throw rethrow(new PresenterException("XSL processing error", e));
		}
	}

	/**
	 * Resolves the stylesheet for the requested page.
	 * 
	 * @throws FileNotFoundException if no stylesheet is found
	 */
	private File resolveStylesheet(PresenterRegistry registry, PageRequest request) throws FileNotFoundException {
		// For page path P, the presenter registered for html and htm looks up "P.html.xsl" for
		// both, since html is its primary extension.
		String p = request.toPagePath() + "."+getStylesheetExtension()+".xsl";
		File f = registry.getFileLocator().resolve(p);
		if (f == null)
			throw new FileNotFoundException(p);

		return f;
	}

	private Transformer createTransformer(File f, PageRequest pinfo)
			throws TransformerConfigurationException {
		/*
		 * Transform:
		 */
		TransformerFactory tFactory = TransformerFactory.newInstance();
		// The listener receives stylesheet errors together with this presenter and the request.
		tFactory.setErrorListener(new XslErrorListener(this, pinfo));

		Transformer transformer = tFactory
				.newTransformer(new StreamSource(f));

		// Set user values:
		String parName = pinfo.getString("xslparam");
		if (parName != null) {
			final String parVal = pinfo.getString(parName);
			if (parVal != null) {
				try {
					transformer.setParameter(parName, parVal);
				} catch (Exception x) {
					// ignored
				}
			}
		}
		return transformer;
	}

	protected void applyTransform(PageRequest pinfo,
			final Transformer transformer, Source source, OutputStream os)
			throws TransformerException {

		Result result = new StreamResult(os);
		transformer.transform(source, result);
	}

	/**
	 * Renders the document with the error stylesheet.
	 */
	@Override
	public void renderSimple(PresenterRegistry registry, PageRequest pinfo,
			Document reportDocument, OutputStream os) {
		File f;
		try {
			// Any throwable, including a failed resolution or transform, is rethrown unchanged and
			// undeclared.
			f = registry.getFileLocator().resolve("error.html.xsl");
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer(new StreamSource(f));
			StreamResult result = new StreamResult(os);
			JDOMSource source = new JDOMSource(reportDocument);
			transformer.transform(source, result);

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
