/*
 * HeadlessContext carries the bootstrap process so tasks can reach its language pack.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.Bootstrap;

public class HeadlessContext {

  private final Bootstrap process;

  public HeadlessContext(Bootstrap process) {
    this.process = process;
  }

  public Bootstrap getProcess() {
    return process;
  }

}
