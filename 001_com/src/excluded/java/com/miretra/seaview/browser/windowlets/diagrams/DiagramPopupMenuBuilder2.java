/*
 * Fills a popup menu with actions for the diagram selected in the selector windowlet. When a
 * diagram is selected and the runtime holds more than one item, a "Copy contents to" submenu gets
 * one DiagramCreateTask action for each other diagram. An export action for the selected diagram
 * is then appended.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupMenuBuilder;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class DiagramPopupMenuBuilder2 implements PopupMenuBuilder {
  final DiagramSelectorWindowlet windowlet;

  DiagramPopupMenuBuilder2(DiagramSelectorWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  @Override
  public void buildPopup(JPopupMenu menu, PopupContext context) {
    LayeringRuntime2 dm = windowlet.selectionModel.getSelectedDiagram();

    if (dm != null && windowlet.selectionModel.runtime.getCount() > 1) {
      JMenu subMenu = new JMenu("Copy contents to ... ");
      menu.add(subMenu);
      for (int i = 0; i < windowlet.selectionModel.runtime.getCount(); i++) {
        LayeringRuntime2 dm2 = (LayeringRuntime2) windowlet.selectionModel.runtime.getItem(i);
        // Diagrams are compared by identity, so with three diagrams and one selected the submenu
        // lists the other two.
        if (dm2 != dm)
          subMenu.add(new DiagramCreateTask(windowlet, dm, dm2).getAction());

      }
    }

    if (dm != null)
      menu.add(new ExportDiagramAction(windowlet, dm).getAction());
  }
}
