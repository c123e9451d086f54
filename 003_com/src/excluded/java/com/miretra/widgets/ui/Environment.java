package com.miretra.widgets.ui;

import com.miretra.util.ResourceLocation;
import com.miretra.util.properties.Options;
import com.miretra.widgets.actions.ImageResource;
import com.miretra.widgets.actions.UiFactory;
import com.miretra.widgets.icon.IconFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JFrame;

/**
 * External view of the host application, used to build basic UI components
 * such as dialogs, file choosers, splash screen and alert messages for the host.
 */
public interface Environment {
	
	ProductInfo getProductInfo();
	ResourceLocation getAppSettings();
	
	/**
	 * Look for the named resource and return an InputStream to it.
	 */
	InputStream openResource(String named) throws FileNotFoundException;
	
	/**
	 * Like openResource, signals a resource that cannot be found by throwing
	 * FileNotFoundException.
	 */
	URL findResource(String named) throws FileNotFoundException;

	/**
	 * The IconFactory provides access to images referenced by name.
	 * @return The IconFactory
	 */
	IconFactory getResources();
	
	UiFactory getUiFactory();
	
	ImageResource getImages();
			
	Messages getMessages();
		
	File getHomeDirectory();
	
	Options getOptions();
	
	JFrame getMainFrame();
	
	/**
	 * Named attributes let components share values through the host; any object may serve as the
	 * key.
	 */
	void setAttribute(Object name, Object value);
	Object getAttribute(Object name);
}
