/*
 * Wraps an array of FeatureConfig key/value entries, stored as passed without copying.
 */
package com.torroren.avas.dtos;

public class DynamicConfiguration {

    public FeatureConfig[] featureConfig;

    public DynamicConfiguration(FeatureConfig[] featureConfig) {
        this.featureConfig = featureConfig;
    }
}
