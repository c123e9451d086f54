/*
 * Base class for one configurable build operation. Each operation owns a Swing panel headed by the
 * subclass's title and description, a name-to-control map used to load saved arguments back into
 * the UI, and a name-to-value map that is written out as XML. bindProject points the file picker
 * at the configuration's output directory. unbindProject copies each saved argument into the
 * control registered under the same name. toElement refills one reusable operation element from
 * the arguments map. Subclasses fill components and arguments. getOperationName, getTitle and
 * getDescription run from this constructor, before subclass fields are set, so they must not read
 * those fields.
 */
package com.miretra.tools.build;

import com.miretra.assemblies.seaview.headless.HeadlessArgument;
import com.miretra.assemblies.seaview.headless.HeadlessOperation;
import com.miretra.widgets.dialogs.FilePickerFactory;
import com.miretra.widgets.dialogs.FilePickerPanel;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.Dimension;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdom.Element;

/**
 * 
 * 
 * Handles the Build configurable ops, and also writes to XML.
 * 
 */

// All op types need an XML element name
public abstract class BuildOperation implements Operation {
	protected Box panel;
	protected Boolean enabled = true;
	protected File baseDir;
	protected File outputFile;
	protected String version = "1.0.0";
	protected File file = null;
	protected FilePickerPanel chooser;
	/**
	 * Created once per instance and tagged with the operation name. toElement clears and refills
	 * it, so every call returns the same element object.
	 */
	protected final Element operationElement;
	/**
	 * Maps argument name to value and is read by toElement. Entries with a null key or a null
	 * value are skipped when writing.
	 */
	protected final Map<String, String> arguments = new HashMap<String, String>();
	/**
	 * Maps argument name to the control that displays it. unbindProject looks controls up here by
	 * each saved argument's name.
	 */
	protected final Map<String, JComponent> components = new HashMap<String, JComponent>();

	public BuildOperation() {
		this.operationElement = new Element("operation");
		operationElement.setAttribute("type", getOperationName());

		panel = Box.createVerticalBox();
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		SettingsPanel.addRow(panel, new Object[] { "<html><b>" + getTitle() }, 4);
		SettingsPanel.addRow(panel, new Object[] { "<html><font size='3'>" + getDescription() }, 8);
		// One picker per operation; bindProject later sets its starting directory.
		chooser = new FilePickerPanel(FilePickerFactory.getInstance().newPicker());
		chooser.setMaximumSize(new Dimension(512, 32));

	}

	@Override
	public Box getPanel() {
		return panel;
	}

	/*
	 * Binds the UI with the config.
	 */
	@Override
	public void bindProject(HeadlessConfig _config) {
		// this is the OUTPUT directory.
		this.baseDir = _config.getOutputDir();
		// Browsing therefore starts in the folder where the results are written.
		chooser.getPicker().setCurrentDirectory(baseDir);
		version = _config.getProjectName();
	}

	/*
	 * Loads the arguments of an already loaded Build configuration for this
	 * operation into the UI.
	 */
	@Override
	public void unbindProject(HeadlessConfig _config) {

		// Saved entries are keyed by operation name, so each operation finds only its own
		// arguments. A missing entry, or one without arguments, leaves the UI unchanged.
		HeadlessOperation entry = (HeadlessOperation) _config.getEntries().get(this.getOperationName());
		if (entry != null && entry.getArguments() != null) {

			Set<?> keys = entry.getArguments().keySet();
			for (Object key : keys) {
				// Example of the substitution below: with the configuration file in /work, the
				// value const(THIS_FILE)/out.xml becomes /work/out.xml.
				HeadlessArgument argument = (HeadlessArgument) entry.getArguments().get(key);
				// const(THIS_FILE) is a place holder for the configuration
				// file's directory
				String value = argument.value.replace("const(THIS_FILE)", _config.getProjectFile().getParent());
				// A null here means no control was registered under this argument's name. That
				// case is printed below rather than thrown.
				JComponent comp = this.components.get(argument.name);

				// Radio buttons take the argument's boolean form, not the substituted text.
				if (comp instanceof JRadioButton) {
					((JRadioButton) comp).setSelected(argument.isTrue());

				} else if (comp instanceof JTextField) {
					((JTextField) comp).setText(value);

					// Output fields are moved into the current output directory, keeping only the
					// file name. For example, /old/report-xs.xml with output directory /new is
					// shown as /new/report-xs.xml. Nothing changes when the folder already
					// matches.
					if (comp.getClientProperty("isAOutput") != null && (Boolean) comp.getClientProperty("isAOutput")) {
						if (_config.getOutputDir() != null && !_config.getOutputDir().getAbsolutePath().equals(new File(value).getParent())) {
							((JTextField) comp).setText(new File(_config.getOutputDir(), new File(value).getName()).getAbsolutePath());
						}
					}

				} else if (comp instanceof FilePickerPanel) {
					// If the saved value is a directory, it also becomes the picker's current
					// directory, so browsing opens inside it.
					File f = new File(value);
					((FilePickerPanel) comp).getPicker().setSelectedFile(f);
					if (f.isDirectory())
						((FilePickerPanel) comp).getPicker().setCurrentDirectory(f);
					((FilePickerPanel) comp).refreshText();
				} else if (comp != null) {
					// Unsupported or unmatched arguments are only printed to standard output, and
					// the loop carries on with the rest.
					System.out.println("Control not supported " + comp.getClass());
				} else {
					System.out.println("Control not matching for this argument." + argument.name);
				}
			}
		}
	}

	@Override
	public Boolean getEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(Boolean _enabled) {
		// Within this class, only this flag decides whether toElement produces an element.
		this.enabled = _enabled;
	}

	@Override
	public boolean isValid() {
		// Every operation passes validation by default and reports no error text.
		return true;
	}

	@Override
	public String getValidationError() {
		return null;
	}

	@Override
	public String toString() {
		return this.getTitle();
	}

	// writes one argument element
	public void addArgument(Element _operationElement, String _name, String _value) {
		Element argument = new Element("argument");
		argument.setAttribute("name", _name);
		argument.setAttribute("value", _value);
		_operationElement.addContent(argument);
	}

	/**
	 * 
	 * Convert this UI associated with this card to this element.
	 * 
	 */

	@Override
	public Element toElement(HeadlessConfig _config) {
		// Disabled operations yield null instead of an element.
		if (this.getEnabled()) {
			// Clearing first keeps argument elements from a previous call from piling up in the
			// reused element.
			this.operationElement.removeContent();
			for (String key : this.arguments.keySet()) {
				if (key != null && this.arguments.get(key) != null)
					addArgument(this.operationElement, key, this.arguments.get(key));
			}
			return operationElement;
		}
		return null;
	}
}
