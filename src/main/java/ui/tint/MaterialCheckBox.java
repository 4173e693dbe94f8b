package ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.g_2;

import c5.n;
import c5.s_2;

import com.prilalia.player.R;

import f5.c_2;

import settings.AppSettings;

import v.d;

/**
 * Check box that can apply theme-derived tints and center its button when there is no text.
 */
public final class MaterialCheckBox extends g_2 {

    /**
     * Row order matters: the color array built below is indexed in this same order. A negated
     * attribute means that state must be absent.
     */
    public static final int[][] checkedStateColors =
            new int[][] {
                {android.R.attr.state_enabled, android.R.attr.state_checked},
                {android.R.attr.state_enabled, -android.R.attr.state_checked},
                {-android.R.attr.state_enabled, android.R.attr.state_checked},
                {-android.R.attr.state_enabled, -android.R.attr.state_checked},
            };

    public boolean centerIfNoTextEnabled;
    public boolean useMaterialThemeColors;
    public ColorStateList materialThemeColorsTintList;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(
                m5.a_2.a(context, attrs, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox),
                attrs,
                R.attr.checkboxStyle);

        // Re-read after super so attributes resolve against the context the view actually holds,
        // which is the wrapped one passed to super.
        context = getContext();
        TypedArray attributes =
                n.d(
                        context,
                        attrs,
                        d.a0,
                        R.attr.checkboxStyle,
                        R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
        // The tint at index 0 is applied only when it is set in XML or a style.
        if (attributes.hasValue(0)) {
            n0.c_2.a_2.c(this, c_2.a(context, attributes, 0));
        }
        // Defaults: theme colors off, centering on.
        useMaterialThemeColors = attributes.getBoolean(2, false);
        centerIfNoTextEnabled = attributes.getBoolean(1, true);
        // Recycled only after the last read; reading afterwards is invalid.
        attributes.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && n0.c_2.a_2.a(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Centers only when the text is empty. Example: width 120 and drawable width 48 give
        // translate (120 - 48) / 2 = 36. When s_2.a(this) is true, the shift is negated.
        if (centerIfNoTextEnabled && TextUtils.isEmpty(getText())) {
            Drawable buttonDrawable = n0.c_2.a(this);
            // With no button drawable, drawing falls through to the normal path.
            if (buttonDrawable != null) {
                int translate = (int) ((getWidth() - buttonDrawable.getIntrinsicWidth()) / 2f);
                if (s_2.a(this)) {
                    translate = -translate;
                }
                // Saving and restoring keeps the translation limited to this one super.onDraw
                // call.
                int saveCount = canvas.save();
                canvas.translate(translate, 0);
                super.onDraw(canvas);
                canvas.restoreToCount(saveCount);
                // The background gets the drawable bounds shifted by the same amount, so it lines
                // up with the moved button.
                if (getBackground() != null) {
                    Rect bounds = buttonDrawable.getBounds();
                    d0.a_2.b_2.f(
                            getBackground(),
                            bounds.left + translate,
                            bounds.top,
                            bounds.right + translate,
                            bounds.bottom);
                }
                // Returning here avoids drawing a second, unshifted copy.
                return;
            }
        }
        super.onDraw(canvas);
    }

    /**
     * No invalidate is issued, so the change shows on the next draw.
     */
    public void setCenterIfNoTextEnabled(boolean centerIfNoTextEnabled) {
        this.centerIfNoTextEnabled = centerIfNoTextEnabled;
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the button tint to null instead of restoring any tint set in XML.
        ColorStateList buttonTintList = useMaterialThemeColors ? getMaterialThemeColorsTintList() : null;
        n0.c_2.a_2.c(this, buttonTintList);
    }

    /**
     * Built lazily once and cached, so theme colors read at first use stay in effect afterwards.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeColorsTintList == null) {
            int[][] states = checkedStateColors;
            int[] colors = new int[states.length];
            int colorControlActivated = AppSettings.getThemeColor(this, R.attr.colorControlActivated);
            int colorSurface = AppSettings.getThemeColor(this, R.attr.colorSurface);
            int colorOnSurface = AppSettings.getThemeColor(this, R.attr.colorOnSurface);

            // Each color is layered over colorSurface: the activated color at 1, on-surface at
            // 0.54 when enabled and unchecked, and 0.38 for both disabled states.
            colors[0] = AppSettings.layerColor(colorSurface, colorControlActivated, 1f);
            colors[1] = AppSettings.layerColor(colorSurface, colorOnSurface, 0.54f);
            colors[2] = AppSettings.layerColor(colorSurface, colorOnSurface, 0.38f);
            colors[3] = AppSettings.layerColor(colorSurface, colorOnSurface, 0.38f);
            materialThemeColorsTintList = new ColorStateList(states, colors);
        }
        return materialThemeColorsTintList;
    }
}
