// Stand-in for the Chartboost SDK (not the real one): why an ad could not be had.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        /**
         * Only NO_AD_FOUND exists here; the real enum has many more reasons.
         */
        NO_AD_FOUND
    }
}
