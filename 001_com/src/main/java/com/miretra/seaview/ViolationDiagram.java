package com.miretra.seaview;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.api.IDiagram;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.PageIconSource;
import com.miretra.seaview.pages.SeaviewDiagramUIFactory;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * <p>
 * This wraps a layering implementation to give just the minimum functionality
 * required to generate an image.
 * </p>
 */
public class ViolationDiagram implements IDiagram {

	/**
	 * Every field stays null when the constructor is given no layering, so the violation counts
	 * and rendering then fail on first use.
	 */
	private LayeringRuntime2 layering;
	private String name;
	private LanguagePack pageContext;
	private IconFactory iconFactory;

	/**
	 * Holds the most recent render; stays null until renderImage has run, and saving before that
	 * fails inside the try block and is only logged.
	 */
	private BufferedImage image;
	private String savedPath;

	/**
	 * 
	 * 
	 * @param layeringImpl the layering system to render as a Diagram
	 * @param pageContext the Project to be associated with the diagram
	 * @param iconFactory IconFactory to be associated with the diagram
	 */
	public ViolationDiagram(LayeringRuntime2 layeringImpl,
			LanguagePack pageContext,
			IconFactory iconFactory) {
		// A null layering leaves the whole object unset, name included, instead of throwing here.
		if(layeringImpl == null) {
			return;
		}
		
		this.layering = layeringImpl;

		this.pageContext = pageContext;
		this.iconFactory = iconFactory;

		name = layeringImpl.getName();
	}
	


	/**
	 * Gets the name of the system
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Is not currently used or available, so return null.
	 * @return null
	 */
	@Override
	public String getDescription() {
		return null;
	}

	/**
	 * Gets the number of violations of the layering.
	 */
	@Override
	public int getNumViolations() {
		// The violation count is taken from the layering's forward total.
		return layering.getTotalForward();
	}



	/**
	 * Gets the weighted number of violations of the layering.
	 */
	@Override
	public int getNumWeightedViolations() {
		// The weighted count is taken from the layering's backward total.
		return layering.getTotalBackward();
	}



	@Override
	public BufferedImage getImage() {
		return image;
	}

	/**
	 * Generate an image of the diagram.
	 * <p/>
	 * This uses a {@link DiagramCanvas} component and the supplied pageContext
	 * and iconFactory.
	 */
	@Override
	@Deprecated
	public void generateImage() {
		generateImageOnEventThread((HierarchyModel) null);
	}
	
	/**
	 * Swing components must be laid out and painted on the event dispatch thread, so off that
	 * thread the render is handed over and this call blocks until it completes.
	 */
	public void generateImageOnEventThread(HierarchyModel view) {
		if (EventQueue.isDispatchThread())
			renderImage(view);

		else {
			try {
				ImageGenerationTask task = new ImageGenerationTask(this, view);
				EventQueue.invokeAndWait(task);
			} catch (Exception exx) {
				// Interruption or a failure inside the render only prints a stack trace; the image
				// then keeps its previous value, possibly null.
				exx.printStackTrace();
			}
		}
	}

	/**
	 * Builds a throwaway print-mode diagram, sizes it to its preferred size, paints it into a new
	 * RGB image and stores that image as the current one.
	 */
	final BufferedImage renderImage(HierarchyModel view) {

		SeaviewDiagramUIFactory uiFactory =
			new SeaviewDiagramUIFactory(pageContext, iconFactory, true);
		uiFactory.setPrintMode(true);
		
		if(pageContext instanceof PageIconSource) {
			uiFactory.setIconSource((PageIconSource)pageContext);
		}
		
		DiagramCanvas diagram = new DiagramCanvas(layering, null,
				null,
				uiFactory, true,
				null,
				null);

		// A null view is passed through unchanged, which is what the deprecated generateImage
		// relies on.
		diagram.hiViewSelection = view;
		
		
		diagram.setSize(diagram.getPreferredSize());
		// addNotify and validate give the off-screen component a laid-out state before printAll
		// paints it, since it is never shown in a window.
		diagram.addNotify();
		diagram.setVisible(true);
		diagram.validate();

		// Throws if the preferred size came out zero wide or high, because BufferedImage rejects
		// non-positive dimensions.
		image = new BufferedImage(diagram.getWidth(), diagram.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics g = image.createGraphics();
		diagram.printAll(g);
		// Resources are released right after painting; the finished image no longer depends on the
		// component.
		diagram.dispose();
		g.dispose();

		return image;
	}


	public String getSavedPath() {
		return savedPath;
	}

	public void saveToTempFile() {
		try {
			// The millisecond stamp keeps repeated saves of one system apart; createTempFile also
			// adds its own unique part, and the file is removed when the JVM exits.
			File tmp = File.createTempFile("s101-" + getName() + "-"
					+ System.currentTimeMillis(), ".png");
			tmp.deleteOnExit();
			saveToFile(tmp);
		} catch (Error ex) {
			HeadwayLogger.warning("Opps", ex);
		} catch (Exception exx) {
			HeadwayLogger.warning("Opps", exx);
		}
	}
	
	public void saveToFile(File file) {
		try {
			// The path is recorded before writing, so it is set even when the write then fails.
			savedPath = file.getAbsolutePath();
			HeadwayLogger.info("Saving diagram to: " + savedPath);

			BufferedImage image = getImage();
			Graphics g = image.createGraphics();
			FileOutputStream out = new FileOutputStream(file);
			ImageIO.write(image, "png", out);
			// Close errors are swallowed after the PNG has been written; a write error skips the
			// close altogether and is logged by the outer handlers.
			try {
				out.flush();
				out.close();
			} catch (IOException ex) {
				// ignored
			}

			g.dispose();
		} catch (Error ex) {
			HeadwayLogger.warning("Opps", ex);
		} catch (Exception exx) {
			HeadwayLogger.warning("Opps", exx);
		}
	}

}
