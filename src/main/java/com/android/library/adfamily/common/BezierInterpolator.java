/*
 * Maps animation time to progress along a cubic Bézier easing curve whose endpoints are fixed at
 * (0,0) and (1,1) and whose two control points come from the constructor. getInterpolation steps
 * the curve parameter in 4096 increments until the curve's x reaches the given time, then returns
 * the curve's y at that parameter. The step where the last search stopped is kept between calls,
 * so a rising run of times resumes there instead of starting over.
 */
package com.android.library.adfamily.common;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {

	// ATRIBUTOS
	private final PointF controlPoint1;
	private final PointF controlPoint2;
	
	/**
	 * Step where the last search stopped; it goes back to 0 when time moves backwards or the
	 * output reaches the end of the curve.
	 */
	private int searchIndex = 0;
	
	// MÉTODOS
	public BezierInterpolator(float x1, float y1, float x2, float y2) {
		controlPoint1 = new PointF();
		controlPoint2 = new PointF();
		
		controlPoint1.x = x1;
		controlPoint1.y = y1;
		controlPoint2.x = x2;
		controlPoint2.y = y2;
	}
	
	public static double cubicBezier(double t, double x0, double x1, double x2, double x3) {
        // Bernstein form of one coordinate of a cubic Bézier: t=0 gives x0 and t=1 gives x3; with
        // points 0, 0.25, 0.75, 1 and t=0.5 it gives 0.375*0.25 + 0.375*0.75 + 0.125 = 0.5.
        return (1-t)*(1-t)*(1-t)*x0 + 3*t*(1-t)*(1-t)*x1 + 3*t*t*(1-t)*x2 + t*t*t*x3;
    }
	
	@Override
	public float getInterpolation(final float time) {
		float timeNorm = time;
		int numPartitions = 4096;
		int i;
		
		// Resumes the search for the curve parameter from the last match, or starts over when the
		// time went back (a reversed or restarted animation)
		if (BezierInterpolator.cubicBezier(this.searchIndex * 1.0f / numPartitions, 0.0, this.controlPoint1.x, this.controlPoint2.x, 1.0) > time) {
			this.searchIndex = 0;
		}
		// If no step reaches time, for example with time above 1, the loop ends with timeNorm at
		// 4095/4096.
		for (i = this.searchIndex; i < numPartitions; i++) {
			timeNorm = i * 1.0f / (numPartitions);
			double guessTime = BezierInterpolator.cubicBezier(timeNorm, 0.0, this.controlPoint1.x, this.controlPoint2.x, 1.0);
			
			if (guessTime >= time) {
				this.searchIndex = i;
				break;
			}
		}
		
		double position_linear_y = BezierInterpolator.cubicBezier(timeNorm, 0.0, this.controlPoint1.y, this.controlPoint2.y, 1.0);
		
		// Near the end the output snaps to exactly 1, and the next call searches from the start
		// again.
		if (position_linear_y > 0.999) {
			position_linear_y = 1.0;
			this.searchIndex = 0;
		}
		
		return (float) position_linear_y;
	}

}
