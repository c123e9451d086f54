/*
 * Exposes, as public constants, the language pack class and the brand studio class for this
 * assembly.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.seaview.cli.NLanguagePack;
import com.miretra.brands.HeadwayBrandStudio;

public class S101Environment {
	
	public static final Class<NLanguagePack> LANGUAGE_PACK = com.miretra.assemblies.seaview.cli.NLanguagePack.class;
	
	public static final Class<HeadwayBrandStudio> BRAND = HeadwayBrandStudio.class;
}
