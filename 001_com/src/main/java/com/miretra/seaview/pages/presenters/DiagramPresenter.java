/*
 * Serves diagram pages as PNG images for the "dgm" extension. render picks a diagram index from
 * the request and copies the saved PNG for that index from the project's depot entry through
 * PngStreamWriter. If anything fails there, it regenerates the image from the layering runtime
 * with ComponentImageTask. Both tasks run on the Swing event thread via invokeAndWait, which
 * blocks the request thread until they finish. renderSimple writes a small error image through
 * ErrorImageTask instead, and the LayeringOptions used for drawing are created once and shared
 * through the registry's attributes.
 */
package com.miretra.seaview.pages.presenters;

import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.SeaviewDiagramUIFactory;
import com.miretra.util.ResourceLocation;
import com.miretra.widgets.icons.CachingIconFactory;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayeringOptions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.jdom2.Document;

public class DiagramPresenter implements Presenter {
	
	@Override
	public String getContentType() {
		return "image/png";
	}
	
	public String getExtension() {
		return "dgm";		
	}

	@Override
	public String[] getExtensions() {
		return new String[] { getExtension() };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.miretra.seaview.pages.presenters.Presenter#render(com.miretra.seaview.pages.presenters.PresenterRegistry,
	 *      com.miretra.seaview.pages.PageRequest,
	 *      com.miretra.seaview.pages.ProjectContext, org.jdom2.Document, 
	 *      java.io.OutputStream)
	 */
	@Override
	public void render(PresenterRegistry registry, PageRequest pinfo,
			ProjectContext response, Document fragment, OutputStream os) {
		
		try {	
			// Exceptions carrying the aborted-connection message are dropped; any other, checked
			// or not, is rethrown unchanged through rethrow.
			renderDiagram (registry, pinfo, response, os);
		} catch (Exception e) {
			// aborted client connections are ignored
			if (e.getMessage() == null || !e.getMessage().contains("aborted by the software in your host machine")) {
				throw rethrow(e);
			}
		}
	}

	/*
	 * Writes the saved diagram image, or regenerates it if that fails.
	 */
	private void renderDiagram(PresenterRegistry registry, PageRequest pinfo,
			ProjectContext response, OutputStream os) throws IOException, InterruptedException, InvocationTargetException {
		// The dx request parameter is 1-based: dx=3 gives index 2 and file "Diagram2.png"; a
		// missing dx yields -1 - 1 = -2, which is clamped to 0.
		int diagramIndex = response.getRequest(true).getInt("dx", -1) - 1;
		if (diagramIndex < 0)
			diagramIndex = 0;		
		try {
			// try use saved diagrams first.
			DepotEntry de = response.getCurrent(false);
			if (de == null) {
				de = response.getSnapshot(true);
			}
			String filename = "Diagram" + diagramIndex + ".png";
			// Called only to fail early: a missing entry throws and triggers regeneration. The
			// stream itself is then read from de as well.
			de.getEntry(filename);
			
			InputStream inStream = de.getEntry(filename).openStreamOf(false);
			// invokeAndWait wraps anything thrown by the task in InvocationTargetException, which
			// the catch below turns into a regeneration.
			SwingUtilities.invokeAndWait(new PngStreamWriter(this, inStream, os));				
		} catch (Exception e) {
			// couldn't, so regenerate	
			LSRuntime runtime = response.getLayeringRuntime(true);
			// The requested index may exceed the runtime's diagrams; with 2 diagrams, index 5
			// falls back to 0.
			if (diagramIndex < 0 || diagramIndex >= runtime.getCount()) {
				diagramIndex = 0;
			}
			RuntimeLayering componentPackage = runtime.getEntry(diagramIndex);
			SwingUtilities.invokeAndWait(new ComponentImageTask(this,componentPackage,registry,os));
			os.close();
		}
	}

	@Override
	public void renderSimple(PresenterRegistry registry, PageRequest pinfo,
			Document fragment, OutputStream os) {

		try {
			SwingUtilities.invokeAndWait(new ErrorImageTask(this, os));
			os.close();
		} catch (Exception e) {
			if (e.getMessage() != null) {
				HeadwayLogger.info("[Info] " + "DiagramPresenter4 "+ e.getMessage());
			}
		}
	}

	final LayeringOptions obtainLayeringView(PresenterRegistry registry) {

		// Keyed by the LayeringOptions class name, so every diagram rendered with this registry
		// reuses the first options built here.
		LayeringOptions view = (LayeringOptions) registry.getAttribute(LayeringOptions.class.getName());
		if (view == null) {
			ResourceLocation rl = ResourceLocation.classPathRoot().resolve("/images/");
			IconFactory icons = new CachingIconFactory(rl);
			boolean dragSupported = false;
			view = new SeaviewDiagramUIFactory(registry.getHost(),icons,dragSupported); 
			registry.setAttribute(LayeringOptions.class.getName(), view);
		}

		return view;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original throwable is thrown as is; the
		// RuntimeException return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
