/*
 * Stand-in for the Umeng share SDK's UMImage: an image to share, given by file path or URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mPath;

    public UMImage(Context context, String path) {
        mPath = path;
    }

    @Override
    public String toString() {
        return mPath;
    }
}
