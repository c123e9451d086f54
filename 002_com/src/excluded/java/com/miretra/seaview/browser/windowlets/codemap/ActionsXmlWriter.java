/*
 * Exports restructuring plans as XML through the TextExport interface, choosing which plans by the
 * ExportScope fixed at construction. getName and getExtension describe the export. writeTo looks
 * up the project's set list at call time, builds a root "restructuring" element for the chosen
 * scope, stamps it and writes it to the stream.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructureSetList;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.export.TextExport;

import java.io.OutputStream;
import java.util.Date;

import org.jdom.Element;

public class ActionsXmlWriter extends TextExport
{
  public ActionsXmlWriter(BrowserController controller, ExportScope scope)
  {
    this.controller = controller;
    this.scope = scope;
  }

  public String getName() {
    return this.scope.getLabel() + " actions as XML";
  }

  public String getExtension() {
    return "xml";
  }

  public void writeTo(OutputStream out)
  {
    RestructureSetList set = this.controller.getProject().getRestructuring().getSetList();
    try {
      Element el = null;
      switch (this.scope) {
      case ACTIVE:
        if (set.hasSelectedSet()) {
          el = new Element("restructuring");
          el.addContent(set.getSelectedSet().toXml(false));
        }
        break;
      case TODO:
        if (set.hasActiveSet()) {
          el = new Element("restructuring");
          el.addContent(set.getActiveSet().toXml(false));
        }
        break;
      case ALL:
        el = set.toXml("restructuring", false);
      }

      if (el != null) {
        el.setAttribute("generated-at", new Date().toString());
        XmlUtil.OUTPUTTER.output(el, out);
      }
    } catch (Exception e) {
      // Any failure, including output errors from the outputter, reaches the caller as an
      // unchecked IllegalArgumentException that carries the cause.
      throw new IllegalArgumentException(e);
    }
  }

  private BrowserController controller;
  private ExportScope scope;
}
