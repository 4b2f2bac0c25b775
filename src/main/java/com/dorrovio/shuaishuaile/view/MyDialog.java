package com.dorrovio.shuaishuaile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义对话框：无标题、透明背景，以传入的 View 作为内容
 */
public class MyDialog extends Dialog {
    /**
     * Null for the one-argument constructor; callers test that to build the real dialog later.
     */
    private View contentView;

    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Context context, View view) {
        this(context, view, Gravity.CENTER);
    }

    public MyDialog(Context context, View view, int gravity) {
        this(context, view, gravity, 0);
    }

    /**
     * widthMode 1 stretches the window to the screen width, 2 to the whole screen; any other value
     * keeps it wrapped around the content.
     */
    public MyDialog(Context context, View view, int gravity, int widthMode) {
        super(context);
        this.contentView = view;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            if (widthMode == 1) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else if (widthMode == 2) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public View getContentView() {
        return contentView;
    }
}
