package com.miretra.tools.build;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Pushes the field's text into the picker on every typed key.
 */
class ConfigKeyListener extends KeyAdapter {
	final ConfigFileChooser owner;

	ConfigKeyListener(ConfigFileChooser configFileChooser) {
		this.owner = configFileChooser;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		this.owner.applyTypedPath();
	}
}
