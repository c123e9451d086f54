/*
 * Carries out commands that the external viewer sends to the IDE, choosing the action by command
 * name. For showSourceCode it takes the source name from the command or, failing that, from the
 * first dependency's from-pattern, strips pattern suffixes and anything after the first colon, and
 * looks up the Java element through PluginStatics. On the UI thread it then reveals packages in
 * the Package Explorer or opens types and members in an editor, where highlightReferences scrolls
 * to a target reference or method. When source cannot be found, an error message goes back through
 * LsmViewFactory. whichIdeInUse answers "eclipse", and setButtonState does nothing.
 */
package com.miretra.assemblies.plugin.eclipse;

import com.miretra.foundation.hiView.json.Dependency;
import com.brivimex.api.commands.Command;
import com.brivimex.api.commands.CommandHelper;
import com.brivimex.api.commands.ICommand;
import com.miretra.assemblies.server.websockets.lsmapi.LsmViewFactory;
import com.brivimex.api.lsmCommands.incoming.ShowSourceCode;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.internal.ui.javaeditor.EditorUtility;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class EclipseCommandHelper implements CommandHelper {

	@Override
	public void execute(ICommand iCommand) {

		// Assumes every command handed in is a Command; any other ICommand throws a
		// ClassCastException here.
		final Command command = (Command) iCommand;

		switch (command.getCommandName()) {

		case "showSourceCode":

			// Set only from a dependency; copied into the final target so the UI runnable can
			// capture it.
			String tempTarget = null;
			final ShowSourceCode ssc = (ShowSourceCode) command;
			String sourceName = ssc.getSourceName();
			Logger.info(" IDE API: ------- Eclipse command: " + command.getCommandName() + " : " + ssc.getSourceName() + " " + ssc.getLongName());

			List<Dependency> dependencies = ssc.getDependencies();
			
			if(sourceName != null) {
				// Literal replacements, not regular expressions: "p.q.Foo.*" becomes "p.q.Foo",
				// and "p.Foo:sig" is then cut to "p.Foo".
				sourceName = ssc.getSourceName().replace(".*", "");
				sourceName = sourceName.replace(".?", "");
				
				// cheat: trim stuff after first : 
				final int ti = sourceName.indexOf(':');
				if(ti != -1) {
					sourceName = sourceName.substring(0, ti);
				}
				
			} else if (dependencies != null && dependencies.size() > 0) {
				// Only the first dependency is used: its from-pattern is the source to open and
				// its to-pattern the reference to highlight.
				Dependency dep = dependencies.get(0);
				sourceName = dep.getFrom().getPattern().replace(".*", "");
				tempTarget = dep.getTo().getPattern().replace(".*", "");
			} else {
				// error.... no source
				Logger.info(" IDE showSource command: no valid sourceName provided.");
			}
			
			final String target = tempTarget;

			// Cut at the first colon as well, e.g. "run:()V" becomes "run".
			String ln = ssc.getLongName();
			final int ti = ln.indexOf(':');
			if(ti != -1) {
				ln = ln.substring(0, ti);
			}
			final String longName = ln;

			Logger.info(" IDE showSource command: finding name: " + sourceName + longName);

			// Null only when there was neither a source name nor a dependency, and then nothing is
			// opened.
			if (sourceName != null) {
				try {

					// While linking is on, it is turned off for the next selection before the
					// element is opened below.
					if (UserEditingListener.isLinkedWithEditor()) {
						// editor is linked, so unlink it for the next selection:
						UserEditingListener.unlinkNextWithEditor();
						Logger.info(" UEL: editor unlinked for next showSource from viewer.");
					}

					String badCtorName = "<init>";
					// Constructors arrive as "<init>"; example: "p.Foo.<init>" with longName "Foo"
					// becomes "p.Foo." plus "Foo", giving "p.Foo.Foo".
					if (sourceName.contains(badCtorName)) {

						// get the class name - truncate at constructor location.
						int x = sourceName.indexOf(badCtorName);
						sourceName = sourceName.substring(0, x);

						sourceName += longName;

					}

					// If null comes back, getElementType below throws, and the outer catch sends
					// the cannot-find message.
					final IJavaElement je = PluginStatics.findElement(sourceName, ssc.getSourceType(), longName);

					getActivePart();

					Logger.info("PluginServlet external looking for resource: " + sourceName + " " + je.getElementType());

					final IWorkbench workbench = PlatformUI.getWorkbench();
					// Workbench pages and editors are touched only on the UI thread; asyncExec
					// queues the work and returns at once, so errors inside it reach the inner
					// catch, not the outer one.
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

						public void run() {
							try {

								// The same reveal is done in every window that has an active page,
								// not just the first.
								for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
									if (window != null) {
										IWorkbenchPage workbenchPage = window.getActivePage();

										if (workbenchPage != null) {

											switch (je.getElementType()) {
											case IJavaElement.JAVA_PROJECT:
											case IJavaElement.PACKAGE_FRAGMENT_ROOT:
											case IJavaElement.PACKAGE_FRAGMENT:
											case IJavaElement.PACKAGE_DECLARATION:

												IPackagesViewPart pvp = (IPackagesViewPart) workbenchPage.findView("org.eclipse.jdt.ui.PackageExplorer");

												// If the Package Explorer is not open yet, showView
												// opens it and the lookup is repeated.
												if (pvp == null) {
													workbenchPage.showView("org.eclipse.jdt.ui.PackageExplorer");
													pvp = (IPackagesViewPart) workbenchPage.findView("org.eclipse.jdt.ui.PackageExplorer");
												}

												pvp.selectAndReveal(je);
												workbenchPage.activate(pvp);

												break;

											case IJavaElement.COMPILATION_UNIT:
											case IJavaElement.TYPE:
											case IJavaElement.FIELD:
											case IJavaElement.METHOD:
												// Types, members and compilation units open in an
												// editor, which is brought to the top before its
												// references are highlighted.
												final IEditorPart iep1 = JavaUI.openInEditor(je);
												IWorkbenchPage iwp1 = iep1.getSite().getPage();
												iwp1.bringToTop(iep1);

												highlightReferences(je, iep1, target, longName);
												break;
											// Other element kinds are ignored without any message.
											default:
												break;

											}
										}
									}
								}
							} catch (Exception e) {
								Logger.info("Handled Exception on find: " + e.getMessage(), e);
								
								// The viewer gets the same text as in the outer catch, whichever
								// thread the failure happened on.
								String errString = "Cannot find source for "
										+ ssc.getSourceName() 
										+ ", is it an anonymous item? Try navigating to enclosing scope.";
								
								LsmViewFactory.sendShowSourceCodeResponse(errString);
								
							}
						}

					});

				} catch (Exception e) {
					Logger.info("Exception in find: " + e.getMessage(), e);
					String errString = "Cannot find source for "
							+ ssc.getSourceName() 
							+ ", is it an anonymous item? Try navigating to enclosing scope.";
					
					LsmViewFactory.sendShowSourceCodeResponse(errString);
					
				}

			}
			break;
		case "whichIdeInUse":
			// Tells the viewer which IDE answered.
			LsmViewFactory.sendWhichIdeInUseResponse("eclipse");
			break;
		case "setButtonState":
			// Accepted but has no effect in this IDE.
			break;
		}

	}

	/** Return the active part, that a user is currently editing */
	private IWorkbenchPart getActivePart() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Returns the active part of the first window that has an active page, or null if none has
		// one.
		for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
			if (window != null) {
				IWorkbenchPage workbenchPage = window.getActivePage();
				if (workbenchPage != null)
					return workbenchPage.getActivePart();
			}
		}

		return null;

	}

	/**
	 * Moves the editor to where target is referenced inside sourceElement, dropping up to two
	 * leading dot segments when no match is found: "a.b.C" is tried as "a.b.C", then "b.C", then
	 * "C". With no target, a method name containing a colon is looked up instead. Focus moves to
	 * the editor whenever a lookup finishes without a CoreException.
	 */
	private void highlightReferences(IJavaElement sourceElement, IEditorPart sourceEditorPart, String target, String methodName) {

		if (target != null) {
			try {
				ReferencesCollector targetReferencesCollector = PluginStatics.findOffset(sourceElement, target);

				String mod_target = target;

				if (targetReferencesCollector.offset == -1) {
					// if not found, trim the leading segment and retry
					mod_target = target.substring(target.indexOf('.') + 1);
					targetReferencesCollector = PluginStatics.findOffset(sourceElement, mod_target);
				}

				if (targetReferencesCollector.offset == -1) {
					// if not found, trim the leading segment and retry
					mod_target = mod_target.substring(mod_target.indexOf('.') + 1);
					targetReferencesCollector = PluginStatics.findOffset(sourceElement, mod_target);
				}
				if (targetReferencesCollector.offset != -1) {
					// The collector's offset and length select the range shown in the editor.
					EditorUtility.revealInEditor(sourceEditorPart, targetReferencesCollector.offset, targetReferencesCollector.length);
				}

				sourceEditorPart.setFocus();

			} catch (CoreException e) {
				Logger.info("Target reference could not be found : " + target);
			}
		} else if (methodName != null && methodName.contains(":")) {

			try {

				// attempt to find method, focus on it..
				ReferencesCollector targetReferencesCollector = PluginStatics.findMethod(sourceElement, methodName);

				// An offset of -1 means the method was not found, and the editor keeps its current
				// position.
				if (targetReferencesCollector.offset != -1) {
					EditorUtility.revealInEditor(sourceEditorPart, targetReferencesCollector.offset, targetReferencesCollector.length);

				}

				sourceEditorPart.setFocus();

			} catch (CoreException e) {

				Logger.info("Method reference could not be found : " + methodName);
			}

		}

	}
}
