package com.miretra.seaview;

/**
 * What a language pack supplies for publishing its projects as pages (the pack's "publish_seek"
 * action is built on it).
 */
public interface PageSupport {

  /**
   * @return The language pack whose projects are published.
   */
  public LanguagePack getLanguagePack();
}
