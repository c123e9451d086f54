package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.S101;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.zip.InflaterInputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * RepositoryGateway provides a way of manipulating a repository
 * from outside of the application.<p>
 * The typical pattern of usage is:
 * <ul>
 * <li>create a RepositoryGateway instance
 * <li>call <code>setDicerByName</code> to choose a partitioner (optional)
 * <li>call <code>openRepository</code> to connect to your repository
 * <li>call <code>listProjects</code> to find out what projects are available
 * <li>call <code>selectProject</code> to choose one of the projects
 * <li>call <code>listSnapshots</code> to find out the snapshots available within the selected project
 * <li>call <code>selectSnapshot</code> to choose one of these snapshots (optional)
 * <li>call <code>createBenchmark</code> to create the benchmark primitive graph for this 
 * project and snapshot
 * </ul>
 */
public class RepositoryGateway {

  private final LanguagePack languagePack;

  private XBDicer dicer;
  private Repository repository;
  private Depot project;
  private DepotEntry snapshot;

  /**
   * Creates a new RepositoryGateway
   */
  public RepositoryGateway() {

    // The language pack is fixed for the lifetime of the gateway, and the first dicer it offers
    // becomes the default partitioner until setDicerByName picks another.
    languagePack = LanguagePackLocator.getLanguagePack();
    dicer = languagePack.getMenuItems()[0];

    // Only the first entry is checked, so a pack whose first dicer slot is null is rejected
    // outright even if later slots hold dicers.
    if (dicer == null)
      throw new IllegalArgumentException("The language pack for '" + languagePack.getDisplayName() + "' does not support dicing!");

  }

  /**
   * @return the last open Repository: may be null if there was no previous openRepository call
   * or if the call did not succeed.
   */
  public Repository getRepository() {
    return repository;
  }

  /**
   * @return the currently selected project. May be null, for example if selectProject
   * was not called or was called but the project does not exist in the Repository
   */
  public Depot getProject() {
    return project;
  }

  /**
   * @return the currently selected snapshot.
   */
  public DepotEntry getSnapshot() {
    return snapshot;
  }

  /*
   * APIs
   */

  /**
   * Sets the dicer to be used when creating the primitive graph
   * @param dicerName
   * @see #createBenchmark()
   */
  public void setDicerByName(String dicerName) {

    // The language pack is final and set in the constructor, so this guard only matters if
    // newLanguagePack can return null.
    if (languagePack == null)
      throw new IllegalStateException("Must set language pack before you can set dicer!");

    XBDicer[] dicers = languagePack.getMenuItems();

    // Names are matched exactly and case-sensitively; on no match the current dicer stays
    // unchanged and the call throws.
    for (int i = 0; i < dicers.length; i++)
      if (dicers[i].getType().equals(dicerName)) {
        this.dicer = dicers[i];
        return;
      }

    throw new IllegalArgumentException("Couldn't find a dicer with symbolic name '" + dicerName + "'");

  }

  /**
   * Opens a repository.
   * @param url
   * @throws Exception
   */
  public void openRepository(URL url) throws Exception {

    if (languagePack == null)
      throw new IllegalStateException("Must set language pack before you can open a repository!");

    RepositoryProxy loc = new RepositoryProxy(url);
    // The repository is only replaced once createAccessor returns, so a failing open keeps any
    // previously opened repository along with its selected project and snapshot.
    repository = loc.open(languagePack);

  }

  /**
   * @return the name of projects that are available in the last selected repository
   * @see #openRepository(URL)
   */
  public String[] listProjects() {

    if (repository == null)
      throw new IllegalStateException("Must open repository before you can check for projects!");

    // Projects without snapshots are left out, because selectProject would reject them anyway.
    List list = new ArrayList();
    for (int i = 0; i < repository.getNumDepots(); i++)
      if (repository.getDepotAt(i).getNumSnapshots() > 0)
        list.add(repository.getDepotAt(i).getName());

    String[] result = new String[list.size()];
    list.toArray(result);
    return result;
  }

  /**
   * Selects a project from the open repository
   * 
   * @param projectName name of a project in the repository. If found, the first
   * snapshot for the project will become automatically the selected snapshot
   */
  public void selectProject(String projectName) {

    if (repository == null)
      throw new IllegalStateException("Must open repository before you can set a project!");

    // The field is assigned before the checks, so a failed lookup leaves project null or pointing
    // at a snapshot-less depot, while snapshot keeps the value from the last successful selection.
    project = repository.findDepotByName(projectName);

    if (project == null)
      throw new NoSuchElementException(projectName);

    if (project.getNumSnapshots() == 0)
      throw new IllegalArgumentException("Repository project '" + projectName + "' has no snapshots");

    // Index 0 is taken as the default; the console in main labels this entry as the latest
    // snapshot.
    snapshot = project.getSnapshotAt(0);

  }

  /**
   * @return the snapshots that are available within the selected project
   */
  public String[] listSnapshots() {

    if (project == null)
      throw new IllegalStateException("Must set a repository project before you can check for snapshots!");

    // Labels are returned in the depot's own snapshot order, so index 0 here matches the snapshot
    // selectProject chooses.
    String[] result = new String[project.getNumSnapshots()];

    for (int i = 0; i < result.length; i++)
      result[i] = project.getSnapshotAt(i).getLabel();

    return result;
  }

  /**
   * Selects a snapshot within the selected project.
   * @param snapshotName name of a snapshot within the selected project
   */
  public void selectSnapshot(String snapshotName) {

    if (project == null)
      throw new IllegalStateException("Must set a repository project before you can set a snapshot!");

    // An unknown label throws and leaves the current snapshot selected.
    DepotEntry newSnap = project.findSnapshotByLabel(snapshotName);
    if (newSnap == null)
      throw new IllegalArgumentException("Repository project '" + this.project.getName() + "' does not contain a snapshot called " + snapshotName);

    this.snapshot = newSnap;

  }

  /**
   * Creates a Graph for the selected snapshot using the selected dicer and language pack
   * @return the graph for the selected project/snapshot
   * @see #selectProject(String)
   * @see #selectSnapshot(String)
   */
  public Graph createBenchmark() throws Exception {

    if (snapshot == null)
      throw new IllegalStateException("Must set a project/snapshot before before you can create a benchmark!");

    // The graph is built with whichever dicer is current when this is called, so a later
    // setDicerByName affects only later benchmarks.
    return snapshot.buildGraph(dicer);

  }

  /**
   * Creates a Graph for the selected snapshot, but using a light XSnapshot 
   * @return the graph for the selected project/snapshot, or null if the snapshot has no graph
   * @see #selectProject(String)
   * @see #selectSnapshot(String)
   */
  public Graph createLiteBenchmark() throws Exception {

    if (snapshot == null)
      throw new IllegalStateException("Must set a project/snapshot before before you can create a benchmark!");

    // This switches the shared Snapshot object to a lite view and never switches it back, so later
    // uses of the same snapshot see the lite setting too.
    snapshot.setStale(true);

    XBaseModel lx = snapshot.loadModel(null);

    // A lite load may carry no graph; callers get null then.
    return lx.graph;

  }

  /**
   * @return the URL to retrieve the diagram definitions for the current selected repository
   */
  public final URL getDiagramsUrl() {

    // The message names snapshots, but this guard only checks that a project is selected.
    if (project == null)
      throw new IllegalStateException("Must set a repository project before you can set a snapshot!");

    return project.getDiagramsURL();

  }

  /**
   * @return an InputStream for reading the current diagram definition
   * @throws IOException
   */
  public final InputStream getDiagramsStream() throws IOException {

    if (project == null)
      throw new IllegalStateException("Must set a repository project before you can set a snapshot!");

    return project.getDiagramsReadStream();

  }

  /*
   * Test code for gateway
   */

  public static void main(String args[]) throws Exception {

    System.out.println(Branding.getBrand().getAppName() + " Gateway Console (build " + S101.VERSION + ")");
    System.out.println("Usage: <repository-url> [<project-name>]");

    RepositoryGateway gateway = new RepositoryGateway();

    if (args.length > 0) {

      System.out.println();
      System.out.println("Connecting to repository at " + args[0]);

      gateway.openRepository(new URL(args[0]));
      System.out.println("  Succesfuly connected. The following projects are available:");
      String[] projectNames = gateway.listProjects();
      for (int i = 0; i < projectNames.length; i++)
        System.out.println("    " + projectNames[i]);

      if (args.length > 1) {

        System.out.println();
        System.out.println("Selecting project " + args[1]);

        gateway.selectProject(args[1]);
        System.out.println("  Project selected. The following snapshots are available:");

        String[] list = gateway.listSnapshots();

        for (int i = 0; i < list.length; i++) {
          System.out.println("    " + list[i]);
        }

        System.out.println();
        URL layeringUrl = gateway.getDiagramsUrl();
        System.out.println("Checking for diagrams at " + layeringUrl);

        URLConnection connection = layeringUrl.openConnection();
        // Caching is turned off so the last-modified header and contents reflect the server's
        // current copy.
        connection.setUseCaches(false);
        System.out.println("  Last modified: " + connection.getHeaderField("last-modified"));

        System.out.println();
        System.out.println("Reading layering stream...");

        LayeringModel layering = null;
        try {

          // the publisher writes the diagrams file deflated, as Depot.getDiagramsReadStream reads it
          InputStream in = new InflaterInputStream(connection.getInputStream());

          // external entities are not resolved
          SAXBuilder builder = new SAXBuilder();
          // Both external entity features are disabled before parsing, so the diagram XML cannot
          // make the parser fetch outside resources.
          builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
          builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          Document doc = builder.build(in);
          layering = new LayeringModel(doc.getRootElement(), true);

          // The stream is closed only on success; if parsing throws, it stays open.
          in.close();
          System.out.println("  Success. The layering definition for this project contains " + layering.getCount() + " diagrams");

        } catch (FileNotFoundException ex) {
          System.out.println("  This project does not define any diagrams");
        }

        System.out.println();
        System.out.println("Selecting latest snapshot");
        // Re-selects the first listed label, which is the same snapshot selectProject already
        // chose.
        gateway.selectSnapshot(gateway.listSnapshots()[0]);
        System.out.println("  Snapshot selected. Loading primitive graph...");

        Graph benchmark = gateway.createBenchmark();
        System.out.println("    Primitive graph successfully loaded (#nodes= " + benchmark.getNodes().size() + ")");

      }

    }

  }

}
