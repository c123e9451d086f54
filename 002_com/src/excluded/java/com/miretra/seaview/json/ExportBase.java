/*
 * An empty component subclass with no members of its own.
 */
package com.miretra.seaview.json;

import com.miretra.util.BaseComponent;

public class ExportBase extends BaseComponent {
	
}
