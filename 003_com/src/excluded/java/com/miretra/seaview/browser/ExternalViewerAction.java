/*
 * Launches a user-configured external program on the file and line of the latest source request.
 * The action marks its inner controller visible and asks it to refresh. The controller is
 * registered for project and navigation notifications and holds the current request. When it is
 * visible and holds a request, it reads the command and the argument template from the
 * "source-viewers" options, substitutes the file and line tokens, and executes the result through
 * a BackgroundTask. If the configuration is missing or the launch fails, it opens the command-line
 * configuration command instead, and it reports request failures and launch failures as
 * dismissible messages.
 */
package com.miretra.seaview.browser;

import com.miretra.a.classpath.PathEntry;
import com.miretra.util.options.Options;
import com.miretra.util.tasks.BackgroundTask;
import com.miretra.brands.Branding;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.ui.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Action;

/**
 * An action that opens the current source location in an external viewer,
 * using the command line configured in the source viewer options.
 */
public class ExternalViewerAction extends BoundActionHandler {

	private final ExternalViewerController controller;

	private final ProjectBrowser context;

	private final BrowserView visibility;

	public ExternalViewerAction(ProjectBrowser context, BrowserView visibility) {
		// Binds to the shared "Show external viewer" action from the frame's registry, so
		// invocations of that action reach handle.
		super(context.getFrame().getActionRegistry().getAction("Show external viewer"));
		this.context = context;
		// The controller is created after context is assigned because its constructor, as an inner
		// class, registers itself with context's project listeners and navigation proxy.
		this.controller = new ExternalViewerController();
		this.visibility = visibility;
	}

	@Override
	public void handle(Action action) {

		// Setting visible before refreshing gets past refreshPanel's visibility check; without a
		// current request the refresh still does nothing.
		controller.visible = true;
		controller.refreshPanel();
	}

	public void setViewerVisible(boolean visible) {
		controller.visible = visible;
	}

	public static String cmdlinePathKey = "cmdline-path";

	public static String cmdlineArgsKey = "cmdline-args";

	/**
	 * Placeholder replaced inside each argument token by the current file's path; lineToken is
	 * replaced by the file entry's index.
	 */
	public static String fileToken = "%FILE%";

	public static String lineToken = "%LINE%";

	private class ExternalViewerController implements ProjectListener2, BrowserView {

		/**
		 * Last request received through setCallback; it is null before the first request and after
		 * projectClosed, and refreshPanel does nothing while it is null.
		 */
		private SourceViewerManager.SourceRequest currentEvent = null;

		private boolean visible = false;

		public ExternalViewerController() {
			context.addProjectListener(this);
			context.getNavigationProxy().addListener(this);
		}

		public void setVisible(boolean b) {
			visible = b;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setCallback(SourceViewerManager.SourceRequest event) {
			currentEvent = event;
			refreshPanel();
		}

		public void refreshPanel() {

			if (!isVisible())
				return;
			if (currentEvent == null)
				return;

			final Options options = context.getFrame().getPreferences().getOptions("source-viewers");

			// Both the command and the argument template are required; a null or whitespace-only
			// value for either counts as unconfigured.
			final String command = options.getString(cmdlinePathKey);
			final String args = options.getString(cmdlineArgsKey);

			// without a configured command line, open the configuration instead
			if (command == null || command.trim().length() == 0 || args == null || args.trim().length() == 0) {

				context.getContext().getCommandRegistry().getCommand("src_cmdline_config").execute();
				return;
			}

			PathEntry e = currentEvent.currentFile();
			// A request carrying a failure reason is reported instead of launched, and its reason
			// key doubles as the preference key, so each kind of failure can be dismissed
			// separately.
			if (currentEvent.getFailureReason() != null) {
				showError(currentEvent.getFailureReason(), currentEvent.getReasonKey());
				return;
			}

			// The program path becomes the first element, followed by one element per argument
			// token.
			final ArrayList command2 = new ArrayList();
			command2.add(command);

			// Arguments are split on spaces before substitution, so a file path containing spaces
			// still stays one argument, and quote characters get no special treatment. For
			// example, the template "+%LINE% %FILE%" with path /src/A.java and index 12 yields
			// [command, "+12", "/src/A.java"].
			StringTokenizer st = new StringTokenizer(args, " ");
			while (st.hasMoreTokens()) {
				String next = st.nextToken();
				next = replaceAll(next, fileToken, e.getPath());
				next = replaceAll(next, lineToken, e.getIndex() + "");
				command2.add(next);
			}

			BackgroundTask task = new BackgroundTask() {

				@Override
				protected void runTask() throws Exception {

					try {
						String[] args = new String[command2.size()];
						for (int i = 0; i < command2.size(); i++) {
							args[i] = command2.get(i).toString();
						}

						// A null environment and a null directory make the child inherit this
						// process's environment and working directory; the array form passes each
						// element as its own argument with no further splitting.
						Runtime.getRuntime().exec(args, (String[]) null, (File) null);

					} catch (Exception e) {
						// A launch failure is logged and shown as a dismissible message, then the
						// configuration command is opened so the command line can be corrected.
						System.err.println("[ERROR] Error invoking external source viewer: " + e.getMessage());

						showError(
								"Invocation of external viewer failed. Please review configuration, and see log for details.",
								"show_source_invocation_of_external_viewer_failed");

						context.getContext().getCommandRegistry().getCommand("src_cmdline_config")
								.execute();
					}
				}
			};

			task.run();
		}

		public void projectOpened(ProjectModel project) {
		}

		public void projectLoaded(ProjectModel project) {
		}

		public void projectCompared(ProjectModel pnew, Snapshot sold) {
		}

		public void projectDecorated(ProjectModel projectModel) {
		}

		public void projectUnloaded(ProjectModel project) {
		}

		public void projectUpdated(ProjectModel project) {
		}

		public void projectClosed(ProjectModel project) {
			currentEvent = null;
		}
	}

	/**
	 * Shows a message that the user can choose not to see again.
	 */
	private void showError(final String message, String prefsKey) {

		Messages d = new Messages(Branding.getBrand().getAppName() + " - External viewer", context.getFrame()
				.getWindow());

		d.showMessageUnlessDismissed(message, context.getFrame().getPreferences(), prefsKey);
	}

	/**
	 * Replaces every non-overlapping occurrence of match, scanning left to right and resuming
	 * after each replaced match. For example, ("+%LINE%", "%LINE%", "42") finds the match at 1,
	 * copies "+", appends "42", resumes at 7 where none remains, and returns "+42". An input
	 * without the match is returned unchanged.
	 */
	public static String replaceAll(String in, String match, String repl) {
		int start = in.indexOf(match);
		if (start == -1)
			return in;

		int matchLen = match.length();
		char[] chars = in.toCharArray();
		StringBuffer out = new StringBuffer();
		int prev = 0;

		while (start != -1) {
			out.append(chars, prev, start - prev);
			out.append(repl);
			prev = start + matchLen;
			start = in.indexOf(match, prev);
		}

		// Copies the tail after the last match, which is empty when the input ends with a match.
		out.append(chars, prev, chars.length - prev);
		return out.toString();
	}
}
