// Stand-in for an image loading library: a(context) and b(context) both give a loader (j_2).
package com.b.a;

import android.content.Context;

public class g_2 {
    public static j_2 a(Context context) {
        return new j_2(context);
    }

    public static j_2 b(Context context) {
        return new j_2(context);
    }
}
