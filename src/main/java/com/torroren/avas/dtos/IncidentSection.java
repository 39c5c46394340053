/*
 * Numbers seven incident sections 0 to 6, and LabelData carries an array of them.
 */
package com.torroren.avas.dtos;

import java.io.Serializable;

public enum IncidentSection implements Serializable {
    STATE(0),
    UPLOAD_PICTURE(1),
    WHERE_BUY_PRODUCT(2),
    EMAIL(3),
    NAME(4),
    COMMENT(5),
    COUNTRY(6);

    private int intValue;

    IncidentSection(int integerValue) {
        this.intValue = integerValue;
    }

    /**
     * Searches the constants in turn, so an integer outside 0 to 6, such as 7, yields null.
     */
    public static IncidentSection fromInteger(int value) {
        for (IncidentSection incidentSection : values()) {
            if (incidentSection.getIntegerValue() == value) {
                return incidentSection;
            }
        }
        return null;
    }

    public int getIntegerValue() {
        return intValue;
    }
}
