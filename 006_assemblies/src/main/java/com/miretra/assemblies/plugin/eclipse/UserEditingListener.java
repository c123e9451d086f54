/*
 * Relays what the user is looking at in Eclipse's Java editors and tree views to the structure map
 * views through LsmViewFactory. The post-selection listener hands each selection to showSelection,
 * which keeps the latest text selection and, when following the editor or forced, schedules one
 * delayed MyTimer on a shared Timer. When it fires, showSelectionWorker resolves the selection to
 * a Java element and sends a NodeJson built by fqNameOf. All state is static and shared by every
 * instance. Following needs both the persisted "Structure101EditorLinked" preference and the
 * session flag linkedNextWithEditor.
 */
package com.miretra.assemblies.plugin.eclipse;

import com.miretra.foundation.hiView.json.BehaviorLevel;
import com.miretra.foundation.hiView.json.DirectionLevel;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.hiView.json.ObjectLevel;
import com.miretra.foundation.hiView.json.StateLevel;
import com.miretra.foundation.modules.MSModule;
import com.miretra.logging.HeadwayLogger;
import com.miretra.assemblies.server.websockets.lsmapi.LsmViewFactory;

import java.util.Timer;
import java.util.TimerTask;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.State;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

public class UserEditingListener implements IPartListener2 {

	IJavaElement currentInViewer = null;
	/**
	 * Session-only half of the link state, separate from the preference; showSelection follows the
	 * editor only when both are true.
	 */
	private static boolean linkedNextWithEditor;
	/**
	 * Counts selections received while linkedNextWithEditor is false; reset to 0 once it reaches
	 * 2.
	 */
	private static int numSelects = 0;
	/**
	 * Caret offset of the most recent selection, or 0 when the selection is not an ITextSelection.
	 */
	public static int offset = 0;
	/**
	 * Element or compilation unit last pushed to the views; the worker compares it by reference to
	 * skip resending the same element.
	 */
	public static Object lastSelectionSent = null;
	/**
	 * True while a MyTimer task is pending, so at most one is queued at a time; set on the
	 * caller's thread and cleared on the timer thread.
	 */
	private static boolean scheduled = false;
	/**
	 * Only TextSelection instances are stored here; MyTimer reads it when it runs, not when it is
	 * scheduled.
	 */
	private static ISelection lastSelectionReceived = null;
	/**
	 * Set by partActivated, or looked up from the active page by the worker when still null.
	 */
	private static ITextEditor lastEditorActivated = null;
	/**
	 * One Timer thread runs every MyTimer task in order, off the UI thread.
	 */
	private static Timer eventDelay = new Timer();

	/**
	 * Marker: selection events from parts implementing this are dropped before any state changes.
	 */
	public interface IIgnoreMySelectionChanged {

	}

	/**
	 * Because run reads lastSelectionReceived at fire time, all text selections made within the
	 * 700 ms delay collapse into the latest one.
	 */
	private static class MyTimer extends TimerTask {
		public void run() {
			Logger.info("Running UserEditingListener.selectionChanged ...");

			try {
				// Don't change selection if there's nothing to select ...
				if (PluginStatics.currentBuildResult != null) {
					showSelectionWorker(lastSelectionReceived);
				} else {
					PluginStatics
							.displayViewerStatusLineMessage("To show the Structure Map click the Full Refresh button above (when your build is completed).");
					LsmViewFactory
							.sendUserMessage("To show the Structure Map click the Full Refresh button above (when your build is completed).");
				}
			} catch (Exception ex) {
				HeadwayLogger.logStackTrace(ex);
			} finally {

				// Throttle events
				scheduled = false;
			}
		}
	}

	/**
	 * Registered as a post-selection listener in the constructor, so it receives the workbench's
	 * post-selection notifications rather than every raw change.
	 */
	private ISelectionListener textlistener = new ISelectionListener() {
		public void selectionChanged(IWorkbenchPart sourcepart,
				ISelection selection) {

			try {
				if (sourcepart instanceof IIgnoreMySelectionChanged) {
					return;
				}

				// send selection to Structure 101 too ...
				if (!showSelection(selection, false)) {
					// not following the editor: after two selections start
					// following it again
					if (!linkedNextWithEditor) {
						// Example: after unlinkNextWithEditor, the first selection sets numSelects
						// to 1, the second sets linkedNextWithEditor back to true and numSelects
						// to 0, so the third can follow again if the preference is on.
						numSelects++;
						if (numSelects >= 2) {
							linkedNextWithEditor = true;
							numSelects = 0;
						}
					}
				}

			} catch (Throwable t) {
				Logger.info("S101 Plugin Exception thrown: " + t.getMessage());
				HeadwayLogger.logStackTrace(t);
			}
		} // selectionChanged
	}; // textlistener

	/**
	 * Resets the shared session flag to true for all code using this class, then registers with
	 * the active workbench window, so it must run on the UI thread while a window is active.
	 */
	public UserEditingListener() {
		linkedNextWithEditor = true;
		PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getSelectionService().addPostSelectionListener(textlistener);
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService()
				.addPartListener(this);
	}

	/**
	 * Flips the preference and the session flag independently; if they differ (preference true,
	 * flag false) they stay different after the toggle.
	 */
	public static void toggleLinkWithEditor() {
		Boolean lwe = PluginStatics.getDefault().getPreferenceStore()
				.getBoolean("Structure101EditorLinked");
		PluginStatics.getDefault().getPreferenceStore()
				.setValue("Structure101EditorLinked", !lwe);
		linkedNextWithEditor = !linkedNextWithEditor;
	}

	/**
	 * Makes the toggle command's checked state match the preference; toggleCommandState flips the
	 * current value, so it is called only when the two differ.
	 */
	public static void setStateOfLinkWithEditorButton() {

		Boolean lwe = PluginStatics.getDefault().getPreferenceStore()
				.getBoolean("Structure101EditorLinked");

		// retrieve the command through the command service.
		ICommandService cs = PlatformUI.getWorkbench().getService(
				ICommandService.class);
		Command pcommand = cs
				.getCommand("com.miretra.assemblies.plugin.eclipse.CmdLinkWithEditor");
		State state = pcommand.getState("org.eclipse.ui.commands.toggleState");

		Boolean bs = (Boolean) state.getValue();
		if (!lwe.equals(bs)) {
			try {
				HandlerUtil.toggleCommandState(pcommand);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets both halves of the link state, so following starts on the next selection.
	 */
	public static void linkWithEditor() {
		PluginStatics.getDefault().getPreferenceStore()
				.setValue("Structure101EditorLinked", true);
		linkedNextWithEditor = true;
	}

	public static void unlinkWithEditor() {
		PluginStatics.getDefault().getPreferenceStore()
				.setValue("Structure101EditorLinked", false);
		linkedNextWithEditor = false;
	}

	/**
	 * Reports only the persisted preference, not the session flag.
	 */
	public static boolean isLinkedWithEditor() {
		return PluginStatics.getDefault().getPreferenceStore()
				.getBoolean("Structure101EditorLinked");
	}

	/**
	 * getPart(true) restores the part if needed; only text editors are remembered.
	 */
	public void partActivated(IWorkbenchPartReference wpr) {
		IWorkbenchPart wpri = wpr.getPart(true);
		if (wpri instanceof ITextEditor) {
			HeadwayLogger.info("ITextEditor activated");
			lastEditorActivated = (ITextEditor) wpr.getPart(true);
		}
	}

	public void partBroughtToTop(IWorkbenchPartReference wpr) {
		IWorkbenchPart wpri = wpr.getPart(true);
		if (wpri instanceof ITextEditor) {
			ITextEditor editor = (ITextEditor) wpr.getPart(true);
			IEditorInput editorInput = editor.getEditorInput();
			IJavaElement items = JavaUI.getEditorInputJavaElement(editorInput);
		}
	}

	public void partClosed(IWorkbenchPartReference arg0) {
	}

	public void partDeactivated(IWorkbenchPartReference wpr) {
		IWorkbenchPart wpri = wpr.getPart(true);
		if (wpri instanceof ITextEditor) {
			ITextEditor editor = (ITextEditor) wpr.getPart(true);
			IEditorInput editorInput = editor.getEditorInput();
			IJavaElement items = JavaUI.getEditorInputJavaElement(editorInput);
		}
	}

	public void partHidden(IWorkbenchPartReference wpr) {

		IWorkbenchPart wpri = wpr.getPart(true);
		if (wpri instanceof ITextEditor) {
			ITextEditor editor = (ITextEditor) wpr.getPart(true);
			IEditorInput editorInput = editor.getEditorInput();
			IJavaElement items = JavaUI.getEditorInputJavaElement(editorInput);
		}
	}

	public void partInputChanged(IWorkbenchPartReference wpr) {
		IWorkbenchPart wpri = wpr.getPart(true);
		if (wpri instanceof ITextEditor) {
			ITextEditor editor = (ITextEditor) wpr.getPart(true);
			IEditorInput editorInput = editor.getEditorInput();
			IJavaElement items = JavaUI.getEditorInputJavaElement(editorInput);
		}

	}

	public void partOpened(IWorkbenchPartReference wpr) {
		IWorkbenchPart wpri = wpr.getPart(true);
		if (wpri instanceof ITextEditor) {
			ITextEditor editor = (ITextEditor) wpr.getPart(true);
			IEditorInput editorInput = editor.getEditorInput();
			IJavaElement items = JavaUI.getEditorInputJavaElement(editorInput);
		}
	}

	public void partVisible(IWorkbenchPartReference wpr) {
		IWorkbenchPart wpri = wpr.getPart(true);
		if (wpri instanceof ITextEditor) {
			ITextEditor editor = (ITextEditor) wpr.getPart(true);
			IEditorInput editorInput = editor.getEditorInput();
			IJavaElement items = JavaUI.getEditorInputJavaElement(editorInput);
		}
	}

	/**
	 * Syncs the toolbar toggle with the preference first, then re-shows the current selection
	 * without forcing.
	 */
	public static void update() {
		setStateOfLinkWithEditorButton();
		updateSelection(false);
	}

	/**
	 * Tries sources in order: the stored text selection (throttled), the last element sent (resent
	 * at once), the last editor's current selection, and only when forced a collapse to the root.
	 */
	public static void updateSelection(boolean force) {
		Logger.info("Received UserEditingListener.showSelection direct call ...");

		// now update
		if (lastSelectionReceived != null) {
			showSelection(lastSelectionReceived, force);
		} else if (lastSelectionSent != null) {
			Object tmp = lastSelectionSent;
			// Cleared before the call because the worker skips an element equal to
			// lastSelectionSent; with null here the same element is sent again and stored anew.
			lastSelectionSent = null;
			showSelectionWorker(tmp);
		} else if (lastEditorActivated != null) {
			// Runs on the UI thread, where the editor's selection provider is read; force is
			// captured from the enclosing call.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// retrieve the selection from an active part
					ISelectionProvider sp = lastEditorActivated
							.getSelectionProvider();
					ISelection selection = sp.getSelection();

					showSelection(selection, force);
				}
			});
		} else if (force) {
			// assume "root"
			LsmViewFactory.collapseToRootAllViews();
		}
	}

	/*
	 * If we're to attempt to show a selection in the interface, do so via a
	 * delayed timer so that we can throttle the events that actually get sent to
	 * the API. However, if not linked with editor -- our interest is purely
	 * informational and we can bail up front.
	 */
	private static boolean showSelection(ISelection selection, boolean force) {

		Logger.info("Received UserEditingListener.selectionChanged ... "
				+ ((selection instanceof ITextSelection) ? ((ITextSelection) selection)
						.getOffset() : " Not a text selection."));

		/*
		 * Otherwise (e.g. tree selections), there will be no offset.
		 */
		offset = (selection instanceof ITextSelection) ? ((ITextSelection) selection)
				.getOffset() : 0;

		boolean linkedWithEditor = PluginStatics.getDefault()
				.getPreferenceStore().getBoolean("Structure101EditorLinked");
		// Both the preference and the session flag must be on; force can schedule work without
		// following but does not change the return value.
		boolean following = linkedWithEditor && linkedNextWithEditor;

		// Tests the TextSelection class, not ITextSelection; tree and other selections only update
		// offset and the return value.
		if (selection instanceof TextSelection) {
			lastSelectionReceived = selection;

			// Throttle events if appropriate
			if (!scheduled && (following || force)) {
				scheduled = true;
				eventDelay.schedule(new MyTimer(), 700);
			}

		}
		return following;
	}

	private static void showSelectionWorker(Object selection) {

		// Any other selection kind is ignored without touching lastSelectionSent.
		if (selection instanceof TextSelection || selection instanceof TreeSelection
				|| selection instanceof IJavaElement) {

			ICompilationUnit unit = null;
			IJavaElement selected = null;

			try {
				if (selection instanceof TextSelection) {
					// A ClassCastException, when the active editor is not a text editor, is logged
					// by the catch and leaves the field null.
					if (lastEditorActivated == null) {
						try {
							HeadwayLogger.info("Trying to find active editor ...");
							lastEditorActivated = (ITextEditor) PlatformUI
								.getWorkbench().getActiveWorkbenchWindow()
								.getActivePage().getActiveEditor();
						} catch (Throwable t) {
							HeadwayLogger.logStackTrace(t);
						}
					}
					// Nothing is sent while no editor is known or the editor has unsaved changes.
					if (lastEditorActivated == null || lastEditorActivated.isDirty()) {
						HeadwayLogger.info("UserEditingListener.showSelectionWorker ... NO ACTIVE EDITOR OR DIRTY!");
						return;
					}
					IEditorInput editorInput = lastEditorActivated.getEditorInput();
					IJavaElement ije = JavaUI.getEditorInputJavaElement(editorInput);
					// Only editors whose input is a compilation unit are handled; other inputs end
					// the worker here.
					if (!(ije instanceof ICompilationUnit)) {
						return;
					}
					unit = (ICompilationUnit) ije;

					// convert the coordinates into an element
					Object firstElement = unit
							.getElementAt(((ITextSelection) selection)
									.getOffset());
					if (firstElement instanceof IJavaElement) {
						selected = (IJavaElement) firstElement;
					} else {
						selected =  unit ;
					}

				} else if (selection instanceof TreeSelection) {
					Object firstElement = ((TreeSelection) selection)
							.getFirstElement();
					if (firstElement instanceof IJavaElement) {
						selected = (IJavaElement) firstElement;
					}
				} else if (selection instanceof IJavaElement) {
					selected = (IJavaElement) selection;
				}

			} catch (Exception e) {

				// The exception is only logged; selected may still be null and the fallbacks below
				// decide what to show.
				HeadwayLogger.info("Opps", e);
			}

			// Do nothing if nothing new in selection -- unless running the
			// scheduled event ...
			if (selected != null && lastSelectionSent != selected) {
				Logger.info(".........selected type " + selected.getElementType());

				// Element kinds outside these five, such as imports or initializers, show their
				// whole compilation unit instead, when one is known.
				if (!(selected.getElementType() == IJavaElement.TYPE
						|| selected.getElementType() == IJavaElement.COMPILATION_UNIT
						|| selected.getElementType() == IJavaElement.METHOD
						|| selected.getElementType() == IJavaElement.FIELD || selected
						.getElementType() == IJavaElement.PACKAGE_FRAGMENT)) {

					if (unit != null) {
						Logger.info("New focus on unitA: " + unit.getElementName());
						lastSelectionSent = unit;
						LsmViewFactory.showItemNodeAllViews(fqNameOf(unit), "class");
					}
			
					return;
				}

				// Every accepted kind is shown in the class hierarchy except package fragments.
				String hierarchy = "class";
				//if it is package then change the hierarchy to package
				if (selected.getElementType()== IJavaElement.PACKAGE_FRAGMENT) {
					 hierarchy = "package";
				}
				Logger.info("New focus on: " + selected.getElementName());
				lastSelectionSent = selected;
				LsmViewFactory.showItemNodeAllViews(fqNameOf(selected), hierarchy);

			} else if (selected == null
					&& lastSelectionSent instanceof IJavaElement) {

				IJavaElement jElement = (IJavaElement) lastSelectionSent;
				Logger.info("New focus on lastSelection: " + jElement.getElementName());
				LsmViewFactory.showItemNodeAllViews(fqNameOf(jElement), "class");
			} else if (unit != null && lastSelectionSent == null) {
				
				Logger.info("New focus on unitB: " + unit.getElementName());
				lastSelectionSent = unit;
				LsmViewFactory.showItemNodeAllViews(fqNameOf(unit), "class");
			} else if (selected == null && unit == null) {
				Logger.info("New focus on root");
				// trying to collapse to root ...
				LsmViewFactory.collapseToRootAllViews();
			}

		} // TextSelection

	}

	/**
	 * Only the session flag changes; the listener turns it back on after two more selections.
	 */
	public static void unlinkNextWithEditor() {
		linkedNextWithEditor = false;
	}

	/**
	 * Builds the node from the project name, package path, class, method signature or field name,
	 * walking the element's parents; returns null if anything throws.
	 */
	public static NodeJson fqNameOf(IJavaElement ije)

	{
		String type = "package";
		String fqname = null; //This is the overall name to be constructed.
		String fqnametemp = null;
		// Numbered keys added to fqJsonName start at "2" and count up.
		Integer level = 2;  // name level counter.
		Boolean isClass = false;
		JsonObjectBuilder fqJsonName = Json.createObjectBuilder();

		NodeJson nodeJson = new NodeJson('.');
		ObjectLevel obj = new ObjectLevel();
		nodeJson.setObjectLevel(obj);

		// Setup Direction, Behavior & State levels.
		DirectionLevel direction = new DirectionLevel();
		nodeJson.setDirectionLevel(direction); 
		BehaviorLevel behavior = new BehaviorLevel();
		nodeJson.setBehaviorLevel(behavior); 
		StateLevel state = new StateLevel();
		nodeJson.setStateLevel(state);
		
		boolean ctor = false;
		
		
		try {
			if (ije.getElementType() == IJavaElement.TYPE) {
				IType ite = (IType) ije;

				Logger.info(" Item to be shown is: " + ite.getFullyQualifiedName());
			}
			// Every element below a project gets a dotted path; a project itself takes the else
			// branch.
			if (ije.getElementType() != IJavaElement.JAVA_PROJECT) {
				IJavaElement parentje = ije.getParent();
				
				fqname = ije.getElementName();
				String jext = ".java";
				// Compilation unit names lose their extension, e.g. "A.java" becomes "A".
				if (fqname.endsWith(jext)) {
					fqname = fqname.substring(0, fqname.length() - jext.length());
				}

				//(this is a method reference)
				if (ije.getElementType() == IJavaElement.METHOD) {
					type = "method";
					// A method's parent here is its declaring type, whose simple name becomes the
					// object level.
					fqJsonName.add("objectLevel", parentje.getElementName());
					obj.setValue(parentje.getElementName());
					IMethod mje = (IMethod) ije;

					String sig = mje.getSignature();

					// get method signature
					String sigs = Signature.toString(sig);

					// Keeps the one character before "(" and everything after, dropping the return
					// type text in front.
					sigs = sigs.substring(sigs.indexOf("(") - 1);
					fqname += sigs;
					// strip out generic style refs
					while (fqname.indexOf("<") != -1) {
						int in1 = fqname.indexOf("<");
						int in2 = in1;
						for (int depth = 0; in2 < fqname.length() - 1; in2++) {
							char c = fqname.charAt(in2);
							if (c == '<') {
								depth++;
							} else if (c == '>' && --depth == 0) {
								break;
							}
						}
						fqname = fqname.substring(0, in1)
								+ fqname.substring(in2 + 1, fqname.length());
					}
					// replace separator chars.
					fqname = fqname.replace(",", "---");
					fqname = fqname.replace("[","^");
					fqname = fqname.replaceAll("]", "~");
					fqname = fqname.replace(" ", "");
					
					// Constructor.
					if (ctor) {
						fqname = "<init>" + fqname;
					}

					Logger.info("built up method name fqname is : " + fqname);
					fqJsonName.add("behaviorLevel", fqname);
					behavior.setValue(fqname);
					
				} else if (ije.getElementType() == IJavaElement.FIELD) {
					// A field's own name becomes the state level and its parent's name the object
					// level.
					type = "field";
					fqJsonName.add("objectLevel", parentje.getElementName());
					obj.setValue(parentje.getElementName());
					Logger.info("Field name is: " + ije.getElementName());
					fqJsonName.add("stateLevel", fqname);
					state.setValue(fqname);
				}

				// Class files, compilation units and types all become the object level under their
				// simple name.
				if (ije.getElementType() == IJavaElement.CLASS_FILE
						|| ije.getElementType() == IJavaElement.COMPILATION_UNIT
						|| ije.getElementType() == IJavaElement.TYPE) {
					type = "class";
					fqJsonName.add("objectLevel", fqname);
					obj.setValue(fqname);
					isClass=true;
				}

				// Walks up to the project, prefixing each ancestor's name. Package fragment roots
				// and ".java" unit names are skipped, so method m of type A in package p.q yields
				// "p.q.A.m(...)".
				IJavaElement jele = parentje;
				while (jele.getElementType() != IJavaElement.JAVA_PROJECT) {
					if (jele.getElementType() == IJavaElement.PACKAGE_FRAGMENT_ROOT) {
						//break DO NOT BREAK OUT HERE. THE NAME CAN BE DERIVED.
					}
					else
					{
						String pname = jele.getElementName();

						if (pname.endsWith(jext)
								&& jele.getElementType() != IJavaElement.PACKAGE_FRAGMENT) {
							//ignore
						} else {
							fqname = pname + "." + fqname;
						}

					}
					jele = jele.getParent();
				}

				// Keeps the path without the project prefix for the level split below.
				fqnametemp = fqname;

				MSModule msproj = new MSModule(ije.getJavaProject().getElementName(),
						"ide-project", '.');
				fqname = msproj.name + "." + fqname;

				nodeJson.setProjectLevel(msproj.name);
				
				fqJsonName.add("projectLevel", msproj.name);
							
				
			} else {

				// A project gets only a project level; fqnametemp stays null, so no direction
				// levels are built.
				type = "ide-project";
				MSModule msproj = new MSModule(ije.getElementName(),
						"ide-project", '.');
				fqname = msproj.name;

				fqJsonName.add("projectLevel", fqname);
				nodeJson.setProjectLevel(fqname);
			}
			
			if (fqnametemp!=null){
				// Example: method "p.q.A.m(int)" splits into four parts, levelCount is 2, so
				// direction is p -> q with keys "2" and "3", while A and m(int) sit at the object
				// and behavior levels.
				String [] sa = fqnametemp.split("\\.");
				Integer levelCount = 0;
				
				if (isClass) {
					// For "p.q.A", levelCount is 2, so direction becomes p -> q and keys "2" and "3"
					// are added to fqJsonName.
					levelCount= sa.length-1;
				}
				else if (ije.getElementType() == IJavaElement.FIELD || ije.getElementType() == IJavaElement.METHOD )
				{
				  //this is the field or method name - don't show this in the direction level
				  levelCount=sa.length - 2;
				}
				else
				{
					levelCount =sa.length;
				}
				
				for (int i=0; i< levelCount; i++) {
					fqJsonName.add((level++).toString(), sa[i]);
					
					// The first part fills the root direction level; each later part is appended
					// after walking to the end of the chain.
					if (direction.getValue()!=null) {
						DirectionLevel tmp = direction;
						
						while (tmp.getDirectionLevel()!=null) {
							tmp= tmp.getDirectionLevel();
						}
						
						DirectionLevel last = new DirectionLevel();
						last.setValue(sa[i]);
						tmp.setDirectionLevel(last);
					}
					
					else {
						direction.setValue(sa[i]);
					}			
				}			
			}
		} catch (Exception ex) {
			// Any failure in the walk gives null rather than a partial node.
			ex.printStackTrace();
			return null;

		}

		// Trim empty behavior with packages.
		if (nodeJson.getBehaviorLevel().getValue()==null) {
			nodeJson.setBehaviorLevel(null);
		}
		else if (nodeJson.getStateLevel().getValue()==null) {
			nodeJson.setStateLevel(null);
		}
		
		String[] ss = { fqJsonName.build().toString(), fqname };

		// Computed from the node's own levels, so it must follow the trimming above.
		nodeJson.setPattern(nodeJson.getPattern(nodeJson));
		
		// One of "package", "method", "field", "class" or "ide-project"; other element kinds keep
		// the "package" default.
		nodeJson.setSourceType(type);
		
		return nodeJson;
	}

}
