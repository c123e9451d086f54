package com.miretra.seaview;

import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.actions.ActionMenu;
import com.miretra.widgets.actions.ActionSet;
import com.miretra.widgets.rules.RulesPanel;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.swing.JMenuBar;

import org.jdom.Element;

/**
 * Used to create Seaview-based applications from a supporting main class.
 */

public interface SeaviewFactory {

    /**
     * Open a file as a <code>SeaviewModel</code>.
     */
    public SeaviewModel openProject(File file);

    /**
     * Open a file as a <code>ProjectFile</code>.
     */
    public ProjectFile openProjectFile(File file);

    /**
     * Create a <code>ProjectFile</code> from an element.
     */
    public ProjectFile fromElement(Element element);

    /**
     * Create a <code>ProjectFile</code> from a set of command-line arguments.
     */
    public ProjectFile fromArgs(ArgList args);

    /**
     * arg is an index into args.
     */
    public ProjectFile fromArgsAt(int arg, ArgList args);

    public ProjectFile fromMap(Object parentComp, HashMap args);

    /**
     * Create a <code>ProjectFile</code> from an argument component.
     */
    public ProjectFile fromComponent(Component comp, Object value);

    /**
     * Factory-specific handling of initial command-line arguments
     */
    public boolean handleArgument(int arg, ArgList args);

    /**
     * Option and command names the factory recognizes.
     */
    public String[] getOptionNames();

    public String[] getCommandNames();

    /**
     * Returns an int choice for the caller to act on.
     */
    public int confirmSave(ProjectFile pfile, Component comp);

    /**
     * Optional: create a status model
     */
    public RulesPanel getStatusModel();

    public void populateMenu(JMenuBar menubar, ActionMenu menu, ActionSet actions);

}
