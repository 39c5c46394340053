/*
 * Camera callback given to CoreLegacy, used for setting exposure values.
 */
package com.torroren.avcore.legacy;

public interface ICoreCameraDelegateLegacy {

    public void setExposure(double exposure);
}
