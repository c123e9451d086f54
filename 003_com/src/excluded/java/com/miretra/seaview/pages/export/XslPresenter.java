/*
 * Exports a JDOM presentation by running it through an XSL stylesheet chosen from the request path
 * and the presenter's first extension, found through the registry's ResourceLocator. Errors the
 * XSL processor reports while compiling the stylesheet are stored as the request's page name, and
 * a non-null page name after compilation aborts the export. Every failure in the normal path
 * surfaces as PresenterDataException. Error documents are always rendered with error.html.xsl,
 * whatever the extension.
 */
package com.miretra.seaview.pages.export;

import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.PageRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;

/**
 * Takes a request and a presentation and invokes the appropriate XSL to turn
 * the presentation into the requested output
 */
public class XslPresenter implements Exporter {

	protected final String contentType;
	protected final String[] extensions;

	/**
	 * The first extension names the stylesheet, so the array must hold at least one entry.
	 */
	public XslPresenter(String contentType, String[] extensions) {
		this.contentType = contentType;
		this.extensions = extensions;
	}

	public String getContentType() {
		return contentType;
	}

	public String getExtension2() {
		return extensions[0];
	}

	public String[] getExtensions() {
		return extensions;
	}

	/**
	 * Subclasses may override this to pick a stylesheet suffix other than the served extension.
	 */
	protected String getXslExtension() {
		return getExtension2();
	}

	public void export(PresenterRegistry presReg, PageRequest request,
			PageRegistry response, Document presentation, OutputStream out)
			throws PresenterDataException, IOException {
		try {
			Transformer transformer = createTransformer(findStylesheet(presReg,
					request), request);

			//An error must have occurred
			if (request.getPageName() != null) {
				throw new PresenterDataException(request.getPageName());
			}

			transform(request, transformer, new JDOMSource(presentation), out);
		} catch (Exception e) {
			throw new PresenterDataException("XSL processing error", e);
		}
	}

	private File findStylesheet(PresenterRegistry presReg, PageRequest request)
			throws FileNotFoundException {
		// Path "reports/summary" with extension "html" looks up "reports/summary.html.xsl".
		String s = request.toPath() + "." + getXslExtension() + ".xsl";
		File file = presReg.getContext().findFile(s);
		if (file == null)
			throw new FileNotFoundException(s);
		return file;
	}

	private Transformer createTransformer(File file, PageRequest request)
			throws TransformerConfigurationException,
			TransformerFactoryConfigurationError {
		TransformerFactory tf = TransformerFactory.newInstance();
		// Errors and fatal errors log, store the message on the request and return without
		// rethrowing; warnings only log.
		tf.setErrorListener(new ErrorListener() {
			public void error(TransformerException exception)
					throws TransformerException {
				System.out.println("XSL Error: " + exception.getMessage());
				request.setPageName(exception.getMessage());
				exception.printStackTrace();

			}

			public void fatalError(TransformerException exception)
					throws TransformerException {
				System.out.println("XSL Error (fatal): "
						+ exception.getMessage());
				request.setPageName(exception.getMessage());
				exception.printStackTrace();

			}

			public void warning(TransformerException exception)
					throws TransformerException {
				System.out.println("XSL Warning: " + exception.getMessage());
				exception.printStackTrace();

			}

		});

		Transformer transformer = tf.newTransformer(new StreamSource(file));

		// "xslparam" names another request parameter whose value is passed into the stylesheet:
		// ?xslparam=scope&scope=core sets the XSL parameter scope to "core". A failure to set it
		// is ignored.
		String parameterName = request.getParameter("xslparam");
		if (parameterName != null) {
			String parameterValue = request.getParameter(parameterName);
			if (parameterValue != null) {
				try {
					transformer.setParameter(parameterName, parameterValue);
				} catch (Exception e) {
				}
			}
		}

		return transformer;
	}

	/**
	 * Hook for subclasses that need to change how the result is written.
	 */
	protected void transform(PageRequest request, Transformer transformer,
			Source presentation, OutputStream out) throws Exception {

		transformer.transform(presentation, new StreamResult(out));
		
	}

	public void export(PresenterRegistry presReg, PageRequest request,
			Document error, OutputStream stream) throws Exception {

		// Uses error.html.xsl regardless of the requested extension and installs no error
		// listener.
		File fl = presReg.getContext().findFile("error.html.xsl");

		Transformer transformer = TransformerFactory.newInstance()
				.newTransformer(new StreamSource(fl));

		StreamResult result = new StreamResult(stream);
		transformer.transform(new JDOMSource(error), result);

	}

}
