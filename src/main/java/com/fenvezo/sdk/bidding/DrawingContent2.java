/*
 * Drawing contract for content: draw onto a canvas under a matrix and alpha with a nullable last
 * argument, and write bounds into a rect the caller supplies.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.Nullable;

public abstract interface DrawingContent2 extends Content
{
  public abstract void draw(Canvas canvas, Matrix matrix, int alpha, @Nullable com.fenvezo.sdk.bidding.other.lottie.utils.a shadow);

  public abstract void getBounds(RectF outBounds, Matrix matrix, boolean applyParents);
}
