/*
 * Shows a content source in a dialog. A non-floating toolbar sits on the right of a north strip,
 * and the content fills the centre. setContentSource takes the content and title from the source
 * and then registers this dialog as the source's listener. Detail components, expansion and focus
 * events are accepted but ignored.
 */
package com.miretra.widgets.o;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

@SuppressWarnings("serial")
public class ContentDialog extends JDialog implements PanelHost {
	private final JToolBar toolBar;
	
	public ContentDialog(JFrame frame) {
		// Without an explicit size, the dialog starts at 300×300.
		this(frame, new Dimension(300,300));
	}
	
	public ContentDialog(JFrame frame, Dimension initialSize) {
		super(frame);
		super.setLocationRelativeTo(frame);
		setSize(initialSize);
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setOpaque(false);
		toolBar.setBorder(null);
		JPanel p = new JPanel(new BorderLayout());
		p.add(toolBar, BorderLayout.EAST);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(p, BorderLayout.NORTH);
	}
	
	public void setContentSource(ContentSource source) {
		addContent(source.getContent());
		setTitle(source.getDefaultTitle());
		setDetailComponent(source.getExtraComponent());
		source.setListener(this);
	}

	/**
	 * The content goes into the BorderLayout centre, so a later call displaces earlier content
	 * from the layout.
	 */
	public void addContent(Component remainder) {
		getContentPane().add(remainder, BorderLayout.CENTER);
	}

	public void setDetailComponent(JComponent component) {
	}

	public void setExpanded(boolean expanded) {
		// do nothing
	}
	
	public void onFocusGained(FocusEvent e) {
	}
	public void onFocusLost(FocusEvent e) {
	}



}
