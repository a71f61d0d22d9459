package com.aldanix.duck;

/** Silent flag carried by lightning bolt entities. */
public interface AldaNixBolt {
    /**
     * Set to true before the bolt is added to the level, so LightningEffect plays the bolt's
     * sounds itself.
     */
    void aldanix$setSilent(boolean silent);

    boolean aldanix$isSilent();
}
