/*
 * Runs command-file commands in this process against data built in the temp folder, the same way
 * the runner does. The first test publishes a snapshot of the jar that jdom2's Element was loaded
 * from into a new folder repository. It then checks each command's reply and the measures file
 * that was written. The second test is skipped unless a database URL is set in the environment. It
 * saves a project file, runs the database commands, and reads the stored rows back over JDBC. Both
 * tests share the temp folder, and each runCommands call overwrites commands.xml in it.
 */
package com.brivimex.headless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.brivimex.api.commandProcessor.CommandProcessor;
import com.brivimex.api.responders.ResponseHandler;
import com.brivimex.api.service.config.ServerConfig;
import com.miretra.assemblies.base.S101;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.seaview.session.ClientSession;
import com.miretra.util.commandLine.ArgList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command file runner's measure commands behind its licence check (as CommandFileTest): on a
 * folder repository holding a published snapshot of the jdom2 jar, and on the database server
 * that .ci/run starts (PostgreSQL, named by S101_TEST_DBURL, S101_TEST_DBUSER, S101_TEST_DBPWD).
 */
class MeasureCommandsTest {

  @TempDir
  File dir;

  /**
   * Goes through the code source URI to a File, so a path with spaces or escaped characters comes
   * out as a plain file path. The result is used as the -classes argument, so the project analyses
   * that library.
   */
  private static String jar() throws Exception {
    return new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
  }

  /** Runs the commands of a command file as the runner does and gives what they sent */
  private List<String> runCommands(String commands) throws Exception {
    // The command file sits in the same temp folder as the repository and project file that the
    // options name.
    File file = new File(dir, "commands.xml");
    Files.writeString(file.toPath(), "<commands>" + commands + "</commands>");
    CommandSet commandSet = new CommandSet(file.getAbsolutePath());
    ClientSession session = new ClientSession(null, commandSet.projectFile);
    // Printed output goes to a byte stream that is never read; only getSent is checked, and it
    // holds the replies in the order the commands ran.
    ResponseHandler response = new ResponseHandler(new PrintStream(new ByteArrayOutputStream()));
    // Each command is prepared on the shared session before its request is built, and each request
    // gets a fresh ServerConfig with no settings.
    for (Command command : commandSet.getCommands()) {
      command.prepare(session, null);
      CommandProcessor.getInstance().process(new ServerConfig(null, null), command.buildRequest(session, null), response);
    }
    return response.getSent();
  }

  @Test
  void aPublishedSnapshotGivesItsNodesAndMeasures() throws Exception {
    LanguagePack lp = LanguagePackLocator.getLanguagePack();
    FileRepository repository = FileRepository.createRepository(lp, new File(dir, "repo"), new Element("xs-configuration"));
    // PublishJob is given an S101 built from no arguments, with a null feature name and the title
    // "publish".
    PublishJob publish = new PublishJob(new S101(new ArgList(new String[0])) {
      protected String getFeatureName() { return null; }
      protected String getTitle() { return "publish"; }
    });
    // The model needs the language pack, the project to read (jdom2's jar) and the target
    // repository before run(). run() works on this thread, so the snapshot exists before the
    // commands start.
    publish.getPublishModel().setLangpack(lp);
    publish.getPublishModel().setProvider(lp.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-classes=" + jar()})));
    publish.getPublishModel().setRepository(repository);
    publish.setTargetDepot("jdom2");
    publish.setTargetLabel("1.0");
    publish.run();

    String repo = "<option name=\"repository\" value=\"repo\"/>";
    List<String> sent = runCommands("<command name=\"repo-get-measure-nodes\">" + repo + "</command>"
        + "<command name=\"repo-generate-measures\">" + repo + "</command>");
    // The first reply lists the snapshot's measure nodes, beginning with the top package org.
    assertTrue(sent.get(0).contains("node: jdom2/1.0: org ("), sent.get(0));
    assertEquals("measures: jdom2/1.0\nsnapshots: 1", sent.get(1));
    // The label 1.0 is stored under the folder 1_0. (?s) lets .* cross line breaks, and the items
    // value must start with a digit from 1 to 9, so a zero or empty count fails.
    assertTrue(Files.readString(new File(dir, "repo/jdom2/1_0/measures.xml").toPath()).matches("(?s).*name=\"items\" value=\"[1-9].*"));
  }

  @Test
  void aLocalProjectIsPublishedToTheDatabase() throws Exception {
    String url = System.getenv("S101_TEST_DBURL");
    // A failed assumption reports the test as skipped, not failed.
    assumeTrue(url != null, "no database server named (S101_TEST_DBURL)");
    LanguagePack lp = LanguagePackLocator.getLanguagePack();
    LocalProject project = lp.getProjectFactory().loadFromArgs(new ArgList(new String[] {"-classes=" + jar()}));
    project.setFile(new File(dir, "jdom.java.hsp"));
    // Saved in the temp folder so that db-publish can read it through its projectFile option.
    project.saveProjectFile();

    // Every command carries the same connection options and dbid 15, and the query below selects
    // rows with DBID 15.
    String db = "<option name=\"dburl\" value=\"" + url + "\"/><option name=\"dbuser\" value=\"" + System.getenv("S101_TEST_DBUSER")
        + "\"/><option name=\"dbpwd\" value=\"" + System.getenv("S101_TEST_DBPWD") + "\"/><option name=\"dbid\" value=\"15\"/>";
    // The replies are not checked; the result is judged only by what the three commands left in
    // the database.
    runCommands("<command name=\"db-create-tables\">" + db + "<option name=\"execute\" value=\"true\"/></command>"
        + "<command name=\"db-publish\">" + db + "<option name=\"projectFile\" value=\"" + new File(dir, "jdom.java.hsp") + "\"/>"
        + "<option name=\"project\" value=\"jdom\"/><option name=\"name\" value=\"1.0\"/><option name=\"dbPublishXML\" value=\"true\"/></command>"
        + "<command name=\"db-publish-measures\">" + db + "</command>");

    // Joins each items measure to its project measure and project document rows by DBID and
    // project. try-with-resources closes the connection and result set.
    try (Connection con = DriverManager.getConnection(url, System.getenv("S101_TEST_DBUSER"), System.getenv("S101_TEST_DBPWD"));
         ResultSet rs = con.createStatement().executeQuery("SELECT M.MEASURE_VALUE, P.SNAPSHOTS, D.KIND FROM S101_MEASURE M"
             + " JOIN S101_PROJECT_MEASURE P ON P.DBID = M.DBID AND P.PROJECT = M.PROJECT AND P.MEASURE = M.MEASURE"
             + " JOIN S101_DOCUMENT D ON D.DBID = M.DBID AND D.PROJECT = M.PROJECT WHERE M.DBID = 15 AND M.MEASURE = 'items'")) {
      assertTrue(rs.next(), "the snapshot's measures, project measures and project document are stored");
      assertTrue(rs.getDouble(1) > 0);
      // One snapshot was published, so the project measure counts exactly one.
      assertEquals(1, rs.getInt(2));
      assertEquals("project", rs.getString(3));
    }
  }
}
