/*
 * Reads one numbered block of project settings (alias, repository, language pack and publish key)
 * from a Properties object under a branded key prefix, turning blank values into null. Callers can
 * use isAnySet to tell whether a block is present at all, and validate to get the first missing or
 * invalid setting as a message.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;

import java.io.File;
import java.util.Properties;

/**
 * A wrapper for project configuration information read from properties.
 */
public class ProjectConfig
{
	public static final String contextPrefix = Branding.getBrand().getAbbrevName() + ".context";

	public static final String repositoryKey = "repository";

	public static final String languagePackKey = "language-pack";

	public static final String aliasKey = "alias";
	
	public static final String publishKeyName = "publish-key";

	private final int index;

	private final String alias;

	private final String repository;

	private final String languagePack;
	
	private final String publishKey;

	public ProjectConfig(Properties properties)
	{
		this(properties, 1);
	}

	/**
	 * An index of 1 or lower reads the unnumbered keys, while a higher index inserts its number,
	 * so index 2 reads a separate set of keys.
	 */
	public ProjectConfig(Properties p, int i)
	{
		this.index = i;
		alias = readProperty(p, aliasKey, i);
		repository = readProperty(p, repositoryKey, i);
		languagePack = readProperty(p, languagePackKey, i);
		publishKey = readProperty(p, publishKeyName, i);
	}
	
	public boolean isAnySet()
	{
		return alias != null || repository != null || languagePack != null || publishKey != null;
	}

	public String getAlias()
	{
		return alias;
	}

	public String getPublishKey()
	{
		return publishKey;
	}

	public String getRepository()
	{
		return repository;
	}

	public String getLanguagePack()
	{
		return languagePack;
	}

	/**
	 * Validates this object, returning <tt>null</tt> if OK; otherwise, returns error message.
	 * @param aliasRequired whether <tt>alias</tt> is a required property
	 */

	public String validate(boolean aliasRequired)
	{
		// Checks run in a fixed order and only the first failure is reported; even with every
		// value set, the result is null only if repository names an existing directory.
		String m = null;

		// check alias
		if (aliasRequired && alias == null)
		{
			m = "Missing required property '" + aliasKey + "'";
		}

		// check language-pack
		else if (languagePack == null)
		{
			m = "Missing required property '" + languagePackKey + "'";
		}

		// check repository
		else if (repository == null)
		{
			m = "Missing required property '" + repositoryKey + "'";
		}
		else
		{
			File dir = new File(repository);
			if (dir.exists() && dir.isDirectory())
			{
				// OK
			}
			else
			{
				m = "Illegal value '" + repository + "' for property '" + repositoryKey + "' (does not point to a valid " + Branding.getBrand().getAppName() + " repository)";
			}
		}

		return m;
	}

	/**
	 * Builds the key as contextPrefix, then the optional index, then the name: index 1 gives
	 * contextPrefix + ".alias", and index 2 gives contextPrefix + ".2.alias".
	 */
	private String readProperty(Properties p, String what, int i)
	{
		StringBuffer b = new StringBuffer();

		// add prefix
		b.append(contextPrefix);

		// add index
		if (i > 1)
		{
			b.append(".").append(i);
		}

		// add suffix
		b.append(".").append(what);

		Object o = p.get(b.toString());

		if (o != null)
		{
			String s = ((String) o).trim();

			// Values that are empty or only whitespace after trimming count as unset.
			o = s.length() > 0 ? s : null;
		}
		return (String) o;
	}
}
