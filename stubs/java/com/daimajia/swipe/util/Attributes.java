/*
 * Stands in for Attributes of the swipe layout library (com.daimajia.swipe.util), which no registry
 * serves: the adapter's Mode, Single letting at most one row stay open.
 */
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
