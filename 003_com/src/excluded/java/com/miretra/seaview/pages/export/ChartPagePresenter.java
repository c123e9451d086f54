/*
 * Writes a small HTML page that embeds a chart image and links to the raw plot data, both
 * addressed relative to the request's last path segment, so they are served by whichever exporters
 * handle the "chart" and "plot" extensions. Error documents go through an XslPresenter built with
 * this class's own content type and extension.
 */
package com.miretra.seaview.pages.export;

import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.PageRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.jdom.Document;

/**
 * Returns a wrapper html page that contains a chart produced from the received
 * plot-data xml.
 */
public class ChartPagePresenter implements Exporter {

	private final Exporter delegate = new XslPresenter(getContentType(),
			getExtensions());

	public String getContentType() {
		return "text/html";
	}

	public String getExtension2() {
		return "chartpage";
	}

	public String[] getExtensions() {
		return new String[] { getExtension2() };
	}

	public void export(PresenterRegistry presReg, PageRequest request,
			PageRegistry response, Document presentation, OutputStream out)
			throws PresenterDataException, IOException {

		PrintWriter pwtr = new PrintWriter(out);
		pwtr.println("<html><body>");

		// Width and height default to 400 by 300 and are copied into the image URL, e.g. segment
		// "deps" gives "deps.chart?w=400&h=300".
		int w = request.getIntParameter("w", 400);
		int h = request.getIntParameter("h", 300);
		String segment = escapeHtml(request.lastSegment());
		pwtr.println("<p><img src='" + segment + ".chart?w="
				+ w + "&h=" + h + "'>");

		pwtr.println("<p><font face='Arial'>View chart data as <a href='"
				+ segment + ".plot'>xml</a></p>");

		// Flushed, not closed, so the caller keeps ownership of the output stream.
		pwtr.flush();

	}

	public void export(PresenterRegistry presReg, PageRequest request,
			Document error, OutputStream stream) throws Exception {

		delegate.export(presReg, request, error, stream);

	}

	/**
	 * Escapes the five HTML-significant characters so the segment cannot break out of the
	 * single-quoted attributes; "a'b" becomes "a&#39;b". Null passes through unchanged.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
