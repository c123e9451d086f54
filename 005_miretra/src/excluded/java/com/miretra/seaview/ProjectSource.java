package com.miretra.seaview;

import com.miretra.util.args.CommandLineArgs;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.ComponentFactory;
import com.miretra.widgets.icons.IconSet;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.swing.JMenuBar;

import org.jdom.Element;

/**
 * Interface for classes that know how to construct projects from various sources.
 * 
 *
 */
public interface ProjectSource {

	
	/**
	 * The mode constants are passed to loadAt and isAvailable. MODE_NONE is 0, MODE_LOCAL is 1 and
	 * MODE_REMOTE is 2.
	 */
	public final static int MODE_NONE = 0;
	
	public final static int MODE_LOCAL = 1;

	public final static int MODE_REMOTE = 2;

	/**
	 * Creates a project from a file
	 */
	public abstract FileBackedProject loadFromFile(File file)
			throws Exception;

	/**
	 * Creates a project from an Xml element
	 */
	public abstract FileBackedProject loadFromXml(Element elProject)
			throws Exception;

	/**
	 * Loads a project from the spec specified
	 */
	public abstract FileBackedProject loadFromSource(CommandLineArgs args) throws Exception;

	/**
	 * Load at the mode (and with the other params perhaps) specified
	 */
	public abstract FileBackedProject loadAt(int mode, CommandLineArgs args) throws Exception;

	/**
	 * Creates a project from an object obtained from a pick operation
	 */
	public abstract FileBackedProject loadFromObject(Object picked, HashMap options)
			throws Exception;

	/**
	 * Creates a project from an open compnent
	 */
	public abstract FileBackedProject loadFromComponent(final Component owner);

  /**
   * This tells whether the source can load in the given mode with these arguments. It takes the
   * same mode values as loadAt.
   */
  public abstract boolean isAvailable(int mode, CommandLineArgs args);

  public abstract String[] getNames();

  public abstract String[] getDescriptions();

  public abstract int pick(FileBackedProject project, Component owner);

  public abstract IconSet getIcons();

  /**
   * Each source contributes its own menu entries, built through the supplied component and action
   * factories.
   */
  public abstract void installMenu(
    JMenuBar menu, ComponentFactory componentFactory, ActionFactory actionFactory
  );
	
}
