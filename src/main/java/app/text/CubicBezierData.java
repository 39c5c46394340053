/*
 * Holds one cubic Bezier segment as two control points and an end vertex.
 */
package app.text;

import android.graphics.PointF;

public final class CubicBezierData {
	public final PointF controlPoint1;
	public final PointF controlPoint2;
	public final PointF vertex;

	/**
	 * Allocates fresh zeroed points so callers can fill the fields in place.
	 */
	public CubicBezierData() {
		this.controlPoint1 = new PointF();
		this.controlPoint2 = new PointF();
		this.vertex = new PointF();
	}

	/**
	 * Keeps the given point objects themselves, so later changes to them show through.
	 */
	public CubicBezierData(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
		this.controlPoint1 = controlPoint1;
		this.controlPoint2 = controlPoint2;
		this.vertex = vertex;
	}

	public String toString() {
		// Prints the vertex first, then both control points, each coordinate with two decimals.
		return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", this.vertex.x, this.vertex.y, this.controlPoint1.x, this.controlPoint1.y, this.controlPoint2.x, this.controlPoint2.y);
	}
}
