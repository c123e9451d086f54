package com.miretra.seaview.pages.collectors;

import java.io.File;

import com.miretra.seaview.FileProject;
import com.miretra.seaview.Project;
import com.miretra.seaview.pages.SeaviewSettings;

import org.jdom.Element;

public class ModelProviderCollector extends BaseCollector {

  /**
   * File parameter giving the model location, used when no model has been
   * set yet.
   */
  public static final String PARAM_LOCATION = "location";


  @Override
  public void collect(SeaviewSettings ss) throws Exception {

    Project p = ss.getProvider(true);

    Element e = getChildElement(ss.getElement(), "model");

    // With no project set, one is created from the required location File and stored as the
    // layering model before it is described.
    if (p == null) {
      // create the model from the required location parameter
      File location = (File) ss.getParamRequired(PARAM_LOCATION, true);
      p = ss.getLangPack(true).getProjectFactory().create(location);
      ss.setLayeringModel(p);
    }

    setAttribute(e, "local-name", p.getShortName());
    // A location is written only for file-backed projects that have a file.
    if (p instanceof FileProject) {
      FileProject fp = (FileProject) p;
      if (fp.getFile() != null)
        setAttribute(e, "location", fp.getFile().getAbsolutePath());
    }

    Element ge = getChildElement(e, "settings");
    setBooleanAttribute(ge, "lite", p.isLiteView());
    ge.getChildren().add(p.getSettings().toElement());
    
    // Child collectors write inside the model element.
    collectChildren(ss, e);
  }

}
