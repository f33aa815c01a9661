/*
 * An empty final class with no fields or methods.
 */
package com.LorraLix.CustomView.resource;

public final class Placeholder {

}
