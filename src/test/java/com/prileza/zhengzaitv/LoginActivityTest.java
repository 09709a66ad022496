/*
 * Checks the QR login path: Utils.playMedia on a type "2" page with no user signed in starts
 * LoginActivity, which fetches a scan token, shows a dialog on DPAD_CENTER and then polls every 2
 * s of looper time. An unscanned token leaves it open; once the backend records a scan for u1002,
 * the next poll signs that user in, dismisses the dialog and finishes. setUp clears the stored
 * token so the first wait only passes on a freshly fetched one.
 */
package com.prileza.zhengzaitv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.prileza.TestHost;
import com.prileza.bean.FocusPictureModel;
import com.prileza.service.UserService;
import com.prileza.utils.Utils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestHost.backend().reset();
		UserService.getInatance().setScanToken(null);
	}

	/** A web page without a user asks for the login; the QR login closes it once the phone has scanned. */
	@Test
	public void qrLoginClosesOnceThePhoneHasScanned() throws Exception {
		Activity caller = Robolectric.setupActivity(Activity.class);
		FocusPictureModel page = new FocusPictureModel();
		page.setType("2");
		page.setUrl("/page/event/100");
		Utils.playMedia(page, caller);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The token is fetched in the background; the key press below needs it in place first.
		TestHost.waitUntil(() -> UserService.getInatance().getScanToken() != null);
		// Only the down event is sent; it is enough to show the dialog.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds release one poll, and settle lets its reply arrive.
		TestHost.settle();
		assertFalse(login.isFinishing()); // not scanned yet: the check fails and it polls again

		// Records the scan against the token the activity is polling with, as the phone would.
		TestHost.call("/phone/scan?qrcodeToken=" + UserService.getInatance().getScanToken() + "&userId=u1002");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The next 2 s poll sees the scan, and the page finishes once its reply is handled.
		TestHost.waitUntil(login::isFinishing);
		assertEquals("u1002", UserService.getInatance().getUserBean().getId());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
