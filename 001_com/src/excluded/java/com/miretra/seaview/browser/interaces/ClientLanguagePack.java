package com.miretra.seaview.browser.interaces;

import com.miretra.foundation.xb.m;
import com.miretra.seaview.browser.t;
import com.miretra.seaview.o;
import com.miretra.widgets.a.j;
import com.miretra.widgets.a.l;
import com.miretra.widgets.icons.IconFactory;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * A language pack that supplies actions, menus, about-box text and project creation and editing
 * for a client.
 */
@Deprecated
public interface ClientLanguagePack extends o {
  String a(m oRI);
    
  IconFactory c();
  
  Icon c(com.miretra.foundation.hiView.o node);

	/**
	 * Retrieve an action from this language pack, based on one of the
	 * <code>ACTION_</code> somethings of {@link o}.
	 * 
	 * @param actionString
	 *            One of the <code>ACTION_</code> names
	 * @return The relevant action, if there is one, or <code>null</code> if
	 *         none
	 */
	l a(String actionString);

	/**
	 * Retrieve an <code>JPanel</code> that is to appear in the Client's options
	 * tab. May be <code>null</code>.
	 */
	JPanel J();

	/**
	 * Retrieve the helper of this language pack.
	 */
	com.miretra.widgets.f.h a();


	/**
	 * Add the menus in the language pack. The relevant Client will have
	 * already added the File menu.
	 */
	void a(JMenuBar menuBar, com.miretra.widgets.a.b displayControl, j clientActions);

	/**
	 * Initialise the language pack for the client. Exit the application if any
	 * gotchas.
	 */
	void a(t holder);

	/**
	 * Return true if this language pack was properly initialised (regarding
	 * license key etc.) and proper work can commence.
	 */
	boolean C();

	/**
	 * The language pack may optionally have saved some state - e.g. color codes
	 * to use in projects. Reset this state.
	 */
	void D();

	// attributes for the about box

	/** The titles of each table for the about box */
	String[] v();

	/** The descriptions of each table for the about box */
	String[] w();

	/** The one or more lines for the application's help */
	String[] H();

	/** The copyright message */
	String E();

	/**
	 * The name of the product for new jFrame titles
	 */
	String n();

	/** The "on the shoulders of" table for the about box */
	String[][] x();

	/** The version number and build date for the about box */
	String y();

	/** List of tables for use in the extended about box */
	List<String[][]> F();

	/** An optional footer message for the about box */
	String I();

	/** A language-specific string used by file choosers */
	String z();

	/** An optional array of language-specific keywords */
	String[] G();

	/**
	 * Create a new project for the language.
	 * 
	 * @param parent
	 *            The parent jFrame for any dialogs
	 * @param extra
	 *            Any extra info specific to the language, e.g. an initial file
	 *            name or repo directory
	 * @return The newly-created project, or <code>null</code> if none created
	 */
	com.miretra.seaview.f a(Component parent, Object extra);

	/**
	 * Edit the properties for the given project.
	 * 
	 * @param parent
	 *            The parent jFrame for any dialogs
	 * 
	 * @return 0 if the project properties were not changed, otherwise 1 or 2
	 *          depending on how they were changed
	 */
	int a(com.miretra.seaview.f project, Component parent);

}
