package com.miretra.seaview.metrics.config;

import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.ScopeResolver;
import com.miretra.foundation.filter.metrics.MetricModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/** Represents the metric bounds and XSConfiguration objects. */

public class MetricsConfig {

  final MetricModel model;
  final ScopeResolver scopeSource;

  private final Element root;

  private final List elementaryMetrics = new ArrayList();
  private final List xsConfigs = new ArrayList();


  private File file = null;


  /** Reads the specified file and delegates to ::MetricsConfig(). */

  public static MetricsConfig load(MetricModel model,
                                   ScopeResolver scopeSource,
                                   File file )
      throws Exception {

    SAXBuilder b = new SAXBuilder();
    Document doc = b.build( file );

    // Parse failures from the builder pass straight to the caller, before any config exists.
    MetricsConfig configData = new MetricsConfig( model, scopeSource, doc.getRootElement() );

    return configData;
  }







  /** Reads from the specified root element.

      @param model the model to resolve metrics against

      @param scopeSource knows how to turn some XML data into a scope

      @param root the root element to build from */

  public MetricsConfig(MetricModel model,
                       ScopeResolver scopeSource,
                       Element root ) throws Exception {

    this.model = model;
    this.scopeSource = scopeSource;

    // Kept as the template for saving
    this.root = root;

    try {
      loadElementaryMetrics( com.miretra.util.xml.XmlHelper.child( root, "elementary-metrics" ) );


      // XS configurations ...
      Element configs = com.miretra.util.xml.XmlHelper.child( root, "xs-configurations" );

      // A configuration that fails to load is skipped after its stack trace is printed, so one bad
      // entry doesn't stop the rest from loading.
      for ( Iterator it=configs.getChildren( "xs-configuration" ).iterator(); it.hasNext(); ) {
        try {
          XSConfiguration config = new XSConfiguration(this);

          config.load( (Element) it.next() );

          xsConfigs.add( config );
        } catch (Exception e) {
          System.err.println("Error loading an XSConfiguration. Skipping. Stacktrace follows");
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException("Error reading metrics configuration data!", e);
    }
  }



  private void loadElementaryMetrics( Element elem ) throws DataConversionException {

    for ( Iterator it=elem.getChildren( "elementary-metric" ).iterator(); it.hasNext(); ) {
      Element e = (Element) it.next();
      String name = com.miretra.util.xml.XmlHelper.attr( e, "name" ).getValue();

      MetricSpec metric = model.findMetric( name );

      // One bound per "bounds" child, so a metric can have several bounds, each with its own
      // scope.
      for ( Iterator bs=e.getChildren( "bounds" ).iterator(); bs.hasNext(); ) {
        Element bounds = (Element) bs.next();

        String scope = com.miretra.util.xml.XmlHelper.attr( bounds, "scope" ).getValue();
        int lower = com.miretra.util.xml.XmlHelper.attr( bounds, "lower" ).getIntValue();
        int upper = com.miretra.util.xml.XmlHelper.attr( bounds, "upper" ).getIntValue();
        int def  = com.miretra.util.xml.XmlHelper.attr( bounds, "default" ).getIntValue();

        NodeFilter scopeFilter = scopeSource.scopeFor( scope );

        elementaryMetrics.add( new MetricBound( metric, scopeFilter, lower, upper, def ) );
      }
    }
  }

  public int getElementaryMetricCount() {
    return elementaryMetrics.size();
  }


  public MetricBound getElementaryMetric( int i ) {
    return (MetricBound) elementaryMetrics.get( i );
  }



  /** Num of configs defined in file. */
  public int getConfigCount() {
    return xsConfigs.size();
  }


  /** Nth config defined in file. */
  public XSConfiguration getConfig( int i ) {
    return (XSConfiguration) xsConfigs.get( i );
  }


  /** Adds to the end. */
  public void addConfig( XSConfiguration config ) {
    xsConfigs.add( config );
  }


  /** Removes the specified config from this. */
  public void removeConfig( XSConfiguration config ) {
    xsConfigs.remove( config );
  }


  /** Removes the configs flagged as hidden. */
  public void removeHidden() {

    for ( Iterator it=xsConfigs.iterator(); it.hasNext(); ) {
      XSConfiguration c = (XSConfiguration) it.next();

      if ( c.isHidden() )
        it.remove();
    }
  }


  /** Finds the XS configuration with the specified name. 

      @return null if not found. */
  public XSConfiguration findConfig(String name) {
    for ( Iterator it=xsConfigs.iterator(); it.hasNext(); ) {
      XSConfiguration s = (XSConfiguration) it.next();

      // Names are compared exactly and the first match wins; a config with a null name would throw
      // here.
      if ( s.getName().equals(name) )
        return s;
    }
    ;

    return null;
  }





  /** @return the file that this collection saves to by default. Will be null
      if it hasn't been set. */

  public File getFile() {
    return file;
  }


  /** Sets the file to save to. */

  public void setFile(File file) {
    this.file = file;
  }


  /** Saves to the associated file. */

  public void save() throws IOException {

    if (file==null)
      throw new IllegalArgumentException( "Target file not set. Either specify a target file first or use saveTo(OutputStream)" );

    // Missing parent directories are created; a file with no parent directory is written
    // relative to the working directory.
    if ( file.getParentFile() != null && !file.getParentFile().exists() )
      file.getParentFile().mkdirs();

    // The file stream is closed by this method.
    OutputStream os = new FileOutputStream(file);
    try {
      save( os );
    } finally {
      os.close();
    }
  }


  /** Saves to the specified output stream. Hidden configs are not written. */

  public void save(OutputStream os) throws IOException {

    Element root = (Element) this.root.clone();
    Document doc = new Document( root );

    // Replace the stored XSConfigurations with the ones in memory

    Element xsconfigs = com.miretra.util.xml.XmlHelper.child( root, "xs-configurations" );
    // The in-memory list replaces the stored configurations completely, so removed configs
    // disappear from the file as well.
    xsconfigs.removeChildren("xs-configuration");

    for ( int i=0; i<getConfigCount(); i++ ) {
      XSConfiguration c = getConfig(i);

      if ( !c.isHidden() )
        xsconfigs.getChildren().add( c.toElement() );
    }

    com.miretra.util.xml.XmlHelper.outputter.output( doc, os );
  }


  /** Saves to the specified stream, ignoring I/O errors. */

  public void saveQuietly(PrintStream stream) {
    try {
      // Only IOException is swallowed; other exceptions still reach the caller.
      save( (OutputStream) stream );
    } catch (IOException ignored) {}
  }

}
