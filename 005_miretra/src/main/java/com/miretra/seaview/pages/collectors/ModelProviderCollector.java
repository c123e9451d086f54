package com.miretra.seaview.pages.collectors;

import java.io.File;

import com.miretra.foundation.xb.XBBuilder;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.pages.ProjectContext;

import org.jdom2.Element;

public class ModelProviderCollector extends PageCollectorBase {

  /**
   * File parameter giving the model location, used when no model has been
   * set yet.
   */
  public static final String PARAM_LOCATION = "location";


  @Override
  public void collect(ProjectContext ss) {

    ModelHolder p = ss.getProvider(true);

    Element e = addElement(ss.getElement(), "model");

    // With no project set, one is created from the required location File and stored as the
    // layering model before it is described.
    if (p == null) {
      // create the model from the required location parameter
      File location = (File) ss.getRequired(PARAM_LOCATION, true);
      p = ss.getLangpack(true).getProjectFactory().loadFile(location);
      ss.setProvider(p);
    }

    setAttribute(e, "local-name", p.getShortName());
    // A location is written only for file-backed projects that have a file.
    if (p instanceof LocalProject) {
      LocalProject fp = (LocalProject) p;
      if (fp.getFile() != null)
        setAttribute(e, "location", fp.getFile().getAbsolutePath());
    }

    Element ge = addElement(e, "settings");
    // a lite model is one whose builder purges the base (the publisher's test for a lite version)
    XBBuilder builder = p.getSettings().getBuilder();
    setAttribute(ge, "lite", builder != null && builder.isPurgeable());
    ge.getChildren().add(p.getSettings().toSnapshotElement(null, false, true));
    
    // Child collectors write inside the model element.
    collectChildren(ss, e);
  }

}
