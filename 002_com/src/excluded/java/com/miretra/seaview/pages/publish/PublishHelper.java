/*
 * Builds the static architecture report for a publish. Every rolled-up dependency edge is checked
 * against every layering diagram, and the violations are gathered per diagram into violations.xml.
 * Each diagram is also rendered to a DiagramN.png image. Output goes into a snapshot's views, or
 * else into temp files made by createTempStream, which registers each file both as an upload part
 * and in a cleanup list. Diagram rendering reuses one lazily built LayeringPanel held in a static
 * field.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.brands.Branding;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.pages.LayeringPanel;
import com.miretra.seaview.pages.PageContext;
import com.miretra.util.ResourceLocation;
import com.miretra.util.StreamUtils;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.icons.ImageSourceImpl;
import com.miretra.widgets.layering.LayeringContext;
import com.miretra.widgets.layering.connector.DiagramCanvas;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This publishes the current architecture contained in the page context
 * 
 */
public class PublishHelper {
	
	/**
	 * write the violations.xml and DiagramN.png files
	 */
	public static void writeArchitecture(PageContext pageContext, Snapshot mps,
			List file, List history, boolean batch) {

		Application av = pageContext.getLangpack(true);
		
		LayeringModel lmodel = pageContext.getLayeringSystem(false);
		// Without a layering model nothing is written, not even violations.xml.
		if (lmodel == null) {
			return;	
		}

		LSRuntime rt = new LSRuntime(lmodel, false);

		Graph graph = pageContext.getHv(true).getRollup(av.getRollupLevel(), true);
		
		Element arch = new Element("architecture");
		Document doc = new Document(arch);
		
		int active_diagrams = 0;
		Element violations = new Element("violations");
		arch.addContent(violations);
		
		int tv = 0;
		int twv = 0;
		
		int tp = 0;
		int twp = 0;
		
		// There is one report per diagram, created the first time the diagram is met inside the
		// edge loop. If the graph has no edges, the map stays empty and no diagram gets a report
		// or an image.
		HashMap<Diagram, DiagramReport> reports = new HashMap<Diagram, DiagramReport>();
		
		for (EdgeIterator iter = graph.edges(); iter.hasNext();) {
			Edge edge = iter.next();
			ViolationDependency dep = new ViolationDependency(edge);

			// Each edge is tested against each diagram, so tp and twp count edge-diagram pairs.
			// For example, 10 edges and 3 diagrams give a population of 30.
			for (int i = 0; i < rt.getDiagramCount(); i++) {
				Diagram dm = rt.getDiagram(i);

				// create report for diagram
				DiagramReport diagram_report = (DiagramReport) reports.get(dm);
				if (diagram_report == null) {
					diagram_report = new DiagramReport(dm);
					reports.put(dm, diagram_report);
				}
				
				if(rt.checkViolation(dep, dm)) {
					Element violation = new Element("violated-rule");
					violation.setAttribute("source_disp", dep.edge.getEndpoint((byte) 0).getDisplayName());
					violation.setAttribute("target_disp", dep.edge.getEndpoint((byte) 1).getDisplayName());
					violation.setAttribute("num-violations-weighted", ""+dep.getWeight());
					diagram_report.element.addContent(violation);
					// count and weighted add up this diagram's violations, while tv and twv sum
					// them across all diagrams.
					diagram_report.count++;
					diagram_report.weighted += dep.getWeight();
					tv++;
					twv += dep.getWeight();
				} 
				tp++;
				twp += dep.getWeight();
					
			}
		}	
		
		for (int i = 0; i < rt.getDiagramCount(); i++) {
			Diagram diagram = rt.getDiagram(i);
			DiagramReport diagram_report = (DiagramReport) reports.get(diagram);
			// Only diagrams that received a report are counted in num-diagrams and get an image.
			// The index i still names the file, so image ids follow diagram positions.
			if (diagram_report == null) {
				continue;
			}
			active_diagrams++;
			diagram_report.element.setAttribute("num-violations", ""
					+ diagram_report.count);
			diagram_report.element.setAttribute("num-weighted-violations", ""
					+ diagram_report.weighted);
			diagram_report.element
					.setAttribute("image-id", "Diagram" +i + ".png");

			violations.addContent(diagram_report.element);

			OutputStream os = null;
			// Images are written uncompressed, whether as snapshot views or as temp files.
			if (mps != null) {
				os = mps.getView("Diagram" + i + ".png").openStream(false);
			} else {
				os = PublishHelper.createTempStream("Diagram" + i + ".png", file, history, false);
			}

			DiagramCanvas dc = new DiagramCanvas(diagram, null, null, getPanel(pageContext), true, null);
			// The canvas is sized to its preferred size, given a peer and validated so it has a
			// layout. printAll then paints it into an RGB image of the same size.
			Dimension d1 =dc.getPreferredSize();
			dc.setTrialMode(batch);
			dc.setSize(d1);
			dc.addNotify();
			dc.setVisible(true);
			dc.validate();
			
			BufferedImage image = new BufferedImage(dc.getWidth(),dc.getHeight(),BufferedImage.TYPE_INT_RGB);
			Graphics canvas = image.createGraphics();
			dc.printAll(canvas);
		    // A failed PNG write is only logged. The stream is still closed, and the loop goes on
		    // to the next diagram.
		    try {
				ImageIO.write( image, "png", os );
			} catch (IOException e) {
				HeadwayLogger.warning(e.getMessage());
			}
		    dc.dispose();
			canvas.dispose();

			StreamUtils.closeQuietly(os);
		}
		
		// Totals are set after all diagrams are processed. The document is serialized only
		// afterwards, so these late attributes still appear.
		arch.setAttribute("num-diagrams", active_diagrams + "");
		
		
		violations.setAttribute("total", tv + "");
		violations.setAttribute("total-weighted", twv + "");
		
		violations.setAttribute("population", tp + "");
		violations.setAttribute("population-weighted", twp + "");
		violations.setAttribute("generated", "statically");
		OutputStream ts = null;
		if (mps != null) {
			ts = mps.getView("violations.xml").openStream(false);
		} else {
			ts = PublishHelper.createTempStream("violations.xml", file,
					history, false);
		}

		XmlUtil.OUTPUTTER.output(doc, ts);
		StreamUtils.closeQuietly(ts);
	}
	
	/**
	 * Shared across all calls and page contexts. It is built once from the first caller's
	 * langpack, in batch mode, with images from the classpath /images/ folder.
	 */
	private static LayeringPanel panel = null;
	private static LayeringContext getPanel(PageContext pageContext) {
		if ( panel == null ) {
			ResourceLocation rc = ResourceLocation.ofClasspath().resolve( "/images/" );
			ImageSourceImpl imageSource = new ImageSourceImpl(rc);
			panel = new LayeringPanel(pageContext.getLangpack(true),imageSource, false);
			panel.setBatchMode(true);
		}
		return panel;
	}

	/**
	 * This returns a stream based on a subst on the final upload dir, using
	 * compression.
	 * 
	 * @param name A member name with standard extensions, ie, settings.hsx
	 * @param file The actual files, needed for final upload
	 * @param temps The temp files, managed explicitly to avoid alot of
	 *            cleanup in the finally clause
	 * @return An output stream you can write to and that will subsequently
	 *         appear in the appropriate depot and snapshot
	 */
    public static OutputStream createTempStream(String name, List file, List temps) {
        // Defaults to compressed output. The images and violations.xml use the four-argument form
        // with compress false.
        return createTempStream( name, file, temps, true ); 
    }
    
    /**
     * @param compress whether the stream is compressed
     * @return an output stream for the specified file
     */
    public static OutputStream createTempStream(String name, List file, List temps, boolean compress) {
		// A name like settings.hsx yields a temp file named settings.hsx, then separator, then
		// generated characters, then .tmp. publishTo on the receiving side cuts at the separator
		// to get settings.hsx back.
		try {
			// the separator lets the receiver recover the original name
			File tmp = File.createTempFile(name + separator, ".tmp");
			// This is only a fallback: callers record the file in temps so they can delete it as
			// soon as the upload is done.
			tmp.deleteOnExit();
			
			// pass it along to the next guy
			file.add(new FilePart(tmp.getName(), tmp));
			
			// The same file goes into both lists. file carries the upload part named after the
			// temp file, and temps is what callers iterate to delete it.
			temps.add(tmp);
			
			OutputStream out;
			if(compress) { 
				out = SnapshotSeries.compress(new BufferedOutputStream(new FileOutputStream(tmp)));
			}
			else {
				out = new BufferedOutputStream(new FileOutputStream(tmp));
			}
			return out;

		} catch (Throwable x) {
			throw rethrow(x);
		}
	}

	/**
	 * Throws the given throwable unchecked. The cast to T is unchecked, so checked exceptions pass
	 * without being declared or wrapped. The RuntimeException return type only lets callers write
	 * throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static String separator = "_981276345_";
	/**
	 * Evaluated once, when the class loads, from the current brand. publishTo tries this marker
	 * before separator when cutting uploaded names.
	 */
	public static String brandSeparator = "_" + Branding.getBrand().getAbbrevName() + "_";

}
