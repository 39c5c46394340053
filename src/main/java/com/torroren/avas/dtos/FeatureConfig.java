/*
 * Pairs a string key with a value of any type; each typed constructor stores into the same Object
 * field.
 */
package com.torroren.avas.dtos;

public class FeatureConfig {

	public String key;
	public Object data;

	public FeatureConfig(String key, String value) {
		this.key = key;
		this.data = value;
	}

	public FeatureConfig(String key, Boolean value) {
		this.key = key;
		this.data = value;
	}

	public FeatureConfig(String key, Integer value) {
		this.key = key;
		this.data = value;
	}

	public FeatureConfig(String key, Float value) {
		this.key = key;
		this.data = value;
	}

	/**
	 * Catch-all overload; an uncast null argument would be ambiguous among the typed overloads.
	 */
	public FeatureConfig(String key, Object value) {
		this.key = key;
		this.data = value;
	}

	public enum FeatureConfigKeys {
		FEATURE_1
	}
}
