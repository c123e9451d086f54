/*
 * Hosts a content source under a TitleBar: the content sits in the BorderLayout centre and the bar
 * in the north. The bar is added only once a non-null title arrives. setContentSource fills
 * content, title and detail from the source, then registers this panel as the source's listener. A
 * click on the panel calls onClick(true), which selects the bar. A double click on the bar or its
 * label calls the onDoubleClick hook.
 */
package com.miretra.widgets.o;

import com.miretra.widgets.ListenerAttacher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 
 * Provides a title bar for a panel, with the following structure:
 * <code><pre>
 * +---------------------------------------------------------+
 * | label                                           detail  |
 * +---------------------------------------------------------+
 * |                                                         |
 * |                       content                           |
 *
 */
@SuppressWarnings("serial")
public class TitledPanel extends JPanel implements PanelHost {
	private final TitleBar titleBar;

	public TitledPanel() {
		// Without a source, no title bar is shown until setTitle receives a non-null title.
		this(null);
	}

	public TitledPanel(ContentSource source) {
		super(new BorderLayout());
		// The title bar must exist before setContentSource runs, because setTitle and
		// setDetailComponent use it.
		titleBar = new TitleBar();
		if (source != null) {
			setContentSource(source);
		}
		new TitleClickHandler().attachListeners(this);
		// The adapter registers itself with both the bar and its label, because clicks landing on
		// the label reach the label's listeners.
		new TitleClickAdapter(titleBar);
	}

	/**
	 * Called when the title is double clicked
	 */
	public void onDoubleClick() {

	}

	/**
	 * Called when the panel is clicked
	 */
	protected void onClick(boolean button1) {
		// true selects and false deselects; the click handler always passes true.
		setSelected(button1);
	}

	public final void setContentSource(ContentSource source) {
		addContent(source.getContent());
		setTitle(source.getDefaultTitle());
		setDetailComponent(source.getExtraComponent());
		source.setListener(this);
	}

	public final void addContent(Component remainder) {
		super.add(remainder, BorderLayout.CENTER);
	}

	public final void setTitle(String title) {
		// A null title leaves the panel without a bar, or keeps the current text; later calls
		// re-add the same bar to the north.
		if (title != null) {
			super.add(titleBar, BorderLayout.NORTH);
			titleBar.getLabel().setText(title);
		}
	}

	/**
	 * sets the detail component
	 * 
	 * @param c null for no component
	 */
	public final void setDetailComponent(JComponent c) {
		titleBar.setDetailComponent(c);
	}

	public void setExpanded(boolean expanded) {
		// Collapsing here only hides the title bar; the content stays visible.
		titleBar.setVisible(expanded);
	}

	public final boolean isSelected() {
		return titleBar.isSelected();
	}

	public final void setSelected(boolean selected) {
		titleBar.setSelected(selected);
	}

	private class TitleClickHandler extends ListenerAttacher {
		public void mouseClicked(MouseEvent e) {
			onClick(true);
		}
	}

	private class TitleClickAdapter extends MouseAdapter {
		TitleClickAdapter(TitleBar titleBar) {
			titleBar.addMouseListener(this);
			titleBar.getLabel().addMouseListener(this);
		}

		public void mouseClicked(MouseEvent e) {
			// Only a click count of exactly 2 fires, so a third rapid click does not call the hook
			// again.
			if (e.getClickCount() == 2) {
				onDoubleClick();
			}
		}

	}

}
