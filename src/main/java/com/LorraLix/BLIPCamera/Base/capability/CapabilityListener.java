/*
 * Called once loading finishes and isReady returns true.
 */
package com.LorraLix.BLIPCamera.Base.capability;

public interface CapabilityListener
{
    void onCapabilitiesReady();
}
