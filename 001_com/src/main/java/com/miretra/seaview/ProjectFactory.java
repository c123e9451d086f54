/*
 * Declares the factory a language pack exposes to create projects and their settings. A
 * LocalProject can come from a file, an XML element, command-line arguments, parameters or a
 * prompt. The factory also supplies option and command names, a rules panel and menu contents.
 */
package com.miretra.seaview;

import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.rules.RulesPanel;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;

import javax.swing.JMenuBar;

import org.jdom2.Element;

public interface ProjectFactory {

  public ModelSettings getDefaultSettings();

  public ModelSettings readSettings(File pFile);

  public LocalProject loadFile(File pFile);

  /**
   * DepotEntry.getSettings passes the root of a settings document, with the depot's diagrams and
   * spec appended, and keeps only the returned project's settings.
   */
  public LocalProject loadFromXml(Element pElement);

  public LocalProject loadFromArgs(ArgList pArgs);

  public LocalProject loadWithMode(int pDirtyMode, ArgList pArgs);

  public LocalProject loadFromParams(Object pContext, HashMap pArgs);

  public LocalProject loadWithParent(Component pFrame, Object pClientData);

  public boolean processArgs(int pDirtyMode, ArgList pArgs);

  /**
   * @return the option names
   */
  public String[] getOptionNames();

  /**
   * @return the command names
   */
  public String[] getCommandNames();

  public int promptLoad(LocalProject pSession, Component pParent);

  public RulesPanel createRulesPanel();

  public void buildMenu(JMenuBar pBar, MenuFactory pMenuFactory, ActionFactory pActionFactory);
}
