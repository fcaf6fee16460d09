// Stand-in for the banner ad SDK's controller: no ad network answers here, so every load
// simply times out through BannerLoadTimeoutTask. Not the SDK's code; written from its callers.
package pelvarix;

import android.app.Activity;

import java.util.Timer;

public class BannerController
{
    /** How long a load waits for an ad network that never answers. */
    public static final long LOAD_TIMEOUT_MS = 10000;

    final Activity activity;
    /** Id of the latest load; read from the timer thread by BannerLoadTimeoutTask. */
    volatile int currentLoadId;
    /** Number of loads that timed out; written from the timer thread. */
    volatile int timeoutCount;

    private Timer loadTimer;

    public BannerController(Activity activity)
    {
        this.activity = activity;
    }

    /** Starts a new load; it ends when the timeout task fires (nothing else answers). */
    public synchronized void load()
    {
        endLoad();
        currentLoadId = currentLoadId + 1;
        loadTimer = new Timer("BannerLoadTimeout", true);
        loadTimer.schedule(new BannerLoadTimeoutTask(this, currentLoadId), LOAD_TIMEOUT_MS);
    }

    /** Ends the current load; used by the activity's onDestroy. */
    public void destroy()
    {
        endLoad();
    }

    /** Ends the current load (called by BannerLoadTimeoutTask with reason 1 = timeout). */
    static void endLoadForReason(BannerController controller, long reason)
    {
        controller.endLoad();
    }

    private synchronized void endLoad()
    {
        if (loadTimer != null)
        {
            loadTimer.cancel();
            loadTimer = null;
        }
    }
}
