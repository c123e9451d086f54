package com.miretra.tools.build;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Pushes the field's text into the picker on every released key, once the key's character is in
 * the field.
 */
class ConfigKeyListener extends KeyAdapter {
	final ConfigFileChooser owner;

	ConfigKeyListener(ConfigFileChooser configFileChooser) {
		this.owner = configFileChooser;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		this.owner.applyTypedPath();
	}
}
