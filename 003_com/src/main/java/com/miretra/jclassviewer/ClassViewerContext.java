package com.miretra.jclassviewer;

import com.miretra.lang.java.classmodel.JavaSourcePane;
import com.miretra.classpath.ClassPath;
import com.miretra.widgets.action.ActionHandler;

import java.awt.Component;

import javax.swing.AbstractButton;

/**
 * State of the class viewer window: the class path its tree reads class files from, and the
 * source view with its options (line numbers, tab size, style).
 */
public class ClassViewerContext {

	/**
	 * Created with the context and never replaced, so every getter below acts on this one source
	 * view.
	 */
	private final JavaSourcePane sourceView = new JavaSourcePane();
	/**
	 * Null until setClassPath is called.
	 */
	private ClassPath classPath;

	public Component getSourceView() {
		return sourceView.getComponent();
	}

	public ClassPath getClassPath() {
		return classPath;
	}

	public void setClassPath(ClassPath classPath) {
		this.classPath = classPath;
	}

	public ActionHandler getLineNumbersOption() {
		return sourceView.getToggleSupport();
	}

	public int getStyleCount() {
		return sourceView.getStyleCount();
	}

	public AbstractButton getStyleButton(int i) {
		return sourceView.getStyleButton(i);
	}

	/** Asks for the tab size of the source view. */
	public class TabSizeAction extends com.miretra.lang.java.classmodel.TabSizeAction {
		/**
		 * A non-static inner class: it needs a context instance and works on that context's source
		 * view.
		 */
		public TabSizeAction() {
			super(sourceView);
		}
	}
}
