/*
 * Forwards each possible result point that ZXing reports during decoding to the viewfinder view
 * through addPossibleResultPoint.
 */
package com.zenvotec.framework.camera;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.zenvotec.crm.views.ViewfinderView;

public final class ViewfinderResultPointCallback implements ResultPointCallback {

  private final ViewfinderView mViewfinderView;

  public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
    this.mViewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    mViewfinderView.addPossibleResultPoint(point);
  }

}
