/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.LorraLix.CustomView.resource;

public final class Attr
{
}
