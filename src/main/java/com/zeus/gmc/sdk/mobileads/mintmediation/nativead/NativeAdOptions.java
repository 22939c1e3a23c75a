/*
 * Immutable load options made through the builder; getNativePlacementInfo turns the placement into
 * a string entry of a native adapter's load parameters.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.nativead;

/** Load options; adChoicesPlacement: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
public class NativeAdOptions {
    private final int adChoicesPlacement;

    private NativeAdOptions(Builder builder) {
        adChoicesPlacement = builder.adChoicesPlacement;
    }

    public int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Default 1, top right by the class comment's numbering.
         */
        private int adChoicesPlacement = 1;

        /**
         * No range check: a value outside 0 to 3 is kept and passed on as is.
         */
        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
