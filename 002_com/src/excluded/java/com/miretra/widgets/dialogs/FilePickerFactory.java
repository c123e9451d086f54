package com.miretra.widgets.dialogs;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.Options;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * 
 * <p>
 * Title: FilePickerFactory
 * </p>
 * <p>
 * Description: A factory for FilePicker objects. New pickers start in the
 * factory's current directory, and the factory can hand out one shared
 * JFileChooser.
 * </p>
 * 
 */
public class FilePickerFactory {

	// singleton
	private static FilePickerFactory instance = null;

	// shared chooser, created on first use
	private JFileChooser fileChooser = null;

	/**
	 * Lazily creates the single factory on first call. There is no synchronization, so two threads
	 * calling this at the same time could each create a factory.
	 */
	public static FilePickerFactory getInstance() {
		if (instance == null) {
			instance = new FilePickerFactory();
		}

		return instance;
	}

	/**
	 * Options whose sections are handed to pickers created for a key
	 */
	private Options options = new Options();

	/**
	 * Default directory for all JFileChoosers to start in
	 */
	private File currentDirectory = AbstractFilePicker.defaultDirectory();

	/**
	 * Default constructor
	 */
	public FilePickerFactory() {
		// The field initializer has already set a default directory, so it stays in use if the
		// home directory is missing or fails the check below.
		try {
			File defaultDirectory = new File(System.getProperty("user.home"));
			setCurrentDirectory(defaultDirectory);
		}
		catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}
	}


	/**
	 * Logic to protect against setting a bad JFileChooser directory
	 */
	public void setCurrentDirectory(File directory) {

		// A null, missing or non-directory path keeps the previous directory and is only logged.
		if (directory != null && directory.isDirectory()) {
			currentDirectory = directory;
		}
		else {
			HeadwayLogger.info("Bad current directory '" + directory + " passed to FilePickerFactory");
		}

	}

	/**
	 * Returns a FilePicker whose current directory is the factory's current directory.
	 */
	public FilePicker newPicker() {
		// Each picker starts in the directory the factory holds at the moment of creation. Later
		// calls to setCurrentDirectory do not move existing pickers.
		FilePicker picker = new FilePicker(this);
		picker.setCurrentDirectory(currentDirectory);
		return picker;
	}

	/**
	 * Given a key, a FilePicker is created that uses the options section for that key
	 */
	public FilePicker newPickerForKey(String key) {
		FilePicker picker = newPicker();
		// With a null key the picker keeps its own options instead of getting a section of the
		// factory's options.
		if (key != null) {
			picker.setOptions(options.getOptions(key));
		}
		return picker;
	}

	/**
	 * Returns the shared JFileChooser, creating it on first use.
	 */
	public synchronized JFileChooser getFileChooser() {

		// This method is synchronized, so every caller gets the same chooser. Its state, such as
		// the directory and filter, carries over between uses.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}
		return fileChooser;
	}

	/**
	 * Returns a new JFileChooser.
	 */
	public JFileChooser newFileChooser() {

		// Unlike getFileChooser, every call builds an independent chooser with default state.
		JFileChooser chooser=  new JFileChooser();

		return chooser;

	}
	
	/**
	 * Sets the options whose sections are handed to pickers; must not be null.
	 */
	public void setOptions(Options options) {
		// A null here would make later newPickerForKey calls fail, so it is rejected up front.
		if (options == null) {
			throw new IllegalArgumentException("FilePickerFactory: Options cannot be null");
		}
		this.options = options;
	}
	

}
