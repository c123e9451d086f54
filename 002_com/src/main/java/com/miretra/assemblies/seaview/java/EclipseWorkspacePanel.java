/*
 * Wizard page with a text field and a Browse button for the folder of an Eclipse workspace. The
 * page is valid only while the field names an existing directory; checkSettings returns the
 * message otherwise. init fills the field from the settings' root file, and commitTo checks the
 * folder again, scans it with EclipseProjectScanner and writes the root path, the classes and the
 * source folders into the JavaAssemblySettings.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.eclipse.EclipseProjectScanner;
import com.miretra.lang.java.graph2.JProjectType;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Wizard page that takes the folder of an Eclipse workspace; the Eclipse projects found under it
 * (their .classpath files) give the classpath and the source folders.
 */
public class EclipseWorkspacePanel extends WizardPanel {

	final JTextField workspaceField = WizardPanel.createTextField(40, null);

	final JButton browseButton = new JButton("Browse");

	public EclipseWorkspacePanel() {
		this(false);
	}

	public EclipseWorkspacePanel(boolean showHelp) {

		super(showHelp);

		setLayout(new BorderLayout());

		Box row = Box.createHorizontalBox();
		row.add(new JLabel("Workspace folder: "));
		row.add(workspaceField);
		row.add(Box.createHorizontalStrut(5));
		row.add(browseButton);
		add(row, BorderLayout.NORTH);

		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chooseFolder();
			}
		});
	}

	void chooseFolder() {
		// The chooser opens at the folder in the field; with an empty field it gets null and
		// starts in the user's default directory.
		JFileChooser chooser = new JFileChooser(getWorkspaceFolder());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			workspaceField.setText(chooser.getSelectedFile().getAbsolutePath());
			// The page is checked again so that its validity follows the chosen folder.
			checkValidity();
		}
	}

	/**
	 * @return The folder typed or chosen, or null while the field is empty.
	 */
	File getWorkspaceFolder() {
		String text = WizardPanel.getTrimmedText(workspaceField);
		// Null and empty text both give null, so callers need to test only for null.
		return text == null || text.length() == 0 ? null : new File(text);
	}

	@Override
	public String getTitle() {
		return "Bytecode Location - " + JProjectType.ECLIPSE_WORKSPACE.getName();
	}

	@Override
	public String getDescription() {
		return "Specify the folder of the Eclipse workspace; its projects' .classpath files give the bytecode and source folders.";
	}

	@Override
	public void init(Object settings) {
		JavaAssemblySettings jas = (JavaAssemblySettings) settings;
		// A null root file leaves the field as it is.
		if (jas.getRootFile() != null) {
			workspaceField.setText(jas.getRootFile());
		}
	}

	@Override
	public String checkSettings() {
		File folder = getWorkspaceFolder();
		if (folder == null || !folder.isDirectory()) {
			return "To analyse code the folder of an Eclipse workspace must be given.";
		}
		return null;
	}

	@Override
	public boolean commitTo(Object settings) {

		File folder = getWorkspaceFolder();
		// The same test as checkSettings, so a commit without a prior check writes nothing into
		// the settings for a missing folder.
		if (folder == null || !folder.isDirectory()) {
			return false;
		}

		EclipseProjectScanner scanner = new EclipseProjectScanner();
		scanner.scan(folder);

		JavaAssemblySettings jas = (JavaAssemblySettings) settings;
		// The absolute path is stored, so a later init shows the full path in the field.
		jas.setRootFile(folder.getAbsolutePath());
		jas.setProjectClasspath(scanner.getClasses());
		jas.onModelReady(null, scanner.getSourceFolders());
		return true;
	}
}
