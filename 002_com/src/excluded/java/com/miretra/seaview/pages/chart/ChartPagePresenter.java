/*
 * Writes a small HTML page that embeds a chart image and links to its XML data, both addressed
 * relative to the request path. The image URL adds a .chart extension plus the w and h request
 * parameters, which default to 400 by 300, and the data link adds .plot. writeDocument is
 * forwarded unchanged to an XslFormat built with this presenter's MIME type and extension.
 */
package com.miretra.seaview.pages.chart;

import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.Request2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.xml.transform.TransformerException;

import org.jdom.Document;

/**
 * Creates a web page with an embedded chart.
 *
 */
public class ChartPagePresenter implements OutputFormat {

  /**
   * Built during field initialisation by calling this class's own getters, which give text/html
   * and chartpage.
   */
  private final OutputFormat delegate = new XslFormat(getMimeType(), getExtensions());
  
  public String getMimeType() {
    return "text/html";
  }
  
  public String getPageName() {
    return "chartpage";
  }

  public String[] getExtensions() {
    return new String[] { getPageName() };
  }

  public void write(PresenterRegistry registry, Request2 request, PageContext context,
      Document payload, OutputStream out) {
    
    // The writer is flushed but not closed, so the stream stays with the caller.
    PrintWriter wr = new PrintWriter(out);
    wr.println("<html>" +
               "<body>");
    
    // the context path and page name
    String url = escapeAttribute(request.getPath());
    
    // the chart image
    int w = request.getInt("w", 400);
    int h = request.getInt("h", 300);
    // For path /p and no parameters this emits an img with src /p.chart?w=400&h=300; w and h are
    // ints and need no escaping.
    wr.println("<p><img src='"+url+".chart?w="+w+"&h="+h+"'>");
    
    // the links
    wr.println("<p><font face='Arial'>View chart data as <a href='"+url+".plot'>xml</a></p>");
    
    wr.flush();
    
  } // write

  /**
   * Replaces the five HTML-significant characters with entities so the path cannot end the quoted
   * attribute; a null input becomes the text null.
   */
  private static String escapeAttribute(String s) {
    String text = String.valueOf(s);
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  // delegate...
  
  public void writeDocument(PresenterRegistry registry, Request2 request, Document payload, OutputStream out)
      throws IOException, TransformerException {
    delegate.writeDocument(registry, request, payload, out);
  }


}
