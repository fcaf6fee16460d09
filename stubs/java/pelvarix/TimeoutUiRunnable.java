// Stand-in for the banner ad SDK's timeout UI step: no ad network answers here, so a timed-out
// load is only reported through Logger.
package pelvarix;

final class TimeoutUiRunnable implements Runnable
{
    private final BannerLoadTimeoutTask task;

    TimeoutUiRunnable(BannerLoadTimeoutTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        Logger.log("VponBannerController", "banner load timed out, count " + task.controller.timeoutCount);
    }
}
