package com.torroren.avas.dtos;

/**
 * Name, version and git hash of a part of the scan session (core, SDK).
 */
public class Version {
    String product;
    String version;
    String gitHash;

    public Version(String product, String version, String gitHash) {
        this.product = product;
        this.version = version;
        this.gitHash = gitHash;
    }
}
