package com.miretra.util;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Tries to open a url in a web-browser, in a platform sensitive manner.
 */
public class HelpDialogs {

  public static void openLink(Frame parent, String url) {
    // Runs on a new thread so the caller never waits on process start-up or the fallback dialog.
    new Thread(new BrowserLaunchTask(parent, url)).start();
  }

  /**
   * Try to open a URL using a web browser for the current platform. If that fails, the URL is copied to the clipboard.
   */
  static boolean tryOpen(Frame parent, String url) {
    boolean result = false;

    String winCommand = "rundll32 url.dll,FileProtocolHandler " + url;

    // rundll32 is tried only on Windows; elsewhere, or if it fails, the remaining commands run in
    // order.
    if (isWindows()) {
      result = execCommand(winCommand);
    }

    if (!result) {

      if (HostUtils.getInstance().isMACosx()) {
        // Runtime.exec(String) splits on whitespace, so spaces are encoded to keep the URL one
        // argument.
        result = execCommand("open " + url.replace(" ", "%20"));
      }

      if (!result) {
        // Success only means the process started, so the first executable found wins.
        result = execCommand("firefox " + url);

        if (!result) {
          result = execCommand("netscape " + url);

          if (!result) {
            result = execCommand("mozilla " + url);

            if (!result) {
              result = execCommand("opera " + url);

              if (!result) {
                result = execCommand("khtml " + url);
              }
            }
          }
        }
      }
    }

    // The clipboard fallback needs a parent frame; with null, failure shows only in the return
    // value.
    if (!result && parent != null) {
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(url), null);
      JOptionPane.showMessageDialog(parent, "The link + '" + url + "' has been copied to your clipboard", "External Link",
          JOptionPane.INFORMATION_MESSAGE);
    }

    return result;
  }

  private static boolean execCommand(String command) {
    try {
      Runtime.getRuntime().exec(command);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Check if running on windows.
   */
  public static boolean isWindows() {
    // A missing os.name counts as not Windows.
    String os = System.getProperty("os.name");

    if (os != null && os.startsWith("Windows")) {
      return true;
    } else {
      return false;
    }
  }
}
