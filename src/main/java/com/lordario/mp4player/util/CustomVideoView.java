/*
 * A VideoView that, once mVideoWidth and mVideoHeight are set to positive values, measures itself
 * to the largest box that keeps the video's aspect ratio inside the space offered.
 */
package com.lordario.mp4player.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

	public int mVideoWidth;
	public int mVideoHeight;

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(this.mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(this.mVideoHeight, heightMeasureSpec);
		if (this.mVideoWidth > 0 && this.mVideoHeight > 0) {

			// The ratios are compared by cross-multiplying, so no division is needed. For example,
			// a 1920x1080 video offered 1000x1000 gives 1920000 > 1080000, so the height becomes
			// 562.
			if ( this.mVideoWidth * height  > width * this.mVideoHeight ) {
				height = width * this.mVideoHeight / this.mVideoWidth;
			} else if ( this.mVideoWidth * height  < width * this.mVideoHeight ) {
				width = height * this.mVideoWidth / this.mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

}
