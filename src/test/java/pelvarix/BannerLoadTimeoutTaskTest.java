package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrora.ckmonstervillage.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;

/** The banner load timeout, on the banner that the activity starts. */
public class BannerLoadTimeoutTaskTest extends AppTestBase {

	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static List<ShadowLog.LogItem> bannerLogs() {
		return ShadowLog.getLogsForTag("VponBannerController");
	}

	@Test
	public void onlyTheCurrentLoadsTimeoutCountsRunsItsUiStepAndEndsTheLoad() throws Exception {
		startApp();
		BannerController banner = (BannerController) field(activity, activity.getClass(), "bannerController");
		int loadId = banner.currentLoadId;
		// The load's real Timer would fire after 10 s on its own thread: stop it, so that only the
		// tasks run below act. The load itself stays current (its timer field is still set).
		Timer realTimer = (Timer) field(banner, BannerController.class, "loadTimer");
		assertNotNull(realTimer);
		realTimer.cancel();

		// A timer from an earlier load changes nothing; the current load goes on.
		new BannerLoadTimeoutTask(banner, loadId - 1).run();
		idle(100);
		assertEquals(0, banner.timeoutCount);
		assertNotNull(field(banner, BannerController.class, "loadTimer"));
		assertTrue(bannerLogs().isEmpty());

		// The current one (run here rather than on the real Timer thread) counts the timeout, posts
		// its UI step to the main thread and ends the load.
		new BannerLoadTimeoutTask(banner, loadId).run();
		idle(100);
		assertEquals(1, banner.timeoutCount);
		assertEquals("banner load timed out, count 1", bannerLogs().get(bannerLogs().size() - 1).msg);
		assertNull(field(banner, BannerController.class, "loadTimer"));
	}
}
