/*
 * JLabel that prefixes every text it is given with an html tag so Swing renders it as HTML; the
 * constructor passes its initial text through the same setText, so that text is prefixed too.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Label whose text is always rendered as HTML.
 */
class HtmlLabel extends JLabel {

  @Override
  public void setText(String text) {
    super.setText(new StringBuilder().append("<html>").append(text).toString());
  }

  HtmlLabel(ContributionsPanel panel, String text) {
    super();
    this.owner = panel;
    setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
    setOpaque(true);
    setAlignmentX(2.0F);
    setText(text);
  }

  final com.miretra.seaview.browser.windowlets.analysis.ContributionsPanel owner;

}
