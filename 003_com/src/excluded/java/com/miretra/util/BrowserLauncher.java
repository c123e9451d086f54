package com.miretra.util;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Browser launcher for Java applications, that allows user feedback on the
 * cases where launching fails.
 * 
 */
public class BrowserLauncher {

	private static final String OS_NAME_WINDOWS = "Windows";

	private static final String RUNDLL32_CMD = "rundll32";

	private static final String FILE_PROTOCOL_HANDLER_ARGS = "url.dll,FileProtocolHandler";

	/**
	 * A separate thread keeps a slow process start from blocking the caller. The result of
	 * openLink is discarded.
	 */
	public static void openLinkInBackground(final Frame frame_,final String url_) {
		new Thread(new Runnable() {
			public void run() {
				openLink(frame_, url_);
			}
		}).start();
	}

	/**
	 * Tries the Windows URL handler, then macOS open, then Unix browsers by name, stopping at the
	 * first success. Success only means a process started; the page may still not show.
	 */
	private static boolean openLink(Frame frame_, String link_) {

		boolean opened = false;

		String[] commandLine = new String[] { RUNDLL32_CMD, FILE_PROTOCOL_HANDLER_ARGS, link_ };

		if (isWindows()) {
			opened = exec2(commandLine);
		}

		if (!opened) {
			if (SystemInfo.getInstance().isMac()) {
				opened = exec2(new String[] { "open", link_ });
			}
			if (!opened) {
				// try firefox
				opened = exec2(new String[] { "firefox", link_ });
				if (!opened) {
					opened = exec2(new String[] { "netscape", link_ });
					if (!opened) {
						opened = exec2(new String[] { "mozilla", link_ });
						if (!opened) {
							// try opera
							opened = exec2(new String[] { "opera", link_ });
							if (!opened) {
								// try khtml
								opened = exec2(new String[] { "khtml", link_ });
							}
						}
					}
				}
			}
		}

		// The clipboard copy and dialog happen only when a frame is given. openHyperlink passes
		// null, so a failed launch from there gives no feedback.
		if (!opened && frame_ != null) {
			// copy the link to the clipboard so the user can open it manually
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(link_), null);
			JOptionPane.showMessageDialog(frame_, "The link + '" + link_ + "' has been copied to your clipboard", "External Link", JOptionPane.INFORMATION_MESSAGE);
		}
		return opened;

	}

	private static boolean exec2(String commandLine_) {
		try {
			Runtime.getRuntime().exec(commandLine_);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean exec2(String[] command_) {
		try {
			Runtime.getRuntime().exec(command_);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean isWindows() {
		String os = System.getProperty("os.name");
		if (os != null && os.startsWith(OS_NAME_WINDOWS)) {
			return true;
		}

		return false;
	}

	/**
	 * If the specified URL is a www link then this method will fire a launcher
	 * thread and then return <code>true</code>. If it is not a www link, it
	 * will return false without triggering anything.
	 */
	public static boolean openHyperlink(HyperlinkEvent link_) {
		// The prefix test also accepts https. Other schemes return false and are left to the
		// caller.
		if (link_.getURL().toString().toLowerCase().startsWith("http")) {
			BrowserLauncher.openLinkInBackground(null, link_.getURL().toString());
			return true;
		}
		return false;
	}

	public static void main(String[] args_) {
		BrowserLauncher.openLinkInBackground(null, "http://www.javaworld.com");
	}

}
