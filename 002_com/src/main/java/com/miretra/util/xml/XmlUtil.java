package com.miretra.util.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XmlUtil {
    
    /**
     * US locale gives a '.' decimal separator whatever the JVM default locale is.
     */
    public static final NumberFormat FORMAT = DecimalFormat.getInstance(Locale.US);
    public static final XMLOutputter OUTPUTTER = new XMLOutputter(Format.getPrettyFormat());
    
    static {
        
        // Rounds to 4 fraction digits and turns grouping off, e.g. 12345.678912 becomes
        // "12345.6789". This setup is shared by all users of FORMAT.
        FORMAT.setMaximumFractionDigits(4);
        FORMAT.setGroupingUsed(false);
    }
    
    /**
     * Return the attribute with <code>name</code> from <code>scan</code> or throw
     * an {@link XmlException}-Runtime.
     * 
     * @param scan
     * @param name
     * @return Attribute with <code>name</code> (guaranteed not to be <code>null</code>)
     * @see #requireChild(Element, String)
     */
    public static Attribute requireAttribute(Element scan, String name) {
        Attribute at = scan.getAttribute(name);
        if (at == null) throw new XmlException("Missing attribute " +name);
        return at;
    }
    
    /**
     * Return the sub-element with <code>name</code> from <code>scan</code> or throw
     * an {@link XmlException}-Runtime.
     * 
     * @param scan
     * @param name
     * @return Element with <code>name</code> (guaranteed not to be <code>null</code>)
     * @see #requireAttribute(Element, String)
     */
    public static Element requireChild(Element scan, String name) {
        Element child = scan.getChild(name);
        if (child == null) throw new XmlException("Missing element " +name);
        return child;
    }
    
    /**
     * Both bounds are inclusive; the same msg is used whether there are too few or too many
     * children.
     */
    public static List getChildrenInRange(Element e, String id, int min, int max, String msg) {
        List kids = e.getChildren(id);
        if (kids.size() < min) throw new XmlException(msg);
        if (kids.size() > max) throw new XmlException(msg);
        return kids;
    }
    
    /**
     * Convenience method to set a {@link long} as an attribute
     * of <code>e</code>
     */
    public static void setLongAttribute(Element e, String name, long l) {
        setAttribute(e, name, String.valueOf(l));
    }
    /**
     * Convenience method to set a {@link boolean} as an attribute
     * of <code>e</code>
     */
    public static void setBooleanAttribute(Element e,
    		String name, boolean b) {
        setAttribute(e, name, String.valueOf(b));
    }
    
    public static void setDoubleAttribute(Element e, final String name,
    		final double value) {
        setAttribute(e,name,FORMAT.format(value));
    }
    
    public static void setNumberAttribute(Element e,
    		final String name, final Number value) {
        if (value != null) {
            setAttribute(e,name,FORMAT.format(value));
        }
    }
    
    public static void setAttribute(Element e, String name, Object value) {
        if (value != null) {
            final Attribute a = new Attribute(name,value.toString());
            // Adding through the live attribute list keeps JDOM's parent links; a name that
            // already exists is not simply replaced.
            e.getAttributes().add(a);
        }
    }
    public static Element addChild(Element e, String name) {
    	Element c = new Element(name); 
    	e.getChildren().add(c);
    	return c;
    }

    /** Sets the text of the child <code>name</code>, adding the child where it lacks. */
    public static void setChildValue(Element e, String name, String value) {
        Element c = e.getChild(name);
        (c != null ? c : addChild(e, name)).setText(value);
    }
    
    /**
     * Shallow copy: attributes are cloned, but children and text are not copied.
     */
    public static Element copyElement(Element e) {
        Element e2 = new Element(e.getName());
        for(Attribute a : (List<Attribute>) e.getAttributes()) {
            Attribute a2 = (Attribute) a.clone();
            e2.getAttributes().add(a2);
        }
        return e2;
    }
    
    /**
     * Recursively search through <code>scan</code> for an element with
     * <code>name</code>
     */ 
    public static Element findElement(Element scan, String name) {
        // Depth-first and in document order, checking the element itself first; the first match
        // wins.
        if (scan.getName().equals(name)) {
            return scan;
        }
        for(Object o : scan.getChildren()) {
            Element kid = (Element) o;
            Element match = findElement(kid, name);
            if (match != null) return match;
        }
        return null;
    }
    
    public static String elementToString(Element elem) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            OUTPUTTER.output(elem, buf);
        } catch(IOException io) {
            // An output failure puts the stack trace into the returned string instead of throwing.
            io.printStackTrace(new PrintStream(buf));
        }
        // Decodes as UTF-8, the encoding the outputter writes.
        return new String(buf.toByteArray(), Charset.forName("UTF-8"));
    }
    
    public static double getDoubleAttribute(Element e, String name, double def) {
        double value = def;
        Attribute a = e.getAttribute(name);
        if (a != null) {
            try {
                // Attribute text that is not a number leaves the default value in place.
                value = a.getDoubleValue();
            } catch(DataConversionException d) {
                // ignore; return unchanged
            }
        }
        return value;
    }
}
