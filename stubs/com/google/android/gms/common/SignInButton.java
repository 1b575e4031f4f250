/*
 * Stand-in for Google Play services' com.google.android.gms.common.SignInButton. A sign-in service
 * is not rebuilt here: this plain stand-in is a clickable FrameLayout whose one child is a TextView
 * with the word "Sign in", on a plain background that tells the normal, focused and pressed states
 * apart. It can be used from a layout XML.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView text = new TextView(context);
        text.setText("Sign in");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(2 * padding, padding, 2 * padding, padding);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF1A3E8C));
        background.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(0xFF2A62D6));
        background.addState(new int[]{}, new ColorDrawable(0xFF3F7BE8));
        setBackground(background);
        setClickable(true);
        setFocusable(true);
    }
}
