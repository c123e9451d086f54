/*
 * Lets an attached Section set the title shown by its panel.
 */
package com.miretra.widgets.titledpanel;

public interface TitleHolder {

	void setTitle(String title);
}
