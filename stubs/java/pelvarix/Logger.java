// Stand-in for the banner ad SDK's logger: no ad network answers here; messages go to logcat.
package pelvarix;

import android.util.Log;

final class Logger
{
    private Logger()
    {
    }

    static void log(String tag, String message)
    {
        Log.d(tag, message);
    }
}
