package com.miretra.seaview;

import com.miretra.common.spec.ProjectSpec;
import com.miretra.widgets.pattern.RulesPanel;
import com.miretra.widgets.resources.ImageResource;
import com.miretra.widgets.resources.UiFactory;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.swing.JMenuBar;

import org.jdom.Element;

/**
 * Create and initialise Projects.
 */
public interface ProjectFactory {

    /**
     * These mode values are passed to createInMode and canCreate.
     */
    public final static int MODE_NEW = 0;
    public final static int MODE_OPEN = 1;
    public final static int MODE_CLOSE = 2;

    /**
     * Construct and initialise a Project from a file.
     */
    public LocalProject createFromFile(File file) throws Exception;

    /**
     * Construct and initialise a Project from an XML parent element.
     */
    public LocalProject createFromXml(Element xml) throws Exception;
 
    /**
     * Construct and initialise a Project from a project specifier.
     */
	public LocalProject createFromSpec(ProjectSpec spec) throws Exception;

    /**
     * Construct and initialise a Project based on a project specifier and the creation mode
     */
	public LocalProject createInMode(int mode, ProjectSpec spec) throws Exception;

    /**
     * Construct and initialise a Project from a propertyset map.
     */
    public LocalProject createFromMap(HashMap map) throws Exception;

    /**
     * Construct a Project for the component.
     */
    public LocalProject createForComponent(Component comp);

    /**
     * Tells whether createInMode can be used for this mode and spec.
     */
    public boolean canCreate(int mode, ProjectSpec spec);

    public String[] getRecentProjectNames();

    public String[] getRecentFileNames();
    
    /**
     * The returned int is the user's answer to the save prompt.
     */
    public int confirmSave(LocalProject project, Component comp);
    
    public RulesPanel getActionSet();
    
    public void populateMenu(JMenuBar menuBar, ImageResource imgRes, UiFactory uiFac);

}
