/*
 * Headless report that builds a restructured snapshot of a project, computes XS values for it with
 * a chosen XS configuration, and writes each offending node with its metric values as XML. execute
 * runs the base checks, then setUp. While snapshot is null, setUp opens the output file, loads the
 * project, applies any stored set, builds the snapshot, picks the configuration and runs the
 * calculator. writeOffenders then walks the node tree from the snapshot root. reset clears this
 * state, so the next setUp repeats the work.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.xs.XsCalculator;
import com.miretra.foundation.xs.XsConfig;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Metric;
import com.miretra.foundation.hinode.MetricValue;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.NodeView;
import com.miretra.foundation.restructuring.plan.RestructuringFactory;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ProjectGraphBuilder;
import com.miretra.seaview.Repository;
import com.miretra.seaview.metrics.config.XSConfiguration;
import com.miretra.seaview.pages.PageContext;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.jdom.Element;

public class ReportXsOperation extends ReportOperation {
  
  protected PageContext pages = new PageContext(new Element(getName()), System.out);
  
  protected XsCalculator xsData;
  protected Metric[] metrics;
  protected NodeView snapshot;
  /**
   * Stays null when no output-file argument is given; execute then computes but writes nothing.
   */
  protected FileOutputStream outputStream;
  
  public ReportXsOperation(String name) {
    super(name);
  }
  
  /**
   * Clearing snapshot is what makes the next setUp reload everything.
   */
  protected void reset() {
    snapshot = null;
    xsData = null;
    metrics = null;
    outputStream = null;
  }
  
  protected String getDescription() {
    return "Headless xs report";
  }
  
  protected String getConfigPath() {
    return null;
  }
  
  protected void setUp(OperationContext ctx) throws FileNotFoundException {
    // Guarded by snapshot, so repeated executes reuse earlier results until reset is called.
    if (snapshot == null) {
      if (ctx.getAssembly().getMetricsConfig() == null) {
        throw new IllegalStateException("Metrics configuration not available!");
      }

      String targetFilePath = getArgumentValue(OperationArguments.outputFileKey, ctx);

      if (targetFilePath != null) {
        
        File target = new File(targetFilePath);
        HeadwayLogger.info("Target file: " + target);
        
        // create target directory
        File targetDir = target.getParentFile();
        // A bare file name has no parent, so nothing is created and the file lands relative to the
        // working directory.
        if (targetDir != null) targetDir.mkdirs();
        // Opening truncates an existing target before the project is loaded.
        outputStream = new FileOutputStream(target);
      }

      
      ProjectFile project = loadProject(ctx);

      if (project == null) {
        throw new IllegalStateException("project-spec needs to be defined when publishing.");
      }

      Repository repository = getRepository(ctx);
      // The project argument is mandatory here, and its name selects the stored set in the
      // repository.
      applySet(ctx, repository, resolveArgument(OperationArguments.projectKey, ctx, true), project);

      // Uses the first path of the assembly's own repository, not the repository argument.
      snapshot = RestructuringFactory.create(
        (XBaseModel) new ProjectGraphBuilder(project).build(),
        ctx.getAssembly().getRepository().getPaths()[0],
        project.getModel()
      ); 
      
      // get metrics config to use
      XsConfig xsConfig = null;
      String use = getArgumentValue("use-xs-from-repository", ctx);
      // Accepts true in any case and with surrounding spaces; any other value leaves xsConfig
      // null.
      if (use != null && use.toLowerCase().trim().equals("true")) {
        // get the xs from the repo
        Repository repo = getRepository(ctx);       
        // getRepository opens a second repository connection here.
        xsConfig = repo.getThresholdRule();
        HeadwayLogger.info("Using XS configuration \"" + xsConfig.getName() + "\" from repository \"" + repo.getPath() + "\"");
      } 
      
      String alternative = getArgumentValue("use-xs-configuration-file", ctx);
      if (alternative != null) {
        // Runs before the named lookup and the default choice, both of which query the assembly's
        // metrics configuration.
        ctx.getAssembly().loadConfig(alternative);
        HeadwayLogger.info("Using XS configuration file \"" + alternative + "\"");
      }

      String configName = getArgumentValue("use-xs-configuration", ctx);
      
      // Priority: the repository configuration, then the named configuration, then the first
      // enabled entry. Example: use-xs-from-repository true together with use-xs-configuration X
      // logs that X is ignored.
      if (xsConfig == null) {
        if (configName != null) {

          // create a config from the metric config using the given name
          XSConfiguration xsr = ctx.getAssembly().getMetricsConfig().buildSet(configName);

          if (xsr != null) {
            xsConfig = xsr.buildDefaultSet();
            HeadwayLogger.info("Using XS configuration \"" + configName + "\"");
          } else {
            HeadwayLogger.info("Given XS configuration \"" + configName + "\" not found");            
          }
        }
      } else {
        if (configName != null) {
          HeadwayLogger.info("Ignoring given XS configuration \"" + configName + "\"");                      
        }
      }
      
      if (xsConfig == null) {
        // Also reached when a given name was not found.
        XSConfiguration xsr = ctx.getAssembly().getMetricsConfig().getEnabledEntry(0);
        HeadwayLogger.info("Using default XS configuration \"" + xsr.getName() + "\"");                      
      
        // first enabled entry
        xsConfig = xsr.buildDefaultSet();
      }
      
      xsData = new XsCalculator(xsConfig, 0.0);
      
      // obtain metrics from rule
      List metricList = new ArrayList();
      // Several entries may share a metric; each metric is listed once, in first-seen order.
      for (int i = 0; i < xsConfig.getEntryCount(); i++) {
        Metric m = xsConfig.getEntry(i).getMetric();
        if (!metricList.contains(m)) {
          metricList.add(m);        
          HeadwayLogger.info("Including metric \"" + m.toString() + "\"");
        }
      }
      
      metrics = new Metric[metricList.size()];
      metricList.toArray(metrics);
      
      // With no entries the calculation is skipped.
      if (xsConfig.getEntryCount() > 0) 
        xsData.calculate(snapshot.node, true, true);
      
    }
  }
  
  /**
   * SneakyThrows lets FileNotFoundException from setUp and I/O errors from writing or closing
   * propagate unchecked.
   */
  @SneakyThrows
  protected void execute(OperationContext ctx) {
    super.execute(ctx);
    
    setUp(ctx);
    
    if (outputStream != null) {
      
      XMLPrinter out = new XMLPrinter(outputStream);
      out.openElement("xs-offenders");
      out.printAttribute("domain", Branding.getBrand().getAppName()); 
      out.printAttribute("generated-at", new Date());
      
      writeOffenders(snapshot.node, out, metrics, xsData);
      
      out.closeElement("xs-offenders");
      // The field still refers to the closed stream until reset.
      outputStream.close();
    }
    
    HeadwayLogger.info("Finished. Bye bye");
  }
  
  protected void writeOffenders(HiNode parent, XMLPrinter root, Metric metrics[], XsCalculator xsData) {
    // Nodes that cannot have children are neither reported nor descended into.
    if (!parent.canHaveChildren())
      return;
    
    boolean addedMetrics = false;
    if (parent != null) {
      // A node is reported only if its XS value, truncated by longValue, is above zero and at
      // least one listed metric has a value. Example: XS 12 with metrics a and b, a missing and b
      // at 3.5, gives one offender holding only b; an XS of 0.7 truncates to 0 and gives none.
      if (parent.getAttribute(xsData.getMetric()) != null && parent.getAttribute(xsData.getMetric()).getValue() != null) {
        long xsValue = parent.getAttribute(xsData.getMetric()).getValue().longValue();
        
        for (int j = 0; xsValue > 0 && j < metrics.length; j++) {      
        
          MetricValue mv = parent.getAttribute(metrics[j]);
          
          if (mv != null && mv.getValue() != null) {
            // The offender element is opened lazily at the first metric with a value, so nodes
            // with no metric values produce no empty offender.
            if (!addedMetrics){
              
              addedMetrics = true;

              root.openElement("offender");
              
              root.printAttribute("type", parent.getTypeName());              
              root.printAttribute("name", parent.getPathName(true));
              root.printLongAttribute("xs", xsValue);
            }

            root.openElement("metric");
            
            root.printAttribute("name", mv.getMetric().getName());
            root.printDoubleAttribute("value", mv.getValue().doubleValue());
            
            root.closeElement("metric");
          }
            
        }
        
        // Closed only if opened, which keeps the XML balanced.
        if (addedMetrics)
          root.closeElement("offender");
      }
    }
    
    // recurse
    NodeIterator children = parent.iterateChildren();
    // Children are visited after the node's offender is closed, so offenders are written as flat
    // siblings rather than nested.
    while (children.hasNext()) {
      writeOffenders(children.next(), root, metrics, xsData);
    }
  }
  
}
