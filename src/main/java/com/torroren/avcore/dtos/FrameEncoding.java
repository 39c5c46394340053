/*
 * Frame formats accepted by Core.postFrame, each with an integer code; the codes are 1, 2 and 5,
 * not consecutive.
 */
package com.torroren.avcore.dtos;

public enum FrameEncoding
{
    NV21(1),
    BGR3UC1(2),
    YUV420sp(5);

    private int intValue;

    private FrameEncoding(int i) {
        intValue = i;
    }

    /**
     * Returns null for any unlisted code, for example 3 or 4.
     */
    public static FrameEncoding fromInteger(int i)
    {
        for (FrameEncoding frameEncoding: FrameEncoding.values()) {
            if (frameEncoding.getIntegerValue() == i)
            {
                return frameEncoding;
            }
        }
        return null;
    }

    public int getIntegerValue()
    {
        return intValue;
    }
}
