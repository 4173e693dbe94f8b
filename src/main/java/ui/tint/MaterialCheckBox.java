/*
 * Check box that can center its box when it has no text and can tint the box with Material theme
 * colors. The constructor reads buttonTint, useMaterialThemeColors and centerIfNoTextEnabled from
 * attributes; onAttachedToWindow applies theme colors when asked and no tint is set, building a
 * cached four-state tint list on first use, and onDraw shifts the canvas and ripple hotspot to
 * center the box.
 */
package ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.prilalia.player.R;

public final class MaterialCheckBox extends AppCompatCheckBox {

    /**
     * Row order fixes the color index used in getMaterialThemeColorsTintList: enabled checked,
     * enabled unchecked, disabled checked, disabled unchecked. A negative attribute means the
     * state must be absent, and the first row that fits wins.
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
                MaterialThemeOverlay.wrap(context, attrs, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox),
                attrs,
                R.attr.checkboxStyle);

        // Reassigning context picks up the theme-overlay wrapper passed to super, so attributes
        // resolve against the overlaid theme.
        context = getContext();
        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialCheckBox,
                        R.attr.checkboxStyle,
                        R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
        // The button tint is applied only when it is set in XML or a style.
        if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, attributes, R.styleable.MaterialCheckBox_buttonTint));
        }
        // When the attributes are absent, theme colors default to off and centering to on.
        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        centerIfNoTextEnabled = attributes.getBoolean(R.styleable.MaterialCheckBox_centerIfNoTextEnabled, true);
        attributes.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An existing tint, such as one from buttonTint in XML, wins over theme colors; the check
        // runs on each attach.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Centers only when the text is empty. Example: width 120 and drawable width 48 give
        // translate (120 - 48) / 2 = 36. In a right-to-left layout, the shift is negated.
        if (centerIfNoTextEnabled && TextUtils.isEmpty(getText())) {
            Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(this);
            if (buttonDrawable != null) {
                // The cast truncates toward zero: width 121 and drawable width 48 give 36.5,
                // stored as 36.
                int translate = (int) ((getWidth() - buttonDrawable.getIntrinsicWidth()) / 2f);
                if (ViewUtils.isLayoutRtl(this)) {
                    translate = -translate;
                }
                int saveCount = canvas.save();
                canvas.translate(translate, 0);
                super.onDraw(canvas);
                canvas.restoreToCount(saveCount);
                if (getBackground() != null) {
                    Rect bounds = buttonDrawable.getBounds();
                    // The ripple hotspot moves by the same amount, so touch feedback lines up with
                    // the shifted box.
                    DrawableCompat.setHotspotBounds(
                            getBackground(),
                            bounds.left + translate,
                            bounds.top,
                            bounds.right + translate,
                            bounds.bottom);
                }
                // Returning here avoids a second, unshifted draw by the call below.
                return;
            }
        }
        super.onDraw(canvas);
    }

    public void setCenterIfNoTextEnabled(boolean centerIfNoTextEnabled) {
        // Only the field changes; no redraw is requested, so the new setting shows at the next
        // draw.
        this.centerIfNoTextEnabled = centerIfNoTextEnabled;
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Turning theme colors off sets the tint to null, which also removes any tint set earlier
        // from XML.
        ColorStateList buttonTintList = useMaterialThemeColors ? getMaterialThemeColorsTintList() : null;
        CompoundButtonCompat.setButtonTintList(this, buttonTintList);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so theme color changes after the first call are not picked up by
        // this view.
        if (materialThemeColorsTintList == null) {
            int[][] states = checkedStateColors;
            int[] colors = new int[states.length];
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);

            // layer draws the second color over colorSurface at the given alpha: fully activated
            // when enabled and checked, onSurface at 54 percent when enabled and unchecked, and 38
            // percent for both disabled rows.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            materialThemeColorsTintList = new ColorStateList(states, colors);
        }
        return materialThemeColorsTintList;
    }
}
