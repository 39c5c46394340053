/*
 * Builds a rectangle in core coordinates from a scale, a relative size and a centre point, capping
 * the size at 1 and clamping the corner into 0..1.
 */
package com.torroren.avcore.dtos;

public class Viewport {
    public double widthCore;
    public double heightCore;
    public double xCore;
    public double yCore;

    public Viewport(
            double scale,
            double widthCore,
            double heightCore,
            double relativeWidth,
            double relativeHeight
    )
    {
        this.widthCore = relativeWidth * scale;
        this.heightCore = relativeHeight * scale;
        if (this.widthCore > 1.0) {
            this.widthCore = 1.0;
        }
        if (this.heightCore > 1.0) {
            this.heightCore = 1.0;
        }
        // The parameters widthCore and heightCore shadow the fields and serve as the centre; y is
        // flipped with 1 minus it. Example: scale 2, relative 0.3 by 0.8 gives 0.6 by 1.0; centre
        // 0.5, 0.4 gives x 0.2, y 0.1.
        this.xCore = (float)(widthCore - this.widthCore / 2.);
        this.yCore = (float)(1 - heightCore - this.heightCore / 2.);
        if (this.xCore > 1.0) {
            this.xCore = 1.0;
        }
        if (this.xCore < 0.0) {
            this.xCore = 0.0;
        }
        if (this.yCore > 1.0) {
            this.yCore = 1.0;
        }
        if (this.yCore < 0.0) {
            this.yCore = 0.0;
        }
    }
}
