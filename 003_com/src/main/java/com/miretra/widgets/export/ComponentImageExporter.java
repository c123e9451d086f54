package com.miretra.widgets.export;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class ComponentImageExporter extends ImageExporter {
	
	protected final JComponent component;
	/**
	 * The default type has no alpha channel.
	 */
	private int imageType = BufferedImage.TYPE_INT_RGB;
	
	public ComponentImageExporter(JComponent component) {
		this.component = component;
	}
	
	public final int getImageType() {
		return imageType;
	}
	
	public final void setImageType(int imageType) {
		this.imageType = imageType;
	}


	
	public Dimension getImageSize() {
		return component.getPreferredSize();
	}
	protected BufferedImage createImage() {
		// prepareState is a hook so subclasses can return a BufferState that changes more
		// component state.
		BufferState bufferState = prepareState();
		try {
			bufferState.prepare();
			// Image size is the preferred size captured when the state was created; a width or
			// height of 0 makes BufferedImage throw IllegalArgumentException.
			BufferedImage image = new BufferedImage(bufferState.preferredSize.width, bufferState.preferredSize.height, imageType);
			Graphics2D graphics = image.createGraphics();
			// Fills the whole image first so areas the component leaves unpainted are not left as
			// zero pixels.
			graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
			component.paint(graphics);
			return image;
		} finally {
			// Runs even if painting throws, so the component regains its size and buffering.
			bufferState.restore();
		}
	}
	protected BufferState prepareState() {
		return new BufferState(component);
	}

	/**
	 * Subclasses may extend prepare and restore; restore must undo every change prepare makes.
	 */
	public class BufferState {
		public final JComponent component;
		public final boolean doubleBuffered;
		public Dimension originalSize;
		public Dimension preferredSize;

		public BufferState(JComponent component) {
			this.component = component;
			capture();
			this.doubleBuffered = component.isDoubleBuffered();
		}

		/** Stores the current size and preferred size of the component */
		protected void capture() {
			this.originalSize = component.getSize();
			this.preferredSize = component.getPreferredSize();
		}

		/** This is invoked before rendering occurs - override to add specific state changes */
		public void prepare() {
			// Double buffering is switched off so paint draws straight into the image's graphics.
			component.setDoubleBuffered(false);
			component.setSize(preferredSize);
		}

		/** This is invoked after rendering occurs - must replicate all changes done by prepare() - override to ad specific state changes */
		public void restore() {
			component.setSize(originalSize);
			component.setDoubleBuffered(doubleBuffered);
		}
	}
}
