/*
 * Ad space configuration (placement, type, tags, items and settings) that can only be created
 * through the nested Builder, because the constructor is private.
 */
package com.flurry.sdk.ads;

import java.util.List;

public final class AdSpace {
    public List<String> excludedTags;
    public List<String> includedTags;
    public List<AdSpaceItem> items;
    public String placementId;
    public AdSpaceSettings settings;
    public List<String> tags;
    public AdSpaceType type;

    /**
     * Each setter overwrites one field of the single AdSpace held in config and returns the
     * builder for chaining. There is no build step, so callers read config directly, and setter
     * calls made afterwards keep changing that same instance. Lists are stored by reference, not
     * copied.
     */
    public static final class Builder {
        public AdSpace config;

        public Builder() {
            this.config = new AdSpace();
        }

        public final Builder setType(AdSpaceType type) {
            this.config.type = type;
            return this;
        }

        public final Builder setTags(List<String> list) {
            this.config.tags = list;
            return this;
        }

        public final Builder setExcludedTags(List<String> list) {
            this.config.excludedTags = list;
            return this;
        }

        public final Builder setIncludedTags(List<String> list) {
            this.config.includedTags = list;
            return this;
        }

        public final Builder setItems(List<AdSpaceItem> list) {
            this.config.items = list;
            return this;
        }

        public final Builder setPlacementId(String placementId) {
            this.config.placementId = placementId;
            return this;
        }

        public final Builder setSettings(AdSpaceSettings settings) {
            this.config.settings = settings;
            return this;
        }
    }

    private AdSpace() {
    }
}
