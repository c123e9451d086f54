package com.miretra.util.xml;

import com.miretra.util.io.TimingPrintStream;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Holds the element being generated and the parameters available to it.
 * A child context starts with a copy of its parent's values.
 */

public class XmlContext {

  private final XmlContext parent;
  private final Element element;
  private final Map values;

  public final TimingPrintStream stream;

  public XmlContext(Element element, OutputStream out) {
    this.parent = null;
    this.element = element;
    this.values = new HashMap();

    // With no stream given, output goes to System.out.
    this.stream = out != null ? new TimingPrintStream(out) : new TimingPrintStream(System.out);
  }

  protected XmlContext(Element element, XmlContext parent) {
    this.parent = parent;
    this.element = element;

    // take values from parent
    this.values = new HashMap(parent.values);
    this.stream = parent.stream;
  }

  protected XmlContext createChild(Element element) {
    return new XmlContext(element, this);
  }

  public final Element getElement() {
    return element;
  }

  public final Document toDocument() {
    // The element is cloned because a jdom2 Document cannot adopt an element that already has a
    // parent.
    return new Document(element.clone());
  }

  @SneakyThrows
  public final void writeTo(OutputStream out) {
    XmlUtils.prettyOutputter.output(new Document(element.clone()), out);
  }

  public final void set(String key, Object value) {
    values.put(key, value);
  }

  /**
   * Sets the value in this context and in all its ancestors.
   */
  public final void setGlobal(String key, Object value) {
    set(key, value);
    // Walks every ancestor, giving each one the same value in its own map. Siblings copied earlier
    // keep their old copy.
    if (parent != null) {
      parent.setGlobal(key, value);
    }
  }

  public final Object get(String key) {
    return values.get(key);
  }

  @SneakyThrows
  public final Object getRequired(String key, boolean required) {
    Object o = values.get(key);
    // A key mapped to null counts as missing.
    if (o == null && required) throw new MissingParameterException(this, key);
    return o;
  }
}
