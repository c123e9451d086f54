/*
 * Holds the choices gathered by the publish-script wizard and turns them into an XML snapshot
 * script. The constructor restores the last search root from the "publisher" preferences section.
 * Before writeScript is called, projectName, outputFile and the entries list must be filled in.
 * writeScript then writes one project element holding a snapshot per entry, and stores the search
 * root and script path back into the same preferences.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.properties.Options;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.jdom.Element;

class PublishSettings {

	File seekRoot;
	List entries;
	
	File outputFile;
	String projectName;
	boolean compact;
	
	boolean scriptSaved;
	
		Options settings;
	
	final ProjectFactory owner;
	
	PublishSettings(ProjectFactory ownerFactory) {
		
		this.owner = ownerFactory;
		
		this.entries = new ArrayList();
		
		// Any failure here is swallowed, such as a missing preference or a null path reaching the
		// File constructor, which leaves settings or seekRoot null.
		try {
			settings = getBrowser().getApplication().getPreferences().section("publisher");
			String seekRootPath = settings.getString("seek-root");
			seekRoot = new File(seekRootPath);
		} catch (Exception e) {
			// live on
		}
	}
	
  @SneakyThrows
  void writeScript() {
  	
  //	create the document
  	
	  Element root = new Element(Branding.getBrand().getAbbrevName() + "-snapshots");
	  XmlUtil.setAttribute(root, "language", "java");
	  XmlUtil.setAttribute(root, "flavor", "j2se");
	  
	  // create the required (only one) project elements
	  Element project = XmlUtil.addChild(root, "project");
	  XmlUtil.setAttribute(project, "name", projectName);
	  
	  // populate the root with a snapshot element based on each config
	  
	  for (int i = 0; i < entries.size(); i++) {
	  	
	  	// Entries must be EclipseProject instances; anything else fails this cast.
	  	EclipseProject ein = (EclipseProject)entries.get(i);
	  	
	  	JavaAssemblySettings model = new JavaAssemblySettings(owner.languagePack);
	  	model.setProjectClasspath(ein.toClasspath());
	  	// Compact output means overview mode, so detail mode is its inverse.
	  	model.setDetailMode(!compact);
	  		  	
	  	project.getChildren().add(model.createSnapshotElement(ein.getName(), ein.getModified(), null, false));
	  }
  	
  // write out the document
  	
		FileOutputStream out = new FileOutputStream(outputFile);
		
		try {
			
			XmlUtil.OUTPUTTER.output(root, out);
			
		} finally {
			
			try {
				out.close();
			} catch (Exception e) {
				// live on
			}
			
			try {
				
				// This runs even when the output step failed. If settings or seekRoot is null, the
				// exception is caught before either value is stored.
				settings.setString("seek-root", seekRoot.getAbsolutePath());
				settings.setString("last-script", outputFile.getAbsolutePath());
				
			} catch (Exception e) {
				// live on
			}
			
		}
		
	}

	/*--------------------------------------------------------------*/
	
	BrowserController getBrowser() {
	  return owner.languagePack.getBrowserController();
	}
	
}
