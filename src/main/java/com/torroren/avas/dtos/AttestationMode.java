/*
 * Maps the three attestation modes to the integers 0 to 2 and back.
 */
package com.torroren.avas.dtos;

/**
 * Describes if and how attestations are identified.
 */
public enum AttestationMode {
    NONE(0),
    MANAGED(1),
    CMS(2);

    private int intValue;

    AttestationMode(int integerValue) {
        this.intValue = integerValue;
    }

    /**
     * Searches the constants in turn, so any integer outside 0 to 2 returns null.
     */
    public static AttestationMode fromInteger(int value) {
        for (AttestationMode attestationMode : values()) {
            if (attestationMode.getIntegerValue() == value) {
                return attestationMode;
            }
        }
        return null;
    }

    public int getIntegerValue() {
        return intValue;
    }
}
