/*
 * Declares no members, and the final class cannot be subclassed.
 */
package com.LorraLix.BLIPCamera.Base;

public final class AttrResources
{
}
