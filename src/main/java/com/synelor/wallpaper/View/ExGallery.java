/*
 * A Gallery subclass whose two shorter constructors chain to the three-argument one, so every
 * instance has static child transformations turned on.
 */
package com.synelor.wallpaper.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

//缩图用
public class ExGallery extends Gallery {
	  public ExGallery(Context context) {
	    this(context, null);
	  }

	  public ExGallery(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	  }

	  public ExGallery(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    // With this enabled, the Gallery is asked for a per-child transformation as it draws each
	    // child.
	    setStaticTransformationsEnabled(true);
	  }
}
