/*
 * Tracks progress for its Inventory: each positive delta resets the owner's elapsed frames and
 * adds to pending, and once pending exceeds 1 it refreshes effects and shows the running total
 * with display slot 3. Zero or negative deltas are ignored.
 */
package com.fennorix.engine.actor;

final class InventoryProgressListener
  implements ProgressListener
{
  final Inventory owner;

  InventoryProgressListener(Inventory owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onProgress(int delta)
  {
    if (delta > 0) {
      this.owner.elapsed = 0;
      this.owner.pending = (short)(this.owner.pending + delta);
      if (this.owner.pending > 1) {
        this.owner.updateEffects();
        short[] source = this.owner.gameData.getSlotSize(3);
        this.owner.addNumber(this.owner.pending, (short)3, source[0], source[1], (byte)2, this.owner.gameData.getSlotOffset(3), null);
      }
    }
  }
}
