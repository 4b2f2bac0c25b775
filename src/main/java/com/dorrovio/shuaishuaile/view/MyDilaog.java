package com.dorrovio.shuaishuaile.view;

import android.content.Context;
import android.view.View;

/**
 * The same dialog as MyDialog under its older spelling.
 */
public class MyDilaog extends MyDialog {

    public MyDilaog(Context context) {
        super(context);
    }

    public MyDilaog(Context context, View view) {
        super(context, view);
    }

    public MyDilaog(Context context, View view, int gravity) {
        super(context, view, gravity);
    }
}
