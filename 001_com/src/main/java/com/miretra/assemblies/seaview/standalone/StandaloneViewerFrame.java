/*
 * Builds and shows the standalone viewer's control panel, which also owns the local server that
 * the browser viewer talks to. The constructor works in a fixed order: create the server on the
 * fixed port, post the list colors, run a forced full build of the data directory and poll until
 * it completes, then lay out and show the window. Because polling happens inside the constructor,
 * the window appears only after the build ends. The listener classes read and write the
 * package-private dataDirectory and d3ViewerUrl and call back into refreshBuild and openBrowser.
 */
package com.miretra.assemblies.seaview.standalone;

import com.miretra.assemblies.remote.BuildClient;
import com.miretra.assemblies.remote.BuildParam;
import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.brands.Branding;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.ResourceLocation;
import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.icons.CachingIconFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

/**
 * This is the control panel for the viewer.
 *
 */
@SuppressWarnings("serial")
public class StandaloneViewerFrame extends JFrame {

   /**
    * Package-private so BrowseProjectsListener can replace it; refreshBuild reads it each time it
    * runs.
    */
   String dataDirectory = null;
   private IconFactory iconFactory = null;
   private ClientLanguagePack languagePack = null;
   private BuildClient buildClient = null;
   private String contentType="text/html";

   private String projectName;

   // Build parameters
   private String buildType = "full";
   /**
    * Together with buildType these go to every runBuild call, so each build, initial or refresh,
    * is a forced full build.
    */
   private boolean forceRebuild=true;

   int port = 57777;
   String viewerUrl = "http://localhost:" + port;
   String d3ViewerUrl = viewerUrl + "/d3-lsm-view";

   /**
    * Starts the local server, runs an initial build and shows the control panel.
    *
    * @param projectName the 'short' name of the S101 project used in the
    *     frame's title.
    * @param dataDirectory the data directory to pass to S101 for the project
    *     build.
    */
   public StandaloneViewerFrame(String projectName, String dataDirectory) throws InterruptedException {
      
      languagePack=(ClientLanguagePack) LanguagePackLocator.getLanguagePack();
      this.projectName=projectName;
      this.dataDirectory = dataDirectory;
      
      String libPath = System.getProperty("java.library.path");
      // The server is created with the JVM's native library path and later handed to
      // WindowCloseListener so closing the window stops it.
      S101Server server = new S101Server(port, libPath);

      buildClient = new BuildClient("http://localhost:" + server.getPort());
      
      // Parameters go in attribute/value pairs, each attribute followed by its RGB value as
      // comma-separated components, e.g. COLOR_LIST_BACKGROUND then 194,249,144.
      List<BuildParam> params = new ArrayList<>();
      params.add(new BuildParam("attribute", "COLOR_LIST_SELECTION"));
      params.add(new BuildParam("value", "255,255,255"));
      params.add(new BuildParam("attribute", "COLOR_LIST_SELECTION_TEXT"));
      params.add(new BuildParam("value", "0,0,0"));
      params.add(new BuildParam("attribute", "COLOR_LIST_BACKGROUND"));
      params.add(new BuildParam("value", "194,249,144"));
      params.add(new BuildParam("attribute", "COLOR_LIST_FOREGROUND"));
      params.add(new BuildParam("value", "0,0,0"));
      buildClient.post("lsm", params, false);
      
      //-----------------------------------
      //---- BUILD ------------------------
      String[]ds = {dataDirectory};
      ClientHelper dataStrategy = LanguagePackLocator.getLanguagePack().createHelper(ds);
      // The build id from runBuild is used for every later fetch; the result is fetched again at
      // once so the error check sees the server's current state.
      BuildResult result = buildClient.runBuild(dataStrategy, buildType, forceRebuild, true);
      result = buildClient.fetchBuild(result.getBid());
      // A reported error is only logged; the polling below still runs and the constructor goes on
      // to show the window.
      if (result!=null)
         if (result.getError()!=null) {
            String msg = result.getError();
            HeadwayLogger.info("Build failed: " + msg);
         }
      // Polls every 500 ms until the server reports the build complete, and a null fetch also ends
      // the loop. There is no time limit, so the constructor waits as long as the build takes.
      while (result !=null && !result.isComplete()) {
         Thread.sleep(500);
         result = buildClient.fetchBuild(result.getBid());
      }      
      //---- BUILD ------------------------
      //-----------------------------------

      setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      // Runs before the EXIT_ON_CLOSE default, so closing the window stops the server; the
      // listener also exits the JVM itself.
      addWindowListener(new WindowCloseListener(this,server));
      getContentPane().setLayout(new BorderLayout());
      iconFactory = new CachingIconFactory(ResourceLocation.classPath("/images/"));
      setIconImage(
            getIconFactory().getIconDef(
                  Branding.getBrand().getSmallLogoPath("java")
            ).getImageIcon(false).getImage()
      );

      // Main frame
      JSplitPane mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
      getContentPane().add(mainSplit, BorderLayout.CENTER);

      // South menu bar
      JPanel control = new JPanel(new FlowLayout());
      //Action open Viewer
      JButton openButton = new JButton("Open Viewer", getIconFactory().getIconDef("architecture-open.gif").getImageIcon());
      openButton.setToolTipText("Open a structure viewer");
      openButton.addMouseListener(new OpenViewerListener(this));
      openButton.setMargin(new Insets(2, 2, 2, 2));
      control.add(openButton);
      
      //Action browse project (created but not added to the panel)
      JButton browseButton = new JButton("Browse Projects", getIconFactory().getIconDef("folder.gif").getImageIcon());
      browseButton.setToolTipText("Select a new data directory");
      browseButton.addMouseListener(new BrowseProjectsListener(this));
      browseButton.setMargin(new Insets(2, 2, 2, 2));

      //Action refresh (created but not added to the panel)
      JButton refresh = new JButton("Refresh", getIconFactory().getIconDef("refresh.gif").getImageIcon());
      refresh.setToolTipText("Update diagrams");
      refresh.addMouseListener(new RefreshListener(this));
      refresh.setMargin(new Insets(2, 2, 2, 2));

      //Action close
      JButton close = new JButton("Close", getIconFactory().getIconDef("stop.gif").getImageIcon());
      close.setToolTipText("Close this window");
      // Clicking Close exits the JVM directly, so unlike closing the window it does not stop the
      // server first.
      close.addMouseListener(new CloseButtonListener(this));
      close.setMargin(new Insets(2, 2, 2, 2));
      control.add(close);

      getContentPane().add(control, BorderLayout.SOUTH);

      // Top panel info and branding
      JPanel top = new JPanel(new BorderLayout());
      top.setBackground(Color.WHITE);
      top.setOpaque(true);
      HeadwayLogger.info(" logo path is: " + Branding.getBrand().getLogoPath());
      JLabel logo = new JLabel(getIconFactory().getIconDef(
            Branding.getBrand().getLogoPath()
      ).getImageIcon(false));
      StringBuffer sb = new StringBuffer();
      sb.append("<html>");
      sb.append("<p> Welcome to the "+ Branding.getBrand().getAppName() +" structure viewer control panel.</p>");
      sb.append("<p>"
            + "Open your favorite JS-enabled browser and point to " + d3ViewerUrl  + " or " +
            " open your default browser by pressing Open Viewer below. "
            + "</p>");
      sb.append("<br>");
      JEditorPane introHtml = createHtmlPane(sb.toString(), contentType);
      introHtml.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
      top.add(introHtml, BorderLayout.CENTER);

      // Support system info including JRE and memory
      StringBuffer aboutSB = new StringBuffer();
      aboutSB.append("<br><br>");
      aboutSB.append("JRE version: ").append(System.getProperty("java.version"));
      // Integer division drops the remainder and one is then added, e.g. 268435456 bytes gives 256
      // + 1 = 257 MB.
      long mb = (Runtime.getRuntime().maxMemory() / (1024 * 1024)) + 1;
      // Uses the default locale's grouping, e.g. 4097 shows as 4,097 in an English locale.
      String mem = NumberFormat.getInstance().format(mb);
      aboutSB.append("<br>").append("Max memory allocation: ").append(mem).append(" MB");
      aboutSB.append("<br><small>").append("JRE name: ").append(System.getProperty("java.vm.name")).append("</small>");
      aboutSB.append("<br><small>").append("JRE home: ").append(System.getProperty("java.home")+"</small>");
      aboutSB.append("<br><br><small>").append(Branding.getBrand().getAboutBoxCopyright());

      JEditorPane html = createHtmlPane(aboutSB.toString(), contentType);
      html.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

      top.add(logo, BorderLayout.NORTH);
      top.add(html, BorderLayout.SOUTH);

      // With no constraint BorderLayout places this in the centre, where it takes the place of the
      // split pane added earlier.
      getContentPane().add(top);

      setSize(950, 400);
      DialogPositioner.centreOnScreen(this);
      mainSplit.setResizeWeight(0.66);

      setVisible(true);
   }   

   /**
    * Opens the URL in the system default browser through java.awt.Desktop when that is supported,
    * otherwise launches a fixed browser path with a new-window flag. Failures are printed, not
    * rethrown, so the panel stays as it was.
    */
   final void openBrowser(String url){
      HeadwayLogger.info(" Opening new browser window.");
      if (Desktop.isDesktopSupported()) {
         HeadwayLogger.info(" Desktop awt available.");
         Desktop desktop = Desktop.getDesktop();
         try {
            desktop.browse(new URI(url));
         } catch (IOException e1) {
            e1.printStackTrace();
         } catch (URISyntaxException e1) {
            e1.printStackTrace();
         }
      } else {
         Runtime runtime = Runtime.getRuntime();
         try {
            runtime.exec("/usr/bin/firefox -new-window " + url);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      
   }
   
   /**
    * Repeats the constructor's forced full build for the current dataDirectory, polling every 500
    * ms until it completes, then prints the result. It runs on the calling thread, so from a
    * button listener it blocks the Swing event thread for the whole build. The title is
    * projectName followed directly by dataDirectory, with no separator. Any exception, including
    * an interrupted sleep, is printed and the method returns normally.
    */
   final void refreshBuild(){
      setTitle(projectName + dataDirectory);        
      
      try {            
         String[]ds = {dataDirectory};
         ClientHelper dataStrategy = LanguagePackLocator.getLanguagePack().createHelper(ds);
         BuildResult result = buildClient.runBuild(dataStrategy, buildType, forceRebuild, true);
         result = buildClient.fetchBuild(result.getBid());
         if (result!=null)
            if (result.getError()!=null) {
               String msg = result.getError();
               HeadwayLogger.info("Build failed: " + msg);
            }
         while (!result.isComplete()) {
            Thread.sleep(500);
            result = buildClient.fetchBuild(result.getBid());
         }   
         
         if (result!=null) {
            System.out.println(result.toString());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }  
   }
   
   protected IconFactory getIconFactory() {
      if (iconFactory == null) {
         iconFactory = new CachingIconFactory(ResourceLocation.classPath("/images/"));
      }
      return iconFactory;
   }
   
   /**
    * Creates a read-only pane that renders the text with the given content type, with the caret
    * and selection placed at the start.
    */
   private JEditorPane createHtmlPane(String html, String contentType) {
      JEditorPane fHtml = new JEditorPane();
      fHtml.setEditable(false);
      fHtml.setContentType(contentType);
      fHtml.setText(html);
      fHtml.moveCaretPosition(0);
      fHtml.select(0, 0);
      return fHtml;
   }   
}
