/*
 * Holds an ordered list of classpath entries, one per existing file that is not a directory. It is
 * built from a separator-joined string, a list, an array or another Classpath. Each path is tried
 * as given and then against the base directory; paths that resolve to nothing or to a directory
 * are dropped without notice. Once the base directory is set, entry paths are rewritten relative
 * to it. Equality and hashing compare only the joined string form, so two instances with the same
 * entry text are equal.
 */
package com.miretra.lang.cli.classpath;

import com.miretra.util.io.FilePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Classpath
{

	/**
	 * Built by the no-argument constructor, so it has no entries and a null base directory.
	 */
	public static final Classpath EMPTY = new Classpath();

	private final List entries = new ArrayList();

	private File baseDir;

	public static Classpath of( List<String> paths, File baseDir )
	{
		return new Classpath( paths, baseDir );
	}

	public static Classpath parse( String pathAsString, File baseDir )
	{
		Classpath cp = new Classpath( pathAsString, baseDir );
		// Dropped or relativised paths make the rebuilt string differ from the input. For example,
		// a missing file vanishes from the result and triggers this warning on standard output.
		if( !pathAsString.equals( cp.toString() ) )
		{
			System.out.println( "[WARNING] Potential classpath mangle:" );
			System.out.println( "          FROM: " + pathAsString );
			System.out.println( "          TO:   " + cp.toString() );
		}
		return cp;
	}

	private static String[] splitPath( String line )
	{
		if( line != null )
		{
			// StringTokenizer skips empty tokens, so on a ':' platform "a::b" yields two paths,
			// not three.
			StringTokenizer st = new StringTokenizer( line, File.pathSeparator );
			String[] result = new String[st.countTokens()];
			for( int i = 0; i < result.length; i++ )
			{
				result[i] = st.nextToken();
			}
			return result;
		}
		else
		{
			// A null line gives an empty classpath rather than an exception.
			return new String[0];
		}
	}

	private static String[] toArray( List<String> paths )
	{
		String[] a = new String[paths.size()];
		for( int i = 0; i < a.length; i++ )
		{
			a[i] = paths.get( i );
		}
		return a;
	}

	private Classpath()
	{
	}

	private Classpath( String pathAsString, File baseDir )
	{
		this( splitPath( pathAsString ), baseDir );
	}

	public Classpath( Classpath classpath )
	{
		this( classpath.getPaths(), classpath.baseDir );
	}

	private Classpath( List<String> paths, File baseDir )
	{
		this( toArray( paths ), baseDir );
	}

	public Classpath( String[] paths, File baseDir )
	{
		for( int i = 0; i < paths.length; i++ )
		{
			String path = paths[i];
			try
			{
				File file = new File( path );
				// A path that does not exist as given is retried under the base directory. A null
				// base directory means no retry.
				if( !file.exists() && baseDir != null )
					file = new File( baseDir, path );

				if( file.exists() )
				{
					if( !file.isDirectory() )
					{
						entries.add( new FileEntry( this, path, file ) );
					}
				}

			}
			catch( Exception ex )
			{
				// A path that throws while being resolved is skipped, so a single bad element does
				// not stop the rest from loading.
				continue;
			}
		}
		// Runs after all entries exist, so every one of them has its path rewritten relative to
		// the base directory.
		setBaseDirectory( baseDir );
	}

	public synchronized void setBaseDirectory( File baseDir )
	{
		this.baseDir = baseDir;
		// A null or missing base directory leaves every entry path as it was.
		if( this.baseDir != null && this.baseDir.exists() )
		{
			for( int i = 0; i < entries.size(); i++ )
			{
				if( getEntry( i ).getFile() != null && getEntry( i ).getFile().exists() )
				{
					String path = FilePaths.relativePath( this.baseDir, ( (ClasspathEntry)entries.get( i ) ).getFile() );
					getEntry( i ).path = path;
				}
			}
		}
	}

	public int size()
	{
		return entries.size();
	}

	public ClasspathEntry getEntry( int i )
	{
		return (ClasspathEntry)entries.get( i );
	}

	public String[] getPaths()
	{
		String[] paths = new String[entries.size()];
		for( int i = 0; i < entries.size(); i++ )
		{
			paths[i] = ( (ClasspathEntry)entries.get( i ) ).path;
		}
		return paths;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		for( int i = 0; i < size(); i++ )
		{
			if( i > 0 )
			{
				buff.append( File.pathSeparatorChar );
			}
			ClasspathEntry cpEntry = getEntry( i );
			buff.append( cpEntry );
		}
		return buff.toString();
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	/**
	 * Compares the joined path strings, so this stays consistent with hashCode.
	 */
	public boolean equals( Object obj )
	{
		if( obj != null && obj instanceof Classpath )
			return this.toString().equals( ( (Classpath)obj ).toString() );
		else
			return false;
	}

	public void add( Object item )
	{
		insert( entries.size(), item );
	}

	public void insert( int i, Object item )
	{
		// A File is added with its absolute path, but only if it exists, is not a directory and is
		// not already listed. A ClasspathEntry is inserted as given, with no checks. Any other
		// type is ignored.
		if( item instanceof File )
		{
			File file = (File)item;
			if( !contains( file ) && file.exists() && !file.isDirectory() )
				entries.add( i, new FileEntry( this, file.getAbsolutePath(), file ) );
		}
		else if( item instanceof ClasspathEntry )
		{
			entries.add( i, item );
		}
	}

	public void remove( Object item )
	{
		if( item instanceof File )
		{
			ClasspathEntry entry = findEntry( (File)item );
			if( entry != null )
				entries.remove( entry );
		}
		else if( item instanceof ClasspathEntry )
		{
			entries.remove( item );
		}
	}

	public boolean contains( File file )
	{
		return findEntry( file ) != null;
	}

	public ClasspathEntry findEntry( File file )
	{
		for( int i = 0; i < entries.size(); i++ )
		{
			// File.equals compares abstract pathnames, so a relative File and an absolute File for
			// the same location do not match.
			if( file.equals( ( (ClasspathEntry)entries.get( i ) ).getFile() ) )
			{
				return (ClasspathEntry)entries.get( i );
			}
		}
		return null;
	}

}
