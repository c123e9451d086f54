package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * A radio button showing a layout option's title over its description. When clicked, it writes the
 * option back into the owning page and revalidates that page.
 */
final class LayoutOptionButton extends JRadioButton implements ActionListener {

  public LayoutOptionButton(CodemapLayoutPage page, LayoutOption option) {
    super("<html>" + option.title + "<br>" + option.description);
    this.page = page;
    
    this.option = option;
    setVerticalTextPosition(SwingConstants.TOP);
    addActionListener(this);
  }

  @Override
  public boolean hasFocus() {
    // Always reports that it has no focus, whatever its real focus state.
    return false;
  }

  private LayoutOption option = null;

  //===============================================================
  // ActionListener method
  //===============================================================

  @Override
  public void actionPerformed(ActionEvent e) {
    page.selectedOption = option;
    // The tidy checkbox is only enabled or disabled here; its ticked state is left as it was, and
    // commitTo checks both.
    page.tidyCheckBox.setEnabled(option.tidyEnabled);
    page.checkValidity();
  }
  
  final CodemapLayoutPage page;
  
}
