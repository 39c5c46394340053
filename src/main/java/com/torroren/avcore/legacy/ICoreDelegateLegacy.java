/*
 * Callbacks given to CoreLegacy for reporting state changes, settings to store, label detection,
 * network busy status and usability ids.
 */
package com.torroren.avcore.legacy;

import com.torroren.avcore.legacy.dtos.StateLegacy;

public interface ICoreDelegateLegacy {

    public void stateChanged(StateLegacy state, boolean hintCommitWithPacks);

    public void writeSettings(String serializedSettings);

    public void labelDetected();

    public void networkBusyStateChanged(boolean isBusy);

    public void setUsabilityId(long id);
}
