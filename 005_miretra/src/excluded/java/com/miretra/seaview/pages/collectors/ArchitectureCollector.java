package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.util.IoUtils;
import com.miretra.util.UrlUtil;
import com.miretra.util.xml.MissingParameterException;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/** 
 * Collects the stored layering violations of a snapshot, or else the
 * architecture diagrams.
 */
public class ArchitectureCollector extends BaseCollector {

  private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
  
  /**
   * If true, child collectors are skipped when no diagrams are found.
   */
  private boolean skipEmpty = false;
  
  public boolean isSkipEmpty() {
    return skipEmpty;
  }

  public void setSkipEmpty(boolean skipEmpty) {
    this.skipEmpty = skipEmpty;
  }

  @Override
  public void collect(SeaviewSettings ss) throws Exception {

    // Any exception while reading stored violations, including a missing snapshot, switches to
    // reading the diagrams.
    try {

      // use the current snapshot if there is one, else the existing one
      Snapshot snapshot =  ss.getCurrent(false);
      if (snapshot==null)
        snapshot=ss.getSnapshot(true);
      snapshot.getComponent("violations.xml");

      // reuse the stored layering violations
      Document violationsDoc = ss.getSnapshot(true).getComponent(
          "violations.xml").getDocument(false);
      // A JDOM element can have only one parent, so the root is detached before being added to the
      // page.
      ss.getElement().getChildren().add(violationsDoc.getRootElement().detach());

    } catch (Exception e) {

      // no stored violations: read the diagrams instead
      InputStream is = null;
      try {
        long fileTime = UrlUtil.lastModified(ss
            .getDepot(true).getDiagramsURL());
        is = ss.getDepot(true).getDiagramsReadStream();
        Context ls = parseLayering(ss, is);
        ss.setLayeringSystem(ls);

        Element ae = getChildElement(ss.getElement(),
            "architecture");
        setNumberAttribute(ae, "num-diagrams", ls.getGridCount());
        setLongAttribute(ae, "diagram-time", fileTime);
        // The date is written only for a positive time; diagram-time is written regardless.
        if (fileTime>0L)
          setAttribute(ae, "date",dateFormat.format(new Date(fileTime)));

        // Children run unless skipEmpty is set and there are no diagrams.
        if (ls.getGridCount() > 0 || !skipEmpty)
          collectChildren(ss, ae);
        
      } finally {
        // The stream is closed even when parsing or a child collector throws.
        IoUtils.closeQuietly(is);
      }
    }
  }
  
  /**
   * Reads the layering diagrams from the depot.
   */
  public static Context addChild(SeaviewSettings ss) throws Exception {

    InputStream is = null;
    try {
      is = ss.getDepot(true).getDiagramsReadStream();
      Context ls = parseLayering(ss, is);
      return ls;
    } finally {
      IoUtils.closeQuietly(is);
    }
  }
  
  public static Context parseLayering(SeaviewSettings ss, InputStream is) throws MissingParameterException {
    try {
      SAXBuilder builder = new SAXBuilder();
      // do not resolve external entities or DTDs
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      Document doc = builder.build(is);

      return new Context(doc.getRootElement(), true);
      
    } catch (Exception ex) {

      // fall back to an empty layering model
      PatternProvider pp = ss.getLangPack(true).getPatternProvider();
      char sep = pp==null?'.':pp.getHStringSeparator();
      
      return new Context(sep);
    }
    
  }
}
