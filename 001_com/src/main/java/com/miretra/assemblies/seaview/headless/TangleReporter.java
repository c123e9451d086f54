/*
 * Loads the project model, builds its default hierarchy view and asks TangleFinder for the biggest
 * tangle in it, then marshals the result with JAXB to the file named by the output-file option.
 * Without a project, a report of size 0 is still written. A missing output option or a write
 * exception only prints a message; it does not stop the operation.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.codemap.data.TangleFinder;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.xb.XBaseModel;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * The report will calcuate the largest class tangle and writes just the biggest tangle
 */
public class TangleReporter extends ReportBase  {
  
  /**
   * Created when the reporter is constructed and cleared by dispose.
   */
  protected ProjectContext context = new ProjectContext(new Element(getElementName()), System.out);
  
  private String outputFile;
  
  public TangleReporter(String welcomeMessage) {
    super(welcomeMessage);
  }

  @Override
  protected void dispose() {
      context=null;
  }

  @Override
  protected String getDescription() {

    return "Reports the Biggest Class Tangle";
  }

  @Override
  protected String getFeature() {
    return null;
  }
  
  @Override
  @SneakyThrows
  protected void execute(OperationContext params) {
    super.execute(params);
    
    // Set to 1 when the project is missing, which skips the model work below.
    int error=0;
    // Starts at size 0, so a report can be written even when no tangle is found.
    TangleReport biggestTangle= new TangleReport();
    biggestTangle.setSize(0);
    
    LocalProject project = getProject(params);
    
    if (project == null){
      System.out.println("Missing paramters, operation can't be executed!");
      error=1;
    }
      
    
    if (error==0) {
      context.setLangpack(params.getSession().getLanguagePack());
      context.setProvider(project);
      
      ModelHolder mh = context.getProvider(true);
      XBaseModel librootNode = (XBaseModel) new LoadModelTask(mh).run();
      HierarchyModel hiViewData = RestructureViews.createView(librootNode, context.getLangpack(true).getDefaultView(), mh.getSettings());
      // The tangle is searched for in the default view named by the session's language pack.
      biggestTangle.setTangle(TangleFinder.findBiggestTangle(params.getSession().getLanguagePack().getDefaultView().getName(), hiViewData));
    }
    
    //write data to file
    try {
      outputFile=getOption("output-file", params);
      if (outputFile!=null) {
        // A new JAXB context for TangleReport is created on every run.
        JAXBContext jaxbContext = JAXBContext.newInstance(TangleReport.class);
        Marshaller cm = jaxbContext.createMarshaller();
        cm.marshal(biggestTangle, new FileOutputStream(new File(outputFile))); 
      } else {
        System.out.println("Output file not specified!");
      }
    } catch (Exception e) {
      System.err.println("Data not written!");
    }
  }
}
