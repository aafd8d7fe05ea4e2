/*
 * Robolectric tests that drive the app's first screens as a user would: the launcher entry, the
 * dashboard, the More options popup, the server settings list and the notification choice list.
 * Each helper performs a tap and then idles the main looper so posted work runs before anything is
 * checked. Results are read from the shadow application's queue of started activities, which each
 * read consumes, so tests take the intents in the order the app issued them. Screens that bind
 * services need viewerServices or CameraHost first, because bindService reaches only services
 * registered through CameraHost.bindable, and tearDown destroys whatever those set up.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.LorraLix.BLIPCamera.CameraHost;
import com.LorraLix.BLIPCamera.TestSupport;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.Service.DuplexUDPDatagramService;
import com.LorraLix.BLIPCamera.Base.Service.HttpClientService;
import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app's start and first screens, driven from the launcher on as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
	/**
	 * Set only by tests that open the camera screen; tearDown stops it when non-null, so a test
	 * that destroys the screen itself must clear host.screen.
	 */
	private CameraHost host;
	/**
	 * Services registered by viewerServices; each one is destroyed after the test, whether or not
	 * a screen bound it.
	 */
	private final List<ServiceController<?>> services = new ArrayList<>();

	/**
	 * Runs after every test, passing or failing, so no camera screen or bound service carries over
	 * into the next test.
	 */
	@After
	public void tearDown() {
		if (host != null) {
			host.stop();
		}
		for (ServiceController<?> service : services) {
			service.destroy();
		}
	}

	/**
	 * The network on 127.0.0.1, the viewer's camera there, and the services the list and viewer
	 * screens bind (Robolectric creates none on bindService).
	 */
	private void viewerServices() throws Exception {
		TestSupport.useLoopbackNetwork();
		TestSupport.prefs().edit().putString("CameraServerInfo-IPAddr", TestSupport.LOOPBACK)
				.putInt("CameraServerInfo-Port", TestSupport.usePort()).commit();
		services.add(CameraHost.bindable(DuplexUDPDatagramService.class));
		services.add(CameraHost.bindable(HttpClientService.class));
	}

	private static Application app() {
		return (Application) TestSupport.context();
	}

	/**
	 * The MAIN/LAUNCHER intent the package declares, as the home screen would send it;
	 * secondLaunchOverRunningTaskOnlyBringsItForward compares it with a plain MAIN intent.
	 */
	private static Intent launcherIntent() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	/** The screen the app asked Android to start, created and shown. */
	private static <T extends Activity> T opened(Class<T> type) {
		// Any start the previous tap posted is issued only once the looper runs, so the queue is
		// read after idling.
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// Fails if the next start targets another screen; a null intent means nothing was started
		// and ends the test with an exception.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is built from the very intent the app sent, so its extras reach it, and setup
		// takes it through create, start, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static DashboardsActivity dashboard() {
		// The launcher screen starts the dashboard and finishes; only the dashboard it started is
		// returned.
		Robolectric.buildActivity(SingleInstanceActivity.class, launcherIntent()).setup();
		return opened(DashboardsActivity.class);
	}

	private static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the app's network check sees no connection, which the viewer
		// button and Start both test.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * Depth-first search that returns the first ListView at or under the view; a leaf that is not
	 * a ViewGroup ends the loop at once and yields null.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** Taps More options in the action bar and returns the popup's list. */
	private static ListView moreOptions(Activity activity) {
		View anchor = activity.findViewById(IdResources.IDACTION_MORE_OPTIONS);
		anchor.performClick();
		ShadowLooper.idleMainLooper();
		// The popup that the tap opened, taken as the most recent one the shadow application
		// recorded.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup's content view may wrap the list, so it is searched rather than cast.
		return listIn(popup.getContentView());
	}

	/** Chooses the popup item at index: Help, Share, Rate, More apps, Email, About, Exit. */
	private static void choose(Activity activity, int index) {
		ListView list = moreOptions(activity);
		// Passes the adapter's own id for the position so an item listener gets the same position
		// and id as a real tap.
		list.performItemClick(null, index, list.getAdapter().getItemId(index));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Takes the next queued start, or null when nothing has been started since the last read.
	 */
	private static Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks a button of the most recent dialog and lets its handlers finish before the caller
	 * checks the result.
	 */
	private static void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static ServerSettingsPreferenceActivity settings() {
		return Robolectric.buildActivity(ServerSettingsPreferenceActivity.class).setup().get();
	}

	/** Taps the setting with the key in the settings list and returns it. */
	private static Preference tap(PreferenceActivity screen, String key) {
		ListView list = screen.getListView();
		// Walks the adapter rather than the visible rows, so settings that have not been scrolled
		// into view are still found.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				// The position also serves as the id; PreferenceActivity routes a click by
				// position to the preference's own click handling.
				list.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return (Preference) item;
			}
		}
		// A key missing from the list fails the test instead of silently doing nothing.
		throw new AssertionError("no setting " + key);
	}

	/** Taps a text setting, types the text and presses OK. */
	private static Preference type(PreferenceActivity screen, String key, String text) {
		EditTextPreference pref = (EditTextPreference) tap(screen, key);
		// Text goes into the preference's edit box; OK then closes the dialog, and the app's
		// change handling decides whether it is stored.
		pref.getEditText().setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
		return pref;
	}

	/** Taps a list setting and picks the entry at index. */
	private static Preference pick(PreferenceActivity screen, String key, int index) {
		Preference pref = tap(screen, key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		ShadowLooper.idleMainLooper();
		return pref;
	}

	private static String stored(String key) {
		// Reads the raw stored value of any type as text; a key never written gives "null".
		return String.valueOf(TestSupport.prefs().getAll().get(key));
	}

	@Test
	public void launcherOpensDashboardAndFinishes() {
		ActivityController<SingleInstanceActivity> launcher = Robolectric
				.buildActivity(SingleInstanceActivity.class, launcherIntent()).setup();
		// The launcher screen finishes as soon as it has handed over to the dashboard.
		assertTrue(launcher.get().isFinishing());
		DashboardsActivity dashboard = opened(DashboardsActivity.class);
		assertTrue(dashboard.getSupportActionBar().isShowing());
		assertNotNull(dashboard.findViewById(IdResources.IDBTN_CAMERA));
	}

	@Test
	public void secondLaunchOverRunningTaskOnlyBringsItForward() {
		ActivityController<SingleInstanceActivity> launcher = Robolectric
				.buildActivity(SingleInstanceActivity.class, launcherIntent());
		// Marked as not the task root before setup, so onCreate sees a launch over an already
		// running task.
		shadowOf(launcher.get()).setIsTaskRoot(false);
		launcher.setup();
		assertTrue(launcher.get().isFinishing());
		// With the launcher intent in that case nothing is started; the running task is only
		// brought forward.
		assertNull(started());
		// Not the task root, but a MAIN start from elsewhere than the launcher: the dashboard opens.
		launcher = Robolectric.buildActivity(SingleInstanceActivity.class,
				new Intent(Intent.ACTION_MAIN).setClass(app(), SingleInstanceActivity.class));
		shadowOf(launcher.get()).setIsTaskRoot(false);
		launcher.setup();
		opened(DashboardsActivity.class);
	}

	@Test
	public void dashboardButtons() {
		DashboardsActivity dashboard = dashboard();
		dashboard.findViewById(IdResources.IDBTN_CAMERA).performClick();
		opened(ServerSettingsPreferenceActivity.class);
		dashboard.findViewById(IdResources.IDBTN_VIEWER).performClick();
		// Only the start is checked here; the list screen is not built, because no services are
		// bound in this test.
		assertEquals(ServerProfileListActivity.class.getName(), started().getComponent().getClassName());

		noNetwork();
		// Without a network the viewer button starts nothing and shows a toast instead.
		dashboard.findViewById(IdResources.IDBTN_VIEWER).performClick();
		assertNull(started());
		assertEquals(app().getString(com.LorraLix.BLIPCamera.Base.StringResIds.NoNetworkIsAvailable),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreOptionsItemsStartTheirScreens() {
		DashboardsActivity dashboard = dashboard();
		// Seven items: Help, Share, Rate, More apps, Email, About, Exit.
		assertEquals(7, moreOptions(dashboard).getAdapter().getCount());
		String store = "https://play.google.com/store/apps/details?id=" + app().getPackageName();
		choose(dashboard, 0);
		assertEquals(Intent.ACTION_VIEW, started().getAction());
		choose(dashboard, 1);
		// Share and Email go through a chooser, so the real request sits in the chooser's
		// EXTRA_INTENT.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
		choose(dashboard, 2);
		assertEquals(store, started().getDataString());
		choose(dashboard, 3);
		assertTrue(started().getDataString().contains("developer"));
		choose(dashboard, 4);
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The feedback body carries the app name, its version, the device brand and model and the
		// language.
		assertTrue(body, body.contains("BLIP Camera") && body.contains("1.0")
				&& body.contains(android.os.Build.BRAND + " " + android.os.Build.MODEL) && body.contains(java.util.Locale.getDefault().getLanguage()));
	}

	@Test
	public void aboutBoxAndExitClosingEveryScreen() throws Exception {
		viewerServices();
		DashboardsActivity dashboard = dashboard();
		// Index 5 is About, whose box is titled with the app name.
		choose(dashboard, 5);
		assertEquals(app().getString(com.LorraLix.BLIPCamera.Base.StringResIds.app_name),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		dashboard.findViewById(IdResources.IDBTN_CAMERA).performClick();
		ServerSettingsPreferenceActivity settings = opened(ServerSettingsPreferenceActivity.class);
		dashboard.findViewById(IdResources.IDBTN_VIEWER).performClick();
		ServerProfileListActivity list = opened(ServerProfileListActivity.class);

		// Exit asks first: No leaves the screen open, and Yes finishes every open screen,
		// including the dashboard and settings behind it.
		choose(list, 6);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(list.isFinishing());
		choose(list, 6);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dashboard.isFinishing() && settings.isFinishing() && list.isFinishing());
	}

	@Test
	public void exitFromCameraScreenStopsTheCameraService() throws Exception {
		// Keep running is on, and the test checks that Exit still leads to the camera service
		// being stopped once the screen is destroyed.
		TestSupport.prefs().edit().putBoolean("KeepRunning_Key", true).commit();
		host = CameraHost.start();
		IPCameraActivity screen = host.screen.get();
		choose(screen, 6);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		host.screen.pause().stop().destroy();
		// Cleared so tearDown does not take the already destroyed screen through its lifecycle a
		// second time.
		host.screen = null;
		assertEquals(HttpServerService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void moreOptionsOnViewerScreen() throws Exception {
		viewerServices();
		IPCameraViewerActivity viewer = Robolectric.buildActivity(IPCameraViewerActivity.class).setup().get();
		choose(viewer, 2);
		assertTrue(started().getDataString().endsWith(app().getPackageName()));
	}

	@Test
	public void settingsTitleAndHome() {
		ServerSettingsPreferenceActivity screen = settings();
		assertEquals("Settings", ((TextView) screen.findViewById(IdResources.IDTV_FAKE_TITLE)).getText().toString());
		screen.findViewById(IdResources.IDRELATIVE_FAKE_HOME_CONTAINER).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void deviceNameAndPortAreCheckedBeforeStored() {
		TestSupport.prefs().edit().putString("Port_Key", "80").commit();
		ServerSettingsPreferenceActivity screen = settings();
		// A stored port of 80 is out of range, and the screen warns about it as soon as it opens.
		assertEquals("Port must be between 1025 and 65535.", ShadowToast.getTextOfLatestToast());
		assertEquals("Cam 1", type(screen, "DeviceName_Key", "Cam 1").getSummary());
		assertEquals("Cam 1", new AppSettings(app()).getDeviceName());
		// An empty name is refused: both the summary and the stored value keep "Cam 1".
		assertEquals("Cam 1", type(screen, "DeviceName_Key", "").getSummary());
		assertEquals("Cam 1", stored("DeviceName_Key"));

		assertEquals("65535", type(screen, "Port_Key", "65535").getSummary());
		assertEquals(65535, new AppSettings(app()).getPort());
		// 1024, 65536 and an empty entry are each refused with the range toast; resetting toasts
		// first makes each check see that attempt's own message.
		for (String refused : new String[] { "1024", "65536", "" }) {
			ShadowToast.reset();
			assertEquals("65535", type(screen, "Port_Key", refused).getSummary());
			assertEquals("Port must be between 1025 and 65535.", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(65535, new AppSettings(app()).getPort());
	}

	@Test
	public void keepRunningShowsMessageWhenSwitchedOn() {
		ServerSettingsPreferenceActivity screen = settings();
		tap(screen, "KeepRunning_Key");
		assertTrue(new AppSettings(app()).isKeepRunning());
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(com.LorraLix.BLIPCamera.Base.StringResIds.KeepRunningOnSummary),
				shadowOf(message).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		// Cleared so the final null check proves that switching off shows no dialog.
		ShadowDialog.reset();
		tap(screen, "KeepRunning_Key");
		assertFalse(new AppSettings(app()).isKeepRunning());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void rateDirectoryAndSwitchesStoredAndSummarised() {
		ServerSettingsPreferenceActivity screen = settings();
		AppSettings read = new AppSettings(app());
		// List indexes map to stored values: entry 7 of the rate list is 30, entry 2 of the record
		// rate is 5 and entry 4 of the free space list is 25 percent.
		assertEquals("30 frames per second", pick(screen, "Framerate_Key", 7).getSummary());
		assertEquals(30, read.getFramerate());
		assertEquals("Record at 5 frames per second", pick(screen, "Record_Framerate_Key", 2).getSummary());
		assertEquals(5, read.getRecordFramerate());
		assertEquals("Overwrite old files below 25% free space",
				pick(screen, "Overwrite_Freespace_Percentage_Key", 4).getSummary().toString());
		assertEquals(25, read.getOverwriteFreespacePercentage());
		assertEquals("/sdcard/cam", type(screen, "Record_Directory_Key", "/sdcard/cam").getSummary());
		// An empty directory is refused, so the earlier path stays both summarised and stored.
		assertEquals("/sdcard/cam", type(screen, "Record_Directory_Key", "").getSummary());
		assertEquals("/sdcard/cam", read.getRecordDirectory());

		// Current values are read first so each tap is checked as a flip, whatever the defaults
		// are.
		boolean audio = read.isAudioEnabled(), wifiOnly = read.isWiFiOnly(), wifiFirst = read.isWiFiFirst();
		tap(screen, "Audio_Key");
		tap(screen, "WiFiOnly_Key");
		tap(screen, "WiFiFirst_Key");
		assertEquals(!audio, read.isAudioEnabled());
		assertEquals(!wifiOnly, read.isWiFiOnly());
		assertEquals(!wifiFirst, read.isWiFiFirst());
	}

	@Test
	public void accountIsStoredAndGuardsTheCameraServer() throws Exception {
		ServerSettingsPreferenceActivity screen = settings();
		tap(screen, "Account_Key");
		EditText password = (EditText) dialog().findViewById(IdResources.IDET_PASSWORD);
		// Show password switches the field to plain text, and a second click restores the password
		// variation.
		dialog().findViewById(IdResources.IDCHKBTN_SHOW_PASSWORD).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
		dialog().findViewById(IdResources.IDCHKBTN_SHOW_PASSWORD).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		((EditText) dialog().findViewById(IdResources.IDET_USER_NAME)).setText("ann");
		password.setText("secret");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ann", stored("UserName_Key"));
		assertEquals("secret", stored("Password_Key"));

		host = CameraHost.start();
		// The camera server answers 401 without credentials and with a wrong password, and 200
		// only with the stored pair.
		assertEquals(401, TestSupport.get(host.port, "/ping", null, null).getResponseCode());
		assertEquals(401, TestSupport.get(host.port, "/ping", "ann", "wrong").getResponseCode());
		assertEquals(200, TestSupport.get(host.port, "/ping", "ann", "secret").getResponseCode());
	}

	@Test
	public void startOpensCameraScreenThatTakesNewSettings() throws Exception {
		TestSupport.prefs().edit().putBoolean("KeepRunning_Key", true).commit();
		host = CameraHost.start();
		int oldPort = host.port;
		// With keep running on, destroying the screen leaves the server answering on its old port.
		host.screen.pause().stop().destroy();
		host.screen = null;
		assertEquals(200, TestSupport.get(oldPort, "/ping", null, null).getResponseCode());

		ServerSettingsPreferenceActivity screen = settings();
		int newPort = TestSupport.usePort();
		type(screen, "Port_Key", String.valueOf(newPort));
		// Start sends the camera screen a ResetHttpServer flag, and opening it with that intent
		// makes the server answer on the new port.
		screen.findViewById(IdResources.IDBTN_POSITIVE).performClick();
		Intent intent = started();
		assertTrue(intent.getBooleanExtra("ResetHttpServer", false));
		host.open(intent);
		assertEquals(200, TestSupport.get(newPort, "/ping", null, null).getResponseCode());
	}

	@Test
	public void startWithoutNetworkOnlyTellsSo() {
		noNetwork();
		ServerSettingsPreferenceActivity screen = settings();
		// Without a network Start only shows the toast and opens nothing.
		screen.findViewById(IdResources.IDBTN_POSITIVE).performClick();
		assertNull(started());
		assertEquals(app().getString(com.LorraLix.BLIPCamera.Base.StringResIds.NoNetworkIsAvailable),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationListChoicesBroadcastAndFinish() {
		// Choice 0 broadcasts START_CAMERA and choice 1 CLOSE_APP; each click finishes the list
		// screen.
		String[] actions = { "HttpServerService.action.START_CAMERA", "HttpServerService.action.CLOSE_APP" };
		for (int choice = 0; choice < 2; choice++) {
			NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Start camera", shadowOf(dialog).getItems()[0].toString());
			shadowOf(dialog).clickOnItem(choice);
			assertTrue(list.isFinishing());
			List<Intent> sent = shadowOf(app()).getBroadcastIntents();
			assertEquals(actions[choice], sent.get(sent.size() - 1).getAction());
		}
		ShadowDialog.reset();
		// With NotificationAction 1 in the intent the screen finishes at once and shows no list.
		NotificationActivity closing = Robolectric.buildActivity(NotificationActivity.class,
				new Intent().putExtra("NotificationAction", 1)).setup().get();
		assertTrue(closing.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
