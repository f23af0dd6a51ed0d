/*
 * Declares the application component: a builder takes the Application, and the built component
 * injects SnapApplication.
 */
package uk.co.privazo.privazo.di;

import android.app.Application;

import uk.co.privazo.privazo.SnapApplication;

public interface AppComponent {

    interface Builder {
        AppComponent.Builder application(Application app);

        AppComponent build();
    }

    void inject(SnapApplication app);
}
