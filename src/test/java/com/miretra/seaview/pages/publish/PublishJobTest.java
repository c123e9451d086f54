/*
 * Runs PublishJob against a FileRepository made in a temporary folder and checks what each publish
 * leaves in it. Uploads are commons-fileupload items whose names carry ArchiveWriter.tempMarker. A
 * job gets its repository, files, depot and label through setters, and run returns the new
 * DepotEntry. The first test covers comments, the essential flag, reopening the repository from
 * disk, and a full model publish through an ApplicationBase; the second covers the label a job
 * picks when none is set.
 */
package com.miretra.seaview.pages.publish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.base.S101;
import com.miretra.foundation.layering.Diagram;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.util.ResourceLocation;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.app.ApplicationBase;
import com.miretra.widgets.app.ApplicationInfo;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The publish job that the headless publisher runs, publishing uploaded snapshot files into a local
 * repository: the comment is kept with the snapshot and read back from the repository file; an
 * essential publish keeps only the snapshot; a project's model published through conf/publish.xml
 * gets the summary its collectors write.
 */
class PublishJobTest {

  @TempDir
  File dir;

  /**
   * The item is named entry name, then marker, then 1.tmp, for example summary.hsx + marker +
   * 1.tmp; it is not a form field, and its content is written as UTF-8.
   */
  private static FileItem upload(String entryName, String content) throws Exception {
    FileItem item = new DiskFileItemFactory().createItem("file", "text/xml", false,
        entryName + ArchiveWriter.tempMarker + "1.tmp");
    // The stream is closed before the item is returned, so the item holds the whole content.
    try (OutputStream os = item.getOutputStream()) {
      os.write(content.getBytes(StandardCharsets.UTF_8));
    }
    return item;
  }

  @Test
  void theCommentGoesWithThePublishedSnapshot() throws Exception {
    LanguagePack lp = LanguagePackLocator.getLanguagePack();
    File repoDir = new File(dir, "repo");
    // A new repository in repoDir, with an empty xs-configuration element.
    FileRepository repository = FileRepository.createRepository(lp, repoDir, new Element("xs-configuration"));

    List<FileItem> files = new ArrayList<FileItem>();
    files.add(upload("summary.hsx", "<hiview/>"));

    PublishJob job = new PublishJob(null, false);
    job.setFileRepository(repository);
    job.setFiles(files);
    job.setTargetDepot("jdom2");
    job.setTargetLabel("1.0");
    job.setComment("first cut");
    // Both essential and publishArchitecture are set; the assertion below expects the job to turn
    // the second one off.
    job.setEssential(true);
    job.setPublishArchitecture(true);
    DepotEntry published = (DepotEntry) job.run();

    assertEquals("first cut", published.getComment());
    assertFalse(job.isPublishArchitecture(), "an essential publish keeps only the snapshot");
    assertTrue(new File(repository.getSnapshotDirectory(published), "summary.hsx").isFile());

    // read back from the saved repository file
    FileRepository reopened = new FileRepository(lp, repoDir);
    // The depot and snapshot are found by name and label in the state read from disk, so the
    // comment must have been saved.
    Depot depot = reopened.findDepotByName("jdom2");
    assertNotNull(depot);
    DepotEntry entry = depot.findSnapshotByLabel("1.0");
    assertNotNull(entry);
    assertEquals("first cut", entry.getComment());
    // The comment is stored as a comment attribute in repository.xml.
    assertTrue(new String(Files.readAllBytes(new File(repoDir, "repository.xml").toPath()),
        StandardCharsets.UTF_8).contains("comment=\"first cut\""));

    // a snapshot published without one has none
    PublishJob job2 = new PublishJob(null, false);
    job2.setFileRepository(reopened);
    job2.setFiles(files);
    job2.setTargetDepot("jdom2");
    job2.setTargetLabel("1.1");
    // job2 never calls setComment, so its entry's comment is null.
    assertNull(((DepotEntry) job2.run()).getComment());

    // a project's model, published by the job that reads conf/publish.xml: its summary holds the collectors' output
    ApplicationBase app = new ApplicationBase() {
      { addResourceLocation(ResourceLocation.classPath("/"), false); setApplicationInfo(new ApplicationInfo("Publish", "Publish", S101.VERSION, null), false); }
      // The anonymous application finds resources at the class path root and answers fixed values
      // for the evaluation flag and the licence, options and log names.
      public boolean isEvaluation() { return false; }
      public String getLicenseFolderName() { return "license-dir"; }
      public String getOptionsFilename() { return "publish.ini"; }
      public String getLogFilename() { return "publish.log"; } };
    // The job built from the app gets a publish model, and the language pack, provider, layering
    // system and repository are then set on it.
    PublishJob job3 = new PublishJob(app);
    job3.getPublishModel().setLangpack(lp);
    // The project is loaded from the jar or folder that holds JDOM2's Element class, so the model
    // holds org.jdom2 classes.
    LocalProject project = lp.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-classes="
        + new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()}));
    // A diagram with two cells: one pattern for any output package, one for all of org.jdom2.
    Diagram layers = project.getSettings().getLayeringSystem().addDiagram();
    layers.appendCell().setPatternText("*.output.*");
    layers.appendCell().setPatternText("org.jdom2.*");
    job3.getPublishModel().setProvider(project);
    job3.getPublishModel().setLayeringSystem(project.getSettings().getLayeringSystem());
    job3.getPublishModel().setRepository(reopened);
    job3.setTargetDepot("jdom2");
    job3.setTargetLabel("2.0");
    DepotEntry snapshot = (DepotEntry) job3.run();
    // The summary entry is read as XML and turned back into text to search for a class name and
    // the key-measures element.
    String summary = XmlUtils.toXmlString(snapshot.getEntry("summary.hsx").readDocument().getRootElement());
    assertTrue(summary.contains("fqname=\"org.jdom2.input.SAXBuilder\"") && summary.contains("<key-measures biggest-class-tangle="), "the summary holds the model's classes and the key measures");
    // the diagram's violations (written plain, as its images), each named by its ends
    String violations = new String(Files.readAllBytes(new File(reopened.getSnapshotDirectory(snapshot), "violations.xml").toPath()), StandardCharsets.UTF_8);
    // (?s) lets .* cross line ends; each \w+ allows just one name segment after its package.
    assertTrue(violations.matches("(?s).*<violated-rule source_disp=\"org\\.jdom2\\.\\w+\" target_disp=\"org\\.jdom2\\.output\\.\\w+\".*"), violations);
    assertTrue(new File(reopened.getSnapshotDirectory(snapshot), "Diagram0.png").length() > 0, "the diagram is drawn");
  }

  @Test
  void aPublishWithoutALabelFollowsTheLatestSnapshotOfTheSameRepository() throws Exception {
    FileRepository repository = FileRepository.createRepository(LanguagePackLocator.getLanguagePack(),
        new File(dir, "repo"), new Element("xs-configuration"));
    List<FileItem> files = new ArrayList<FileItem>();
    files.add(upload("summary.hsx", "<hiview/>"));
    // The minute is floored and then moved ten minutes back: a run at 12:34:56 gives 12:24:00.
    // Each job is dated one minute later, so the three snapshots are in time order and all lie in
    // the past.
    long minute = System.currentTimeMillis() / 60000 * 60000 - 10 * 60000;
    // The third label is null, so the job picks one; after 1.0 and 1.1 it picks 1.2.
    String[] labels = {"1.0", "1.1", null};
    DepotEntry published = null;
    for (int n = 0; n < labels.length; n++) {
      PublishJob job = new PublishJob(null, false);
      job.setFileRepository(repository);
      job.setFiles(files);
      job.setTargetDepot("jdom2");
      job.setTargetLabel(labels[n]);
      job.setTargetDate(new Date(minute + n * 60000));
      published = (DepotEntry) job.run();
    }

    assertEquals("1.2", published.getLabel());
    // All three jobs published into the same depot.
    assertEquals(3, repository.findDepotByName("jdom2").getNumSnapshots());
  }
}
