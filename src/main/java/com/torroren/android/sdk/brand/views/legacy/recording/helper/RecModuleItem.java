/*
 * Serializable record for one entry in the recorded-scan list. The id is fixed at construction and
 * has no setter, while the other fields are public and mutable; the list adapter flips cbChecked
 * when the row checkbox changes.
 */
package com.torroren.android.sdk.brand.views.legacy.recording.helper;

import java.io.Serializable;

public class RecModuleItem implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable across builds, as long as the fields
     * stay compatible.
     */
    static final long serialVersionUID = 42L;

    /**
     * The only private field, exposed read-only through getRecModuleId.
     */
    private int recModuleId;
    public boolean cbChecked;
    public String appName;
    public String timeStamp;
    public String authentic;
    public String storagePath;
    public int appearanceId;
    public int scenarioId;

    public RecModuleItem(
            final int recModuleId,
            final String storagePath,
            final String appName,
            final boolean cbChecked,
            final String timeStamp,
            final String authentic,
            final int scenarioId,
            final int appearanceId
    ) {
        this.recModuleId = recModuleId;
        this.storagePath = storagePath;
        this.appName = appName;
        this.cbChecked = cbChecked;
        this.timeStamp = timeStamp;
        this.authentic = authentic;
        this.scenarioId = scenarioId;
        this.appearanceId = appearanceId;
    }

    public int getRecModuleId() {
        return this.recModuleId;
    }

}
