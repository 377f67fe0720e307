package app;

import android.app.Application;

/**
 * The application base that GameApplication builds on.
 */
public class BaseApplication extends Application {
}
