/*
 * Loads a built skin package beside the running app and looks up resources in it by name, the way
 * a host app would. loadSkin builds a separate Resources over the skin archive and resolves each
 * "type/name" entry from the skin property in the archive's package. The describe overloads turn a
 * found id into text according to its type.
 */
package com.landaren.hoyolab.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example host, not part of the skin: it does what an app that loads this skin does, with Robolectric
 * standing in for the Android host. It opens target/skin.apk by its path and prints the value of each
 * "type/name" in the system property "skin"; a name that the skin lacks is where the host keeps its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinHostExample {
    private static final String APK = "target/skin.apk";

    @Test
    public void loadSkin() throws Exception {
        Context host = RuntimeEnvironment.getApplication();
        // AssetManager has no public constructor and addAssetPath is hidden, so both are reached
        // by reflection; the path is relative to the working directory.
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, APK);
        // Reusing the host's display metrics and configuration makes the skin choose the same
        // density and qualifier variants the host would.
        Resources skin = new Resources(assets, host.getResources().getDisplayMetrics(),
                host.getResources().getConfiguration());
        String skinPackage = host.getPackageManager().getPackageArchiveInfo(APK, 0).packageName;

        // With the property unset, the empty string splits into one empty entry, which has no
        // slash and so prints a single not-in-the-skin line.
        for (String entry : System.getProperty("skin", "").trim().split("\\s+")) {
            String[] typeAndName = entry.split("/", 2);
            // Limit 2 keeps later slashes in the name, so "drawable/a/b" looks up name "a/b"; an
            // entry without a slash skips the lookup as id 0.
            int id = typeAndName.length < 2 ? 0 : skin.getIdentifier(typeAndName[1], typeAndName[0], skinPackage);
            if (id == 0) {
                System.out.println(entry + ": not in the skin, the host keeps its own");
            } else {
                System.out.println(entry + " = " + describe(skin, typeAndName[0], id));
            }
        }
    }

    private static String describe(Resources skin, String type, int id) {
        switch (type) {
            case "color":
                return String.format("#%08X", skin.getColor(id, null));
            case "drawable":
                return describe(skin.getDrawable(id, null));
            case "array":
                TypedArray array = skin.obtainTypedArray(id);
                StringBuilder items = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    items.append(i == 0 ? "[" : ", ").append(describe(array.getDrawable(i)));
                }
                array.recycle();
                return items.append("]").toString();
            case "dimen":
                TypedValue value = new TypedValue();
                // Passing true follows references to the final value, and getFloat only makes
                // sense if that value is stored as a float.
                skin.getValue(id, value, true);
                return String.valueOf(value.getFloat());
            case "mipmap":
                Drawable icon = skin.getDrawable(id, null);
                return "loads, " + icon.getIntrinsicWidth() + "x" + icon.getIntrinsicHeight();
            default:
                return skin.getResourceName(id);
        }
    }

    private static String describe(Drawable drawable) {
        // Any drawable that is not a ColorDrawable throws ClassCastException here; a colour of 0
        // is printed as blank.
        int colour = ((ColorDrawable) drawable).getColor();
        return colour == 0 ? "blank" : String.format("#%08X", colour);
    }
}
