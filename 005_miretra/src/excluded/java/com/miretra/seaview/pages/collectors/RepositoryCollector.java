/*
 * configure reads the url attribute of each repository child. collect then handles each URL in
 * configured order: it opens a repository at that path, adds a repository element naming it, makes
 * it the current repository and runs the child collectors under that element.
 */
package com.miretra.seaview.pages.collectors;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.util.xml.XmlUtil;

import org.jdom.Attribute;
import org.jdom.Element;

public class RepositoryCollector extends BaseCollector {

  private final List urls = new ArrayList();

  @Override
  protected void configure(Element e) throws MalformedURLException {

    Iterator i = e.getChildren("repository").iterator();
    while (i.hasNext()) {
      Element g = (Element) i.next();
      Attribute attr = XmlUtil.requireAttribute(g, "url");
      urls.add(attr.getValue());
    }
  }

  @Override
  public void collect(SeaviewSettings ss) throws Exception {
    
    ProjectContext lp = ss.getLangPack(true);
    
    Iterator i = urls.iterator();
    while (i.hasNext()) {
      String s = (String) i.next();
      
      // The URL string is used as a plain file path, with no URL parsing.
      File location = new File(s);
      Repository rep = new Repository(lp,location);
      
      Element e = getChildElement(ss.getElement(),"repository");
      setAttribute(e, "url", s);
      
      // Set just before the children run, so each child collection sees the repository of its own
      // element. The last repository stays set afterwards.
      ss.setRepository(rep);
      collectChildren(ss, e);
    }
    
  }

}
