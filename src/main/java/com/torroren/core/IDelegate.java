/*
 * Callbacks the core uses to report label detection, state changes, the usability id, network busy
 * state and settings to persist. State pairs each value with a fixed integer code.
 */
package com.torroren.core;

public interface IDelegate {

    enum State {
        Initializing(0),
        FindingLabel(1),
        Authenticating(2),
        AuthenticationCompleted(3),
        NetworkError(4),
        UpdateRequired(5),
        Error(6);

        private int intVal;
        State(int value) {
            intVal = value;
        }
        /**
         * Linear scan over all values: 4 yields NetworkError, while 7 or -1 yields null.
         */
        public static State fromInteger(int val) {
            State[] values = State.values();
            for (State value : values) {
                if (value.getIntegerValue() == val) {
                    return value;
                }
            }
            return null;
        }

        public int getIntegerValue() {
            return intVal;
        }
    }

    void labelDetected(); //label was detected

    void stateChanged(State newState, boolean isDownloadStateAvailable); //called when state changes

    void setUsabilityId(long usabilityId);

    void networkBusyStateChanged(boolean isBusy);

    void writeSettings(String jsonSettings); //called when settings should be persisted

}
