/*
 * Empty abstract base type; subclasses supply all capture details.
 */
package com.torroren.android.sdk.scan.session

abstract class CaptureInfo
