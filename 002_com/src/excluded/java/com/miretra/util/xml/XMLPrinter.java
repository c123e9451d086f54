package com.miretra.util.xml;

import com.miretra.logging.HeadwayLogger;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Stack;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Simple class taking the responsibilities of ensuring that an XML stream includes open and close tags.
 * <p>
 * A close tag always uses the name of the innermost open element; in strict mode a
 * differing name passed to {@link #closeElement(String)} is logged.
 * <p>
 * Contains useful helper methods like {@link #printElement(Element)}, {@link #printAttribute(String, Object)}
 * and series of methods to display numeric values.  
 */
public class  XMLPrinter {
    
    final private PrintStream out;
    final private Stack<String> openElements = new Stack<String>();
    private boolean strict = true;

    /**
     * True while a start tag is printed but not yet closed with '>', so attributes can still be
     * added to it.
     */
    private boolean tagOpen = false;

    /**
     * Construct a new printer writing to <code>ps</code> and print the XML declaration.
     * 
     * @param ps the stream to write to
     */
	public XMLPrinter(OutputStream ps) {
	    // Wraps the stream in a PrintStream, which swallows IO errors instead of throwing them.
	    this(new PrintStream(ps));
	}

    /**
     * Construct a new printer writing to <code>ps</code> and print the XML declaration.
     * 
     * @param ps the stream to write to
     */
    public XMLPrinter(PrintStream ps) {
        this.out = ps;
        // The declaration is printed once, at construction.
        out.print("<?xml version=\"1.0\"?>");
    }

    /**
     * Open a new element, concatenate it to <code>out</code> and push on to the XML Element stack.
     * It's crucial that we can <x><y/></x> in addition to <x><y></y></x>.
     * 
     * @see #closeElement(String)
     */
    public void openElement(String n) {
        // Opening a child ends the parent's start tag, so the parent can no longer get attributes.
        if (tagOpen) {
            out.print(">");
            tagOpen = false;
        }
        // Indent is taken before the push, so the element lines up with its siblings.
        printNewlineIndent();
        out.print("<");
        out.print(n);
        openElements.push(n);
        tagOpen = true;
    }

    /**
     * Close an element with name <code>n</code> having the correct amount of indentation.
     */
    public void closeElement(String n) {
        if (openElements.isEmpty()) {
            throw new IllegalStateException("Cannot close element "+n+" because it is not open!");
        }
        // The popped name is what gets printed; n is only compared in strict mode, and null skips
        // the check.
        String realName = openElements.pop();
        if (strict && (n!=null && !n.equals(realName))) {
            HeadwayLogger.info("Possible stack conflict on " +n+" and "+realName+". Will use " + realName);
        }
        // Nothing was printed inside the element, so it is written as a self-closing tag like
        // <y/>.
        if (tagOpen) {
            out.print("/>");
            tagOpen = false;
        } else {
            printNewlineIndent();
            out.print("</");
            out.print(realName);
            out.print(">");
        }
    }

    /**
     * Print a new line and indent it by two spaces per open element.
     */
    private void printNewlineIndent() {
        final int indent = openElements.size();
        out.println();
        for (int i=0; i<indent; i++) {
            out.print("  ");
        }
    }

    /**
     * Print the attribute to the underlying stream, with its value escaped.
     * <p>
     * Do not print out an attribute if its value is null
     */
    public void printAttribute(String attName, Object o) {
        // Only valid while a start tag is open; otherwise the text lands in element content.
        if (o != null) {
            out.print(" ");
            out.print(attName);
            out.print("=\"");
            out.print(XmlEscaper.escape(o.toString()));
            out.print("\"");
        }
    }

    public void printBooleanAttribute(String attName, boolean b) {
        printAttribute(attName, String.valueOf(b));
    }

    public void printLongAttribute(String attName, long l) {
        printAttribute(attName, String.valueOf(l));
    }

    public void printDoubleAttribute(String name, final double d) {
        printAttribute(name, XmlUtil.FORMAT.format(d));
    }
    
    /**
     * Print the element to the output stream along with the indentation
     * needed.
     * 
     * @param e
     */
    public void printElement(Element e) {
        // Attributes are printed before children, because a child closes the parent's start tag.
        if (e == null) return;

        /*
         * Write tag:
         */
        openElement(e.getName());

        /*
         * Write its attributes:
         */
        List atts = e.getAttributes();
        for (int i = 0; i < atts.size(); i++) {
            printAttribute( ((Attribute)atts.get(i)).getName(), ((Attribute)atts.get(i)).getValue());
        }

        /*
         * Write children elements:
         */
        List children = e.getChildren();
        for (int i=0; i<children.size(); i++) {
            printElement((Element)children.get(i));
        }

        /*
         * Close tag:
         */
        closeElement(e.getName());
    }
    
}
