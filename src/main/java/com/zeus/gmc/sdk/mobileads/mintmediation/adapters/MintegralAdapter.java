/*
 * Splits a key at its first '#' into placement and unit.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.adapters;

final class MintegralAdapter {
    private MintegralAdapter() {
    }

    /** "placement#unit" gives {placement, unit}. */
    static String[] splitPlacementAndUnit(String key) {
        // A key without '#' yields a one-element array.
        return key.split("#", 2);
    }
}
