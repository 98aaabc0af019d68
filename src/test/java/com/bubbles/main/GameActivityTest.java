/*
 * Boots GameActivity under Robolectric, then checks what starting it leaves behind: the filled
 * service holders, the purchase path with and without a bound billing service, Settings values, a
 * stable device id and the pause-delayed task. ShadowAndroidGraphics lets the libGDX backend start
 * without EGL. Private fields are reached by reflection.
 */
package com.bubbles.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.tornefen.services.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * GameActivity's onCreate run whole under Robolectric, and the services it hands to their holders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameActivityTest.ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GameActivityTest {
	/**
	 * No EGL here: the GL check passes and the GL thread never draws.
	 */
	@Implements(AndroidGraphics.class)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	private static GameActivity start() {
		// setup() drives create, start, postCreate, resume and visible; idle then runs whatever
		// those steps posted to the main looper.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		// Needed for private fields; static ones are then read with get(null).
		field.setAccessible(true);
		return field;
	}

	private static final class Outcome implements PurchaseService.PurchaseCallback {
		/**
		 * Holds the last callback as text, so one assertEquals checks both which callback ran and
		 * any error code.
		 */
		String result;

		public void onPurchased() { result = "bought"; }

		public void onFailed(PurchaseService.PurchaseError error) { result = "failed " + error.code; }

		public void onCancelled() { result = "cancelled"; }
	}

	@Test
	public void startFillsEachHolder() throws Exception {
		start();
		assertTrue(DeviceInfo.provider instanceof AppInfo);
		assertTrue(TokenService.tokenProvider instanceof FirebaseTokenProvider);
		assertTrue(MusicService.musicLooper instanceof LoopingSound);
		assertTrue(PauseService.pauseHandler instanceof TimedTaskScheduler);
		assertTrue(PurchaseService.instance instanceof BillingService);
		assertNotNull(DeviceIdentity.instance);
		assertNotNull(Breadcrumbs.logger);
		assertTrue(field(CacheDurations.class, "listener").get(null) instanceof ActivityHolder);
		// The activity asked libGDX to catch the back key.
		assertTrue(Gdx.input.isCatchKey(Input.Keys.BACK));
	}

	@Test
	public void purchaseWithoutPlayServiceEndsUnpaid() {
		start();
		Outcome outcome = new Outcome();
		PurchaseService.instance.purchase(PurchaseService.PurchaseItems.FREE_ADS, outcome);
		// With no billing service bound, the purchase ends in onFailed rather than onCancelled or
		// onPurchased.
		assertEquals("failed -696696696", outcome.result);
	}

	@Test
	public void purchaseWithTheBillingServiceReachesTheBuyIntentAndNoSignaturePasses() {
		// The test's own billing service, bound where the Play Store's would be.
		final String[] asked = new String[1];
		IInAppBillingService.Stub service = new IInAppBillingService.Stub() {
			// Answering 0 for both inapp and subs lets SetupServiceConnection finish setup with
			// subscriptions supported.
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return 0;
			}

			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
				asked[0] = sku;
				// The answer carries only BUY_INTENT, with no RESPONSE_CODE.
				Bundle answer = new Bundle();
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
				return answer;
			}
		};
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Makes the bind intent resolve, so binding to the Play Store package can go ahead.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, new ResolveInfo());
		// Binding then hands the stub above to the connection, which runs setup.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), service);
		// Registered before start, so the bind made while starting finds the stub.
		GameActivity activity = start();

		Outcome outcome = new Outcome();
		PurchaseService.instance.purchase(PurchaseService.PurchaseItems.FREE_ADS, outcome);
		assertEquals("free_ads", asked[0]);
		// The result below must carry this same request code, since handleActivityResult ignores
		// any other.
		assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		// The store answers bought, but the placeholder key verifies no signature.
		Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"free_ads\"}").putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
		// RESULT_OK with no RESPONSE_CODE extra counts as response 0, so the signature check
		// decides; it fails, and the listener hears -1003.
		shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, data);
		assertEquals("failed -1003", outcome.result);
	}

	@Test
	public void remoteValuesComeThroughSettingsWithTheDefaults() {
		start();
		// Each key's suffix matches its getter: _LONG with getLong, _STRING with getString.
		assertEquals(60000L, Settings.getLong("ADS_INTERVAL_KEY_LONG"));
		assertEquals("default", Settings.getString("CROSSPROMOTION_GAME_START_TAG_KEY_STRING"));
	}

	@Test
	public void deviceIdIsTheSameAcrossTwoStarts() throws Exception {
		// Each deviceId call starts a fresh activity, so this checks that the id survives a second
		// start.
		String first = deviceId();
		assertNotNull(first);
		assertEquals(first, deviceId());
	}

	private static String deviceId() throws InterruptedException {
		start();
		// Polls up to 500 times at 10 ms, about 5 s, draining the main looper each time so
		// callbacks posted there can set idReady.
		for (int wait = 0; !DeviceIdentity.instance.idReady && wait < 500; wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// This can be null if the id never became ready; the test's assertNotNull catches that for
		// the first start.
		return DeviceIdentity.instance.deviceId;
	}

	@Test
	public void taskRegisteredOnPauseRunsAfterFiveMinutesUnlessResumed() throws Exception {
		GameActivity activity = start();
		CountDownLatch ran = new CountDownLatch(1);
		PauseService.pauseHandler.registerOnPause("task", () -> {
			// The latch lets the test wait for the task on whatever thread runs it.
			ran.countDown();
			return null;
		});
		// The task waits five minutes; the test lets half a second stand for them.
		Object task = ((Map<?, ?>) field(TimedTaskScheduler.class, "tasks").get(PauseService.pauseHandler)).get("task");
		// delayMillis is found through the task's runtime class, since the scheduler's map is read
		// untyped.
		Field delay = field(task.getClass(), "delayMillis");
		assertEquals(300000L, delay.getLong(task));
		// Shortened so that a run fits inside the latch waits below.
		delay.setLong(task, 500);

		// Paused and resumed as libGDX does with its lifecycle listeners.
		for (LifecycleListener listener : activity.getLifecycleListeners()) listener.pause();
		// Resuming within the 500 ms must cancel the pending task, so nothing runs in the
		// following second.
		for (LifecycleListener listener : activity.getLifecycleListeners()) listener.resume();
		assertFalse(ran.await(1, TimeUnit.SECONDS));
		for (LifecycleListener listener : activity.getLifecycleListeners()) listener.pause();
		// A pause with no resume lets the task run after 500 ms, well within the 5 s wait.
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}
}
