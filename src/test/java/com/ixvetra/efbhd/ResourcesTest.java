/*
 * Uses reflection over R's nested classes to load each generated resource through the same
 * Resources calls the app makes, under Robolectric. One test checks each id's package, type and
 * entry name, and that nothing sits just past a type's largest id. Another inflates every layout
 * and checks that each view id is found as the widget kind its name implies. A third loads
 * strings, integers, arrays, colors, drawables, animations and one theme attribute. The tests
 * share only the application context and its Resources, so their order does not matter.
 */
package com.ixvetra.efbhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Loads every resource that R names from the package aapt built, as app code does. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyIdNamesItsResourceAndNoneFollows() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            // Holds the largest id seen plus one; it stays 0 for a type with no fields, which
            // skips the check below.
            int next = 0;
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(context.getPackageName(), res.getResourcePackageName(id));
                // aapt turns dots in entry names into underscores for field names, so style
                // Theme.Splash becomes Theme_Splash; the dots are replaced before comparing.
                assertEquals(type.getSimpleName() + "/" + field.getName(),
                        (res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id)).replace('.', '_'));
                next = Math.max(next, id + 1);
            }
            // The lambda needs an effectively final copy of next.
            int after = next;
            if (after != 0) {
                // Fails unless R lists the last entry of each type.
                assertThrows(type.getSimpleName(), Resources.NotFoundException.class, () -> res.getResourceName(after));
            }
        }
    }

    @Test
    public void layoutsInflateAndHoldEveryViewIdAsItsKind() throws Exception {
        List<View> roots = new ArrayList<>();
        for (Field layout : R.layout.class.getFields()) {
            roots.add(LayoutInflater.from(context).inflate(layout.getInt(null), null));
        }
        for (Field field : R.id.class.getFields()) {
            View found = null;
            // The first layout containing the id wins, and later roots are skipped once it is
            // found.
            for (View root : roots) if (found == null) found = root.findViewById(field.getInt(null));
            assertNotNull(field.getName(), found);
            // isInstance accepts subclasses, so a view only has to be at least the kind returned.
            assertTrue(field.getName(), kindOf(field.getName()).isInstance(found));
        }
    }

    private static Class<?> kindOf(String id) {
        if (id.startsWith("btn")) return ImageButton.class;
        if (id.startsWith("img")) return ImageView.class;
        if (id.startsWith("txt") || id.startsWith("textview")) return TextView.class;
        // Every other id, including layout roots and webview placeholders, must be a FrameLayout
        // or a subclass.
        return FrameLayout.class; // layout… roots and webview…Placeholder
    }

    @Test
    public void typedCallsLoadEveryKind() throws Exception {
        for (Field field : R.string.class.getFields()) assertNotNull(res.getString(field.getInt(null)));
        Set<Integer> requestCodes = new HashSet<>();
        Set<Integer> mapTypes = new HashSet<>();
        for (Field field : R.integer.class.getFields()) {
            String name = field.getName();
            int value = res.getInteger(field.getInt(null));
            // Set.add returns false on a repeat, so two request codes with the same value fail the
            // test.
            if (name.contains("_activity_result")) assertTrue(name, requestCodes.add(value));
            if (name.matches("maptype_\\w+_id")) assertTrue(name, mapTypes.add(value));
            if (name.contains("alpha") || name.contains("transparency")) assertTrue(name, value >= 0 && value <= 255);
        }
        for (Field field : R.array.class.getFields()) {
            if (field.getName().endsWith("Array")) {
                // Pairs fooArray with fooValues; getField throws NoSuchFieldException when the
                // partner is missing, which fails the test.
                int values = R.array.class.getField(field.getName().replace("Array", "Values")).getInt(null);
                assertEquals(field.getName(), res.getStringArray(field.getInt(null)).length, res.getStringArray(values).length);
            }
        }
        // There is no assertion here; the loop passes as long as getColor does not throw.
        for (Field field : R.color.class.getFields()) res.getColor(field.getInt(null), null);
        for (Field field : R.drawable.class.getFields()) assertNotNull(res.getDrawable(field.getInt(null), null));
        for (Field field : R.anim.class.getFields()) assertNotNull(AnimationUtils.loadAnimation(context, field.getInt(null)));
        context.setTheme(R.style.Theme_Splash);
        TypedValue noTitle = new TypedValue();
        assertTrue(context.getTheme().resolveAttribute(android.R.attr.windowNoTitle, noTitle, true));
        // With resolveRefs true, a boolean attribute set to true resolves to nonzero data.
        assertTrue(noTitle.data != 0);
    }
}
