/*
 * Tests the pro check. A widget button starts it with the widget extra; an owner gets the repair
 * service started and the check finishes; a user without the sku gets a purchase flow whose
 * payload is the device id. A purchase starts the repair only when its payload matches this
 * device.
 */
package com.belsaza.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.belsaza.root.R;
import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ProCheckTest {
	private static final String DEVICE = "356938035643809";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void unpaid() {
		IabHelper.setOwned(null);
		IabHelper.letPurchasesThrough(false);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
	}

	private CheckProUser check(boolean widget) {
		// Only create runs, and the assertions that follow expect the check's result right after
		// it.
		return Robolectric.buildActivity(CheckProUser.class,
				new Intent(app, CheckProUser.class).putExtra("widget", widget)).create().get();
	}

	@Test
	public void widgetButtonStartsTheProCheckAsAWidgetLaunch() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Makes two widget instances, and each one's boost button is clicked in turn.
		for (int id : widgets.createWidgets(WidgetProvider.class, R.layout.widget_layout, 2)) {
			widgets.getViewFor(id).findViewById(R.id.widget_boost).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(CheckProUser.class.getName(), started.getComponent().getClassName());
			assertTrue(started.getBooleanExtra("widget", false));
		}
	}

	@Test
	public void ownerStartsTheRepairWithTheWidgetExtraAndFinishes() {
		// Owned before create, so the inventory query reports the sku.
		IabHelper.setOwned("sb_root_pro_user");
		CheckProUser user = check(true);

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(WidgetProvider.UpdateService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra("widget", false));
		assertTrue(user.isFinishing());
	}

	@Test
	public void unpaidLaunchesThePurchaseFlowWhichFailsAndStartsNothing() {
		CheckProUser user = check(false);

		// The billing helper records the sku, the request code and the payload, and the payload
		// must equal the device id.
		assertEquals("sb_root_pro_user 10001 " + DEVICE, IabHelper.lastPurchaseFlow);
		assertNull(shadowOf(app).getNextStartedService());
		// A failed purchase leaves the check open and starts no service.
		assertFalse(user.isFinishing());
	}

	@Test
	public void purchaseStartsTheRepairOnlyWhenItsPayloadHoldsTheDeviceId() {
		IabHelper.letPurchasesThrough(true);
		check(false);
		// The default is true, so this only passes when the extra is present and false.
		assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("widget", true));

		// Called directly to reset the static billing state in the middle of the test.
		unpaid();
		CheckProUser user = check(false);
		IabHelper.setOwned("sb_root_pro_user");
		// The sku is owned, but the payload names another device, so no repair service is started.
		user.purchaseListener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Purchased."),
				new Purchase("sb_root_pro_user", "another device"));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
