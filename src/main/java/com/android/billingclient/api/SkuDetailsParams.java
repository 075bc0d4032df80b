/*
 * Carries a SKU type and SKU list for a details query: the builder collects both values, and
 * build() rejects the request unless each one has been set.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private List<String> skuList;
    private String skuType;

    public static SkuDetailsParamsBuilder newBuilder() {
        return new SkuDetailsParamsBuilder();
    }

    public String getSkuType() {
        return this.skuType;
    }

    public List<String> getSkuList() {
        return this.skuList;
    }

    public static class SkuDetailsParamsBuilder {
        private List<String> skuList;
        private String skuType;

        SkuDetailsParamsBuilder() {
        }

        public SkuDetailsParamsBuilder setSkuType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public SkuDetailsParamsBuilder setSkuList(List<String> skusList) {
            // Copies the caller's list, so later edits to it do not reach the builder; a null
            // argument makes the ArrayList constructor throw NullPointerException.
            this.skuList = new ArrayList<>(skusList);
            return this;
        }

        public SkuDetailsParams build() {
            // Type is checked first, so a builder missing both values reports the type error.
            if (this.skuType == null) {
                throw new IllegalArgumentException("SKU type must be set");
            } else if (this.skuList != null) {
                SkuDetailsParams skuDetailsParams = new SkuDetailsParams();
                skuDetailsParams.skuType = this.skuType;
                // The built params share this list, but calling setSkuList again installs a fresh
                // copy, so params built earlier keep their own list.
                skuDetailsParams.skuList = this.skuList;
                return skuDetailsParams;
            } else {
                throw new IllegalArgumentException("SKU list or SkuWithOffer list must be set");
            }
        }
    }
}
