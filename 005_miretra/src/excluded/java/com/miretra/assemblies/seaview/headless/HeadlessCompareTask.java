/*
 * Runs a headless comparison between a stored baseline snapshot of a project and the project as it
 * is built locally now, and writes the structural differences to an XML file. execute reads the
 * task options, checks that an output file and a project spec are given, and hands the
 * environment, project and repository to the reporter. It then calls loadViews, which fills the
 * baseline and local trees through the shared fields. Only when both trees were built does it
 * write a project-compare document with the parameters, the chosen snapshot label, the project
 * settings and the delta; otherwise it prints which side failed to load.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewSpec;
import com.miretra.foundation.views.structure.StructureDeltaWriter;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.AbstractRepository;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.xml.XmlWriter2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

import org.jdom.Element;

public class HeadlessCompareTask extends HeadlessTask {
	/**
	 * Chosen by loadViews, and non-null whenever baselineView is, which is what lets execute read
	 * its display name when writing the report.
	 */
	private Snapshot baselineSnapshot;
    private ItemTree baselineView;
    private ItemTree localView;

    /**
     * Console reporter whose root element is named after the command; execute gives it the
     * environment, project and repository before loadViews asks it for the project context and
     * provider.
     */
    private SeaviewSettings reporter = new SeaviewSettings(new Element(getCommandName()), System.out);    
    private AbstractRepository repository3;    
	private String projectName; 
	private String baselineLabel;
	private boolean useBaselineTransforms;
	private boolean useBaselineExcludes;

    public HeadlessCompareTask(String name) {
        super(name);
    }

    @Override
	protected void setup() {
    	baselineView = null;
        localView = null;
        reporter = null;
        repository3 = null;
	}
	
    @Override
    protected String getDescription() {
        return "Headless compare";
    }

    @Override
    protected String getRequiredFeature() {
        return null;
    }
    
	@Override
	protected void execute(HeadlessContext context) throws Exception {
		super.execute(context);
		
		// Checked before any view is built, so a missing option fails at once instead of after the
		// costly load.
		String outputFileName = getString("output-file");
		if (outputFileName == null) {			
			throw new IllegalStateException("output-file needs to be defined to store differences");
		}
		
		this.repository3 = getRepository(context);
		projectName = getString("project");
		baselineLabel = getString("baseline");		
		// Both flags default to false, so unless they are set the local project keeps its own
		// transformations and excludes.
		useBaselineTransforms = getBoolean("useBaselineTransforms", false);
		useBaselineExcludes = getBoolean("useBaselineExcludes", false);
		
		FileBackedProject projectSpec = getProjectSpec(context);
		if (projectSpec == null) {			
			throw new IllegalStateException("project-spec needs to be defined when comparing.");
		}

		reporter.setEnvironment(context.getProcess().getEnvironment());
		reporter.setProject(projectSpec);
		reporter.setRepository(repository3);
		
        loadViews(repository3);
        if (baselineView != null && localView != null) {
        	reporter.out.println("Comparing... baseline (" + baselineView.getNodes().size() + ") to local (" + localView.getNodes().size() + ")");
		}
           
        if (baselineView != null && localView != null) {        	
			File file = new File(outputFileName);
			HeadwayLogger.info("Target file: " + file);
			File parentDir = file.getParentFile();
			// getParentFile is null for a bare file name; the file then goes to the working
			// directory and no folders are made.
			if (parentDir != null) {
				parentDir.mkdirs();
			}
			
			// The stream is closed in the finally block even when writing the report throws.
			FileOutputStream stream = new FileOutputStream(file);
			try {
			XmlWriter2 xmlWriter = new XmlWriter2(stream);
			xmlWriter.startElement("project-compare");
			xmlWriter.writeAttribute("domain", Branding.getBrand().getAppName()); 
			xmlWriter.writeAttribute("generated-at", new Date());
			xmlWriter.startElement("parameters");
			xmlWriter.writeAttribute("output-file", outputFileName);
			xmlWriter.writeAttribute("repository", repository3.toString());
			xmlWriter.writeAttribute("project", projectName);
			xmlWriter.writeAttribute("baseline", baselineLabel);
			xmlWriter.writeBooleanAttribute("useBaselineTransforms", useBaselineTransforms);
			xmlWriter.writeBooleanAttribute("useBaselineExcludes", useBaselineExcludes);
			xmlWriter.endElement("parameters");
			xmlWriter.startElement("selected-baseline");
			xmlWriter.writeAttribute("snapshot-label", baselineSnapshot.getDisplayName());
			xmlWriter.endElement("selected-baseline");
			
			Element settingsElement = projectSpec.getSettings().toXml();
			xmlWriter.writeElement(settingsElement);
			
			// The delta is computed from baseline to local, so the baseline is the reference side.
			StructureDeltaWriter deltaWriter = new StructureDeltaWriter(baselineView, localView);
			deltaWriter.writeDelta(xmlWriter);
			
			xmlWriter.endElement("project-compare");
			} finally {
				stream.close();
			}
		} else {
			reporter.out.println("Cannot compare please verify input settings.");

			// Both messages print when neither side loaded.
			if (baselineView == null) {
				reporter.out.println("Could not load baseline snapshot. Is baseline specified?");
			}

			if (localView == null) {
				reporter.out.println("Could not load local project. Are all the project settings okay?");
			}
		}

		HeadwayLogger.info("Finished. Bye bye");
	}		

    
    
    /**
     * Fills baselineSnapshot, baselineView and localView. If no depot matches the project name,
     * the baseline stays null but the local view is still built. The baseline is resolved first,
     * and its transformations and excludes may be copied into the provider settings; only then is
     * the local view built, so any copied settings shape the local tree too.
     */
    private void loadViews(AbstractRepository repository) throws Exception {
        ProjectContext context = reporter.getLangPack(true);
        Project provider = reporter.getProvider(true);

        ViewSpec viewSpec = context.getViewSpec();
		Depot depot = repository.findDepot(projectName);
		if (depot != null) {
	        // default to the latest snapshot unless another baseline label is given
	        baselineSnapshot = depot.getLatestSnapshot();
	        // The label is compared with "latest" case-insensitively: a null label, "latest" or
	        // "LATEST" keeps the latest snapshot, while "rel-2" is looked up and the latest is
	        // used if it is absent.
	        if (baselineLabel != null && !baselineLabel.toLowerCase().equals("latest")) {
	        	reporter.out.print("Trying to override latest baseline with " + baselineLabel);
				baselineSnapshot = depot.findSnapshotByLabel(baselineLabel);
				if (baselineSnapshot != null) {
					reporter.out.println("... found " + baselineLabel);
				} else {
					reporter.out.println("... reverting to latest, didn't find " + baselineLabel);
					baselineSnapshot = depot.getLatestSnapshot();
				}				
	        }
	        
	        if (baselineSnapshot != null) {
	        	if (provider.isLiteView()) {
	        		reporter.out.println("Loading lite baseline " + baselineSnapshot.getDisplayName());
	        		// A lite provider forces a lite baseline, so both sides are built at the same
	        		// level of detail.
	        		baselineSnapshot.setLiteView(true);
	        	} else {
					reporter.out.println("Loading baseline " + baselineSnapshot.getDisplayName());
	        	}
	            try {
					ViewRequest request = (ViewRequest)baselineSnapshot.new RequestFactory().create();
					reporter.out.println("Creating baseline HiView");
					baselineView = viewSpec.buildView(null, request, new ProgressMonitor("Creating baseline HiView", false, false), provider.getSettings());
				}  catch (FileNotFoundException e) {
					// no detailed data stored for this snapshot, fall back to its lite view
					baselineSnapshot.setLiteView(true);
					ViewRequest request = (ViewRequest)baselineSnapshot.new RequestFactory().create();
					reporter.out.println("Creating lite baseline HiView");
					baselineView = viewSpec.buildView(null, request, new ProgressMonitor("Creating lite baseline HiView", false, false), provider.getSettings());
				}
			}
	        
	        if (baselineSnapshot != null && useBaselineTransforms) {
				provider.getSettings().setTransformations(baselineSnapshot.getSettings().getTransformations());
			}
			
			if (baselineSnapshot != null && useBaselineExcludes) {
				provider.getSettings().setExcludes(baselineSnapshot.getSettings().getExcludes());
			}
			
			// A baseline can turn lite through the fallback above while the provider stays
			// detailed; this check stops the compare before the local view is built.
			if (baselineSnapshot != null && baselineSnapshot.isLiteView() && !provider.isLiteView()) {
				throw new RuntimeException("Cannot compare a lite baseline with a detailed local project");
			}
        }
		// Built from the provider's settings after any baseline transformations and excludes were
		// copied in.
		localView = viewSpec.buildView(null, (ViewRequest)provider.new RequestFactory().create(), new ProgressMonitor("Create HiView", false, false), provider.getSettings());
    }
}
