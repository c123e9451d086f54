/*
 * Declares an empty JComponent subclass with no behaviour of its own.
 */
package com.miretra.widgets.g;

import javax.swing.JComponent;

public class WidgetBase extends JComponent
{
   
   
}
