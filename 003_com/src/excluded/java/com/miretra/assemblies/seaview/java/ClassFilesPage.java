/*
 * Wizard page for editing a project's class path, filled by a ClassPathEditor subclass. Any change
 * to the editor's entries calls refreshValidity, so getError can require at least one entry.
 * update loads the assembly's class path into the editor, and accepts writes a new ClassPath built
 * from the editor's entries back to the assembly. While the editor runs a background task, the
 * enclosing wizard, if there is one, is marked busy.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.jbase.bytecode.ClassPathEditor;
import com.miretra.jbase.bytecode.classpath.ClassPath;
import com.miretra.util.task.BackgroundTask;
import com.miretra.widgets.panel.ValidatedPanel;

import java.awt.BorderLayout;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ClassFilesPage extends ValidatedPanel implements ListDataListener {

	/**
	 * This is created as a field initialiser, so it already exists when the constructor registers
	 * this page as its list listener.
	 */
	private final ClassPathEditor classPathEditor = new ClassPathChooser();

	public ClassFilesPage() {

		// Registering first means every later addition, removal or change of an entry re-runs
		// validation through the three listener methods at the bottom.
		classPathEditor.addListDataListener(this);

		setLayout(new BorderLayout());
		add(classPathEditor, BorderLayout.CENTER);
	}
	
	@Override
	public String getTitle() {
		return "Class files";
	}

	@Override
	public String getMessage() {
		return "Please specify the directories and/or jar files containing "
				+ "the class files (compiled bytecode) for your project. Do "
				+ "<b>not</b> include system or third party library jars";
	}

	@Override
	public void update(Object snc) {

		// The argument must be a JavaClasspathAssembly; any other object throws
		// ClassCastException.
		JavaClasspathAssembly s = (JavaClasspathAssembly) snc;
		
		classPathEditor.setClassPath(s.getClasspath());

	}

	@Override
	public String getError() {

		String err = null;
		// An empty path produces the message, and one or more entries produce null, which is how
		// the page reports that it is valid.
		if (classPathEditor.getClassPath().size()  < 1) {
			err = "Please specify at least one class path element";
		}

		return err;
	}

	@Override
	public boolean accepts(Object snc2) {

		JavaClasspathAssembly s = (JavaClasspathAssembly) snc2;
		
		// This always returns true, so leaving the page never fails here; the non-empty rule is
		// enforced only through getError.
		s.setClasspath(new ClassPath(classPathEditor.getClassPath()));

		return true;
	}

	private class ClassPathChooser extends ClassPathEditor {

		ClassPathChooser() {
			super(true, "project-classpath");
		}
		
		@Override
		public void threadStarted(BackgroundTask task) {

			// Busy is switched on before the superclass handles the start, and switched off only
			// after the superclass has handled failure, cancellation or completion, so the wizard
			// stays busy for the whole of that work.
			setBusy(true);

			super.threadStarted(task);
		}

		@Override
		public void threadFailed(BackgroundTask task, Throwable t) {

			super.threadFailed(task, t);

			setBusy(false);
		}

		@Override
		public void threadCancelled(BackgroundTask task) {

			super.threadCancelled(task);

			setBusy(false);
		}

		@Override
		public void threadCompleted(BackgroundTask task) {

			super.threadCompleted(task);

			setBusy(false);
		}

		private void setBusy(boolean onoff) {

			// With no wizard attached, the busy state is simply not shown anywhere.
			if (ClassFilesPage.this.model.getWizard() != null) {
				ClassFilesPage.this.model.getWizard().setBusy(onoff);
			}

		}

	}

    /* (non-Javadoc)
     * @see javax.swing.event.ListDataListener#contentsChanged(javax.swing.event.ListDataEvent)
     */
    public void contentsChanged(ListDataEvent e) {

        // Each of the three list events, whatever range it covers, just re-checks validity.
        refreshValidity();
        
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ListDataListener#intervalAdded(javax.swing.event.ListDataEvent)
     */
    public void intervalAdded(ListDataEvent e) {

        refreshValidity();
        
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent)
     */
    public void intervalRemoved(ListDataEvent e) {

        refreshValidity();
        
    }

}
