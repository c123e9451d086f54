package com.miretra.util;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Opens a link in a browser, trying the system default first
 *
 */
public class BrowserLauncher {

    /**
     * Runs on a new thread so the caller is not blocked; any clipboard dialog is shown from that
     * thread.
     */
    public static void openUrl(Frame frame, String link) {
        Thread thread = new Thread(new BrowserTask(frame, link));
        thread.start();
    }

    static boolean openLink(Frame frame, String link) {
        boolean success = false;

        // rundll32 with url.dll's FileProtocolHandler hands the link to the Windows default
        // handler.
        String[] cmdArray = {"rundll32", "url.dll,FileProtocolHandler", link};

        //first work with the default
        if (isWindows()) {
            success = execCommand(cmdArray);
        }
        // Each later command runs only if every earlier one failed; on a host that is neither
        // Windows nor Mac the chain starts at firefox.
        if (!success) {
            if (HostIdentity.getInstance().isMacOSX()) {
                success = execCommand(new String[]{"open", link});
            }
            if (!success) {
                //now, give Firefox a chance
                success = execCommand(new String[]{"firefox", link});
                if (!success) {
                    //now, give netscape a chance
                    success = execCommand(new String[]{"netscape", link});
                    if (!success) {
                        //now, give mozilla a chance
                        success = execCommand(new String[]{"mozilla", link});
                        if (!success) {
                            //now, give opera a chance
                            success = execCommand(new String[]{"opera", link});
                            if (!success) {
                                //now, give khtml a chance
                                success = execCommand(new String[]{"khtml", link});
                            }
                        }
                    }
                }
            }
        }

        // With no frame there is nowhere to show the dialog, so the link is not copied either.
        if (!success && frame != null) {//Failed to launch any browser - offer to put in clipboard
	        	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(link), null);
	        	
	        	 JOptionPane.showMessageDialog(frame,
	                        "The link '" + link + "' has been copied to your clipboard",
	                        "External Link", JOptionPane.INFORMATION_MESSAGE);
        }
        return success;
    }

    private static boolean execCommand(String[] cmdArray) {
        try {
            // Only a failure to start the process, such as a command missing from the path, moves
            // the chain on to the next browser.
            Runtime.getRuntime().exec(cmdArray);

            //no exception, assume success (the best we can do here)
            return true;

        } catch (IOException ex) {
            //nothing to do here
        }
        return false;
    }

    private static boolean execCommand(String cmdString) {
        try {
            Runtime.getRuntime().exec(cmdString);

            //no exception, assume success (the best we can do here)
            return true;

        } catch (IOException ex) {
            //nothing to do here
        }
        return false;
    }

    public static boolean isWindows() {
        String name = System.getProperty("os.name");

        // Any os.name starting with "Windows" matches; a missing property counts as not Windows.
        if (name != null && name.startsWith("Windows"))//$NON-NLS-1$
            return true;
        else
            return false;
    }

}
