/*
 * Batch reader that opens a repository and depot named on the command line, then gathers stored
 * build results into one XML element. The constructor resolves the repository, either a URL or a
 * directory, and points the ProjectContext at that depot's latest snapshot. collectData then reads
 * violations, offenders, summary and action data from it, skipping any part that fails, and opens
 * one stream per diagram image for getDiagrams. main runs this once and writes the element to
 * result.xml.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.S101;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * S101 batch assembly.
 * A batch version of the code that adds our data to the output.
 *
 */
public class S101Collector extends S101 {

    public S101Collector(String languageClassName, String[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Instantiates the named class by reflection through its no-argument constructor; it must
        // be a ClientLanguagePack or the cast fails.
        this((ClientLanguagePack) Class.forName(languageClassName).newInstance(), new ArgList(args));
    }
    
    public S101Collector (ClientLanguagePack langpack, String[] args) {
        this(langpack, new ArgList(args));
    }
    
    protected S101Collector(ClientLanguagePack langpack, ArgList args) {
        super(langpack, args);
        
        exporter = new ProjectContext(new org.jdom2.Element("data"), System.out);
        exporter.setLangpack(langpack);
        
        String repositoryName = args.getValue("repository", true);
        Repository rep = null;
        
        // Values beginning with "http" are taken as a remote repository URL, anything else as a
        // local directory path.
        if (repositoryName.startsWith("http")) {
            try {
                rep = new RemoteRepository(langpack, new URL(repositoryName));
            }
            catch (Exception ex) {
            }
        }
        else {
            try {
                rep = new FileRepository(langpack, new File(repositoryName));
            }
            catch (Exception ex) {
            }            
        }
        
        // Construction failures in either branch are swallowed, so a null repository here is the
        // only sign that the value was unusable.
        if (rep==null)
            throw new RuntimeException("Invalid repository value "+repositoryName); 
        
        exporter.setRepository(rep);
        
        String depotValue = args.getValue("depot", true);
        // Depot and snapshot come from the same name lookup, and the snapshot is always that
        // depot's latest.
        exporter.setDepot(rep.findDepotByName(depotValue));
        exporter.setSnapshot(rep.findDepotByName(depotValue).getLatestSnapshot());
    }

    @Override
    public void loadMetricsConfig(String fileName) {
        // no metrics configuration is loaded
    }
    
    @Override
    protected String getFeatureName() {
        return Branding.getBrand().getBrandedFeature("build");
    }
    
    @Override
    protected String getTitle() {
        return "Reads the repository.";
    }
    
    @Override
    protected boolean isDebugDefault() { return true; }

    /**
     * Created in the constructor; its repository, depot and snapshot must be set before
     * collectData reads from it.
     */
    private ProjectContext exporter;
    
    public Element collectData() {
        
        Element elData = new Element("data");

        try {
            // The root is detached before being added, since a JDOM element can have only one
            // parent.
            Element viol = exporter.getSnapshot(true).getEntry("violations.xml").readDocumentOf(false).getRootElement();
            elData.addContent(viol.detach());
            
            // The count comes from the num-diagrams attribute and an absent attribute leaves it at
            // zero; a non-numeric value throws into the outer catch, which keeps the violations
            // already added but opens no diagrams.
            int numDiagrams = 0;
            if (viol.getAttribute("num-diagrams")!=null) {
                String numDiagramsVal = viol.getAttributeValue("num-diagrams");
                if (numDiagramsVal!=null)
                    numDiagrams = Integer.parseInt(numDiagramsVal);
            }
            
            if (numDiagrams>0) {
                for(int i=0; i<numDiagrams; i++) {
                    try {
                        // For num-diagrams="3" this opens Diagram0.png, Diagram1.png and
                        // Diagram2.png; a failing entry is skipped, so the list can be shorter
                        // than the count and its indices need not match the file numbers.
                        diagramStreams.add(exporter.getSnapshot(true).getEntry("Diagram"+i+".png").openStreamOf(false));
                    }
                    catch (Exception ex) {                    
                    }                    
                }
            }
        }
        catch (Exception ex) {
        }

        try {
            // Each following section has its own try, so a missing offenders, summary or actions
            // entry leaves only that child out.
            Document doc = exporter.getSnapshot(true).getEntry("xs-offenders.hsx").readDocument();
            elData.addContent(doc.getRootElement().detach()); 
        }
        catch (Exception ex) {
        }
        
        try {
            Document doc = exporter.getSnapshot(true).getEntry("summary.hsx").readDocument();
            elData.addContent(doc.getRootElement().detach());
        }
        catch (Exception ex) {
        }
        
        try {
            // Only this section prints its failure; the others fail silently.
            // null when the depot has no action lists (no actions file)
            Element actions = exporter.getDepot(true).getActionsAsElement();
            if (actions != null)
                elData.addContent(actions.detach());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return elData;        
    }
    
    /**
     * Filled by collectData and never cleared, so a second call appends another set of streams.
     */
    private List<InputStream> diagramStreams = new ArrayList<InputStream>();

    public List<InputStream> getDiagrams() {
        return diagramStreams;
    }
    
    public static void main(String[] args) {
        String languageClass = "com.miretra.assemblies.seaview.cli.NLanguagePack";
        
        try {
            ClientLanguagePack langpack = (ClientLanguagePack) Class.forName(languageClass).newInstance();
            
            S101Collector collector = new S101Collector(langpack, new ArgList(args));         
            Element elData = collector.collectData();
            
            // Written to result.xml in the current working directory, replacing any existing file.
            FileOutputStream fos = new FileOutputStream(new File("result.xml"));
            XmlUtils.prettyOutputter.output(elData, fos);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }

}
