package com.miretra.assemblies.build;

import com.miretra.util.DetailedException;

/**
 * An exceptions specific to builders that are being collected data. Sub type of DetailedException, for
 * convenience, which provides a detail message.
 */
public class CollectBuildException extends DetailedException {

}
