/*
 * Button that paints a drawable, taken from the layout's android:icon attribute, just left of its
 * first line of text. The icon is drawn at 40% opacity and vertically centred. Its bounds are
 * recomputed on every onDraw from the text layout, so the icon follows the text whenever the text
 * moves.
 */
package com.belvilio.dayprogress.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class IconTextButton extends AppCompatButton {

    protected Drawable iconDrawable;
    private int iconPadding = 0;

    public IconTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must set android:icon. Without it the id is 0 and the drawable lookup fails.
        int iconResID = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "icon", 0);
        iconDrawable = context.getResources().getDrawable(iconResID);
        // This is a 10dp gap between icon and text, converted to pixels.
        iconPadding = Math.round(context.getResources().getDisplayMetrics().density * 10);
    }

    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int iconWidth = iconDrawable.getIntrinsicWidth();
        int iconHeight = iconDrawable.getIntrinsicHeight();

        // Only deal with single-line text for now
        int textPosition = Math.round(getLayout().getLineLeft(0));

        int iconTop = Math.round(getHeight() / 2 - iconHeight / 2);
        iconDrawable.setBounds(textPosition - iconWidth - iconPadding,
                iconTop,
                textPosition - iconPadding,
                iconTop + iconHeight);

        // 40% opacity
        iconDrawable.setAlpha(102);
        iconDrawable.draw(canvas);
    }
}
