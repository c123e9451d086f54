/*
 * Text export that writes the layering controller's model as an XML document. Its root element
 * comes from toElement, which is given 0 and the project adapter's source as a string.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.xml.XmlUtil;

import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

public class ModelXmlWriter extends com.miretra.widgets.export.TextExport
{
  public ModelXmlWriter(BrowserController controller)
  {
    this.controller = controller;
  }

  public String getName()
  {
    return "XML ";
  }

  public String getExtension()
  {
    return "xml";
  }

  public void writeTo(OutputStream out)
  {
    try {
      Element el = this.controller.getLayeringController().getModel().toElement(0, this.controller.getApplication().getProjectAdapter().getSource().toString());
      Document d = new Document(el);
      XmlUtil.OUTPUTTER.output(d, out);
    } catch (Exception e) {
      // Errors are logged and swallowed, so the caller is not told of a failed export and the
      // stream may hold partial or no output.
      HeadwayLogger.logStackTrace(e);
    }
  }

  private BrowserController controller;
}
