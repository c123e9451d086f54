/*
 * Looks up the depot named by the project option and, when the actions-file option is set and the
 * depot returns an actions element, writes that element to the file as pretty-printed XML. The
 * base class's execute runs first, before the repository is read. A missing depot, or any failure
 * while writing, ends the operation with an IllegalArgumentException.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.PrintWriter;

import org.jdom2.Element;

public class HeadlessActionCollector extends ReportBase {

  public HeadlessActionCollector(String welcomeMessage) {
    super(welcomeMessage);
  }

  @Override
  protected void execute(OperationContext params) {
    super.execute(params);
    
    Repository repo=getRepository(params);
    String depo=getOption(PROJECT_KEY,params);
    
    
    // A null result means the name matched no depot; that case is reported below rather than
    // skipped.
    Depot depoObj = repo.findDepotByName(depo);
    if( depoObj != null) {
      Element el= depoObj.getActionsAsElement();
      if (el!=null && hasOption(ACTIONS_FILE_KEY)){
        try {
          File xmlFile=new File(getOption(ACTIONS_FILE_KEY, params));
          XmlUtils.prettyOutputter.output(el, new PrintWriter(xmlFile));
        } catch (Exception e) {
          throw new IllegalArgumentException("Error in writing actions");
        }
        
      }
    } else {
      throw new IllegalArgumentException("Project "+getOption(PROJECT_KEY,params)+ " not found in repository");
    }
  }

  @Override
  protected void dispose() {
    
  }

  @Override
  protected String getDescription() {
    return "Headless Operation to collect Actions";
  }

  @Override
  protected String getFeature() {
    return null;
  }

}
