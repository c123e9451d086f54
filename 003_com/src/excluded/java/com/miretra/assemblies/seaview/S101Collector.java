package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.SeaviewHost;
import com.miretra.seaview.application.S101;
import com.miretra.seaview.storage.CollectorContext;
import com.miretra.seaview.storage.Repository;
import com.miretra.seaview.storage.RepositoryLoader;
import com.miretra.util.classloaders.ClassReflectionFactory;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.CommandLineException;
import com.miretra.util.xml.XmlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * <dl>
 * <dd>Reads saved metrics data from a repository and returns them as XML so a
 * test harness can parse and examine them.</dd>
 * </dl>
 * 
 */
public class S101Collector extends S101 {

	private CollectorContext extractor;
	private List<InputStream> diagrams = new ArrayList<InputStream>();

	public S101Collector(final String className, final String[] args) throws CommandLineException, ClassNotFoundException,
			IllegalAccessException, InstantiationException {
		this((SeaviewHost) ClassReflectionFactory.getClass(className).newInstance(), new ArgList(args));
	}

	public S101Collector(SeaviewHost a_host, String[] a_args) throws CommandLineException {
		this(a_host, new ArgList(a_args));
	}

	protected S101Collector(SeaviewHost a_host, ArgList a_list) {
		super(a_host, a_list);
		// create the extraction context

		extractor = new CollectorContext(new Element("data"), System.out);
		extractor.setHost(a_host);
		//find the specified Depot
		final String repPath = a_list.getValue("repository", true);

		// A null repository is reported here, with the path, rather than failing at a later step.
		final Repository rep = RepositoryLoader.load(repPath, null, true, true, null);

		if (rep == null) {
			throw new RuntimeException("Invalid repository value " + repPath);
		}

		extractor.setRepository(rep);
		//use the latest snapshot of the named depot.

		final String a_project = a_list.getValue("depot", true);
		extractor.setDepot(rep.findDepotByName(a_project));

		//this will generate an NPE if the depot is not found
		extractor.setSnapshot(rep.findDepotByName(a_project).getLatestSnapshot());
	}

	/**
	 * Metrics configs are not loaded because the collector only reads data already saved in the
	 * repository.
	 */
	@Override
	public void loadXSMetricsConfig(String a_path) {
		// Make sure we do nothing
	}

	@Override
	public void loadKMMetricsConfig(String a_path) {
		// Make sure we do nothing
	}

	@Override
	public String getPrimaryLicenseFeature() {
		return Branding.getBrand().getBrandedFeature("build");
	}

	@Override
	public String getName() {
		return "Reads the repository.";
	}

	@Override
	public boolean isHeadless() {
		return true;
	}

	public Element collectData() {

		Element root = new Element("data");

		//Get the file data into a hsx element.
		try {
			final Element el = extractor.getStore(true).getEntry("violations.xml").parse(false).getRootElement();
			// JDOM will not add an element that still has a parent, so each parsed root is
			// detached before it goes under root.
			root.addContent(el.detach());

			int numDiagrams = 0;

			// A missing num-diagrams attribute leaves the count at 0. A non-numeric value throws
			// into the outer handler after violations.xml has already been added.
			if (el.getAttribute("num-diagrams") != null) {
				String numD = el.getAttributeValue("num-diagrams");
				if (numD != null) {
					numDiagrams = Integer.parseInt(numD);
				}
			}

			if (numDiagrams > 0) {
				for (int i = 0; i < numDiagrams; i++) {
					try {
						// Entries are named Diagram0.png up to Diagram(n-1).png; num-diagrams=3
						// reads Diagram0, Diagram1 and Diagram2. The streams stay open in diagrams
						// for the caller.
						final InputStream in = extractor.getStore(true).getEntry("Diagram" + i + ".png").openStream(false, false);
						diagrams.add(in);
					} catch (Exception e) { 
						// skip a diagram that cannot be read
					}
				}
			}

		} catch (Exception e) {
			//There is no violations.xml - this would possibly be bad.
		}

		// Each entry has its own try so that one unreadable entry does not stop the rest. Children
		// are added in this order: violations, xs-offenders, summary, actions.
		try {
			root.addContent(extractor.getStore(true).getEntry("xs-offenders.hsx").parse().getRootElement().detach());
		} catch (Exception e) {
			// eat it - the file will be empty.
		}

		try {
			root.addContent(extractor.getStore(true).getEntry("summary.hsx").parse().getRootElement().detach());
		} catch (Exception e) {
			// eat it - the file will be empty.
		}

		//get the Actions into a XMl Element.
		try {
			root.addContent(extractor.getActions(true).getActionsAsElement().detach());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return root;
	}

	/**
	 * The list is filled only by collectData and is never cleared, so it is empty before the first
	 * call and each further call appends again.
	 */
	public List<InputStream> getDiagrams() {
		return diagrams;
	}

	/**
	 * Uses a fixed host class and writes result.xml to the working directory.
	 */
	public static void main(String[] args) {
		 //used for testing
 		 String host = "com.miretra.assemblies.seaview.cli.NLanguagePack";
		 
		 try{
			 final SeaviewHost headHost = (SeaviewHost) ClassReflectionFactory.getClass(host).newInstance();
			 
			 S101Collector s = new S101Collector(headHost,new ArgList(args));
			 
			 Element root = s.collectData();
			 
			 FileOutputStream fos = new FileOutputStream(new File("result.xml"));
			 XmlHelper.outputter.output(root,fos);
		 }catch(Exception ex){
			 ex.printStackTrace();
		 }
	}
}
