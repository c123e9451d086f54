package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Serves the wrapped text lines as pages; every page shares one PageFormat and this instance as
 * its Printable.
 */
public class TextPagePrinter implements Pageable, Printable {

    /**
     * These statics are read only in the constructor, so changing them affects only printers
     * created afterwards.
     */
    public static String defaultFontName = "Monospaced";
    public static int fontSize = 10;
    public static int fontStyle = Font.PLAIN;
    public static float lineSpacing = 1.1f;
    PageFormat pageFormat;
    Vector lines; // Stores a list of the text lines
    Font font; // The font for the text
    int lineHeight; // The height of each line
    int linesPerPage; // How many lines on a page
    int pageCount; // The number of printer pages
    int ascent = -1; // Each line's height above its y-position

    /**
     * Just like the other constructor, only this one uses a File object instead
     */
    public TextPagePrinter(File f, PageFormat format) throws IOException {
        this(new FileReader(f), format);
    }

    /**
     * The Constructor: read in the file, and initialize everything.
     */
    public TextPagePrinter(Reader r, PageFormat format) throws IOException {
        pageFormat = format;  // Save the page format and other info

        // Compute some other state: font, spacing, page count, etc.
        font = new Font(defaultFontName, fontStyle, fontSize);
        // With the defaults, 10 * 1.1 gives 11 points per line after truncation.
        lineHeight = (int) (fontSize * lineSpacing);
        BufferedReader in = new BufferedReader(r);  // Wrap a Buffered Reader
        lines = new Vector();

        // Keep reading lines until the reader returns null
        String line = null;
        while ((line = in.readLine()) != null) {

            // Lines longer than 70 characters are cut after the last space within the first 70,
            // and the space stays on the first piece. A 75-character line with a space at index 59
            // becomes pieces of 60 and 15 characters.
            int chars_per_line = 70;

            // Make sure that the line length is less than the desired limit, else wrap it.
            while (line.length() > chars_per_line) {
                int loc = 0; // where to break the line to fit

                loc = chars_per_line;

                if (line.charAt(loc - 1) != ' ') {

                    // break at the last space before the limit
                    while (line.charAt(loc - 1) != ' ') {
                        loc--;
                        // No space in the first 70 characters, so the word is cut hard at 70.
                        if (loc == 0) {
                            // too long a word
                            loc = chars_per_line;
                            break;
                        }
                    }

                }

                String output = line.substring(0, loc);
                lines.addElement(output); // store each line in the vector

                line = line.substring(loc);
            }

            // The remainder has at most 70 characters; empty input lines are kept as blank lines.
            lines.addElement(line); // store each line in the vector
        }

        for (int i = 0; i < lines.size(); i++) {
            HeadwayLogger.info((String) lines.get(i));
        }

        // An imageable height of 648 gives floor(648 / 11) = 58 lines per page. The height must
        // hold at least one line, or the page count division throws ArithmeticException.
        linesPerPage = (int) (Math.floor(format.getImageableHeight() / lineHeight));
        // Rounds up, and an empty text still gives one page because (0 - 1) / 58 is 0 in integer
        // division.
        pageCount = (lines.size() - 1) / linesPerPage + 1;
    }

    // This Pageable method returns the number of pages in the document.
    public int getNumberOfPages() {
        return pageCount;
    }

    // This Pageable method returns the PageFormat object for the specified page
    public PageFormat getPageFormat(int pageNum) {
        return pageFormat;
    }

    // This Pageable method returns the Printable that renders every page
    public Printable getPrintable(int pageNum) {
        return this;
    }

    // The print() method is where the page is actually rendered.
    public int print(Graphics g, PageFormat format, int pageNum) {
        // If we're asked for a page other than one of ours, return early
        if (pageNum < 0 | pageNum >= pageCount) {
            return Printable.NO_SUCH_PAGE;
        }

        // Compute the font ascent on first use.
        if (ascent == -1) {
            // The ascent is taken from the first Graphics used and reused for all later pages.
            ascent = g.getFontMetrics(font).getAscent();
        }

        // Clear the graphics context of this Printable object
        g.setColor(Color.white);
        g.fillRect((int) format.getImageableX(), (int) format.getImageableY(),
                (int) format.getImageableWidth(), (int) format.getImageableHeight());

        // Set the text font and color
        g.setFont(font);
        g.setColor(Color.black);

        // Output a page's worth of lines of text
        int startline = pageNum * linesPerPage;
        // With 58 lines per page, page 1 covers lines 58 to 115, and the last page is cut at the
        // final line.
        int endline = startline + linesPerPage - 1;
        if (endline >= lines.size()) {
            endline = lines.size() - 1;
        }

        // Start at the top-left corner of the imageable area
        int x = (int) format.getImageableX();
        // The baseline is moved down by the ascent so the first line's top sits at the top of the
        // imageable area.
        int y = (int) format.getImageableY() + ascent;

        for (int line = startline; line <= endline; line++) {
            // Get a line of text
            String l = (String) lines.elementAt(line);

            // Draw the text on the page.
            if (l.length() > 0) {
                g.drawString(l, x, y);
            }
            y += lineHeight;
        }

        // Return Printable.PAGE_EXISTS, indicating that this page was valid.
        return Printable.PAGE_EXISTS;
    }
}
