/*
 * Drives shared screens and helpers under Robolectric. The About and Exit items are opened through
 * the action bar's overflow popup, and the account dialog is filled on the settings screen. It
 * also checks the interstitial ad screen, a text watcher that enables a button, the Basic auth
 * header builder, two network setting defaults and a service's foreground notification. The
 * helpers tap and moreOptions replay user clicks and idle the main looper after each one, so
 * dialogs and popups posted there exist before the test reads them.
 */
package com.LorraLix.BLIPCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.LorraLix.Advertising2.Library.InterstitialAdActivity;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.Activity.DashboardsActivity;
import com.LorraLix.BLIPCamera.Base.Activity.ServerSettingsPreferenceActivity;
import com.LorraLix.BLIPCamera.Base.Service.HttpClientService;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.util.AndroidVersion;
import com.LorraLix.util.Base64Util;
import com.LorraLix.util.TextWatcherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

/** The shared jobs: About box, exit confirmation, account preference, interstitial ad. */
@RunWith(RobolectricTestRunner.class)
public class SharedJobsTest {
	/** Clicks an item of a list (a popup menu's or the settings screen's) as a tap would. */
	private static void tap(ListView list, Object wanted) {
		// A menu item is matched by its id and a preference by its key; any other item maps to
		// null, which the non-null wanted never equals.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (wanted.equals(item instanceof MenuItem ? (Object) ((MenuItem) item).getItemId()
					: item instanceof Preference ? ((Preference) item).getKey() : null)) {
				list.performItemClick(null, i, i);
				// The click's effects are posted to the main looper; idling runs them before the
				// caller looks for a dialog.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// An absent item fails the test instead of letting it go on without the click.
		throw new AssertionError("no item " + wanted);
	}

	/** The action bar's More options item, then an item of the popup it opens. */
	private static AlertDialog moreOptions(Activity activity, int itemId) {
		// The assertion fails if the click on the overflow item is not handled.
		assertTrue(shadowOf(activity).clickMenuItem(IdResources.IDACTION_MORE_OPTIONS));
		ShadowLooper.idleMainLooper();
		// The overflow opens a popup window whose content is a ListView of menu items, and the
		// wanted item is tapped there by id.
		tap((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), itemId);
		// Returns whichever alert dialog came last, so callers depend on the tapped item opening
		// one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aboutBoxShowsVersionCopyrightWebsiteAndMail() {
		DashboardsActivity dashboard = Robolectric.buildActivity(DashboardsActivity.class).setup().get();
		AlertDialog about = moreOptions(dashboard, IdResources.IDACTION_ABOUT);
		// The About dialog's view is a WebView, and its page is the HTML last passed to
		// loadDataWithBaseURL.
		String page = shadowOf((WebView) shadowOf(about).getView()).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Version 1.0<"));
		assertTrue(page, page.contains("Copyright (C) Jane Doe &amp; Example Apps All rights reserved."));
		assertTrue(page, page.contains("<a href=\"http://developer.example/app.html\""));
		assertTrue(page, page.contains("<a href=\"mailto:support@developer.example?subject=BLIP%20Camera%20v1.0&body="));
	}

	@Test
	public void exitYesFinishesEveryRegisteredScreenAndNoLeavesThem() {
		DashboardsActivity dashboard = Robolectric.buildActivity(DashboardsActivity.class).setup().get();
		Activity settings = Robolectric.buildActivity(ServerSettingsPreferenceActivity.class).setup().get();
		// No is tried first and must leave both screens running, so the later Yes is what finishes
		// them, including the settings screen that was never clicked.
		moreOptions(dashboard, IdResources.IDACTION_EXIT).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dashboard.isFinishing() || settings.isFinishing());
		moreOptions(dashboard, IdResources.IDACTION_EXIT).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(dashboard.isFinishing());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void accountPreferenceNeedsUserNameAndStoresBothValues() {
		ServerSettingsPreferenceActivity settings = Robolectric.buildActivity(ServerSettingsPreferenceActivity.class).setup().get();
		// The preference is found by the key string stored in the string resource.
		tap(settings.getListView(), settings.getString(StringResIds.Account_Key));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		((EditText) dialog.findViewById(IdResources.IDET_PASSWORD)).setText("secret");
		// With only the password filled, OK stays disabled because the user name is required.
		assertFalse(ok.isEnabled());
		((EditText) dialog.findViewById(IdResources.IDET_USER_NAME)).setText("admin");
		assertTrue(ok.isEnabled());
		ok.performClick();
		ShadowLooper.idleMainLooper();
		// A new AppSettings reads back the values the dialog stored.
		AppSettings stored = new AppSettings(settings);
		assertEquals("admin", stored.getUserName());
		assertEquals("secret", stored.getPassword());
	}

	@Test
	public void interstitialFinishesWhenNoAdIsServed() throws Exception {
		Context context = TestSupport.context();
		Intent intent = new Intent(context, InterstitialAdActivity.class).putExtra("AdUnitId", "unit-1");
		// The manifest must declare the activity before its setup is checked to leave it
		// finishing.
		assertNotNull(context.getPackageManager().getActivityInfo(intent.getComponent(), 0));
		assertTrue(Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get().isFinishing());
	}

	/** Connect is enabled only while every watched field holds text. */
	@Test
	public void connectButtonFollowsAllFieldsFilled() {
		Context context = TestSupport.context();
		LinearLayout form = new LinearLayout(context);
		EditText ip = new EditText(context);
		EditText port = new EditText(context);
		ip.setId(IdResources.IDET_SERVER_IP);
		port.setId(IdResources.IDET_SERVER_PORT);
		form.addView(ip);
		form.addView(port);
		Button connect = new Button(context);
		TextWatcherUtils.addTextChangedListeners(form, new int[] { IdResources.IDET_SERVER_IP, IdResources.IDET_SERVER_PORT }, connect);
		// Trace: port only leaves connect disabled, both fields filled enable it, and clearing the
		// port disables it again, so the watcher re-checks on every change.
		port.setText("8080");
		assertFalse(connect.isEnabled());
		ip.setText(TestSupport.LOOPBACK);
		assertTrue(connect.isEnabled());
		port.setText("");
		assertFalse(connect.isEnabled());
	}

	@Test
	public void basicAuthHeaderNeedsUserAndPasswordUnlessAnEmptyOneIsAllowed() {
		assertEquals("Basic dXNlcjpwdw==", Base64Util.buildBasicAuthHeader("user", "pw", false));
		// An empty password gives null unless the third argument allows it; with the flag set, a
		// null password still gives a header, while an empty user name gives null either way.
		assertNull(Base64Util.buildBasicAuthHeader("user", "", false));
		assertEquals("Basic dXNlcjo=", Base64Util.buildBasicAuthHeader("user", null, true));
		assertNull(Base64Util.buildBasicAuthHeader("", "pw", true));
	}

	/** Unset network settings take their own defaults: Wi-Fi first, but not Wi-Fi only. */
	@Test
	public void wiFiOnlyAndWiFiFirstHaveTheirOwnDefaults() {
		AppSettings settings = new AppSettings(TestSupport.context());
		assertFalse(settings.isWiFiOnly());
		assertTrue(settings.isWiFiFirst());
	}

	@Test
	public void serviceForegroundShowsTheTitleAndIsTakenBack() {
		ServiceController<HttpClientService> service = Robolectric.buildService(HttpClientService.class).create();
		ShadowService shadow = shadowOf(service.get());
		// Starting foreground must post a notification titled with the given text, and passing
		// false must stop foreground.
		AndroidVersion.setServiceForeground(service.get(), "BLIP Camera", true);
		assertEquals("BLIP Camera", shadow.getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
		AndroidVersion.setServiceForeground(service.get(), "BLIP Camera", false);
		assertTrue(shadow.isForegroundStopped());
		// Destroying the service keeps it from outliving the test.
		service.destroy();
	}
}
