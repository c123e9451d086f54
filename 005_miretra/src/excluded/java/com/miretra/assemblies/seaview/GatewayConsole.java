/*
 * A console that walks a repository one step at a time: open a repository by URL, choose a project
 * that has snapshots, choose a snapshot, then load that snapshot's graph into a benchmark. The
 * current step is held in three fields (repository, repositoryProject, snapshot), and each method
 * checks that the step before it was done, throwing IllegalStateException otherwise. The dicer,
 * which defaults to the language pack's first one, decides how the primitive graph is built. main
 * runs the same steps from command-line arguments, and also fetches the project's diagrams URL and
 * parses it as an XML layering definition.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.graph.GraphBase;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.xb.ViewRequest;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Snapshot;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Console for querying a repository through the gateway API.
 */
public class GatewayConsole {

  /**
   * Created once per console; it supplies the dicers and is handed to the repository when it is
   * opened.
   */
  private final com.miretra.seaview.ProjectContext languagePack = Bootstrap.createLanguagePack();
  /**
   * If getDicers returns an empty array, construction fails with ArrayIndexOutOfBoundsException
   * before the constructor body runs.
   */
  private com.miretra.foundation.views.NodeCounter dicer = languagePack.getDicers()[0];

  private com.miretra.seaview.AbstractRepository repository;
  private Depot repositoryProject;
  private Snapshot snapshot;

  public GatewayConsole() {

    // A null first entry means the pack cannot dice, so it is rejected here and
    // createPrimitiveBenchmark gets a dicer unless setDicer replaces it.
    if (dicer == null)
      throw new IllegalArgumentException("The language pack for '" + languagePack.getDisplayName() + "' does not support dicing!");

  }

  public com.miretra.seaview.AbstractRepository getRepository() {
    return repository;
  }

  public Depot getRepositoryProject() {
    return repositoryProject;
  }

  public Snapshot getSnapshot() {
    return snapshot;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  // State

  public void setDicer(String name) {

    if (languagePack == null)
      throw new IllegalStateException("Must set language pack before you can set dicer!");

    com.miretra.foundation.views.NodeCounter[] dicers = languagePack.getDicers();

    // A linear search on the exact, case-sensitive symbolic name. With duplicate names the first
    // match wins, and when nothing matches the current dicer is left unchanged.
    for (int i=0; i<dicers.length; i++) {
      if (dicers[i].getSymbolicName().equals(name)) {
        this.dicer = dicers[i];
        return;
      }
    }

    throw new IllegalArgumentException("Couldn't find a dicer with symbolic name '" + name + "'");

  }

  public void openRepository(URL repositoryUrl) throws Exception {

    if (languagePack == null)
      throw new IllegalStateException("Must set language pack before you can open a repository!");

    // Replaces any repository that is already open, but leaves repositoryProject and snapshot set
    // to their earlier values.
    repository = new com.miretra.seaview.OpenSourceRepository(repositoryUrl).open(languagePack);

  }

  public String[] getProjectNames() {

    if (repository == null)
      throw new IllegalStateException("Must open repository before you can check for projects!");

    // Only depots with at least one snapshot are listed, which matches setProject rejecting empty
    // ones; for depots A with 3 snapshots and B with 0, the result is ["A"].
    List names = new ArrayList();
    for (int i=0; i<repository.getDepotCount(); i++) {
      if (repository.getDepot(i).getNumSnapshots()>0) {
        names.add(repository.getDepot(i).getName());
      }
    }

    String[] ret = new String[names.size()];

    names.toArray(ret);

    return ret;

  }

  public void setProject(String name) {

    if (repository == null)
      throw new IllegalStateException("Must open repository before you can set a project!");

    // findDepot gives null for an unknown name, which becomes a NoSuchElementException carrying
    // that name.
    repositoryProject = repository.findDepot(name);

    if (repositoryProject == null)
      throw new NoSuchElementException(name);

    if (repositoryProject.getNumSnapshots() == 0)
      throw new IllegalArgumentException("Repository project '" + name + "' has no snapshots");

    // Choosing a project also selects its snapshot at index 0, so benchmarks work without a
    // separate setSnapshot call.
    snapshot = repositoryProject.getSnapshotAt(0);

  }

  public String[] getSnapshotLabels() {

    if (repositoryProject == null)
      throw new IllegalStateException("Must set a repository project before you can check for snapshots!");

    // Labels follow the depot's snapshot index order, so entry i matches getSnapshotAt(i).
    String[] ret = new String[repositoryProject.getNumSnapshots()];
    for (int i=0; i<ret.length; i++) {
      ret[i] = repositoryProject.getSnapshotAt(i).getLabel();
    }

    return ret;

  }

  public void setSnapshot(String label) {

    if (repositoryProject == null)
      throw new IllegalStateException("Must set a repository project before you can set a snapshot!");

    // This local shadows the field, and the field is only updated once the lookup succeeds, so a
    // bad label leaves the previous snapshot selected.
    Snapshot snapshot = repositoryProject.findSnapshotByLabel(label);

    if (snapshot == null)
      throw new IllegalArgumentException("Repository project '" + repositoryProject.getName() +
                                         "' does not contain a snapshot called " + label);

    this.snapshot = snapshot;

  }

  public com.miretra.foundation.graph.benchmark.GraphBenchmark createPrimitiveBenchmark() throws Exception {

    if (snapshot == null)
      throw new IllegalStateException("Must set a project/snapshot before before you can create a benchmark!");

    // The graph is built with whichever dicer is current when this is called, so a later setDicer
    // affects only later benchmarks.
    GraphBase graph = snapshot.getGraph(dicer);

    return new com.miretra.foundation.graph.benchmark.GraphBenchmark(graph);

  }

  public com.miretra.foundation.graph.benchmark.GraphBenchmark createLayeredBenchmark() throws Exception {

    if (snapshot == null)
      throw new IllegalStateException("Must set a project/snapshot before before you can create a benchmark!");

    // This switches the snapshot to lite view before loading, and the setting stays on the
    // snapshot afterwards.
    snapshot.setLiteView(true);

    // ViewLoader is an inner class bound to this snapshot; its result is cast to ViewRequest to
    // reach the loaded graph.
    GraphBase graphBase = ((ViewRequest)snapshot.new ViewLoader().load()).graph;
    com.miretra.foundation.graph.benchmark.GraphBenchmark benchmark = null;
    // The result is null when the loader returns no graph, so callers must check for it.
    if (graphBase!=null) benchmark = new com.miretra.foundation.graph.benchmark.GraphBenchmark(graphBase);

    return benchmark;
  }

  public final URL getDiagramsURL() {

    if (repositoryProject == null)
      throw new IllegalStateException("Must set a repository project before you can set a snapshot!");

    // Needs only a selected project, not a snapshot.
    return repositoryProject.getDiagramsURL();

  }

  public final InputStream getDiagramsStream() throws IOException {

    if (repositoryProject == null)
      throw new IllegalStateException("Must set a repository project before you can set a snapshot!");

    // Opens a read stream on the project's diagrams; the caller owns the stream and must close it.
    return repositoryProject.getDiagramsReadStream();

  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  // Main method

  public static void main(String[] args) throws Exception {
    // The banner shows the text of Bootstrap's required Java version.
    HeadwayLogger.info(Branding.getBrand().getAppName() + " Gateway Console (build " + Bootstrap.requiredJavaVersion.getText() + ")");
    HeadwayLogger.info("Usage: <repository-url> [<project-name>]");

    GatewayConsole gc = new GatewayConsole();

    // With no arguments only the banner is printed; one argument lists the projects, and a second
    // argument also inspects that project.
    if (args.length>0) {
      HeadwayLogger.info();
      HeadwayLogger.info("Connecting to repository at " + args[0]);
      gc.openRepository(new URL(args[0]));
      HeadwayLogger.info("  Succesfuly connected. The following projects are available:");
      String[] projects = gc.getProjectNames();
      for (int i=0; i<projects.length; i++) {
        HeadwayLogger.info("    " + projects[i]);
      }

      if (args.length>1) {

        HeadwayLogger.info();
        HeadwayLogger.info("Selecting project " + args[1]);
        gc.setProject(args[1]);
        HeadwayLogger.info("  Project selected. The following snapshots are available:");
        String[] snapshots = gc.getSnapshotLabels();
        for (int i=0; i<snapshots.length; i++) {
          HeadwayLogger.info("    " + snapshots[i]);
        }

        //check for diagram
        HeadwayLogger.info();
        URL diagramsUrl = gc.getDiagramsURL();
        HeadwayLogger.info("Checking for diagrams at " + diagramsUrl);
        // Caching is turned off so that the last-modified header and the body below come fresh
        // from the server.
        URLConnection con = diagramsUrl.openConnection();
        con.setUseCaches(false);
        HeadwayLogger.info("  Last modified: " + con.getHeaderField("last-modified"));

        //check for layering
        HeadwayLogger.info();
        HeadwayLogger.info("Reading layering stream...");
        Context layeringContext = null;
        try {
          // The same connection is reused to read the body, so the diagrams are fetched only once.
          InputStream in = con.getInputStream();
          SAXBuilder builder = new SAXBuilder();
          //no external entities from the remote document
          builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
          builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          Element root = builder.build(in).getRootElement();
          layeringContext = new Context(root, true);
          in.close();
          HeadwayLogger.info("  Success. The layering definition for this project contains " + layeringContext.getGridCount() + " diagrams");
        } catch (FileNotFoundException ex) {
          HeadwayLogger.info("  This project does not define any diagrams");
        }

        //load primitive graph
        HeadwayLogger.info();
        HeadwayLogger.info("Selecting latest snapshot");
        // Selects the first label, which resets the snapshot by label lookup.
        gc.setSnapshot(gc.getSnapshotLabels()[0]);
        HeadwayLogger.info("  Snapshot selected. Loading primitive graph...");
        com.miretra.foundation.graph.benchmark.GraphBenchmark benchmark = gc.createPrimitiveBenchmark();
        // The node count comes from the benchmark built over the primitive graph.
        HeadwayLogger.info("    Primitive graph successfully loaded (#nodes= " + benchmark.getNodes().length + ")");

      } //project selected

    }  //repository provided

  } //main

}
