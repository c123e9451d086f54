/*
 * Standalone window around a ConfigPanel for the given MetricsConfig, with a fixed toolbar of
 * edit-toggle, save and delete buttons whose actions the panel itself creates. It lays out toolbar
 * and panel, makes closing the window end the whole process, selects the first configuration and
 * only then shows the frame.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.widgets.actions.ActionDescriptor;
import com.miretra.widgets.actions.ImageResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A simple frame to hold a {@link ConfigPanel}, used for running the
 * standalone tool.
 */
public class ConfiguratorFrame extends JFrame {

  public ConfiguratorFrame(final MetricsConfig configs) {

    final ConfigPanel panel = new ConfigPanel(this, configs);

    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);

    ActionDescriptor toggleEdit = new ActionDescriptor("Edit mode");
    // The toggle button is built from a descriptor whose handler is the panel's toggle action,
    // while save and delete hand their descriptors to the panel and use the returned actions'
    // toolbar buttons.
    toggleEdit.setHandler(panel.createToggleAction());
    toolbar.add(new ImageResource().createButton(toggleEdit, false));

    toolbar.add(panel.createSaveAction(new ActionDescriptor("Save as")).createToolbarButton());

    toolbar.add(panel.createDeleteAction(new ActionDescriptor("Delete")).createToolbarButton());

    JPanel cont = new JPanel(new BorderLayout());
    cont.add(toolbar, BorderLayout.NORTH);
    cont.add(panel, BorderLayout.CENTER);
    setContentPane(cont);

    // Closing the window calls System.exit, so the JVM ends, not just this frame.
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent ev) {
        System.exit(0);
      }
    });

    setTitle("XS Configurator");
    setSize(new Dimension(500, 300));
    // Needs at least one configuration in configs, since index 0 is always selected before the
    // frame becomes visible.
    panel.selectConfig(configs.getConfig(0));
    setVisible(true);

  }
}
