/*
 * Subclass of ExtendableBase that adds no members of its own.
 */
package com.miretra.assemblies.server.build;

import com.miretra.util.ExtendableBase;

public class ModelStatus extends ExtendableBase {

}
