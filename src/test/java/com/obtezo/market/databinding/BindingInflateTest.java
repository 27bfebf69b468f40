/*
 * Checks every generated view binding at once. It finds the folder that holds the compiled binding
 * classes, loads each class whose name ends in Binding, calls its static inflate(LayoutInflater,
 * ViewGroup, boolean) by reflection and gathers all failures into one list. Inflating through a
 * ContextThemeWrapper on AppTheme lets the layouts' theme attributes resolve as they do in the
 * app.
 */
package com.obtezo.market.databinding;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every binding class of the app inflates its layout on the app's theme and finds each view it binds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingInflateTest {
    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.obtezo.appstore.R.style.AppTheme));
        // The folder is found from one known binding class's URL; this works only while the
        // classes sit on disk as files, because new File on a jar URL throws.
        File dir = new File(BindingInflateTest.class.getResource("ItemAppDetailIntroduceBinding.class").toURI()).getParentFile();
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (String file : dir.list()) {
            if (!file.endsWith("Binding.class")) {
                continue;
            }
            String name = file.substring(0, file.length() - ".class".length());
            count++;
            try {
                Class<?> cls = Class.forName(getClass().getPackage().getName() + "." + name);
                ViewBinding binding = (ViewBinding) cls
                    .getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class, boolean.class)
                    .invoke(null, inflater, null, false);
                if (binding.getRoot() == null) {
                    failed.add(name + ": no root");
                }
            } catch (java.lang.reflect.InvocationTargetException e) {
                failed.add(name + ": " + e.getCause());
            }
        }
        // Guards against the lookup finding the wrong folder: if no bindings were found, the
        // failure list would be empty and the next assertion would pass for nothing.
        assertTrue("bindings found: " + count, count > 100);
        assertTrue(failed.size() + " of " + count + " fail: " + String.join("\n", failed), failed.isEmpty());
    }
}
