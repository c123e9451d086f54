/*
 * Holds one queued override for CreateOverrideOp: the link whose source and target are copied, and
 * the allowed flag the new link receives.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Override;

class PendingOverride {

  Override override = null;

  boolean enabled = true;

  final CreateOverrideOp owner;

  public PendingOverride(CreateOverrideOp owner, Override override, boolean enabled) {

    this.owner = owner;

    this.override = override;
    this.enabled = enabled;

  }
}
