package pelvarix;

import java.util.TimerTask;

final class BannerLoadTimeoutTask extends TimerTask
{
    /**
     * Load id captured at scheduling; compared with the controller's current id when the timer
     * fires.
     */
    private final int loadId;
    BannerController controller;

    BannerLoadTimeoutTask(BannerController bannerController, int loadId)
    {
        controller = bannerController;
        this.loadId = loadId;
    } // BannerLoadTimeoutTask

    @Override
    public final void run()
    {
        // Only act if no newer load has started since this timer was scheduled
        if(loadId != controller.currentLoadId)
            return;
        Logger.log("VponBannerController", "TIMEOUT FOR LOAD INIT HTML TO BANNER");
        controller.timeoutCount++;
        // Timer threads may not touch views, so timeout UI work runs on the Android UI thread.
        controller.activity.runOnUiThread(new TimeoutUiRunnable(this));
        BannerController.endLoadForReason(controller, 1L);
    } // run
} // BannerLoadTimeoutTask
