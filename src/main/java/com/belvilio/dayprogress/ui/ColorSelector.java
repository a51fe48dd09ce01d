/*
 * Horizontal radio group of round colour swatches. setColors takes a SparseIntArray mapping keys
 * to colours, and build adds one RadioButton per entry in ascending key order, each tagged with
 * its key and drawn by ColorButtonDrawable. Selection is expressed through these keys.
 * setSelection checks the matching button and centres it in an enclosing scroll view, and
 * getSelection reads the key back. A user click on any button calls every registered Listener with
 * the current key. setColors must come before setSelection, because selection searches the buttons
 * that build creates.
 */
package com.belvilio.dayprogress.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.belvilio.dayprogress.R;

import java.util.ArrayList;

public class ColorSelector extends RadioGroup {

    /**
     * Swatch size and gap are in dp; both are multiplied by screen density before use.
     */
    public static final int COLORBUTTON_SIZE = 38;
    private static final int COLORBUTTON_OFFSET = 12;

    protected SparseIntArray colors;
    protected ArrayList<Listener> listeners = new ArrayList<Listener>();

    /**
     * The checked state shows a full-size swatch with a check mark. The default state shows the
     * same swatch shrunk by uncheckedPadding on every side, so the selected swatch appears to
     * grow.
     */
    public static class ColorButtonDrawable extends StateListDrawable {

        private int intrinsicW;
        private int intrinsicH;
        private int uncheckedPadding;

        public ColorButtonDrawable(Context context, int color) {
            super();
            // -1 makes init fall back to COLORBUTTON_SIZE dp, and build then uses the size init
            // computed.
            init(context, -1);
            build(context, color, intrinsicW);
        }

        /**
         * width is in pixels; zero or a negative value also falls back to the default size.
         */
        public ColorButtonDrawable(Context context, int color, int width) {
            super();
            init(context, width);
            build(context, color, width);
        }

        private void init(Context context, int width) {
            float sysScale = context.getResources().getDisplayMetrics().density;

            uncheckedPadding = Math.round(5 * sysScale);

            intrinsicW = Math.round(width > 0 ? width : COLORBUTTON_SIZE * sysScale);
            intrinsicH = intrinsicW; // Perfect squares
        }

        private void build(Context context, int color, int intrinsicW) {
            GradientDrawable shape1 = new GradientDrawable();
            // This dark oval sits behind the colour and shows as a 1px rim wherever the colour
            // layer is inset by one more pixel.
            shape1.setColor(0xFF555566);
            shape1.setShape(GradientDrawable.OVAL);

            GradientDrawable shape2 = new GradientDrawable();
            shape2.setColor(color);
            shape2.setShape(GradientDrawable.OVAL);

            // Figure out which check icon to use
            int iconID;
            // The weighted sum of red, green and blue approximates brightness: darker colours get
            // a white check, lighter ones a black check. Example: 0xFF0000FF scores 255*0.0722,
            // about 18, so it gets white. 0xFFFFFF00 scores about 237, so it gets black.
            if (Color.red(color) * 0.2126 + Color.green(color) * 0.7152 + Color.blue(color) * 0.0722 < 127) {
                iconID = R.drawable.ic_done_white_18dp;
            } else {
                iconID = R.drawable.ic_done_black_18dp;
            }

            // The cast requires both check icon resources to be bitmaps.
            BitmapDrawable checkIcon = (BitmapDrawable)context.getResources().getDrawable(iconID);
            // These insets centre the icon in the square. When the leftover space is odd, the
            // extra pixel goes to the right and bottom insets. Example: a 54px icon in a 115px
            // square gets a left inset of 30 and a right inset of 31.
            int checkIconLeftPadding = (intrinsicW - checkIcon.getIntrinsicWidth()) / 2;
            int checkIconTopPadding  = (intrinsicW - checkIcon.getIntrinsicHeight()) / 2;
            int checkIconRightPadding = intrinsicW - checkIcon.getIntrinsicWidth() - checkIconLeftPadding;
            int checkIconBottomPadding = intrinsicW - checkIcon.getIntrinsicHeight() - checkIconTopPadding;

            // Build sets
            LayerDrawable uncheckedDraw = new LayerDrawable(new Drawable[]{shape1, shape2});
            uncheckedDraw.setLayerInset(0, uncheckedPadding, uncheckedPadding, uncheckedPadding, uncheckedPadding);
            uncheckedDraw.setLayerInset(1, uncheckedPadding + 1, uncheckedPadding + 1, uncheckedPadding + 1, uncheckedPadding + 1);
            // Each state gets its own copies of the shapes, so their layer bounds stay apart.
            LayerDrawable checkDraw   = new LayerDrawable(new Drawable[]{shape1.getConstantState().newDrawable(),
                    shape2.getConstantState().newDrawable(), checkIcon});
            // Layer 0 gets no inset, so the checked swatch fills the whole square.
            checkDraw.setLayerInset(1, 1, 1, 1, 1);
            checkDraw.setLayerInset(2, checkIconLeftPadding, checkIconTopPadding, checkIconRightPadding, checkIconBottomPadding);

            // A StateListDrawable uses the first matching entry, so the empty catch-all set must
            // be added after state_checked.
            addState(new int[]{android.R.attr.state_checked}, checkDraw);
            addState(new int[]{}, uncheckedDraw);
        }

        @Override
        public int getIntrinsicWidth()  { return intrinsicW; }

        @Override
        public int getIntrinsicHeight() { return intrinsicH; }
    }

    public interface Listener {
        public void onSelectionChange(int newSelection);
    }

    public ColorSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    protected void build() {
        // Nothing is built until setColors supplies a map.
        if (colors == null) {
            return;
        }

        float sysScale = getContext().getResources().getDisplayMetrics().density;
        // Every swatch drawable is made at exactly the button's pixel size, so the drawable and
        // its layout params agree.
        int buttonSize = Math.round(COLORBUTTON_SIZE * sysScale);
        int buttonOffset = Math.round(COLORBUTTON_OFFSET * sysScale);

        // Every button but the last gets a whitespace to its right.
        RadioGroup.LayoutParams rg_params = new RadioGroup.LayoutParams(buttonSize, buttonSize);
        rg_params.setMargins(0, 0, buttonOffset, 0);
        RadioGroup.LayoutParams rg_params_last = new RadioGroup.LayoutParams(buttonSize, buttonSize);

        for (int i = 0; i < colors.size(); i++) {
            int key = colors.keyAt(i);
            RadioButton colorRB = new RadioButton(getContext());
            // Clearing the state list animator and the background leaves only the swatch drawable
            // visible, with no platform button animation or background behind it.
            if (Build.VERSION.SDK_INT >= 21) {
                colorRB.setStateListAnimator(null);
            }
            if (Build.VERSION.SDK_INT >= 16) {
                colorRB.setBackground(null);
            } else {
                colorRB.setBackgroundDrawable(null);
            }
            if (i == colors.size() - 1) {
                colorRB.setLayoutParams(rg_params_last);
            } else {
                colorRB.setLayoutParams(rg_params);
            }
            colorRB.setButtonDrawable(new ColorButtonDrawable(getContext(), colors.valueAt(i), buttonSize));
            // Only user clicks notify listeners. The programmatic setChecked in setSelection does
            // not fire this click listener.
            colorRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifySelectionChange();
                }
            });
            // The tag holds the colour key as an Integer; setSelection and getSelection unbox it
            // to match and report selections.
            colorRB.setTag(key); // Just to have something to id the button(s)
            addView(colorRB);
        }
    }

    protected void updateContainerScrolling() {
        // Scroll the parent container so the selected button is centered
        final ViewParent parent = getParent();
        // The only caller is setSelection, right after it checks a button, so colorRB is non-null
        // here.
        final RadioButton colorRB = getSelectedButton();
        if (getParent() instanceof HorizontalScrollView) {
            final HorizontalScrollView horScrollParent = (HorizontalScrollView)parent;
            // post defers the scroll until pending layout has run, so getLeft and getWidth hold
            // real values. Example: a 115px button at left 300 in a 600px-wide scroller gives 300
            // - 300 + 57.5 = 57.5, which rounds to 58.
            horScrollParent.post(new Runnable() {
                public void run() {
                    int left = (int)Math.round(colorRB.getLeft() - horScrollParent.getWidth() / 2.0 + colorRB.getWidth() / 2.0);
                    horScrollParent.scrollTo(left, 0);
                }
            });
        }

        if (getParent() instanceof ScrollView) {
            final ScrollView scrollParent = (ScrollView)parent;
            // This is the vertical counterpart, centring the button's middle within the scroller's
            // height.
            scrollParent.post(new Runnable() {
                public void run() {
                    int top = (int)Math.round(colorRB.getTop() - scrollParent.getHeight() / 2.0 + colorRB.getHeight() / 2.0);
                    scrollParent.scrollTo(0, top);
                }
            });
        }
    }

    public void setColors(SparseIntArray colors) {
        this.colors = colors;
        build();
    }

    public void setSelection(int key) {
        // A key with no matching button leaves both the selection and the scroll position
        // unchanged.
        for (int i = 0; i < getChildCount(); i++) {
            RadioButton child = (RadioButton)getChildAt(i);
            int childKey = (int)child.getTag();
            if (childKey == key) {
                child.setChecked(true);
                updateContainerScrolling();
                break;
            }
        }
    }

    public int getSelection() {
        // Note: There should be only one checked at a time
        for (int i = 0; i < getChildCount(); i++) {
            RadioButton child = (RadioButton)getChildAt(i);
            if (child.isChecked()) {
                return (int)child.getTag();
            }
        }
        // -1 means no button is checked.
        return -1;
    }
    protected RadioButton getSelectedButton() {
        // Note: There should be only one checked at a time
        for (int i = 0; i < getChildCount(); i++) {
            RadioButton child = (RadioButton)getChildAt(i);
            if (child.isChecked()) {
                return child;
            }
        }
        return null;
    }

    public void addListener(Listener callback) { listeners.add(callback); }
    public void removeListener(Listener callback) { listeners.remove(callback); }

    /**
     * Null entries are skipped, and each listener receives the key read at the moment of its own
     * call.
     */
    protected void notifySelectionChange() {
        for (Listener l: listeners) {
            if (l != null) {
                l.onSelectionChange(getSelection());
            }
        }
    }
}
