package com.torroren.android.sdk.scan.session.telemetry;

/** The events the scanner reports to the core's telemetry; the name is the event's id. */
public enum TelemetryEvent {
    A_CORE_FINISH,
    A_BRACKET_INIT_ANIMATION,
    A_FLASH_ON_OFF,
    A_PREVIEW_SCREEN_LOADED,
    A_LOCATION_UPDATE,
    A_LOCATION_SERVICE_UPDATE,
    A_LOCATION_SERVICES_BEGIN,
    A_STOP_SERVICES,
    A_NETWORK_REQUEST_METRICS,
    A_NETWORK_USED_PROTO
}
