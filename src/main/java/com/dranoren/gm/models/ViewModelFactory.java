/*
 * Lets ViewModelProvider build CirclesViewModel instances around one CircleDataSource passed in
 * once.
 */
package com.dranoren.gm.models;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dranoren.gm.db.CircleDataSource;

public class ViewModelFactory implements ViewModelProvider.Factory {
    private final CircleDataSource circleDataSource;

    public ViewModelFactory(CircleDataSource circleDataSource) {
        this.circleDataSource = circleDataSource;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes: a request for ViewModel.class matches here and
        // gets a CirclesViewModel. Unrelated classes fall through to the exception.
        if (modelClass.isAssignableFrom(CirclesViewModel.class)) {
            return (T) new CirclesViewModel(circleDataSource);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
