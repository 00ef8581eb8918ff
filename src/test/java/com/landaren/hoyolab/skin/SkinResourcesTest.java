/*
 * Checks that the skin's resources, loaded as the app's own under Robolectric, match the ids and
 * values that R declares. Each test reads through the shared res field, and the drawableColor
 * helper expects every drawable it is given to be a ColorDrawable.
 */
package com.landaren.hoyolab.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The skin package, target/skin.apk, as the app's resources, read through R.java's ids. */
@RunWith(RobolectricTestRunner.class)
public class SkinResourcesTest {
    /**
     * The package of R is used both to build expected full resource names and to look up ids by
     * name.
     */
    private static final String PACKAGE = R.class.getPackage().getName();

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    private int drawableColor(int id) {
        return ((ColorDrawable) res.getDrawable(id, null)).getColor();
    }

    @Test
    public void everyFieldResolvesToItsOwnName() throws IllegalAccessException {
        int count = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // Every field of every nested R class must map back to "package:type/name", so
                // R.color.textColorWhite gives PACKAGE + ":color/textColorWhite".
                String name = PACKAGE + ":" + type.getSimpleName() + "/" + field.getName();
                assertEquals(name, res.getResourceName(field.getInt(null)));
                count++;
            }
        }
        // Pinning the total at 1319 fields makes adding or removing any resource fail this test.
        assertEquals(1319, count);
    }

    @Test
    public void coloursResolveToTheirValues() {
        assertEquals(0x4D000000, res.getColor(R.color.color_4d000000, null));
        assertEquals(0xFFFFFFFF, res.getColor(R.color.textColorWhite, null));
        // These two differently named colours must resolve to the same value, while card
        // background and primary text must differ.
        assertEquals(res.getColor(R.color.hyl_default_color_defaultfont_q, null),
                res.getColor(R.color.text_color_selector_default_font_q_brand_p5, null));
        assertNotEquals(res.getColor(R.color.cardBackground, null), res.getColor(R.color.primaryText, null));
    }

    @Test
    public void shapesTakeTheirColourAndArtIsBlank() {
        assertEquals(res.getColor(R.color.cardBackground, null), drawableColor(R.drawable.shape_r_10_card_background));
        assertEquals(res.getColor(R.color.grayGray4, null), drawableColor(R.drawable.shape_r_10_gray4));
        assertEquals(0xFFF5F7FA, drawableColor(R.drawable.shape_r_16_f5f7fa));
        // Art drawables in the skin resolve to colour 0, the value the host example prints as
        // blank.
        assertEquals(0, drawableColor(R.drawable.icon_back_black));
    }

    @Test
    public void doujinArrayHoldsTheTenBackgrounds() {
        TypedArray array = res.obtainTypedArray(R.array.doujin_bg_colors);
        Set<Integer> colours = new HashSet<>();
        assertEquals(10, array.length());
        for (int i = 0; i < array.length(); i++) {
            // getIdentifier returns 0 for a missing shape_doujin_bg_i, and loading id 0 then
            // throws, so each array index needs a matching drawable.
            int id = res.getIdentifier("shape_doujin_bg_" + i, "drawable", PACKAGE);
            int colour = drawableColor(id);
            assertEquals(colour, ((ColorDrawable) array.getDrawable(i)).getColor());
            colours.add(colour);
        }
        array.recycle();
        // A set of size ten means no two backgrounds share a colour.
        assertEquals(10, colours.size());
    }

    @Test
    public void placeholderAlphaIsAFraction() {
        TypedValue value = new TypedValue();
        res.getValue(R.dimen.placeholder_image_alpha, value, true);
        // The type is checked first because getFloat only decodes data that is stored as a float.
        assertEquals(TypedValue.TYPE_FLOAT, value.type);
        assertTrue(value.getFloat() > 0 && value.getFloat() < 1);
    }

    @Test
    public void strokeResIsAnId() {
        assertEquals("id", res.getResourceTypeName(R.id.ugcTabOutStrokeRes));
    }

    @Test
    public void manifestIconIsTheLauncherMipmap() {
        // The icon read from the archive's manifest must equal the launcher mipmap's id from R.
        assertEquals(R.mipmap.ic_launcher, RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageArchiveInfo("target/skin.apk", 0).applicationInfo.icon);
    }
}
