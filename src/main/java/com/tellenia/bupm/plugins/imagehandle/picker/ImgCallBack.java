/*
 * Receives a decoded bitmap together with the image view it was loaded for.
 */
package com.tellenia.bupm.plugins.imagehandle.picker;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    public void resultImgCall(ImageView imageView,Bitmap bitmap);
}
