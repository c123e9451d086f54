/*
 * Launches a user-configured external program to show the file and line of the current source
 * request. The action's perform makes the inner launcher visible and refreshes it. The launcher
 * also refreshes whenever setSearchMode hands it a new request, and it drops the request when a
 * project closes. A refresh reads the program path and argument template from the "source-viewers"
 * preference section and substitutes the file path and line into each argument with replaceToken.
 * It then runs the command through Runtime.exec, and falls back to the configuration action when
 * settings are blank or the launch throws.
 */
package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.util.ResourceLoader;
import com.miretra.util.prefs.PreferenceSection;
import com.miretra.util.source.SourceLocation;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.files.MessageDialog;
import com.miretra.widgets.perspective.Perspective;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Action;

public class ExternalViewerAction extends BaseAction {

  public final static String SHOW_EXTERNAL_VIEWER_TEXT = "show.external.viewer.text";
  
  
  /**
   * Keys of the program path and argument template in the "source-viewers" preference section;
   * ExternalViewerConfigPanel writes both and the launcher reads them.
   */
  public static String CMDLINE_PATH="cmdline-path";
  public static String CMDLINE_ARGS="cmdline-args";
  
  /**
   * Placeholders in the argument template, replaced in each argument by the source file's path and
   * line number.
   */
  public static String FILE_PLACEHOLDER="%FILE%";
  public static String LINE_PLACEHOLDER="%LINE%";
  
  private final ProjectBrowser host;
  private final ExternalViewerLauncher launcher;
  private final VisibleBrowserPanel listener;

  
  /**
   * Field initializers run right after the super(...) call, so this bundle is ready when the
   * constructor sets the action text.
   */
  final ResourceBundle resources=ResourceLoader.getBundle(getClass(),"SourceViewerCmdHandler");
  
  
  public ExternalViewerAction(ProjectBrowser host,VisibleBrowserPanel listener)  {
    
    super(host.getApp().getActionFactory().create("Show external viewer"));
    
    super.getInfo().setText(resources.getString("show.external.viewer.text"));
    
    this.host=host;
    
    launcher=new ExternalViewerLauncher();
    this.listener=listener;
    
  }
  
  @Override
  public void perform(Action a) {
    
    // The flag must be set before refresh, because refresh does nothing while the launcher is
    // hidden.
    launcher.visible=true;
    launcher.refresh();
    
  }
  
  /**
   * Only changes the flag; nothing is launched until the next setSearchMode or perform.
   */
  public void setViewerVisible(boolean visible) { 
    launcher.visible=visible; 
  }
  
  
  
  private void showErrorDialog(String msg,String statusKey) {
    (new MessageDialog(Branding.getBrand().getAppName()+" - External viewer",host.getApp().getFrame())).display(msg,host.getApp().getPreferences(),statusKey);
  }
  
  
  /**
   * Holds the latest source request and turns it into a process launch; it registers itself for
   * the host's project events and with the browser panel when constructed.
   */
  private class ExternalViewerLauncher implements ProjectListener,VisibleBrowserPanel {
    
    private SourceViewerManager.SourceRequest request=null;
    private boolean visible=false;    

    
    public ExternalViewerLauncher() {
            
      host.addProjectListener(this);
      host.getBrowserPanel().addListener(this);
      
    }
    
    public void setVisible(boolean show) { visible=show; }        
    public boolean isVisible() { return visible; } 
    

    public void setSearchMode(SourceViewerManager.SourceRequest request) { 
      this.request=request;
      refresh();      
    }
    
    /**
     * Returns early unless visible with a request, so a request that arrives while hidden is kept
     * and launched by the next perform.
     */
    public void refresh() {
      
      if(!isVisible()) return;
      
      if(request==null) return;
      
      PreferenceSection viewerConfig=host.getApp().getPreferences().getSection("source-viewers");
      
      String cmd=viewerConfig.getString(CMDLINE_PATH);
      String args=viewerConfig.getString(CMDLINE_ARGS);
      // A blank path or blank template cannot form a command, so the configuration action runs
      // instead and nothing is launched.
      if(cmd==null || cmd.trim().length()==0 || args==null || args.trim().length()==0) {

        host.getContext().getActions().get("src_cmdline_config").perform();
        
        return;
        
      }
      
      // getCurrentFile must run before the message check, because it records "No source file
      // found." on the request when there is no location, and that message is then shown as the
      // error.
      final SourceLocation sourceFile=request.getCurrentFile();
      
      if(request.getMessage()!=null) { showErrorDialog(request.getMessage(),request.getStatusKey()); return; }
      
      ArrayList l=new ArrayList();
      l.add(cmd);
      
      StringTokenizer tok=new StringTokenizer(args," ");
      
      while(tok.hasMoreTokens()) 
        l.add(replaceToken(replaceToken(tok.nextToken(),ExternalViewerAction.FILE_PLACEHOLDER,sourceFile.getPath()),ExternalViewerAction.LINE_PLACEHOLDER,""+sourceFile.getLine()));
      
      final List command=l;
      
      (new CancellableThread() {
        
        @Override
        protected void execute() throws Exception {
          
          try {
                        
            String[] cmdArray=new String[command.size()];            
            for(int i=0;i<command.size();i++) cmdArray[i]=command.get(i).toString();
            
            Runtime.getRuntime().exec(cmdArray,null,null);
            
          }
          catch(Exception ex) {
                   
            // A failed launch is logged, reported, and followed by the configuration action so the
            // path or arguments can be corrected.
            HeadwayLogger.severe(" Error invoking external source viewer: "+ex.getMessage());
            showErrorDialog("Invocation of external viewer failed. Please review configuration, and see log for details.","show_source_invocation_of_external_viewer_failed");
            
            host.getContext().getActions().get("src_cmdline_config").perform();
            
          }
          
        }
      
      }).run();
      
    }
    
    public void projectOpened(Project p) { }
    public void projectLoaded(Project p) { }    
    public void projectCompared(Project p,Snapshot baseline) { }
    public void projectDecorated(Project p) { }
    public void projectUnloaded(Project p) { }
    public void projectUpdated(Project p) { }

    
    /**
     * Clearing the request keeps a later refresh from launching a file of the closed project.
     */
    public void projectClosed(Project p) {
      
      request=null;
      
    }    

    public void projectPerspectiveChanged(Perspective p) { }

  }
  
  
  
  /**
   * Replaces each occurrence of the given <i>token</i> in the <i>src</i>
   * string with <i>replacement</i>.
   * @return the new string
   */
  public static String replaceToken(String src, String token, String replacement)
  {
    int lst;

    // With no match the source string is returned unchanged.
    lst = src.indexOf(token);
    if (lst == -1)
    {
      return src;
    }
    int a, b;

    b = token.length();
    char chs[] = src.toCharArray();
    StringBuffer dst = new StringBuffer();
    for (a = 0; lst != -1; a = lst + b, lst = src.indexOf(token,
        a))
    {
      dst.append(chs, a, lst - a);
      dst.append(replacement);
    }
    dst.append(chs, a, chs.length - a);
    return dst.toString();
  }
  
  
}
