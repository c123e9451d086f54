/*
 * Builds the violation report of a publish by checking every edge of the model's rolled-up
 * dependency graph against every diagram of the layering runtime. Each diagram's hits are gathered
 * in a DiagramRecord, each recorded diagram is rendered to a PNG, and violations.xml with
 * per-diagram and overall totals is written last. Output goes to entries of a DepotEntry, or, when
 * none is given, to temp files that createArchiveStream attaches to a multipart form and adds to
 * the caller's list. Publisher relies on the two name markers to cut entry names back out of
 * uploaded file names.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.brands.Branding;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.SeaviewDiagramUIFactory;
import com.miretra.util.ResourceLocation;
import com.miretra.util.IoUtils;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.icons.CachingIconFactory;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.actions.DiagramCanvas;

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

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.jdom2.Document;
import org.jdom2.Element;

public class ArchiveWriter {

  /**
   * Built on first use by getRenderer and then kept for every later report, whatever context that
   * report comes from.
   */
  private static SeaviewDiagramUIFactory renderer = null;

  // used to construct the intermediate filename
  public static String brandMarker = "_"
      + Branding.getBrand().getAbbrevName() + "_";
  /**
   * createArchiveStream puts this between the entry name and the temp file's random suffix;
   * Publisher.publishSnapshot looks for brandMarker first, then this one, and keeps the text
   * before it as the entry name.
   */
  public static String tempMarker =
      "_981276345_";

  /**
   * When the context has no layering system nothing is written, not even violations.xml. The trial
   * flag is passed to each diagram canvas's trial mode.
   */
  public static void writeViolationReport(
      final ProjectContext context, DepotEntry saveDir,
      MultipartEntityBuilder multiPartEntityBuilder, List<File> uploadFiles, boolean trial) throws IOException {

    LanguagePack lp = context.getLangpack(true);
    LayeringModel ls = context.getLayeringSystem(false);

    if (ls != null) {

      LSRuntime ls2 = new LSRuntime(ls, false);

      HierarchyModel em = context.getHv(true);

      Graph g = em.getRollup(lp.getEdgeSource(), true);

      Element e = new Element("architecture");
      Document doc = new Document(e);

      DiagramRecord dr;
      Diagram di;
      EdgeDependency dep;

      int numDiagrams = 0;
      Element violations = new Element("violations");
      e.addContent(violations);
      int numViolated = 0;
      int numViolatedWeighted = 0;
      int numDeps = 0;
      int numDepsWeighted = 0;
      // 2. Create an object capturing all details about a diagram's violations
      HashMap<Diagram, DiagramRecord> hm = new HashMap<Diagram, DiagramRecord>();

      // 1. Iterate over all dependencies asking if each one violates a diagram
      EdgeCursor ec = g.edgeIterator();
      while (ec.hasNext()) {
        Edge edge = ec.next();
        dep = new EdgeDependency(edge);

        for (int j = 0; j < ls2.getCount(); j++) {
          di = ls2.getRow(j);
          dr = hm.get(di);
          // A record is created for every diagram while the first edge is checked, whether or not
          // that diagram is violated, so an empty graph leaves the map empty and no diagram is
          // written.
          if (dr == null) {
            dr = new DiagramRecord(di);
            hm.put(di, dr);
          }

          if (ls2.checkViolation(dep, di)) {
            Element vr = new Element("violated-rule");
            vr.setAttribute("source_disp", dep.edge.getNodeAt((byte) 0).toString());
            vr.setAttribute("target_disp", dep.edge.getNodeAt((byte) 1).toString());
            vr.setAttribute("num-violations-weighted", "" + dep.getWeight());
            dr.element.addContent(vr);
            dr.violationCount++;
            dr.weightedViolations += dep.getWeight();
            numViolated++;
            numViolatedWeighted += dep.getWeight();

          }
          // The population counts edge-diagram pairs, not edges: 10 edges checked against 3
          // diagrams give a population of 30, and population-weighted is three times the summed
          // edge weights.
          numDeps++;
          numDepsWeighted += dep.getWeight();

        }

      }

      // 3. Add the records into the XML and render the diagram
      for (int i = 0; i < ls2.getCount(); i++) {
        // get the diag record
        di = ls2.getRow(i);
        dr = hm.get(di);

        // Only add diagrams that have a record
        if (dr != null) {
          numDiagrams++;
          // generate the diagram
          OutputStream os;
          // Images are named by row index, so the first diagram gets Diagram0.png, and the
          // image-id attribute lets readers of violations.xml find it.
          String imageId = "Diagram" + i + ".png";
          dr.element.setAttribute("num-violations", "" + dr.violationCount);
          dr.element.setAttribute("num-weighted-violations", ""
              + dr.weightedViolations);
          dr.element.setAttribute("image-id", imageId);

          violations.addContent(dr.element);

          // now draw the image
          DiagramCanvas dc = null;
          // An Error or Exception while building the canvas or opening the stream (outer catch),
          // or while drawing (inner catch), is printed to the context stream and the loop goes on
          // to the next diagram; the diagram element is already in the XML, so it stays even
          // without its image.
          try {

            dc =
                new DiagramCanvas(
                    di, null, null,
                    getRenderer(context), true, null,
                    lp.getTypeNames());

            // ensure we have a stream for it
            if (saveDir != null) {
              // Without a save directory the PNG goes to an upload temp file opened without
              // deflate.
              os = saveDir.getEntry(imageId).openOutputStream(false);
            } else
              os =
                  ArchiveWriter.createArchiveStream(imageId, multiPartEntityBuilder, uploadFiles, false);

            try {
              Dimension d = dc.getPreferredSize();
              dc.setTrialMode(trial);
              dc.setSize(d);
              // addNotify and validate lay the canvas out at its preferred size without adding it
              // to a window.
              dc.addNotify();
              dc.setVisible(true);
              dc.validate();

              BufferedImage bi =
                  new BufferedImage(dc.getWidth(), dc.getHeight(), BufferedImage.TYPE_INT_RGB);
              Graphics g2d = bi.createGraphics();
              // The canvas prints the clip's area; an image's graphics start without one.
              g2d.setClip(0, 0, bi.getWidth(), bi.getHeight());
              dc.printAll(g2d);
              ImageIO.write(bi, "png", os);

              g2d.dispose();

            } catch (Error ef) {

              context.stream.print(" Skipping archive " + imageId + " ("
                  + ef.getMessage() + ")... ");

            } catch (Exception e3) {

              context.stream.print(" Skipping archive " + imageId + " ("
                  + e3.getMessage() + ")... ");

            } finally {
              // Runs after success or a caught failure, so the canvas is released and a partly
              // written stream is still closed.
              dc.dispose();
              IoUtils.closeQuietly(os);
            }

          } catch (Error er) {

            context.stream.print(" Skipping archive " + imageId + " ("
                + er.getMessage() + ")... ");

          } catch (Exception ee) {

            context.stream.print(" Skipping archive " + imageId + " ("
                + ee.getMessage() + ")... ");

          }

        }
      }

      // 4. Serialise the XML to the zip
      // write the XML
      e.setAttribute("num-diagrams", "" + numDiagrams);
      // Totals are set only after every diagram has been processed, and the document is serialised
      // after that, so the XML carries the final counts.
      violations.setAttribute("total", "" + numViolated);
      violations.setAttribute("total-weighted", "" + numViolatedWeighted);
      violations.setAttribute("population", "" + numDeps);
      violations.setAttribute("population-weighted", "" + numDepsWeighted);
      violations.setAttribute("generated", "statically");

      OutputStream os2;

      if (saveDir != null) {
        os2 = saveDir.getEntry("violations.xml").openOutputStream(false);
      } else
        os2 =
            ArchiveWriter.createArchiveStream("violations.xml", multiPartEntityBuilder, uploadFiles, false);

      XmlUtils.prettyOutputter.output(doc, os2);
      IoUtils.closeQuietly(os2);
    }

  }

  /**
   * Creates the factory on the first call, with print mode on and icons loaded from the /images/
   * folder at the class-path root; the language pack of that first context stays in use from then
   * on.
   */
  private static LayeringOptions getRenderer(ProjectContext context) {

    if (renderer == null) {

      ResourceLocation rl =
          ResourceLocation.classPathRoot().resolve("/images/");
      CachingIconFactory iconFactory = new CachingIconFactory(rl);
      renderer = new SeaviewDiagramUIFactory(context.getLangpack(true), iconFactory, false);
      renderer.setPrintMode(true);
    }

    return renderer;
  }

  /**
   * Deflating variant; Publisher and RemotePublisher call this one for all of their upload
   * entries.
   */
  public static OutputStream createArchiveStream(
      String name,
      MultipartEntityBuilder multiPartEntityBuilder,
      List<File> uploadFiles) {

    return createArchiveStream(name, multiPartEntityBuilder, uploadFiles, true);

  }

  public static OutputStream createArchiveStream(
      String name,
      MultipartEntityBuilder multiPartEntityBuilder,
      List<File> uploadFiles,
      boolean deflate) {

    try {

      // The prefix is the entry name followed by tempMarker, so for summary.hsx the file is named
      // summary.hsx, the marker, a random suffix and .tmp; the form part takes that full file
      // name.
      File tmp = File.createTempFile(name + ArchiveWriter.tempMarker, ".tmp");
      // Only a fallback: RemotePublisher deletes the files listed in uploadFiles itself in its
      // finally block.
      tmp.deleteOnExit();

      // FileBody reads the file only when the form is sent, so the returned stream must be closed
      // before then or the part will be incomplete.
      multiPartEntityBuilder.addPart(tmp.getName(), new FileBody(tmp));

      uploadFiles.add(tmp);

      if (deflate)
        return Depot.getDeflaterOutputStream(new BufferedOutputStream(
            new FileOutputStream(tmp)));
      else
        return new BufferedOutputStream(new FileOutputStream(tmp));

    } catch (Throwable t) {
      // A failure to create or open the temp file escapes as the original exception, unwrapped,
      // even though the method declares none.
      throw sneakyThrow(t);
    }

  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // Callers write throw sneakyThrow(t); this line always throws, and the unchecked cast lets a
    // checked exception pass without being declared.
    throw (T) t;
  }

}
