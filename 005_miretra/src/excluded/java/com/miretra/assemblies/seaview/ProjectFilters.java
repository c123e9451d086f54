/*
 * Holds three lists of FormatSpec filters for a project (plain excludes, excludes-from-xs and
 * in/out transformations) and moves them to and from XML. They are loaded either as an
 * ElementHandler through startElement callbacks or from JDOM elements through the read methods.
 * Each spec is built from the Format that the ProjectContext supplies for its kind. Saving goes
 * either to an XmlWriter2 stream (write methods) or into new JDOM elements (build methods), and
 * both skip any spec whose compile() returns null. Loading appends to the lists and never clears
 * them; setExcludes is the one method here that replaces a list.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.ProjectContext;
import com.miretra.util.pattern.Format;
import com.miretra.util.pattern.FormatSpec;
import com.miretra.util.options.Options;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.XmlUtils;
import com.miretra.util.xml.XmlWriter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Implement exclusions and transformations on a {@link com.miretra.seaview.ProjectSettings}
 * object's behalf. The fields managed here are also saved out by
 * {@link ProjectSettings2}.
 *
 */
public class ProjectFilters implements ElementHandler {

  /**
   * Supplies the Format factories for excludes and transformations; when it returns null for a
   * kind, entries of that kind are skipped on load without error.
   */
  final protected ProjectContext config;

  /**
   * Both exclude lists hold single-expression specs saved with an expression attribute;
   * transformations hold two-part specs saved with in and out attributes.
   */
  protected List excludes = new ArrayList();
  protected List excludesFromXs = new ArrayList();
  protected List transformations = new ArrayList();

  public ProjectFilters(ProjectContext config) {
    this.config = config;
  }

  /**
   * @return an unmodifiable view of the excludes
   */
  public final List getExcludes() {
    // The view follows later changes to the list, but callers cannot add or remove entries through
    // it.
    return Collections.unmodifiableList(excludes);
  }

  public List listItems() {
    // Unlike getExcludes, this returns the list itself, so a caller's edits change what the write
    // and build methods later save.
    return excludesFromXs;
  }

  public List getTransformations() {
    return transformations;
  }

  /**
   * Writes the valid excludes as an "excludes" element to the given writer.
   */
  public void writeExcludes(XmlWriter2 xw) {
    xw.startElement("excludes");
    for (Iterator i = excludes.iterator(); i.hasNext();) {
      FormatSpec spec = (FormatSpec) i.next();
      // A spec is saved only if compile() returns non-null, so an expression that fails to compile
      // is left out of the output while staying in the list.
      if (spec.compile() != null) {
        xw.startElement("exclude");
        xw.writeAttribute("expression", spec.getInput());
        // Excludes always carry active as true or false, whereas writeList writes it only when the
        // spec is disabled.
        xw.writeBooleanAttribute("active", spec.isEnabled());
        xw.endElement("exclude");
      }
    }
    xw.endElement("excludes");
  }

  public void writeExcludesFromXs(XmlWriter2 xw) {
    xw.startElement("excludes-from-xs");
    for (Iterator i = excludesFromXs.iterator(); i.hasNext();) {
      FormatSpec spec = (FormatSpec) i.next();
      if (spec.compile() != null) {
        xw.startElement("exclude-from-xs");
        xw.writeAttribute("expression", spec.getInput());
        xw.writeBooleanAttribute("active", spec.isEnabled());
        xw.endElement("exclude-from-xs");
      }
    }
    xw.endElement("excludes-from-xs");
  }

  public final void writeTransformations(XmlWriter2 xw) {
    writeList(xw, transformations, "transformation");
  }

  /**
   * The wrapper element is the item name plus "s": passing "transformation" writes
   * "transformation" items inside a "transformations" element.
   */
  public final void writeList(XmlWriter2 xw, List list, String name) {
    xw.startElement(name + "s");
    for (Iterator i = list.iterator(); i.hasNext();) {
      FormatSpec spec = (FormatSpec) i.next();
      if (spec.compile() != null) {
        xw.startElement(name);
        xw.writeAttribute("in", spec.getInput());
        xw.writeAttribute("out", spec.getOutput());
        // Omitting active for enabled specs relies on the readers, which call setEnabled(false)
        // only when active is exactly "false" and otherwise leave the spec as constructed.
        if (!spec.isEnabled()) {
          xw.writeBooleanAttribute("active", false);
        }
        xw.endElement(name);
      }
    }
    xw.endElement(name + "s");
  }

  /**
   * Sets the supplied list as this project's list of excludes.
   */
  public final void setExcludes(List excludes) {
    // Because the list is cleared first, a null argument leaves the project with no excludes
    // instead of keeping the old ones.
    this.excludes.clear();
    if (excludes != null)
      this.excludes.addAll(excludes);
  }

  /**
   * Called once per start tag. Unknown names, a missing factory or missing required attributes all
   * add nothing and raise no error. Entries are appended, so loading the same document twice
   * doubles each list.
   */
  public void startElement(String name, Options attributes) throws Exception {

    if ("exclude".equals(name)) {
      Format excFormat = config.getExcludesFactory();
      if (excFormat != null) {
        String expression = attributes.getString("expression");
        if (expression != null) {
          FormatSpec spec = new FormatSpec(excFormat, expression);
          // Any active value other than exactly "false" (missing, "FALSE", "no") leaves the spec
          // enabled state untouched.
          if ("false".equals(attributes.getString("active"))) {
            spec.setEnabled(false);
          }

          excludes.add(spec);
        }
      }
    } else if ("exclude-from-xs".equals(name)) {
      Format excFormat = config.getExcludesFactory();
      if (excFormat != null) {
        String expression = attributes.getString("expression");
        if (expression != null) {
          FormatSpec spec = new FormatSpec(excFormat, expression);
          if ("false".equals(attributes.getString("active"))) {
            spec.setEnabled(false);
          }

          excludesFromXs.add(spec);
        }
      }
    } else if ("transformation".equals(name)) {
      Format trFormat = config.getTransformationsFactory();
      if (trFormat != null) {
        String in = attributes.getString("in");
        String out = attributes.getString("out");
        // Both in and out are required; a transformation carrying only one of them is dropped.
        if (in != null && out != null) {
          FormatSpec spec = new FormatSpec(trFormat, in, out);
          if ("false".equals(attributes.getString("active"))) {
            spec.setEnabled(false);
          }

          transformations.add(spec);
        }
      }
    }

  }

  /**
   * Nothing to finish here, since each entry is complete at its start tag.
   */
  public void endElement(String name) throws Exception {
  }

  /**
   * Builds an "excludes" element containing the current exclusions.
   */
  public final Element buildExcludesElement() {
    Element ee = new Element("excludes");
    for (Iterator i = excludes.iterator(); i.hasNext();) {
      FormatSpec spec = (FormatSpec) i.next();
      if (spec.compile() != null) {
        Element se = XmlUtils.createChild(ee, "exclude");
        XmlUtils.setAttribute(se, "expression", spec.getInput());
        XmlUtils.setAttribute(se, "active", spec.isEnabled());
      }
    }
    return ee;
  }

  public final Element buildExcludesFromXsElement() {
    Element ee = new Element("excludes-from-xs");
    for (Iterator i = excludesFromXs.iterator(); i.hasNext();) {
      FormatSpec spec = (FormatSpec) i.next();
      if (spec.compile() != null) {
        Element fe = XmlUtils.createChild(ee, "exclude-from-xs");
        XmlUtils.setAttribute(fe, "expression", spec.getInput());
        XmlUtils.setAttribute(fe, "active", spec.isEnabled());
      }
    }
    return ee;
  }

  public final Element buildTransformationsElement() {
    return buildElement(transformations, "transformation");
  }

  /**
   * Generates an element for the given list named with the given name.
   */
  public final static Element buildElement(List list, String name) {
    // Static, so it needs no instance; name is the singular item name, e.g. "transformation" gives
    // a "transformations" root with "transformation" children.
    Element ee = new Element(name + "s");

    for (Iterator i = list.iterator(); i.hasNext();) {
      FormatSpec spec = (FormatSpec) i.next();
      if (spec.compile() != null) {
        Element se = XmlUtils.createChild(ee, name);
        XmlUtils.setAttribute(se, "in", spec.getInput());
        XmlUtils.setAttribute(se, "out", spec.getOutput());
        if (!spec.isEnabled()) {
          XmlUtils.setAttribute(se, "active", false);
        }
      }
    }
    return ee;
  }

  /**
   * Reads the supplied element, expected to contain "exclude" elements, and
   * add resulting exclusion filters to spec.
   */
  protected void readExcludes(Element e) {
    Format excFormat = config.getExcludesFactory();
    if (excFormat != null) {
      // Every child is read whatever its element name, so the caller must pass an element whose
      // children are all exclude entries.
      for (Iterator i = e.getChildren().iterator(); i.hasNext();) {
        Element fe = (Element) i.next();
        String expression = fe.getAttributeValue("expression");
        if (expression != null) {
          FormatSpec spec = new FormatSpec(excFormat, expression);
          if ("false".equals(fe.getAttributeValue("active"))) {
            spec.setEnabled(false);
          }
          excludes.add(spec);
        }
      }
    }
  }

  protected void readExcludesFromXs(Element e) {
    Format excFormat = config.getExcludesFactory();
    if (excFormat != null) {
      for (Iterator i = e.getChildren().iterator(); i.hasNext();) {
        Element fe = (Element) i.next();
        String expression = fe.getAttributeValue("expression");
        if (expression != null) {
          FormatSpec spec = new FormatSpec(excFormat, expression);
          if ("false".equals(fe.getAttributeValue("active"))) {
            spec.setEnabled(false);
          }
          excludesFromXs.add(spec);
        }
      }
    }
  }

  /**
   * Reads the supplied element, expected to contain "transformation" elements, and
   * add resulting transformations to spec.
   */
  protected final void readTransformations(Element e) {
    readTransformationsInto(e, transformations);
  }

  /**
   * Takes the target list as a parameter, so transformations can be read into a list other than
   * this object's own field.
   */
  protected final void readTransformationsInto(Element e, List filters) {
    Format tr = config.getTransformationsFactory();
    if (tr != null) {
      for (Iterator i = e.getChildren().iterator(); i.hasNext();) {
        Element fe = (Element) i.next();
        String in = fe.getAttributeValue("in");
        String out = fe.getAttributeValue("out");
        if (in != null && out != null) {

          FormatSpec spec = new FormatSpec(tr, in, out);
          if ("false".equals(fe.getAttributeValue("active")))
            spec.setEnabled(false);

          filters.add(spec);
        }
      }
    }
  }

}
