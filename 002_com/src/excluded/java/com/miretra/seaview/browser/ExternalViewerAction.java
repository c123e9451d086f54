/*
 * Opens the selected source in an external program, and defines the preference keys and
 * placeholder tokens that the config panel and the launcher share. It owns an
 * ExternalViewerLauncher whose visible flag decides whether later selection changes launch the
 * viewer. execute forces that flag on and launches at once, while setAutoStart only sets the flag.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.util.Resources;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.dialogs.MessageDialogs;

import java.util.ResourceBundle;

import javax.swing.Action;

public class ExternalViewerAction extends BoundActionHandler {

   public static String PATH_KEY = "cmdline-path";
   public static String ARGS_KEY = "cmdline-args";

   /**
    * Placeholders that the launcher replaces in each argument with the source file path and the
    * line number.
    */
   public static String FILE_TOKEN = "%FILE%";
   public static String LINE_TOKEN = "%LINE%";

   public ExternalViewerAction(BrowserController browser, ViewerVisibilityListener viewerListener) {

      super(browser.getApplication().getActionFactory().createAction("Show external viewer"));

      getAction().setName(bundle.getString("show.external.viewer.text"));

      this.browser = browser;

      handler = new ExternalViewerLauncher(this);
   }

   // fields
   final BrowserController browser;
   private final ExternalViewerLauncher handler;
   /**
    * Field initializers run after super(...) returns and before the rest of the constructor body,
    * so bundle is already loaded when the constructor reads the display name from it.
    */
   final ResourceBundle bundle=Resources.getBundle(getClass(), "SourceViewerCmdHandler");

   // @see com.miretra.widgets.action.ActionHandler#execute(javax.swing.Action)
   @Override
   public void execute(Action a) {
      handler.visible = true;
      handler.launchViewer();

   }

   public void setAutoStart(boolean b) {
      handler.visible = b;
   }

   void showError(String message, String key) {
      // Shows the message unless the user has dismissed the one under this key, as recorded in the
      // application preferences.
      new MessageDialogs(Branding.getBrand().getAppName() + " - External viewer", browser.getApplication().getFrame())
            .showUnlessDismissed(message, browser.getApplication().getPreferences(), key);
   }

   /**
    * Replaces each non-overlapping occurrence of s with r, scanning left to right, and returns
    * fullString unchanged when s does not occur. For example, "a%LINE%b" with "%LINE%" and "12"
    * gives "a12b".
    */
   public static String replaceAll(String fullString, String s, String r) {

      int oldindex = fullString.indexOf(s);

      if(oldindex == -1) {
         return fullString;
      }

      int old_length = s.length();
      char[] input = fullString.toCharArray();
      StringBuffer result = new StringBuffer();
      int i = 0, fi = 0;

      while(oldindex != -1) {
         // i always equals fi here, so this appends the text between the end of the previous match
         // and the current one. In "a%LINE%b" it appends "a" first; then fi becomes 1+6=7, and the
         // tail append adds "b".
         result.append(input, i, oldindex - fi);

         // REPLACEMENT IS WRITTEN HERE:
         result.append(r);

         // new start position of unwritten input characters
         fi = oldindex + old_length;
         i = fi;

         oldindex = fullString.indexOf(s, i);
      }
      result.append(input, i, input.length - i);

      return result.toString();

   }

}
