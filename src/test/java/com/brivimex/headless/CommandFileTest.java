package com.brivimex.headless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivimex.api.commandProcessor.CommandProcessor;
import com.brivimex.api.responders.ResponseHandler;
import com.brivimex.api.service.config.ServerConfig;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.session.ClientSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The headless command file runner's path behind its licence check (S101's constructor): the
 * command file is read into commands, each is prepared and handed through the command processor
 * to its handler. A repository is imported into another, whose projects and snapshots a
 * repository command lists: both snapshots of one minute arrive, with their attributes.
 */
class CommandFileTest {

  @TempDir
  File dir;

  @Test
  void aCommandFileListsTheRepositoryProjects() throws Exception {
    FileRepository repository = FileRepository.createRepository(LanguagePackLocator.getLanguagePack(),
        new File(dir, "repo"), new Element("xs-configuration"));
    Depot jdom = repository.createDepot("jdom2");
    // two snapshots published in the same minute, the later one with its model's attributes
    long minute = System.currentTimeMillis() / 60000 * 60000;
    // minute is a multiple of 60000 ms, so +1000 and +2000 stay in one minute whatever the clock
    // reads; for example, 125999 ms rounds down to 120000.
    repository.createSnapshot(jdom, "0.9", new Date(minute + 1000));
    // The 7 is the size that the last assertion expects on the copy.
    repository.updateSnapshotAttributes(repository.createSnapshot(jdom, "1.0", new Date(minute + 2000)), true, 7);
    // A second project: the import counts it (projects: 2), but the jd* filter leaves it out of
    // the listing.
    repository.createDepot("other");
    // Written to disk before the commands run, because the import reads the repository from there.
    repository.saveRepositoryFile();

    File file = new File(dir, "commands.xml");
    // the import takes the options as the command runner's help names them
    new File(dir, "copy").mkdir();
    Files.write(file.toPath(), ("<commands><command name=\"repository-import\"><option name=\"source\" value=\"repo\"/>"
        + "<option name=\"target\" value=\"copy\"/></command><command name=\"repo-get-projects\">"
        + "<option name=\"repository\" value=\"copy\"/><option name=\"projectFilter\" value=\"jd*\"/>"
        + "</command></commands>").getBytes(StandardCharsets.UTF_8));

    // The same steps the runner takes after its licence check: prepare, build the request,
    // process. The session carries the command set's project file.
    CommandSet commandSet = new CommandSet(file.getAbsolutePath());
    ClientSession session = new ClientSession(null, commandSet.projectFile);
    // The printed output is thrown away; getSent keeps what each command sent, one string per
    // command.
    ResponseHandler response = new ResponseHandler(new PrintStream(new ByteArrayOutputStream()));
    for (Command command : commandSet.getCommands()) {
      command.prepare(session, null);
      CommandProcessor.getInstance().process(new ServerConfig(null, null), command.buildRequest(session, null), response);
    }

    // One string per command. The listing shows only jdom2, with its snapshots newest first.
    assertEquals(Arrays.asList("imported: jdom2/0.9\nimported: jdom2/1.0\nprojects: 2\nsnapshots: 2",
        "project: jdom2\nsnapshot: jdom2/1.0\nsnapshot: jdom2/0.9"), response.getSent());
    // Read back through a new repository object, so the check sees what the import wrote to the
    // copy folder.
    DepotEntry copied = new FileRepository(LanguagePackLocator.getLanguagePack(), new File(dir, "copy"))
        .findDepotByName("jdom2").findSnapshotByLabel("1.0");
    assertTrue(!copied.isDetail() && copied.getSize() == 7, "the copy keeps the snapshot's attributes");
  }

  @Test
  void theFileRunnerStartsWithoutADisplayAndStopsAtItsLicenceCheck() throws Exception {
    File file = new File(dir, "commands.xml");
    // An empty command set: nothing is left to run once the licence check has refused.
    Files.write(file.toPath(), "<commands/>".getBytes(StandardCharsets.UTF_8));
    // A separate JVM with the same class path, because the runner ends its process with a status
    // code.
    ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), S101HeadlessCmdFileRunner.class.getName(), file.getPath())
        .redirectErrorStream(true);
    // With no DISPLAY, the runner has to start on a Unix host without a graphics display.
    pb.environment().remove("DISPLAY");
    Process p = pb.start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Exit status 2 comes with the licence message checked next; the output is shown if either
    // check fails.
    assertEquals(2, p.waitFor(), out);
    assertTrue(out.contains("aborted because: There appears to be a problem with your license"), out);
  }
}
