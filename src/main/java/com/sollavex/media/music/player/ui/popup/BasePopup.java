/*
 * Wraps one PopupWindow per instance: the constructor creates it and hooks up dismissal,
 * setContentView records the root view, and preShow applies the display settings and re-sets that
 * view before the window is shown.
 */
package com.sollavex.media.music.player.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the popups: owns the PopupWindow showing the content view. A subclass that implements
 * PopupWindow.OnDismissListener hears when the window closes.
 */
public class BasePopup {

    protected Context context;
    protected PopupWindow window;
    protected WindowManager windowManager;
    private View rootView;

    public BasePopup(Context context) {
        this.context = context;
        window = new PopupWindow(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Checked on the runtime class, so a subclass becomes the dismiss listener merely by
        // implementing the interface, with no registration of its own.
        if (this instanceof PopupWindow.OnDismissListener) {
            window.setOnDismissListener((PopupWindow.OnDismissListener) this);
        }
    }

    /**
     * Sets the view the window shows.
     */
    public void setContentView(View root) {
        rootView = root;
        window.setContentView(root);
    }

    /**
     * Prepares the window before it is shown: a touch outside it dismisses it.
     */
    protected void preShow() {
        // A background drawable is set, transparent so nothing is drawn behind the content,
        // because PopupWindow on older Android releases dismisses on outside touches only when it
        // has one.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // Re-applies the stored root view, so setContentView must have been called before preShow.
        window.setContentView(rootView);
    }

    public void dismiss() {
        window.dismiss();
    }
}
