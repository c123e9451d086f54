/*
 * Produces an XML report of the items that an XS calculation flags, with the values of every
 * metric used by the XS rules. prepareReport runs once per view: it opens the optional output
 * file, builds a view of the project with the first view builder, chooses an XS configuration,
 * collects the distinct metrics of its rules and calculates XS over the tree. execute then writes
 * an "xs-offenders" document by walking the tree recursively with writeOffenders.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.xs.XsCalculator;
import com.miretra.foundation.xs.XsConfiguration;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.Repository;
import com.miretra.seaview.metrics.config.XsConfigEntry;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.util.job.Job;
import com.miretra.util.xml.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

/**
 * Creates a report listing all XS offenders together with their metric values.
 */
public class HeadlessXsReport extends HeadlessPublishTask {

  protected SeaviewSettings context = new SeaviewSettings(new Element(getCommandName()), System.out);
  protected XsCalculator xsCalculator;
  protected MetricSpec[] metrics;
  protected ItemTree view;
  
  /**
   * Opened by prepareReport only when output-file is given, and closed by execute after the report
   * is written.
   */
  protected FileOutputStream outputStream;

  public HeadlessXsReport(String commandName) {
    super(commandName);
  }

  @Override
  protected void resetState() {
    xsCalculator = null;
    metrics = null;
    view = null;
    outputStream = null;
  }

  @Override
  protected String getDescription() {
    return "Headless xs report";
  }

  @Override
  protected String getRequiredFeature() {
    return null;
  }
  
  /**
   * Prepares this task by creating the view and the XS calculation.
   *
   * @param context The context
   * @throws Exception Thrown when an error occurred
   */
  protected void prepareReport(HeadlessContext context) throws Exception {

    // All preparation is skipped once view is set, until resetState clears it again.
    if (view == null) {
      
      if (context.getApplication().getXsConfigurations() == null)
        throw new IllegalStateException("Metrics configuration not available!");
      
      String fileName = getString("output-file");
      
      if (fileName != null) {
        File file = new File(fileName);
        HeadwayLogger.info("Target file: " + file);
        File parentDir = file.getParentFile();
        if (parentDir != null)
          parentDir.mkdirs();
        outputStream = new FileOutputStream(file);
      }
      
      FileBackedProject project = getProjectSpec(context);
      if (project == null)
        throw new IllegalStateException("project-spec needs to be defined when publishing.");
      
      ViewRequest request = (ViewRequest)project.new RequestBuilder().build();
      
      view = context.getApplication().getLangPack().getViewBuilders()[0].buildView(null, request, new Job("Creating view", false, false), project.getSettings());
      XsConfiguration config = null;
     
      // Precedence: the repository's configuration wins when use-xs-from-repository is "true"
      // (letter case and surrounding spaces ignored). Otherwise the configuration named by
      // use-xs-configuration is looked up, and if it is missing the first stored configuration is
      // used.
      String param = getString("use-xs-from-repository");
      if (param != null && param.toLowerCase().trim().equals("true")) {
        Repository repository = getRepository(context);
        config = repository.getXsConfiguration();
        HeadwayLogger.info("Using XS configuration \"" + config.getName() + "\" from repository \"" + repository.getName() + "\"");
      }
      
      param = getString("use-xs-configuration-file");
      if (param != null) {
        // The configuration file is loaded before the lookup by name below.
        context.getApplication().loadXsConfiguration(param);
        HeadwayLogger.info("Using XS configuration file \"" + param + "\"");
      }
      
      String xsName = getString("use-xs-configuration");
      
      if (config == null) {
        if (xsName != null) {
          XsConfigEntry entry = context.getApplication().getXsConfigurations().findConfiguration(xsName);
          if (entry != null) {
            config = entry.getXsConfiguration();
            HeadwayLogger.info("Using XS configuration \"" + xsName + "\"");
          }
          else
            HeadwayLogger.info("Given XS configuration \"" + xsName + "\" not found");
        }
      }
      else if (xsName != null)
        HeadwayLogger.info("Ignoring given XS configuration \"" + xsName + "\"");
      
      if (config == null) {
        XsConfigEntry entry = context.getApplication().getXsConfigurations().getConfiguration(0);
        HeadwayLogger.info("Using default XS configuration \"" + entry.getName() + "\"");
        config = entry.getXsConfiguration();
      }
      
      xsCalculator = new XsCalculator(config, 0.0);
      
      List metricsList = new ArrayList();
      for (int i = 0; i < config.getRuleCount(); i++) {
        MetricSpec spec = config.getRule(i).getMetric();
        // A metric used by several rules is listed once, judged by MetricSpec equality; for
        // example, three rules over two metrics give two entries.
        if (!metricsList.contains(spec)) {
          metricsList.add(spec);
          HeadwayLogger.info("Including metric \"" + spec.toString() + "\"");
        }
      }
        
      metrics = new MetricSpec[metricsList.size()];
      metricsList.toArray(metrics);
      
      // With no rules, metrics is empty, so writeOffenders never opens an offender element.
      if (config.getRuleCount() > 0)
        xsCalculator.calculate(view.root, true, true);
    }
  }

  @Override
  protected void execute(HeadlessContext context) throws Exception {
    
    super.execute(context);
    
    prepareReport(context);
    
    // Without an output file, the view and the XS calculation still run, but nothing is written.
    if (outputStream != null) {
      XmlWriter writer = new XmlWriter(outputStream);
      writer.startElement("xs-offenders");
      writer.addAttribute("domain", Branding.getBrand().getAppName());
      writer.addAttribute("generated-at", new Date());
      writeOffenders(view.root, writer, metrics, xsCalculator);
      writer.endElement("xs-offenders");
     
      outputStream.close();
    }
    
    HeadwayLogger.info("Finished. Bye bye");
  }
  
  protected void writeOffenders(Item parent, XmlWriter writer, MetricSpec[] metrics, XsCalculator calculator) {
    
    // An item that is not included is skipped together with its whole subtree.
    if (!parent.isIncluded())
      return;
    
    boolean offenderWritten = false;
    
    if (parent != null) {
    
      if (parent.getValue(calculator.getMetric()) != null ) {
        
        if (parent.getValue(calculator.getMetric()).getNumber() != null) {
        
          long xs = parent.getValue(calculator.getMetric()).getNumber().longValue();
          
          // Only items with XS above 0 are reported. The offender element is opened at the first
          // metric that has a number, so an item with XS but no metric values produces no element.
          for (int i = 0; xs > 0 && i < metrics.length; i++) {
            ItemValue metricValue = parent.getValue(metrics[i]);
            if (metricValue != null && metricValue.getNumber() != null) {
              if (offenderWritten == false) {
                offenderWritten = true;
                writer.startElement("offender");
                writer.addAttribute("type", parent.getType());
                writer.addAttribute("name", parent.getDisplayName(true));
                writer.addAttribute("xs", xs);
              }
              writer.startElement("metric");
              writer.addAttribute("name", metricValue.getMetric().getName());
              writer.addAttribute("value", metricValue.getNumber().doubleValue());
              writer.endElement("metric");
            }
          }
          
          if (offenderWritten)
            writer.endElement("offender");
        }
      }
      
      // Children are visited whatever the parent's XS, so offenders nested under clean items are
      // still written.
      ItemIterator iter = parent.children();
      while (iter.hasNext())
        writeOffenders(iter.next(), writer, metrics, calculator);
    }
    
  }
}
