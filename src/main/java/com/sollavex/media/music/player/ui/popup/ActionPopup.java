/*
 * Popup menu of ActionItems that positions itself next to an anchor view with an arrow pointing at
 * it. The constructor inflates a horizontal layout for orientation 0 or a vertical one otherwise,
 * and addItem inflates a matching row per item into the track container. show() measures the
 * content, picks the side of the anchor with more room, clamps x to the screen, and shrinks the
 * scroller when content is too tall. It then places the arrow, chooses an animation style and
 * opens the inherited window. Item rows report clicks through ItemClickListener, and onDismiss
 * forwards to the DismissListener only while the dismissed flag is false.
 */
package com.sollavex.media.music.player.ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollavex.media.music.player.R;

import java.util.ArrayList;
import java.util.List;

public class ActionPopup extends BasePopup implements PopupWindow.OnDismissListener {
    private View container;
    private ViewGroup trackContainer;
    private ImageView arrowUp;
    private ImageView arrowDown;
    private LayoutInflater inflater;
    private ScrollView scroller;
    /**
     * Kept in insertion order, so getItem(index) matches the order in which rows were added.
     */
    private List<ActionItem> items = new ArrayList<>();
    boolean dismissed;
    ActionMenuListener actionListener;
    private DismissListener dismissListener;
    private int addIndex;
    /**
     * Zero means not yet measured; show() records the first measured width and reuses it on later
     * calls.
     */
    private int cachedWidth = 0;
    private int itemPosition;
    private int animationMode;
    private int orientation;


    /**
     * Any orientation other than 0 gives the vertical layouts, here and in addItem.
     */
    public ActionPopup(Context context, int orientation) {
        super(context);

        this.orientation = orientation;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Orientation 0 is horizontal
        if (this.orientation == 0) {
            inflateLayout(R.layout.popup_horizontal);
        } else {
            inflateLayout(R.layout.popup_vertical);
        }

        // Automatic animation style
        animationMode = 5;
        itemPosition = 0;
    }

    public ActionItem getItem(int index) {
        return items.get(index);
    }

    public void inflateLayout(int layoutId) {
        // Inflated with a null parent, so the explicit WRAP_CONTENT params below supply its layout
        // parameters.
        container = inflater.inflate(layoutId, null);
        trackContainer = (ViewGroup) container.findViewById(R.id.tracks);
        arrowDown = (ImageView) container.findViewById(R.id.arrow_down);
        arrowUp = (ImageView) container.findViewById(R.id.arrow_up);
        scroller = (ScrollView) container.findViewById(R.id.scroller);

        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Hands the inflated root to setContentView inherited from BasePopup.
        setContentView(container);
    }

    public void setActionListener(ActionMenuListener listener) {
        actionListener = listener;
    }

    /**
     * Add action item
     *
     * @param action {@link ActionItem}
     */
    public void addItem(ActionItem action) {
        items.add(action);

        String title = action.getTitle();
        Drawable icon = action.getIcon();

        View container;

        if (orientation == 0) {
            container = inflater.inflate(R.layout.action_item_horizontal, null);
        } else {
            container = inflater.inflate(R.layout.action_item_vertical, null);
        }

        ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text = (TextView) container.findViewById(R.id.tv_title);

        if (icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }

        if (title != null) {
            text.setText(title);
        } else {
            text.setVisibility(View.GONE);
        }
        // Captured before the increment, so the first item reports position 0, the next 1, and so
        // on.
        final int pos = itemPosition;
        final int actionId = action.getActionId();

        container.setOnClickListener(new ItemClickListener(this, pos, actionId));

        container.setFocusable(true);
        container.setClickable(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // A 20-pixel left margin separates rows; the weight of 1 shares spare space equally among
        // them.
        params.setMargins(20, 0, 0, 0);
        // addIndex tracks the next child slot in the track container, so rows keep the order of
        // their items.
        trackContainer.addView(container, addIndex, params);

        itemPosition++;
        addIndex++;
    }

    /**
     * Show popup window. Popup is automatically positioned, on top or bottom of
     * anchor view.
     */
    public void show(View anchor) {
        preShow();

        dismissed = false;

        int xPos, yPos, arrowPos;

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        // Measured each time to get the current height; the width is taken only on the first show.
        container.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = container.getMeasuredHeight();

        if (cachedWidth == 0)
            cachedWidth = container.getMeasuredWidth();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // automatically get X coord of popup (top left)
        if (anchorRect.left + cachedWidth > screenWidth) {
            xPos = anchorRect.left - (cachedWidth - anchor.getWidth());
            // Clamped at zero so a popup wider than the room left of the anchor still starts on
            // screen.
            xPos = (xPos < 0) ? 0 : xPos;

            arrowPos = anchorRect.centerX() - xPos;

        } else {
            if (anchor.getWidth() > cachedWidth) {
                // An anchor wider than the popup gets the popup centered under it; otherwise the
                // popup is left-aligned with the anchor.
                xPos = anchorRect.centerX() - (cachedWidth / 2);
            } else {
                xPos = anchorRect.left;
            }

            arrowPos = anchorRect.centerX() - xPos;
        }

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // The popup goes on the side with more free space; a tie puts it below.
        boolean onTop = dyTop > dyBottom;

        if (onTop) {
            // Content taller than the space above is pinned 15 px from the top, and the scroller
            // is limited to the space above minus the anchor height.
            if (rootHeight > dyTop) {
                yPos = 15;
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = dyTop - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            yPos = anchorRect.bottom;

            // Below the anchor, content taller than the remaining space has its scroller capped at
            // that space.
            if (rootHeight > dyBottom) {
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = dyBottom;
            }
        }

        // Above the anchor the downward arrow shows, below it the upward one; arrowPos is relative
        // to the popup's left edge.
        setArrowPosition(onTop ? R.id.arrow_down : R.id.arrow_up, arrowPos);

        setAnimation(screenWidth, anchorRect.centerX(), onTop);

        window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Set animation style
     *
     * @param screenWidth       screen width
     * @param requestedX        distance from left edge
     * @param onTop             flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
     *                          and vice versa
     */
    private void setAnimation(int screenWidth, int requestedX, boolean onTop) {
        int animPopUpLeft = R.style.Animations_PopUpMenu_Left;
        int animPopUpRight = R.style.Animations_PopUpMenu_Right;
        int animPopUpCenter = R.style.Animations_PopUpMenu_Center;

        int animPopDownLeft = R.style.Animations_PopDownMenu_Left;
        int animPopDownRight = R.style.Animations_PopDownMenu_Right;
        int animPopDownCenter = R.style.Animations_PopDownMenu_Center;
        int animPopUpReflect = R.style.Animations_PopUpMenu_Reflect;
        int animPopDownReflect = R.style.Animations_PopDownMenu_Reflect;

        // Shifts by half the arrow width; in mode 5, on a 1080 px screen a result up to 270 grows
        // from the left, below 810 from the center, and otherwise from the right.
        int arrowPos = requestedX - arrowUp.getMeasuredWidth() / 2;
        // Any mode outside 1 to 5 leaves the window's animation style unchanged.
        switch (animationMode) {
            // Grow from left
            case 1:
                window.setAnimationStyle((onTop) ? animPopUpLeft : animPopDownLeft);
                break;

            // Grow from right
            case 2:
                window.setAnimationStyle((onTop) ? animPopUpRight : animPopDownRight);
                break;

            // Grow from center
            case 3:
                window.setAnimationStyle((onTop) ? animPopUpCenter : animPopDownCenter);
                break;

            // Reflect
            case 4:
                window.setAnimationStyle((onTop) ? animPopUpReflect : animPopDownReflect);
                break;

            // Automatic, based on the arrow position
            case 5:
                if (arrowPos <= screenWidth / 4) {
                    window.setAnimationStyle((onTop) ? animPopUpLeft : animPopDownLeft);
                } else if (arrowPos > screenWidth / 4 && arrowPos < screenWidth / 4 * 3) {
                    window.setAnimationStyle((onTop) ? animPopUpCenter : animPopDownCenter);
                } else {
                    window.setAnimationStyle((onTop) ? animPopUpRight : animPopDownRight);
                }

                break;
        }
    }

    /**
     * Set arrow drawable position.
     *
     * @param upOrDown   id of the arrow to show
     * @param requestedX arrow center position
     */
    private void setArrowPosition(int upOrDown, int requestedX) {
        // Any id other than arrow_up selects the down arrow.
        ImageView showArrow = (upOrDown == R.id.arrow_up) ? arrowUp : arrowDown;
        ImageView hideArrow = (upOrDown == R.id.arrow_up) ? arrowDown : arrowUp;

        // The up arrow's measured width is used for either arrow.
        final int arrowWidth = arrowUp.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
                .getLayoutParams();

        // Subtracting half the width centers the arrow on requestedX.
        param.leftMargin = requestedX - arrowWidth / 2;

        // INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
        hideArrow.setVisibility(View.INVISIBLE);
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Set listener on window dismissed.
     */
    @Override
    public void onDismiss() {
        // The flag is reset to false on each show(), so the listener is notified only when
        // dismissed has not been set since the last show.
        if (!dismissed) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }
}
