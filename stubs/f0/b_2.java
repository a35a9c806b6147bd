// Stand-in for the application base class of the Android support library (the Application's base).
package f0;

import android.app.Application;

public class b_2 extends Application {
}
