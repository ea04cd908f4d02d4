/*
 * Checks that every ViewBinding class in the app's databinding source folder can inflate its
 * layout. The test lists the .java files there and loads each class by the same name. It calls the
 * static inflate(LayoutInflater) on each class through reflection and collects every failure.
 * Failures are reported together, so one broken layout does not hide the others.
 */
package com.dranoren.clearlife.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every checked-in ViewBinding class through its own inflate() on the app's resources,
 * so a missing view, a view of another type or a wrong root fails here.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewBindingInflateTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // The inflater is wrapped in AppTheme so theme attributes used by the layouts resolve
        // during inflation.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // The path is relative to the working directory. listFiles returns null when it is not a
        // directory, which the next assert turns into a clear failure.
        File[] sources = new File("src/main/java/com/dranoren/clearlife/databinding").listFiles();
        assertNotNull(sources);
        List<String> failures = new ArrayList<>();
        for (File source : sources) {
            // The file name without ".java" is the class's simple name; for example
            // "FooBinding.java" becomes "FooBinding".
            String name = source.getName().replace(".java", "");
            Class<?> binding = Class.forName("com.dranoren.clearlife.databinding." + name);
            try {
                ViewBinding inflated = (ViewBinding) binding
                        .getMethod("inflate", LayoutInflater.class)
                        .invoke(null, inflater);
                assertNotNull(inflated.getRoot());
            } catch (InvocationTargetException e) {
                failures.add(name + ": " + e.getCause());
            }
        }
        // The failure message lists each broken binding as "name: cause", one per line.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
