/*
 * An immutable record of one impression: placement, country, currency, network name, ad type,
 * revenue and precision type. It can only be made through Builder, because the constructor is
 * private. Each Builder setter returns the builder for chaining, and fields never set stay null or
 * zero. getValueType turns the precision code into a label, and toString prints that label instead
 * of the raw code.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.impression;

/** What the host hears of one impression; revenue is in the currency given, per impression. */
public class ImpressionData {
    private final String placementId, country, currency, mediationName, adType;
    private final double revenue;
    private final int precisionType;

    /**
     * Copies the builder's fields at build time, so one builder can go on to build further,
     * different instances.
     */
    private ImpressionData(Builder b) {
        placementId = b.placementId;
        country = b.country;
        currency = b.currency;
        mediationName = b.mediationName;
        adType = b.adType;
        revenue = b.revenue;
        precisionType = b.precisionType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMediationName() {
        return mediationName;
    }

    public String getAdType() {
        return adType;
    }

    public double getRevenue() {
        return revenue;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    /** 1: exact, 3: publisher defined, otherwise estimated. */
    public String getValueType() {
        // For example, precisionType 2, or 0 when never set, gives "estimated".
        return precisionType == 1 ? "exact" : precisionType == 3 ? "publisher_defined" : "estimated";
    }

    @Override
    public String toString() {
        // Currency follows revenue, as in "revenue=0.5 USD"; the raw precisionType is not printed.
        return "ImpressionData{placementId=" + placementId + ", country=" + country + ", mediationName="
                + mediationName + ", revenue=" + revenue + " " + currency + ", adType=" + adType
                + ", valueType=" + getValueType() + "}";
    }

    /**
     * build() may be called with nothing set, giving null strings and zero numbers.
     */
    public static class Builder {
        private String placementId, country, currency, mediationName, adType;
        private double revenue;
        private int precisionType;

        public Builder placementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder mediationName(String mediationName) {
            this.mediationName = mediationName;
            return this;
        }

        public Builder revenue(double revenue) {
            this.revenue = revenue;
            return this;
        }

        public Builder adType(String adType) {
            this.adType = adType;
            return this;
        }

        public Builder precisionType(int precisionType) {
            this.precisionType = precisionType;
            return this;
        }

        public ImpressionData build() {
            return new ImpressionData(this);
        }
    }
}
