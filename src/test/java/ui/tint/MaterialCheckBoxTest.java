/*
 * Tests the check box's color tint and placement. With theme colors on, each of the four checked
 * states gets its expected tint, and turning them off clears the tint; an explicit buttonTint
 * attribute is kept. Without text, the button is centered and the ripple hotspot moves with it,
 * mirrored in right-to-left layout.
 */
package ui.tint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.prilalia.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest {

    /**
     * The activity is built but never taken through setup. Setting AppTheme lets the box resolve
     * the theme attributes the tints come from.
     */
    static MaterialCheckBox box(String buttonTint) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(R.style.AppTheme);
        Robolectric.AttributeSetBuilder attributes = Robolectric.buildAttributeSet();
        if (buttonTint != null) {
            attributes.addAttribute(R.attr.buttonTint, buttonTint);
        }
        return new MaterialCheckBox(activity, attributes.build());
    }

    @Test
    public void themeColorsTintTheFourStatesAndFalseClearsTheTint() {
        MaterialCheckBox box = box(null);
        box.setUseMaterialThemeColors(true);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        int surface = MaterialColors.getColor(box, R.attr.colorSurface);
        int onSurface = MaterialColors.getColor(box, R.attr.colorOnSurface);
        int activated = MaterialColors.getColor(box, R.attr.colorControlActivated);
        // Index 0 is the activated color at full strength. The others use onSurface at 0.54, 0.38
        // and 0.38. Each color is laid over surface.
        float[] alphas = {1f, 0.54f, 0.38f, 0.38f};
        for (int i = 0; i < 4; i++) {
            int expected = MaterialColors.layer(surface, i == 0 ? activated : onSurface, alphas[i]);
            // A default of 0 would show up as a mismatch if a state were missing from the list.
            assertEquals(expected, tint.getColorForState(MaterialCheckBox.checkedStateColors[i], 0));
        }
        box.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(box));
        // A tint given as an attribute is used as it is.
        assertEquals(Color.RED, CompoundButtonCompat.getButtonTintList(box("#FF0000")).getDefaultColor());
    }

    @Test
    public void withoutTextTheButtonAndItsHotspotAreCenteredAndMirroredInRtl() {
        for (int direction : new int[] {View.LAYOUT_DIRECTION_LTR, View.LAYOUT_DIRECTION_RTL}) {
            MaterialCheckBox box = box(null);
            box.setLayoutDirection(direction);
            // A ripple background is set so the hotspot bounds the box gives it can be read back.
            RippleDrawable background = new RippleDrawable(ColorStateList.valueOf(Color.GRAY), null, null);
            box.setBackground(background);
            box.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            box.layout(0, 0, 400, 100);
            // The bounds are read only after measure, layout and draw have all run at an exact 400
            // × 100.
            box.draw(new Canvas());
            Rect button = CompoundButtonCompat.getButtonDrawable(box).getBounds();
            // Half the free width: a 48-pixel-wide drawable, for example, gives (400 − 48) / 2 =
            // 176.
            int shift = (int) ((400 - CompoundButtonCompat.getButtonDrawable(box).getIntrinsicWidth()) / 2f);
            Rect hotspot = new Rect();
            background.getHotspotBounds(hotspot);
            // The hotspot moves by the same amount as the button: right in left-to-right layout,
            // left in right-to-left.
            assertEquals(button.left + (direction == View.LAYOUT_DIRECTION_RTL ? -shift : shift), hotspot.left);
        }
    }
}
