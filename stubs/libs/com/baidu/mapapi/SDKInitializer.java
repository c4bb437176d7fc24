// Stand-in for the Baidu map SDK's SDKInitializer: there is no native engine to load, so nothing to do.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
