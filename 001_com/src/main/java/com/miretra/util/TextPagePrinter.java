/*
 * Lays out plain text for printing. The constructor reads all the text, splits lines longer than
 * 70 characters, logs every resulting line, and works out the page count from the page format's
 * imageable height. The Pageable methods report that count, the single page format and this object
 * as every page's Printable. print then draws one page's slice of lines on a white background.
 * Font settings come from static fields read in the constructor, so changing them only affects
 * printers created afterwards.
 */
package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

public class TextPagePrinter implements Pageable, Printable {

  PageFormat pageFormat;
  Vector lines;
  Font font;
  int lineHeight;
  int linesPerPage;
  int pageCount;
  int ascent = -1;

  public static String fontName = "Monospaced";
  public static int fontSize = 10;
  public static int fontStyle = Font.PLAIN;
  public static float lineSpacing = 1.1f;

  public TextPagePrinter(File file, PageFormat pf) throws IOException {
    this(readFile(file), pf);

  }

  /**
   * Reads the whole file into memory and closes it before returning, so the StringReader handed
   * back holds no open file.
   */
  private static Reader readFile(File file) throws IOException {
    FileReader reader = new FileReader(file);
    try {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[4096];
      int n;
      while ((n = reader.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
      return new StringReader(sb.toString());
    } finally {
      reader.close();
    }
  }

  public TextPagePrinter(Reader reader, PageFormat pf) throws IOException {
    pageFormat = pf;
    font = new java.awt.Font(fontName, fontStyle, fontSize);
    // The product is truncated to an int; with the default 10-point font and 1.1 spacing, each
    // line takes 11 units.
    lineHeight = (int) (fontSize * lineSpacing);

    // Read all the lines of text from the Reader, breaking them up
    // into shorter logical lines that are no longer than 70
    // characters each
    BufferedReader in = new BufferedReader(reader);
    lines = new Vector();
    String line;

    while ((line = in.readLine()) != null) {
      // Now break long lines into multiple shorter lines
      final int lineBreakLen = 70;
      // The break goes after the last space at or before column 70, so the space stays at the end
      // of the first piece. If the first 70 characters contain no space, the line is cut at
      // exactly 70. For example, a 75-character line with a space at index 59 becomes pieces of 60
      // and 15 characters.
      while (line.length() > lineBreakLen) {
        int lineBreakPosn = lineBreakLen;
        int breakPosn = lineBreakPosn;
        if (line.charAt(lineBreakPosn - 1) != ' ') {
          for (; lineBreakPosn != 0 && line.charAt(lineBreakPosn - 1) != ' '; lineBreakPosn--) {
          }
          breakPosn = lineBreakPosn;
          if (lineBreakPosn == 0) {
            breakPosn = lineBreakLen;
          }
        }
        String s = line.substring(0, breakPosn);
        lines.addElement(s);
        line = line.substring(breakPosn);
      }
      lines.addElement(line);
    }

    for (int i = 0; i < lines.size(); i++) {
      HeadwayLogger.info((String) lines.get(i));
    }

    // Now that we've broken the lines, compute the number of pages
    // for the text
    linesPerPage = (int) Math.floor(pf.getImageableHeight() / lineHeight);
    // This is ceiling division: 125 lines at 60 per page gives 3 pages. Empty text still counts as
    // one page, because (0 - 1) / 60 is 0 in integer division.
    pageCount = (lines.size() - 1) / linesPerPage + 1;
  }

  public int getNumberOfPages() {
    return pageCount;
  }

  public PageFormat getPageFormat(int n) {
    return pageFormat;
  }

  public Printable getPrintable(int n) {
    return this;
  }

  public int print(Graphics g, PageFormat pf, int page) {
    if ((page < 0) | (page >= pageCount))
      return NO_SUCH_PAGE;

    // The ascent is taken from the first Graphics passed in and cached for all later pages.
    if (ascent == -1) {
      FontMetrics fm = g.getFontMetrics(font);
      ascent = fm.getAscent();
    }

    // Set the background to white and the foreground to black
    g.setColor(Color.white);
    g.fillRect((int) pf.getImageableX(), (int) pf.getImageableY(), (int) pf.getImageableWidth(), (int) pf.getImageableHeight());
    g.setFont(font);
    g.setColor(Color.black);
    // Page n starts at line n times linesPerPage; on the last page the end is clipped to the final
    // line.
    int firstLine = page * linesPerPage;
    int lastLine = firstLine + linesPerPage - 1;
    if (lastLine >= lines.size())
      lastLine = lines.size() - 1;

    int sx = (int) pf.getImageableX();
    // Baselines start one ascent below the imageable top so the first line's glyphs stay inside
    // the area. Empty lines are not drawn but still move y down.
    int y = (int) pf.getImageableY() + ascent;
    for (int i = firstLine; i <= lastLine; i++) {
      String line = (String) lines.elementAt(i);
      if (line.length() > 0)
        g.drawString(line, sx, y);
      y += lineHeight;
    }

    return PAGE_EXISTS;
  }
}
