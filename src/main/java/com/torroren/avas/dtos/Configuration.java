/*
 * Holds the twelve settings that AvasClient's native constructor receives as one object.
 */
package com.torroren.avas.dtos;

public class Configuration {
    /**
     * The fields are package-private and have no getters. Java code outside com.torroren.avas.dtos
     * can set them only through the constructor and cannot read them back.
     */
    DebugFlags debugFlags;
    String[] sessionCerts;
    String[] endpoints;
    String installId;
    String apiKey;
    String role;
    Version coreVersion;
    Version sdkVersion;
    DeviceMap[] deviceMap;
    AttestationMode attestationMode;
    String cmsRecipientCert;

    /**
     * The design of the scan view used for this session.
     */
    ScanDesign scanDesign;

    /**
     * Standard constructor
     */
    public Configuration(DebugFlags debugFlags, String[] sessionCerts, String[] endpoints, String installId,
                         String apiKey, String role, Version coreVersion, Version sdkVersion,
                         DeviceMap[] deviceMap, AttestationMode attestationMode, String cmsRecipientCert,
                         ScanDesign scanDesign) {
        // Every argument is stored as given. Arrays are kept by reference, so later changes to the
        // caller's arrays show through.
        this.debugFlags = debugFlags;
        this.sessionCerts = sessionCerts;
        this.endpoints = endpoints;
        this.installId = installId;
        this.apiKey = apiKey;
        this.role = role;
        this.coreVersion = coreVersion;
        this.sdkVersion = sdkVersion;
        this.deviceMap = deviceMap;
        this.attestationMode = attestationMode;
        this.cmsRecipientCert = cmsRecipientCert;
        this.scanDesign = scanDesign;
    }
}
