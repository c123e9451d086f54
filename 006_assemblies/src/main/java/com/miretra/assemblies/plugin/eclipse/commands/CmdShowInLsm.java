/*
 * Eclipse command handler that asks LsmViewFactory to focus all views on the node for the current
 * selection. The work is queued on the display thread, and the selection is read there after a
 * two-second pause. A text selection resolves the Java element at the offset held by
 * UserEditingListener, while a tree selection sends each selected Java element or project. Each
 * node is paired with a hierarchy level, "class" or "package", chosen from its element type.
 */
package com.miretra.assemblies.plugin.eclipse.commands;

import com.miretra.assemblies.plugin.eclipse.Logger;
import com.miretra.assemblies.plugin.eclipse.UserEditingListener;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.assemblies.server.websockets.lsmapi.LsmViewFactory;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

@SuppressWarnings("restriction")
public class CmdShowInLsm extends AbstractHandler {
	
	/**
	 * Returns null at once because the runnable queued with asyncExec does the work later, so the
	 * captured event is read only when that runnable runs.
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

			
			public void run() {
				try {
					Thread.sleep(2000);
					Logger.info("New View pending...");
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Logger.info("New View opened.");
				ISelection selection = HandlerUtil.getCurrentSelection(event);
				if (selection instanceof ITextSelection) {
					ITextEditor editor = (ITextEditor) PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
					IEditorInput editorInput = editor.getEditorInput();
					IJavaElement ije = JavaUI.getEditorInputJavaElement(editorInput);
					IJavaElement selected = null;
					if (ije instanceof ICompilationUnit) {
						ICompilationUnit unit = (ICompilationUnit) ije;
						try {
							// Looks up the innermost element at the offset stored in
							// UserEditingListener, not at the text selection's own offset. On
							// JavaModelException, selected stays null and the early return below
							// ends the run.
							selected = unit.getElementAt(UserEditingListener.offset);

						} catch (JavaModelException e) {
							e.printStackTrace();
						}
						// no Java element at the caret position
						if (selected == null) {
							return;
						}
						Logger.info(" CmdShowInLsm executed on text selection: "
								+ selected.getElementName() + " at offset "
								+ UserEditingListener.offset);
						if(selected != null)Logger.info("Focus on: " + selected.getElementName());
						
						String hierarchy = null;
						// Element types 7, 8 and 9 map to the "class" hierarchy and every other
						// type maps to "package". In the IJavaElement constants these are type,
						// method and field, so anything inside a type focuses at class level.
						if (selected.getElementType() == 8 || selected.getElementType() == 9||selected.getElementType() == 7){
							hierarchy = "class";
						}
						else {
							hierarchy = "package";
						}
						Logger.info("Focus on: " + selected.getElementName() + " in hierarchy "+hierarchy);
						LsmViewFactory.showItemNodeAllViews(UserEditingListener.fqNameOf(selected), hierarchy);
						
					}
				} else if (selection instanceof ITreeSelection) {
					ITreeSelection treeSelection = (ITreeSelection) HandlerUtil
							.getCurrentSelection(event);
					Iterator<?> s = treeSelection.iterator();
					while (s.hasNext()) {
						Object element = s.next();
						if (element instanceof IJavaElement) {
							IJavaElement ije = (IJavaElement) element;
							String hierarchy = null;
							// In this branch the class-level set is 6, 8 and 9, the IJavaElement
							// constants for class file, field and method, so a package fragment
							// (4), for example, focuses at package level.
							if (ije.getElementType() == 8 || ije.getElementType() == 9||ije.getElementType() == 6){
								hierarchy = "class";
							}
							else {
								hierarchy = "package";
							}
							Logger.info("Focus on: " + ije.getElementName() + " in hierarchy "+hierarchy);
							LsmViewFactory.showItemNodeAllViews(UserEditingListener.fqNameOf(ije), hierarchy);
						}
						else if(element instanceof IProject){
							IProject ip = (IProject)element;
							Logger.info("Focus on: " + ip.getName());
							// Project nodes carry only the project level, with the other levels
							// set to null and source type "ide-project", and they are always
							// focused at package level.
							NodeJson nj = new NodeJson('.');
							nj.setBehaviorLevel(null);
							nj.setDirectionLevel(null);
							nj.setObjectLevel(null);
							nj.setStateLevel(null);
							nj.setProjectLevel(ip.getName());
							nj.setSourceType("ide-project");
							LsmViewFactory.showItemNodeAllViews(nj, "package");
						}
					}
					// Each Java element or project in the tree selection triggers its own call,
					// and other element kinds are skipped.
					return;
				}
			}
		});
		return null;
	}
	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isHandled() {
		return true;
	}

	/**
	 * Removes each <...> section by cutting from the first '<' to the first '>', which turns the
	 * sample into "(int, String, Map, String[], long, Map, long)".
	 */
	public static void main(String[] args){
		String fqname = "(int, String, Map<f,dd>, String[], long, Map<Object,??>, long)";
		System.out.println(fqname);
		while(fqname.indexOf("<") != -1){
			int in1 = fqname.indexOf("<");
			int in2 = fqname.indexOf(">");
			fqname = fqname.substring(0, in1)+fqname.substring(in2+1, fqname.length());
		}
		
		System.out.println(fqname);
	}
}
