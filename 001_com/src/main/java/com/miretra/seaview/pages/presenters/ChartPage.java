/*
 * Presenter for the chartpage extension. Its full render writes a small HTML page with an image
 * pointing at the page's .chart URL and a link to its .plot XML. Simple rendering is handed to an
 * XslPresenter built with the same content type and extension.
 */
package com.miretra.seaview.pages.presenters;

import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.ProjectContext;

import java.io.OutputStream;
import java.io.PrintWriter;

import org.jdom2.Document;

public class ChartPage implements Presenter {

  private final Presenter delegate;

  public ChartPage() {
    delegate = new XslPresenter(getContentType(), getExtensions());
  }

  @Override
  public String getContentType() {
    return "text/html";
  }

  public String getPageName() {
    return "chartpage";
  }

  @Override
  public String[] getExtensions() {
    return new String[] { getPageName() };
  }

  @Override
  public void render(PresenterRegistry registry, PageRequest request, ProjectContext project, Document document, OutputStream out) {
    PrintWriter pw = new PrintWriter(out);

    pw.println("<html><body>");

    // The defaults of 400 by 300 are written into the image URL, so the chart image uses them
    // instead of the definition's own size.
    int w = request.getInt("w", 400);
    int h = request.getInt("h", 300);
    pw.println("<p><img src='" + request.getPageName() + ".chart?w=" + w + "&h=" + h + "'>");

    pw.println("<p><font face='Arial'>View chart data as <a href='" + request.getPageName() + ".plot'>xml</a></p>");

    // Flushed but not closed, leaving the stream to the caller.
    pw.flush();
  }

  @Override
  public void renderSimple(PresenterRegistry registry, PageRequest request, Document document, OutputStream response) {
    delegate.renderSimple(registry, request, document, response);
  }

}
