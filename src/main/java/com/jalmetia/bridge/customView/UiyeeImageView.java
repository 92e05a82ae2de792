/*
 * Image view for React Native that loads a URI through Picasso and resizes it from width and
 * height values, which are multiplied by the pixel ratio when they are set. Setting src, width or
 * height each attempts a load, while pixel ratio and resize mode are only stored. For that reason
 * pixelRatio has to arrive before width and height to scale them, and resizeMode before the last
 * load-triggering setter.
 */
package com.jalmetia.bridge.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;

public class UiyeeImageView extends AppCompatImageView {
  private static final String TAG = "UiyeeImageView";
  private Context mContext;
  private String mSrc;
  /**
   * Stored in pixels, with the ratio that was in effect when each setter ran already applied.
   */
  private int mWidth = 0, mHeight = 0;
  private int mPixelRatio = 1;
  private String mResizeMode = "width";

  public UiyeeImageView(final Context context) {
    super(context);
    init(context);
  }

  public UiyeeImageView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public UiyeeImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public UiyeeImageView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(final Context context) {
    Log.d(TAG, "call init...");
    this.mContext = context;
    // Lets the view's bounds follow the loaded image's aspect ratio when Picasso is left to choose
    // one side.
    this.setAdjustViewBounds(true);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Log.d(TAG, "call onDraw...");
  }

  public void setSrc(String uri) {
    Log.d(TAG, "call setSrc...");
    this.mSrc = uri;
    // A new src or size starts a load. Later pixelRatio or mode changes are stored but do not reload.
    this.loadImage();
  }

  public void setWidth(int width) {
    Log.d(TAG, "call setWidth...");
    // Uses the current ratio: with pixelRatio 2 already set, width 150 is stored as 300, but if
    // the ratio arrives later the stored value stays 150.
    this.mWidth = width * this.mPixelRatio;
    this.loadImage();
  }

  public void setHeight(int height) {
    Log.d(TAG, "call setHeight...");
    this.mHeight = height * this.mPixelRatio;
    this.loadImage();
  }

  public void setPixelRatio(int pixelRatio) {
    Log.d(TAG, "call setPixelRatio...");
    this.mPixelRatio = pixelRatio;
  }

  public void setResizeMode(String resizeMode) {
    Log.d(TAG, "call setResizeMode...");
    this.mResizeMode = resizeMode;
  }

  public void loadImage() {
    // No load happens without a src or while both sides are 0; each later setter call tries again.
    if (this.mSrc == null) {
      return;
    }
    Log.d(TAG, this.mWidth + ", " + this.mHeight);
    if (this.mHeight == 0 && this.mWidth == 0) {
      return;
    }
    // Any mode other than the three handled cases loads nothing.
    switch (this.mResizeMode) {
      // E.g. width 300 and height 200 give resize(300, 0), so height is ignored whenever width is
      // set.
      case "width":
        // A 0 target side lets Picasso keep the aspect ratio; with no width the height sizes it.
        Picasso.with(this.mContext).load(this.mSrc).resize(this.mWidth, this.mWidth == 0 ? this.mHeight : 0).into(this);
        break;
      case "height":
        // Mirror of "width": height 200 gives resize(0, 200), and width is used only when height
        // is 0.
        Picasso.with(this.mContext).load(this.mSrc).resize(this.mHeight == 0 ? this.mWidth : 0, this.mHeight).into(this);
        break;
      case "cover":
        // Both sides fixed; the image is scaled to cover them and cropped in the centre.
        Picasso.with(this.mContext).load(this.mSrc).resize(this.mWidth, this.mHeight).centerCrop().into(this);
    }
  }
}
