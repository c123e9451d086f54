/*
 * Writes the parts of a snapshot publish (model data, settings, summary, slices, architecture,
 * spec and restructuring actions) either to entries of a local DepotEntry or to temp files
 * attached to a multipart form through ArchiveWriter.createArchiveStream, choosing for each stream
 * by whether the entry is null. Subclasses implement publish and decide which of these methods to
 * call. All of them work on the shared PublishJob, whose overwrite and timeout fields are set
 * during publishSnapshot and reused for the repository attributes at its end. Each step is
 * bracketed by runWithProgress and finishProgress on that job.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIO;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.xb.XBWriter;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.ItemListPersister;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.io.CopyFile;
import com.miretra.util.pattern.ReplacementSet;
import com.miretra.util.IoUtils;
import com.miretra.util.xml.XmlUtil;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.apache.commons.fileupload.FileItem;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Base class for publishing options (local or remote). Each instance stores
 * its associated PublishJob and destination repository. Method <code>publish</code>
 * performs the work.
 */
abstract class Publisher {

  final Repository repository;
  final PublishJob context;

  public Publisher(PublishJob context, Repository repository) {
    this.context = context;
    this.repository = repository;
  }

  public abstract DepotEntry publish() throws Exception;

  /**
   * Takes ownership of fos: the layering system, tagged with the source label and a
   * show-module-icon flag from the language pack, is serialised, and the stream is closed in a
   * finally block even if output fails.
   */
  protected void writeArchitecture(OutputStream fos) throws IOException {

    context.runWithProgress(context.sourceName + "Publishing architecture", false);

    if (context.publishModel == null)
      throw new IllegalStateException("Context not set!");

    org.jdom.Element e =
        context.publishModel.getLayeringSystem(true).toElement(0,
            context.sourceLabel);

    XmlUtil.setBooleanAttribute(e, "show-module-icon",
        context.publishModel.getLangpack(true).isSafe());

    try {
      XmlUtil.OUTPUTTER.output(new org.jdom.Document(e), fos);
    } finally {
      IoUtils.closeQuietly(fos);
    }
    context.finishProgress(false);

  }

  /**
   * Same steps as writeArchitecture, applied to the physical layering system.
   */
  protected void writeSpec(OutputStream fos) throws IOException {

    context.runWithProgress(context.sourceName + "Publishing spec", false);

    if (context.publishModel == null)
      throw new IllegalStateException("Context not set!");

    org.jdom.Element e =
        context.publishModel.getPhysicalLayeringSystem(true).toElement(0,
            context.sourceLabel);

    XmlUtil.setBooleanAttribute(e, "show-module-icon",
        context.publishModel.getLangpack(true).isSafe());

    try {
      XmlUtil.OUTPUTTER.output(new org.jdom.Document(e), fos);
    } finally {
      IoUtils.closeQuietly(fos);
    }
    context.finishProgress(false);

  }

  /**
   * Like the other two writers but without the show-module-icon attribute; the restructuring
   * system is serialised under the element name restructuring.
   */
  protected void writeActions(OutputStream fos) throws IOException {

    context.runWithProgress(context.sourceName + "Publishing actions", false);

    if (context.publishModel == null)
      throw new IllegalStateException("Context not set!");

    org.jdom.Element e =
        context.publishModel.getRestructuringSystem(true).serialize("restructuring",
            false);

    try {
      XmlUtil.OUTPUTTER.output(new org.jdom.Document(e), fos);
    } finally {
      IoUtils.closeQuietly(fos);
    }
    context.finishProgress(false);

  }

  /**
   * Returns fileRepoEntry unchanged, so a call with a null entry returns null. When the job
   * carries uploaded files (context.files non-null) they are stored into the snapshot directory;
   * otherwise the snapshot is generated from the loaded model.
   */
  protected DepotEntry publishSnapshot(
      FileRepository fileRepo,
      DepotEntry fileRepoEntry,
      MultipartEntityBuilder form) throws Exception {

    if (context.files != null) {

      // Doing upload: write the entries to the snapshot directory

      File saveDir = fileRepo.getSnapshotDirectory(fileRepoEntry);

      for (int i = 0; i < context.files.size(); i++) {

        FileItem fi = (FileItem) context.files.get(i);

        // Wrapping the upload's name in a File and taking getName keeps only its last path
        // segment.
        File f = new File(fi.getName());
        String fname = f.getName();

        // The diagrams file is skipped here; every other upload must carry one of the two markers.
        if (!fname.startsWith(Depot.diagramsFileName)) {

          int index = fname.indexOf(ArchiveWriter.brandMarker);

          if (index == -1)
            index = fname.indexOf(ArchiveWriter.tempMarker);

          // The marker must follow at least one character: an upload named summary.hsx, then the
          // temp marker and a random suffix, is written as summary.hsx, while a name with no
          // marker, or starting with one, stops the whole store with an IllegalStateException.
          if (index > 0) {
            String entryName = fname.substring(0, index);
            fi.write(new File(saveDir, entryName));
          } else {
            String msg =
                "[WARN] File \""
                    + fname
                    + "\" not saved due to substring \""
                    + ArchiveWriter.tempMarker
                    + "\" not being found. Are you using the latest publisher?";
            HeadwayLogger.warning(msg);
            throw new IllegalStateException(msg);
          }

        }

      }

    } else {

      // Doing normal publish from seaview with model loaded...

      if (context.publishModel == null)
        throw new IllegalStateException("Context not set!");

      context.runWithProgress(context.sourceName + "Loading model", false);

      // initialize the provider before use
      ModelHolder mh = context.publishModel.getProvider(false);
      if (mh != null && mh.getModel() != null) {
        // The names are published with the project's transformations applied, as the model load
        // applies them (each run starts from the default names), or with the default names alone.
        if (context.autoTransform) {
          ReplacementSet transformations = mh.getTransformations2();
          if (transformations != null)
            mh.getModel().applyTransformations(transformations, context);
        } else {
          mh.getModel().applyTransformations(null, context);
        }
        context.publishModel.setXb(mh.getModel());
      }

      context.publishConfig.collect(context.publishModel);

      // Built before the load step's progress is closed; buildHiviewDocument also detaches the
      // hiview element from the project's element.
      Document doc = buildHiviewDocument(context.publishModel);

      context.finishProgress(false);

      LanguagePack lp = context.publishModel.getLangpack(true);

      ModelHolder mh2 = context.publishModel.getProvider(true);

      /* XB option */
      XBaseModel mnode = mh2.getModel();
      // overwrite records whether the builder is reducible; it picks the XB file name below, is
      // sent as the LITE_PARAM part, and is stored in the snapshot attributes at the end.
      context.overwrite = mnode.builder.isReducible();
      form.addPart(PublishJob.LITE_PARAM, new StringBody("" + context.overwrite,
          ContentType.TEXT_PLAIN));

      /* now do any required static files */

      archiveRequiredFiles(mh2, fileRepo, fileRepoEntry, form);

      context.runWithProgress(context.sourceName + "Writing elementary data", true);
      OutputStream os2;
      // With overwrite true, xbFileName(overwrite) is the same name the lite file uses, which is
      // why the lite step further down runs only when overwrite is false.
      if (fileRepoEntry != null)
        os2 = fileRepoEntry.getXbEntry(context.overwrite).openOutput();
      else
        os2 =
            ArchiveWriter.createArchiveStream(DepotEntry.xbFileName(context.overwrite),
                form, context.uploadFiles);

      XBWriter writer = lp.getModelLoader().getWriter();
      writer.write(mnode, os2, context.progressJob.getDescription());
      IoUtils.closeQuietly(os2);
      context.finishProgress(true);

      /* When the XS architecture is enabled, we will attempt to
       * write the XS offenders list to the snapshot.
       */

      writeXsOffenders(lp, fileRepoEntry, form, writer);

      context.runWithProgress(context.sourceName + "Writing builder data", true);
      OutputStream os;
      if (fileRepoEntry != null)
        os = fileRepoEntry.getEntry("settings.hsx").openOutput();
      else
        os =
            ArchiveWriter.createArchiveStream("settings.hsx", form,
                context.uploadFiles);
      // With autoDepth the action-set depth is recomputed from the active restructuring set before
      // the settings are serialised, so the written settings carry it.
      if (context.autoDepth)
        mh2.getSettings().setActionSetMod(
            actionSetDepth(mh2.getSettings().getRestructureSystem()));
      Element root = mh2.getSettings().toSnapshotElement(null, false, true);
      XmlUtils.prettyOutputter.output(new Document(root), os);
      IoUtils.closeQuietly(os);
      context.finishProgress(true);

      context.runWithProgress(context.sourceName + "Writing summary data", true);
      OutputStream os3;
      if (fileRepoEntry != null)
        os3 = fileRepoEntry.getEntry("summary.hsx").openOutput();
      else
        os3 =
            ArchiveWriter.createArchiveStream("summary.hsx", form,
                context.uploadFiles);
      XmlUtils.prettyOutputter.output(doc, os3);
      IoUtils.closeQuietly(os3);
      context.finishProgress(true);

      // Written only when reportProgress is set; the job's sourceDepotFlag becomes the canvases'
      // trial mode.
      if (context.reportProgress) {
        context.runWithProgress(context.sourceName + "Writing architecture data",
            true);
        ArchiveWriter.writeViolationReport(context.publishModel, fileRepoEntry,
            form, context.uploadFiles, context.sourceDepotFlag);
        context.finishProgress(true);
      }

      HierarchyModel em = context.publishModel.getHv(true);

      Graph g = em.getRollup(lp.getEdgeSource(), true);

      /* If XB then we need the _usage bundle sized saved */

      if (!context.overwrite && mnode.builder.isPurgeable()) {

        // A lite view is written alongside the full model only for a non-reducible, purgeable
        // builder, under the name xbFileName(true).
        Graph lite = lp.buildView(em, true);

        context.runWithProgress(context.sourceName + "Writing lite version", true);
        OutputStream os4;
        if (fileRepoEntry != null)
          os4 = fileRepoEntry.getXbEntry(true).openOutput();
        else {

          os4 =
              ArchiveWriter.createArchiveStream(DepotEntry.xbFileName(true), form,
                  context.uploadFiles);
        }

        lp.getModelLoader().getWriter().writeGraph(lite, os4,
            context.progressJob.getDescription());
        IoUtils.closeQuietly(os4);
        context.finishProgress(true);

      }

      // The slices are the language pack's dicers (the views group the model; the dicers
      // partition it), written under the name DepotEntry.getSliceEntry reads them by.
      XBDicer[] hvs = lp.getMenuItems();

      for (int i = 0; i < hvs.length; i++) {

        XBDicer dicer = hvs[i];

        context.runWithProgress("Writing " + dicer.getType() + " slice", true);

        // The slice name is the lower-cased dicer type plus "-slice.hsx"; a dicer "package" gives
        // "package-slice.hsx".
        String hvfileName =
            dicer.getType().toLowerCase() + "-slice." + "hsx";
        OutputStream os5;
        if (fileRepoEntry != null)
          os5 = fileRepoEntry.getEntry(hvfileName).openOutput();
        else
          os5 =
              ArchiveWriter.createArchiveStream(hvfileName, form,
                  context.uploadFiles);

        GraphIO io = new GraphIO(dicer);

        io.write(dicer.transform(g), os5);
        IoUtils.closeQuietly(os5);
        context.finishProgress(true);

      }

      // add in XBG depot size param
      context.timeout = g.getNodes().size();
      // timeout holds the rollup's node count: a graph of 1200 nodes sends 1200 as
      // COLLAB_GRAPH_SIZE_PARAM, and the same value goes into the snapshot attributes below.
      form.addPart(PublishJob.COLLAB_GRAPH_SIZE_PARAM, new StringBody("" + context.timeout,
          ContentType.TEXT_PLAIN));

    }

    // fileRepo is declared a FileRepository, so this test only rules out null: remote publishing,
    // which passes null, skips the attribute update and save, and uploaded-file mode records
    // whatever overwrite and timeout the job already holds.
    if (fileRepo instanceof FileRepository) {
      fileRepo.updateSnapshotAttributes(fileRepoEntry, context.overwrite, context.timeout);
      fileRepo.saveRepositoryFile();
    }

    return fileRepoEntry;

  }

  /**
   * The depth chosen from the number of actions in the active set, by the restructuring plan's
   * rule: every action up to 20, every 2nd below 40, then every items/20th. No active set gives 1.
   */
  static int actionSetDepth(RestructureSetList system) {
    int items = 0;
    if (system != null && system.getActiveSet() != null)
      items = system.getActiveSet().getActions().size();
    // For example, 15 actions give 1, 30 give 2, 50 give 50 / 20 = 2 and 130 give 6 by integer
    // division; exactly 40 gives 2.
    if (items <= 20)
      return 1;
    else if (items < 40)
      return 2;
    else
      return items / 20;
  }

  /**
   * Writes xs-offenders.hsx only when the language pack is enabled, using the project's XS
   * hierarchy and threshold metric and the same XBWriter as the elementary data.
   */
  private void writeXsOffenders(
      LanguagePack lp, DepotEntry fileRepoEntry,
      MultipartEntityBuilder form, XBWriter writer) {

    if (lp.isEnabled()) {

      context.runWithProgress(context.sourceName + "Writing xs offenders", true);

      ItemListPersister ilp =
          lp.renderView(context.publishModel.getXsHv(true),
              context.publishModel.getXsThresholdMetric(true));

      OutputStream os7;
      if (fileRepoEntry != null)
        os7 = fileRepoEntry.getEntry("xs-offenders.hsx").openOutput();
      else
        os7 =
            ArchiveWriter.createArchiveStream("xs-offenders.hsx", form,
                context.uploadFiles);

      ilp.writeItemsNamed(os7, context.progressJob.getDescription(), writer);

      IoUtils.closeQuietly(os7);
      context.finishProgress(true);

    }

  }

  /**
   * For any required files in the snapshot, verify that they exist and then
   * copy them to the snapshot directory.
   */

  private void archiveRequiredFiles(
      ModelHolder mh, FileRepository fileRepo, DepotEntry fileRepoEntry,
      MultipartEntityBuilder form) {

    try {

      if (context.includeDiagrams) {

        String[] filesToArchive = mh.getSettings().getFilesToArchive();

        // The array holds pairs, a source path followed by the entry name to store it under, and
        // ++i consumes the name: {"/tmp/a.png", "a.png"} copies /tmp/a.png into the snapshot as
        // a.png. A missing source aborts with PublishException.
        if (filesToArchive != null)
          for (int i = 0; i < filesToArchive.length; i++) {
            File f = new File(filesToArchive[i]);
            if (f.exists()) {
              HeadwayLogger.info("++ archiving to snapshot: " + f);
              if (fileRepoEntry != null) {
                File saveDir = fileRepo.getSnapshotDirectory(fileRepoEntry);
                File target = new File(saveDir, filesToArchive[++i]);
                new CopyFile(f, target);
              } else {
                new CopyFile(f,
                    ArchiveWriter.createArchiveStream(filesToArchive[++i], form,
                        context.uploadFiles));
              }

            } else
              throw new PublishException("cannot archive required file: "
                  + filesToArchive[i]);
          }

      }

    } catch (Throwable t) {
      // PublishException and copy failures leave through sneakyThrow unchanged, so callers see the
      // original type although the method declares none.
      throw sneakyThrow(t);
    }

  }

  /**
   * Extracts the 'hiview' element of the summary report, stripped of its
   * attributes, as a document of its own.
   */

  private Document buildHiviewDocument(ProjectContext p) {

    Element root = p.getElement();

    Element hv = XmlUtils.findElement(root, "hiview");

    if (hv == null)
      throw new IllegalStateException(
          "Failed to find 'hiview' element in summary report!");

    // Detaching is needed because a JDOM element can have only one parent, and adding it to the
    // new Document while still attached would throw; it also removes hiview from the project's
    // element.
    hv.detach();

    // Removing through the iterator empties the element's attribute list in place.
    Iterator it = hv.getAttributes().iterator();
    while (it.hasNext()) {
      it.next();
      it.remove();
    }

    return new Document(hv);

  }

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // Callers write throw sneakyThrow(t); this line always throws, letting checked exceptions pass
    // undeclared.
    throw (T) t;
  }
}
