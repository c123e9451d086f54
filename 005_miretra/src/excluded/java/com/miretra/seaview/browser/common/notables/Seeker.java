package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.columns.ItemRowModel;

import org.jdom.Element;

/**
 * <p>Title: Seeker</p>
 * <p>Description: Interface for all seekers, incorporating lots of methods that must work without 
 * needing to call setRoot on the seeker first.  </p>
 * @see BaseSeeker
 */
public interface Seeker {
	
	/**
	 * Returns the name to be displayed for this seeker.
	 * 
	 * @return the name to be displayed for this seeker
	 **/
	public String getName();
	
	/**
	 * Returns the description of this seeker.
	 * 
	 * @return the description of this seeker
	 **/
	public String getDescription();
	
	/**
	 * Returns the name of the help page to use.
	 * 
	 * @return the name of the help page to use
	 **/
	public String getHelp();	

	/**
	 * Returns the story, in HTML, to be displayed for this seeker.
	 * 
	 * @return the story, in HTML, to be displayed for this seeker
	 **/
	public String getStory();
	
	/**
	 * This configures the seeker.
	 * 
	 * @param xml the configuration information
	 * @param model the project model.
	 **/
	public void configure(Element xml, ProjectBrowser model);	
	
	/**
     * Returns a view onto all matches within the current scope; the
     * view gets created automatically when this method is first invoked.
     * 
     * @return a view onto the scope matches
     **/
    public ItemRowModel getView();	
    
    /**
     * Sets the item tree used to select notables.
     * 
     * @param root the root of the item tree to find notables in 
     **/
    public void setRoot(ItemTree root);    
    
    /**
     * This tells the seeker to reset internal state.
     * 
     **/
    public void reset();
    
    /**
     * This clears the current root from the seeker and clears all items from the
     * view.
     * 
     **/
    public void clearRoot();
    
    /**
     * This tells the seeker to describe the number of items it is currently
     * managing in the scope.
     * 
     * @return a string describing the seeker scope
     **/
    public String describeCount();    
    
	/**
	 * Checks if the seeker has a root defined.  This defines if the scope
	 * has been set.
	 * 
	 * @return true if there is a root set
	 */
	public boolean hasRoot();
	
	}
