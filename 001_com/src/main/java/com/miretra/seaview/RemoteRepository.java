package com.miretra.seaview;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import lombok.SneakyThrows;

/**
 * A remote repository.
 */
public class RemoteRepository extends Repository {

  /**
   * the url of the repository
   */
  private final URL url;

  /**
   * @param pURL the url that is the root of a repository
   */
  public RemoteRepository(LanguagePack pLanguagePack, URL pURL) {
    super(pLanguagePack);
    url = pURL;
    // The constructor refreshes immediately, so building an instance already performs remote
    // reads.
    refresh();
  }

  @Override
  public URL getURL() {
    return url;
  }

  /**
   * @return <code>null</code> if the resource is missing and pForgiving is set
   */
  @Override
  @SneakyThrows
  protected InputStream openStream(String pName, boolean pForgiving) {
    try {
      // The resource name is joined to the root with a slash, so the root URL should not end in
      // one.
      URL u = new URL(url.toString() + "/" + pName);
      URLConnection con = u.openConnection();
      // Caches are off so that every read fetches the current remote content after a refresh.
      con.setUseCaches(false);
      return con.getInputStream();
    } catch (FileNotFoundException pE) {
      // Only a missing resource is forgiven. Other I/O failures still propagate through
      // SneakyThrows.
      if (pForgiving)
        return null;
      throw pE;
    }
  }

  /**
   * throws an UnsupportedOperationException
   */
  @Override
  protected OutputStream openOutputStream(String pName) {

    // Writing is never supported. Any save that targets a remote repository fails here.
    throw new UnsupportedOperationException("Remote repositories are read-only!");
  }
}
