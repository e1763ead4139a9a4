package core;

import android.app.Application;

/**
 * The application base class; MyApp does its start-up work in onCreate.
 */
public class BaseApplication extends Application {
}
