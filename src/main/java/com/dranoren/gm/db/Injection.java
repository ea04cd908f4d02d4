/*
 * Wires the circle storage: a local data source over the DAO of the database returned by
 * CirclesDatabase.getInstance, and a view-model factory built on that source.
 */
package com.dranoren.gm.db;

import android.content.Context;
import android.util.Log;

import com.dranoren.gm.models.CirclesViewModel;
import com.dranoren.gm.models.ViewModelFactory;

public class Injection {
    private static final String TAG = "Injection";

    public static CircleDataSource provideCircleDataSource(Context context) {
        CirclesDatabase database = CirclesDatabase.getInstance(context);
        return new LocalCircleDataSource(database.circlesDao());
    }

    public static ViewModelFactory provideViewModelFactory(Context context, Class<?> clazz) {
        // True for CirclesViewModel itself or any supertype such as Object; every other class gets
        // null, so callers must check.
        if (clazz.isAssignableFrom(CirclesViewModel.class)) {
            return new ViewModelFactory(provideCircleDataSource(context));
        } else {
            Log.w(TAG, "Unassignable model class for the view model factory: " + clazz.getCanonicalName());
            return null;
        }
    }
}
