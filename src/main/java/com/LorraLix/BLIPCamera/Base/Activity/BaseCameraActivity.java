/*
 * Runs a camera screen whose camera, preview and actions come from subclasses through abstract
 * hooks. onCreate sets the layout and builds the helpers. The camera-info ready callback posts a
 * message to messageHandler, which either opens the camera through createCameraPreview or shows a
 * failure toast and finishes. When the preview surface is created, the footer bar is rebuilt and
 * the loading dialog is dismissed. Footer taps open popup menus or sliders whose choices go back
 * to subclass hooks; footerPopupMenu and sliderPopup each allow one open popup at a time. The
 * lifecycle order is onCreate to init, onResume to open, onPause to close, and onDestroy to
 * release.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LorraLix.Advertising2.Library.BannerAd;
import com.LorraLix.BLIPCamera.Base.ActionProvider.StandardOptionsActionProvider;
import com.LorraLix.BLIPCamera.Base.AnimResources;
import com.LorraLix.BLIPCamera.Base.ArrayResources;
import com.LorraLix.BLIPCamera.Base.DimenResources;
import com.LorraLix.BLIPCamera.Base.DrawableRes;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.LayoutIds;
import com.LorraLix.BLIPCamera.Base.MenuResources;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.audio.CameraFooterBarController;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreview;
import com.LorraLix.BLIPCamera.Base.audio.FooterActionClickListener;
import com.LorraLix.BLIPCamera.Base.audio.PreviewSurfaceListener;
import com.LorraLix.BLIPCamera.Base.capability.CameraCapabilities;
import com.LorraLix.BLIPCamera.Base.capability.CapabilityListener;
import com.LorraLix.BLIPCamera.Base.capability.FeatureFlags;
import com.LorraLix.BLIPCamera.Base.capability.Resolution;
import com.LorraLix.BLIPCamera.Base.menu2.PopupMenuHelper;
import com.LorraLix.BLIPCamera.Base.orientation.OrientationCallback;
import com.LorraLix.BLIPCamera.Base.orientation.OrientationHelper;
import com.LorraLix.BLIPCamera.Base.popup.BasePopupWindow;
import com.LorraLix.BLIPCamera.Base.popup.PopupDismissListener;
import com.LorraLix.BLIPCamera.Base.popup.SliderInfo;
import com.LorraLix.BLIPCamera.Base.popup.SliderListener;
import com.LorraLix.BLIPCamera.Base.popup.SliderPopupWindow;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.CustomView.dialog.WaitDialog;
import com.LorraLix.log.LogHelper;
import com.LorraLix.toast.ToastHelper;
import com.LorraLix.util.ActivityHelper;
import com.LorraLix.util.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener for view clicks, footer actions, preview surface events,
 * capability readiness, orientation changes, popup dismissal and slider movement, and routes each
 * event to a private handler or an abstract hook.
 */
public abstract class BaseCameraActivity extends BaseActionBarActivity
        implements
        View.OnClickListener,
        FooterActionClickListener,
        PreviewSurfaceListener,
        CapabilityListener,
        OrientationCallback,
        PopupDismissListener,
        SliderListener {
	/**
	 * Views that get this activity as their click listener in initComponents. onClick maps the
	 * surface container to toggling the action bar and the black preview to leaving or entering
	 * black-screen mode.
	 */
	private static final int[] cameraViewIds = new int[] {
			IdResources.IDFRAMELAYOUT_SURFACE_VIEW_CONTAINER,
			IdResources.IDFRAMELAYOUT_BLACK_CAMERA_PREVIEW,
	};
	// footer bar action ids
	private static final int IDACTION_STOP_CAMERA = 40960;
	/**
	 * Footer action ids run consecutively from 40960. The footer bar reports one of them to
	 * onActionClick, and the same id finds the anchor view for that action's popup through
	 * getFooterActionView.
	 */
	private static final int IDACTION_SWITCH_CAMERA = 40961;
	private static final int IDACTION_RESOLUTION = 40962;
	private static final int IDACTION_ZOOM = 40963;
	private static final int IDACTION_FLASHMODE = 40964;
	private static final int IDACTION_FOCUS = 40965;
	private static final int IDACTION_EXPOSURE = 40966;
	private static final int IDACTION_BLACKSCREEN_MODE = 40967;
	private static final int IDACTION_PICTURE = 40968;
	static final int IDACTION_VOLUME = 40969;
	static final int IDACTION_TOGGLE_FULLSCREEN = 40970;
	static final int IDACTION_ROTATION = 40971;
	private static final int IDACTION_ORIENTATION = 40972;
	// popup menu groups and item id bases
	private static final int IDGROUP_RESOLUTION = 1;
	/**
	 * Each show method builds its own PopupMenu and only one can be open at a time, so these group
	 * ids only need to be distinct within a single menu.
	 */
	private static final int IDGROUP_FOCUS = 1;
	private static final int IDGROUP_ROTATION = 1;
	/**
	 * Menu item ids are a base plus the position in the list handed to that menu's click listener,
	 * e.g. the fourth listed preview size gets 45120 + 3 = 45123. The resolution base leaves 64
	 * ids before the focus base, and the focus base leaves 32 before the rotation base.
	 */
	static final int ID_RESOLUTION_ITEM_BASE = 45120;
	static final int ID_FOCUS_ITEM_BASE = 45184;
	static final int ID_ROTATION_ITEM_BASE = 45216;
	// handler messages
	private static final int HANDLER_DO_OPEN_CAMERA = 0;
	/**
	 * Message codes handled by handleMessage once a subclass's filterMessage has declined the
	 * message; every send in this class goes through messageHandler.
	 */
	static final int HANDLER_FAIL_TO_OPEN_CAMERA = 1;
	private static final int HANDLER_RESET_FOOTER_BAR = 2;
	static final int HANDLER_UPDATE_RESOLUTION = 3;
	static final int HANDLER_UPDATE_FLASH_MODE = 5;
	/**
	 * Posted 2000 ms after a first back press so that the armed backPressedOnce flag expires.
	 */
	private static final int HANDLER_RESET_BACK_BUTTON = 8;
	/**
	 * Shown non-cancelable during init. It is dismissed by onSurfaceCreated, or by the open-camera
	 * message when a preview already exists.
	 */
	protected WaitDialog loadingDialog = null;
	/**
	 * Created at init.2, ahead of the camera info whose ready callback posts to it.
	 */
	protected MessageHandler messageHandler = null;
	protected ToastHelper hintToast = null;
	protected AppSettings settingsManager = null;
	/**
	 * Must exist before applyOrientation runs in initComponents, because applyOrientation rebinds
	 * the orientation action on it.
	 */
	protected CameraFooterBarController footerBar = null;
	protected CameraCapabilities cameraInfo = null;
	protected OrientationHelper orientationHelper = null;
	protected CameraPreview cameraPreview = null;
	protected PopupMenu footerPopupMenu = null;
	/**
	 * Cleared by onPopupDismissed when this slider closes, so the next zoom or exposure tap can
	 * build a new one.
	 */
	protected SliderPopupWindow sliderPopup = null;
	/**
	 * Selects which stored orientation setting is read in initComponents and written back in
	 * releaseComponents.
	 */
	protected boolean isViewer = false;
	/**
	 * 0 means sensor, 1 portrait and 2 landscape. Only applyOrientation assigns a checked value;
	 * initComponents first stores the raw setting read from AppSettings.
	 */
	protected int orientationMode = 0;
	/**
	 * Armed by the first back press and cleared by the second press or by the delayed reset
	 * message.
	 */
	protected boolean backPressedOnce = false;
	protected BannerAd adBanner = null;
	/**
	 * Order matters here: the footer bar must exist before applyOrientation uses it, and the
	 * settings object must exist before the orientation is read. beforeInit runs with the dialog,
	 * handler, toast, settings and footer already in place but before the camera info is created.
	 */
	private void initComponents() {
		LogHelper.logDebug(false, this, "init");
		// init.1
		loadingDialog = new WaitDialog(this);
		// Stays up until a camera surface is ready or the open message finds an existing preview.
		loadingDialog.showCancelable(false);
		// init.2
		messageHandler = new MessageHandler(this);
		// init.3
		hintToast = new ToastHelper();
		// init.4
		settingsManager = new AppSettings(this);
		// init.5
		footerBar = new CameraFooterBarController(this, this);
		// camera setup
		beforeInit();
		// orientation mode
		orientationMode = settingsManager.getScreenOrientation(isViewer);
		// Values outside 0 to 2 make applyOrientation return early. For example, a stored 5 stays
		// in orientationMode, the requested orientation is left untouched, and the orientation
		// menu later checks the sensor item.
		applyOrientation(orientationMode);
		// init.6
		cameraInfo = createCameraInfo();
		// init.7
		initActionBar();
		// No configuration change arrives at startup, so the footer layout and info margin are set
		// for the current orientation once here. cameraPreview is still null, so no display
		// orientation update happens.
		onOrientationChanged(ActivityHelper.isPortrait(this));
		// init.8
		orientationHelper = new OrientationHelper(this, this);
		// Delivers orientation callbacks until releaseComponents stops it.
		orientationHelper.start();
		// init.9
		ActivityHelper.setViewsClickListener(this, cameraViewIds);
		// Runs last, so subclasses see every field assigned.
		afterInit();
	}
	/**
	 * Runs from onDestroy, after super.onDestroy. The orientation mode is saved under the same
	 * isViewer choice it was read with.
	 */
	private void releaseComponents() {
		LogHelper.logDebug(false, this, "deinit");
		// deinit.1
		beforeRelease();
		// deinit.2
		if (orientationHelper != null) {
			orientationHelper.stop();
			orientationHelper = null;
		}
		// deinit.3
		afterRelease();
		// deinit.4
		settingsManager.setScreenOrientation(isViewer, orientationMode);
		// Persists the write just made; without it the mode set by the orientation menu would not
		// be read back by the next initComponents.
		settingsManager.commit();
		// deinit.5
		if (hintToast != null) {
			hintToast.cancelToast();
			hintToast = null;
		}
	}
	/**
	 * Styles the bars only when a support action bar exists; without one, the footer background is
	 * not set either.
	 */
	private void initActionBar() {
		LogHelper.logDebug(false, this, "initActionBar");
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					DrawableRes.abcd_cab_background_top_holo_dark));
			actionBar.setDisplayHomeAsUpEnabled(true);
			setActionBarIcon(actionBar, getActionBarIconRes());
			setActionBarTitle(actionBar, getActionBarTitle());
			// The info container's top margin depends on whether the action bar is showing, so it
			// is recomputed after the bar is configured.
			resetCameraInfoPos();
			View footerBar = findViewById(IdResources.IDLINEARLAYOUT_FOOTER_CONTAINER);
			if (footerBar != null) {
				footerBar
						.setBackgroundResource(DrawableRes.abcd_cab_background_bottom_holo_dark);
			}
		}
	}
	/**
	 * Does nothing until cameraInfo reports ready. The first successful call creates the preview
	 * through the subclass, between onCameraOpening and onCameraOpened. Later calls, such as
	 * onResume after onPause, reuse that preview: they set up its surface view again and turn
	 * black-screen mode off.
	 */
	private void openCamera() {
		LogHelper.logDebug(false, this, "initCamera");
		if (cameraInfo.isReady()) {
			if (cameraPreview != null) {
				cameraPreview.setupSurfaceView();
				setBlackCameraPreviewEnabled(false);
			} else {
				onCameraOpening();
				// The preview is placed into the surface container, and setListener routes its
				// surface events to onSurfaceCreated, onSurfaceChanged and onSurfaceDestroyed.
				ViewGroup surfaceContainer = (ViewGroup) findViewById(IdResources.IDFRAMELAYOUT_SURFACE_VIEW_CONTAINER);
				cameraPreview = createCameraPreview(surfaceContainer);
				cameraPreview.setListener(this);
				onCameraOpened();
			}
		}
	}
	/**
	 * Called from onPause. The cameraPreview object is kept, so the next openCamera takes the
	 * setupSurfaceView path instead of creating a new preview.
	 */
	private void closeCamera() {
		LogHelper.logDebug(false, this, "deinitCamera");
		onCameraClosing();
		if (cameraPreview != null) {
			cameraPreview.closeCamera();
		}
		onCameraClosed();
	}
	private void toggleActionBar() {
		LogHelper.logDebug(false, this, "onClickedCameraPreview");
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The inverse of the current state, so a shown bar is hidden and a hidden one is
			// shown.
			boolean isShowing = !actionBar.isShowing();
			showActionBar(isShowing);
			resetCameraInfoPos();
		}
	}
	/**
	 * Sets the info container's top margin to the default action bar height while the bar shows,
	 * or 0 while it is hidden, so the overlay sits just below the bar. The layout params must be
	 * MarginLayoutParams for the cast.
	 */
	private void resetCameraInfoPos() {
		LogHelper.logDebug(false, this, "resetCameraInfoPos");
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			RelativeLayout infoContainer = (RelativeLayout) findViewById(IdResources.IDRELATIVE_CAMERA_INFO_CONTAINER);
			if (infoContainer != null) {
				int actionBarHeight = actionBar.isShowing() ? getResources()
						.getDimensionPixelSize(
								DimenResources.abc_action_bar_default_height) : 0;
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) infoContainer
						.getLayoutParams();
				params.setMargins(0, actionBarHeight, 0, 0);
				infoContainer.setLayoutParams(params);
			}
		}
	}
	/**
	 * Visible means black-screen mode is on, so a tap turns it off. GONE or INVISIBLE means it is
	 * off, so a tap turns it on.
	 */
	private void toggleBlackCameraPreview() {
		LogHelper.logDebug(false, this, "onClickedBlackCameraPreview");
		View blackPreview = findViewById(IdResources.IDFRAMELAYOUT_BLACK_CAMERA_PREVIEW);
		if (blackPreview != null) {
			boolean isEnabled = blackPreview.getVisibility() != View.VISIBLE;
			setBlackCameraPreviewEnabled(isEnabled);
		}
	}
	private void onStopCameraClicked() {
		stopCamera();
	}
	private void onSwitchCameraClicked() {
		switchToNextCamera();
	}
	private void showResolutionMenu() {
		LogHelper.logDebug(false, this, "onClickedResolution");
		// Every show method builds a menu only while footerPopupMenu is null, so a tap while one is
		// open does nothing.
		if (footerPopupMenu == null) {
			// load
			List<Resolution> supportedResolutions = cameraInfo
					.getPreviewSizes(cameraPreview.getCameraId());
			// A null list or a single size shows no menu, since there would be nothing to choose.
			if (supportedResolutions != null
					&& supportedResolutions.size() > 1) {
				Resolution currentResolution = cameraPreview.getPreviewSize();
				// Two index-aligned resource arrays: the value at index i is matched against
				// formatted sizes, and the name at index i becomes the menu label.
				String[] allResolutions = getResources().getStringArray(
						ArrayResources.VideoResolutionSupportedValues);
				String[] allResolutionNames = getResources().getStringArray(
						ArrayResources.VideoResolutionSupportedNames);
				// create
				footerPopupMenu = PopupMenuHelper.createPopupMenu(this, footerBar
						.getFooterActionView(IDACTION_RESOLUTION, true), false);
				Menu popupMenu = footerPopupMenu.getMenu();
				List<Resolution> selectedResolutions = new ArrayList<Resolution>();
				// Only camera sizes that appear in the resource list get an item. Ids follow the
				// count of items added, so they index selectedResolutions, not
				// supportedResolutions. For example, with sizes [A, B, C] where B is not listed, A
				// gets 45120, C gets 45121, and the listener gets [A, C].
				for (int index1 = 0; index1 < supportedResolutions
						.size(); ++index1) {
					Resolution resolution = supportedResolutions
							.get(index1);
					String resolutionText = Resolution.formatResolution(
							resolution.width, resolution.height);
					loop2: for (int index2 = 0; index2 < allResolutions.length; ++index2) {
						if (resolutionText
								.equalsIgnoreCase(allResolutions[index2])) {
							selectedResolutions.add(resolution);
							MenuItem menuItem = popupMenu.add(
									IDGROUP_RESOLUTION, ID_RESOLUTION_ITEM_BASE
											+ selectedResolutions.size() - 1, 0,
									allResolutionNames[index2]);
							// The current size is matched by width and height, so only the item
							// equal to the active preview size is checked.
							if (menuItem != null
									&& currentResolution.width == resolution.width
									&& currentResolution.height == resolution.height) {
								LogHelper.logDebug(false, this,
										"checked Resolution: "
												+ Resolution.formatResolution(
														resolution.width,
														resolution.height));
								menuItem.setChecked(true);
							}
							break loop2;
						}
					}
				}
				// Exclusive checking, so exactly the item set above shows as selected.
				popupMenu.setGroupCheckable(IDGROUP_RESOLUTION, true, true);
				footerPopupMenu
						.setOnDismissListener(new ResolutionMenuDismissListener(
								this));
				footerPopupMenu
						.setOnMenuItemClickListener(new ResolutionMenuItemClickListener(
								this, selectedResolutions));
				footerPopupMenu.show();
			}
		}
	}
	/**
	 * Slider positions are indices into zoomRatios, from 0 to size minus 1, and ratios are
	 * hundredths. For example, ratios [100, 200, 400] give a max of 2, labelled "4.0x", and a min
	 * labelled "1.0x".
	 */
	private void showZoomMenu() {
		LogHelper.logDebug(false, this, "onClickedZoom");
		if (sliderPopup == null) {
			int cameraId = cameraPreview.getCameraId();
			boolean zoomSupported = cameraInfo.isZoomSupported(cameraId);
			if (zoomSupported) {
				List<Integer> zoomRatios = cameraInfo
						.getZoomRatios(cameraId);
				// At least two ratios are needed for a usable slider range.
				if (zoomRatios != null && zoomRatios.size() > 1) {
					int maxZoom = zoomRatios.size() - 1;
					int minZoom = 0;
					int currentZoom = cameraPreview.getZoom();
					LogHelper
							.logDebug(false, this,
									"onClickedZoom: max=" + maxZoom + ", min="
											+ minZoom + ", current="
											+ currentZoom);
					// create
					sliderPopup = new SliderPopupWindow(this,
							this);
					sliderPopup.setDismissListener(this);
					sliderPopup.setSliderInfo(maxZoom, minZoom, currentZoom);
					// The ratio list travels with the slider so that onSliderProgress can relabel
					// each new position.
					sliderPopup.setTag(zoomRatios);
					sliderPopup.setOrigin(IDACTION_ZOOM);
					// text 1
					sliderPopup.setTitleResource(StringResIds.Zoom);
					sliderPopup.setMaxLabel(String.format("%.1fx",
							(float) zoomRatios.get(maxZoom) / 100f));
					sliderPopup.setMinLabel(String.format("%.1fx",
							(float) zoomRatios.get(minZoom) / 100f));
					sliderPopup.setLevelLabel(String.format("%.1fx",
							(float) zoomRatios.get(currentZoom) / 100f));
					// show
					View dropDownView = footerBar.getFooterActionView(IDACTION_ZOOM, true);
					sliderPopup.showSlider(dropDownView, false);
				}
			}
		}
	}
	private void toggleFlashMode() {
		LogHelper.logDebug(false, this, "onClickedFlashMode");
		switchFlashMode();
	}
	/**
	 * Any mode other than "off" (case ignored), including null, counts as flash on.
	 */
	private void refreshFlashState() {
		String strFlashMode = cameraPreview.getFlashMode();
		boolean isFlashOff = "off".equalsIgnoreCase(strFlashMode);
		setFlashIcon(isFlashOff);
	}
	/**
	 * Lists every supported focus mode under id ID_FOCUS_ITEM_BASE plus its index, labelled with
	 * the localized name or the raw mode string when there is no localization. An empty list still
	 * creates and shows a menu with no items; a null list shows nothing.
	 */
	private void showFocusMenu() {
		LogHelper.logDebug(false, this, "onClickedFocusMode");
		if (footerPopupMenu == null) {
			// load
			int cameraId = cameraPreview.getCameraId();
			List<String> supportedFocusModes = cameraInfo
					.getFocusModes(cameraId);
			if (supportedFocusModes != null) {
				String currentFocusMode = cameraPreview.getFocusMode();
				// create
				footerPopupMenu = PopupMenuHelper.createPopupMenu(this, footerBar
						.getFooterActionView(IDACTION_FOCUS, true), false);
				Menu popupMenu = footerPopupMenu.getMenu();
				for (int index = 0; index < supportedFocusModes.size(); ++index) {
					String focusMode = supportedFocusModes.get(index);
					String focusName = CameraCapabilities
							.localizeFocusMode(this, focusMode);
					if (focusName == null) {
						focusName = focusMode;
					}
					MenuItem menuItem = popupMenu.add(IDGROUP_FOCUS,
							ID_FOCUS_ITEM_BASE + index, 0, focusName);
					// A null current mode matches no item, so nothing is checked.
					if (menuItem != null && focusMode.equalsIgnoreCase(currentFocusMode)) {
						LogHelper.logDebug(false, this, "checked focus: " + currentFocusMode);
						menuItem.setChecked(true);
					}
				}
				popupMenu.setGroupCheckable(IDGROUP_FOCUS, true, true);
				footerPopupMenu
						.setOnDismissListener(new FocusMenuDismissListener(this));
				footerPopupMenu
						.setOnMenuItemClickListener(new StringMenuItemClickListener(this, supportedFocusModes));
				footerPopupMenu.show();
			}
		}
	}
	/**
	 * Slider positions are raw compensation indexes from min to max, and labels multiply them by
	 * the step. For example, min -4, max 4 and step 0.5 give labels "-2.0" and "2.0", and a
	 * current value of 1 shows "0.5".
	 */
	private void showExposureMenu() {
		LogHelper.logDebug(false, this, "onClickedExposure");
		if (sliderPopup == null) {
			int cameraId = cameraPreview.getCameraId();
			boolean supportsExposureCompensation = cameraInfo
					.hasExposureCompensation(cameraId);
			if (supportsExposureCompensation) {
				int currentExposureCompensation = cameraPreview
						.getExposureCompensation();
				int maxExposureOptions = cameraInfo
						.getMaxExposureCompensation(cameraId);
				int minExposureOptions = cameraInfo
						.getMinExposureCompensation(cameraId);
				float exposureStep = cameraInfo
						.getExposureCompensationStep(cameraId);
				LogHelper
						.logDebug(
								false,
								this,
								"onClickedExposure: max=" + maxExposureOptions
										+ ", min=" + minExposureOptions
										+ ", step=" + exposureStep
										+ ", current="
										+ currentExposureCompensation);
				// create
				sliderPopup = new SliderPopupWindow(this,
						this);
				sliderPopup.setDismissListener(this);
				sliderPopup.setSliderInfo(maxExposureOptions,
						minExposureOptions, currentExposureCompensation);
				// Boxed as a Float, which onSliderProgress casts back to compute labels.
				sliderPopup.setTag(exposureStep);
				sliderPopup.setOrigin(IDACTION_EXPOSURE);
				// text 1
				sliderPopup.setTitleResource(StringResIds.Exposure);
				sliderPopup.setMaxLabel(String.format("%.1f",
						maxExposureOptions * exposureStep));
				sliderPopup.setMinLabel(String.format("%.1f",
						minExposureOptions * exposureStep));
				sliderPopup.setLevelLabel(String.format("%.1f",
						currentExposureCompensation * exposureStep));
				// show
				View dropDownView = footerBar.getFooterActionView(IDACTION_EXPOSURE, true);
				sliderPopup.showSlider(dropDownView, false);
			}
		}
	}
	private void onPictureClicked() {
		LogHelper.logDebug(false, this, "onClickedBlackScreen");
		takePicture();
	}
	private void onVolumeClicked() {
		LogHelper.logDebug(false, this, "onClickedBlackScreen");
		toggleVolume();
	}
	private void onFullScreenToggled() {
		LogHelper.logDebug(false, this, "onClickedToggleFullScreen");
		toggleFullScreen();
	}
	/**
	 * Builds one item per rotation name, with ids from ID_ROTATION_ITEM_BASE and the index-aligned
	 * integer value array handed to the click listener. The loop runs over the names, so the
	 * values array needs at least as many entries.
	 */
	private void showRotationMenu() {
		LogHelper.logDebug(false, this, "onClickedRotation");
		if (footerPopupMenu == null) {
			// info
			int currentRotation = cameraPreview.getCameraFacing();
			int[] rotationValues = getResources().getIntArray(
					ArrayResources.RotationValues);
			String[] rotationNames = getResources().getStringArray(
					ArrayResources.RotationNames);
			// create
			footerPopupMenu = PopupMenuHelper.createPopupMenu(this, footerBar
					.getFooterActionView(IDACTION_ROTATION, true), true);
			Menu popupMenu = footerPopupMenu.getMenu();
			for (int index1 = 0; index1 < rotationNames.length; ++index1) {
				MenuItem menuItem = popupMenu.add(
						IDGROUP_ROTATION, ID_ROTATION_ITEM_BASE + index1, 0,
						rotationNames[index1]);
				// check the current rotation
				if (menuItem != null && currentRotation == rotationValues[index1]) {
					LogHelper.logDebug(false, this, "checked Resolution: " + currentRotation);
					menuItem.setChecked(true);
				}
				// Only 0, 90, 180 and 270 get an icon; any other value leaves the item without
				// one.
				switch (rotationValues[index1]) {
				case 0:
					menuItem.setIcon(DrawableRes.ic_action_rotation_0);
					break;
				case 90:
					menuItem.setIcon(DrawableRes.ic_action_rotation_90);
					break;
				case 180:
					menuItem.setIcon(DrawableRes.ic_action_rotation_180);
					break;
				case 270:
					menuItem.setIcon(DrawableRes.ic_action_rotation_270);
					break;
				}
			}
			popupMenu.setGroupCheckable(IDGROUP_ROTATION, true, true);
			footerPopupMenu.setOnDismissListener(new ListMenuDismissListener(this));
			footerPopupMenu.setOnMenuItemClickListener(new IntMenuItemClickListener(this, rotationValues));
			footerPopupMenu.show();
		}
	}
	/**
	 * Inflates the items from a menu resource and checks the one for the current mode. Mode 0 and
	 * any unknown value both check the sensor item.
	 */
	private void showOrientationMenu() {
		LogHelper.logDebug(false, this, "onClickedScreenOrientation");
		if (footerPopupMenu == null) {
			// create
			footerPopupMenu = PopupMenuHelper.createPopupMenu(this,
					footerBar.getFooterActionView(IDACTION_ORIENTATION, true),
					MenuResources.screen_orientation_options, true);
			Menu popupMenu = footerPopupMenu.getMenu();
			popupMenu.setGroupCheckable(IdResources.IDGROUP_SCREEN_ORIENTATION, true,
					true);
			MenuItem menuItem = null;
			// orientation modes: 1 portrait, 2 landscape, otherwise sensor
			switch (orientationMode) {
			case 1:
				menuItem = popupMenu
						.findItem(IdResources.IDACTION_ORIENTATION_PORTRAIT);
				break;
			case 2:
				menuItem = popupMenu
						.findItem(IdResources.IDACTION_ORIENTATION_LANDSCAPE);
				break;
			default:
				menuItem = popupMenu
						.findItem(IdResources.IDACTION_ORIENTATION_SENSOR);
				break;
			}
			if (menuItem != null) {
				menuItem.setChecked(true);
			}
			footerPopupMenu.setOnDismissListener(new OrientationMenuDismissListener(this));
			footerPopupMenu.setOnMenuItemClickListener(new PopupOrientationListener(
					this));
			footerPopupMenu.show();
		}
	}
	/**
	 * Non-positive ids leave the bar's existing icon.
	 */
	private void setActionBarIcon(ActionBar bar, int iconId) {
		if (iconId > 0) {
			bar.setIcon(iconId);
		}
	}
	/**
	 * A null or empty title keeps the current one.
	 */
	private void setActionBarTitle(ActionBar bar, String title) {
		if (bar != null && title != null && title.length() > 0) {
			bar.setTitle(title);
		}
	}
	// lets the message handler reach the private message handling
	static void deliverMessage(BaseCameraActivity activity, Message message) {
		activity.handleMessage(message);
	}
	/**
	 * Acts only when FeatureFlags.logEnabled is true. Passing false destroys any banner, and
	 * passing true creates one in the ads container only if none exists. Calling false then true
	 * rebuilds it.
	 */
	private void updateAdBanner(boolean enabled) {
		if(FeatureFlags.logEnabled) {
			if (!enabled) {
				if (adBanner != null) {
					adBanner.destroy();
					adBanner = null;
				}
			} else {
				if (adBanner == null) {
					String id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
					LogHelper.logInfo(false, this, "AdMob Id: " + id);
					adBanner = BannerAd.createBanner(this,
							(ViewGroup) findViewById(IdResources.IDLINEARLAYOUT_ADS_CONTAINER), id);
				}
			}
		}
	}
	/**
	 * Formats the size as width x height, for example 1280 and 720 give "1280x720".
	 */
	private void showResolutionText(int width, int height) {
		TextView resolutionView = (TextView) findViewById(IdResources.IDTV_RESOLUTION);
		if (resolutionView != null) {
			resolutionView.setText(String.format("%dx%d", width, height));
		}
	}
	private void handleMessage(Message message) {
		// subclasses get the first chance to consume the message
		if (!filterMessage(message)) {
			switch (message.what) {
			// With no preview yet, opening creates one and the dialog stays until onSurfaceCreated
			// dismisses it. If a preview already exists, the dialog is dismissed here directly.
			case HANDLER_DO_OPEN_CAMERA:
				if (cameraPreview == null) {
					openCamera();
					break;
				}
				loadingDialog.dismiss();
				break;
			// The toast is shown before finish so the user sees why the screen closed.
			case HANDLER_FAIL_TO_OPEN_CAMERA:
				Toast.makeText(this, StringResIds.FailToOpenCamera, Toast.LENGTH_LONG).show();
				finish();
				break;
			// Needs a non-null cameraPreview for the camera id.
			case HANDLER_RESET_FOOTER_BAR:
				footerBar.resetFooterBar(isLocalCamera(),
						isKeepRunningEnabled(), isAudioEnabled(),
						cameraPreview.getCameraId(), cameraInfo);
				break;
			// arg1 carries the width and arg2 the height.
			case HANDLER_UPDATE_RESOLUTION:
				showResolutionText(message.arg1, message.arg2);
				break;
			case HANDLER_UPDATE_FLASH_MODE:
				refreshFlashState();
				break;
			case HANDLER_RESET_BACK_BUTTON:
				backPressedOnce = false;
				break;
			}
		}
	}
	// surface callback
	@Override
	public void onRotationChanged(int degree) {

	}
	/**
	 * The order is the subclass hook, then the footer rebuilt for the current camera, then the
	 * dialog dismissed, then onCameraReady, so the ready hook sees the final footer.
	 */
	@Override
	public void onSurfaceCreated() {
		LogHelper.logDebug(false, this, "onCameraSurfaceCreated");
		onCameraSurfaceReady();
		footerBar.resetFooterBar(isLocalCamera(),
				isKeepRunningEnabled(), isAudioEnabled(),
				cameraPreview.getCameraId(), cameraInfo);
		loadingDialog.dismiss();
		onCameraReady();
	}
	/**
	 * Both stop hooks run back to back, with nothing done between them here.
	 */
	@Override
	public void onSurfaceDestroyed() {
		onPreviewStopping();
		onPreviewStopped();
	}
	@Override
	public void onSurfaceChanged(int format, int width, int height) {
		beforeSurfaceChanged(format, width, height);
		afterSurfaceChanged(format, width, height);
	}
	// footer bar callback
	@Override
	public void onActionClick(View view, int actionId) {
		LogHelper.logDebug(false, this, "onCameraFooterBarActionCallback: actionId="
				+ actionId);
		switch (actionId) {
		case IDACTION_STOP_CAMERA:
			onStopCameraClicked();
			break;
		case IDACTION_SWITCH_CAMERA:
			onSwitchCameraClicked();
			break;
		case IDACTION_RESOLUTION:
			showResolutionMenu();
			break;
		case IDACTION_ZOOM:
			showZoomMenu();
			break;
		case IDACTION_FLASHMODE:
			toggleFlashMode();
			break;
		case IDACTION_FOCUS:
			showFocusMenu();
			break;
		case IDACTION_EXPOSURE:
			showExposureMenu();
			break;
		case IDACTION_BLACKSCREEN_MODE:
			onBlackScreenClicked();
			break;
		case IDACTION_PICTURE:
			onPictureClicked();
			break;
		case IDACTION_VOLUME:
			onVolumeClicked();
			break;
		case IDACTION_TOGGLE_FULLSCREEN:
			onFullScreenToggled();
			break;
		case IDACTION_ROTATION:
			showRotationMenu();
			break;
		case IDACTION_ORIENTATION:
			showOrientationMenu();
			break;
		}
	}
	// slider callback
	@Override
	public void onSliderProgress(int actionId, int progress, SliderInfo sliderInfo) {
		LogHelper.logDebug(false, this, "onSliderChanged: id=" + actionId + ", value=" + progress);
		switch (actionId) {
		case IDACTION_ZOOM:
			if (sliderInfo.getTag() != null) {
				Object tag = sliderInfo.getTag();
				List<Integer> zoomRatios = null;
				if (tag != null) {
					if(tag instanceof List<?>){
						@SuppressWarnings("unchecked")
						List<Integer> tempZoomRatios = (List<Integer>) tag;
						zoomRatios = tempZoomRatios;
					}
					if (progress >= 0 && zoomRatios != null && zoomRatios.size() > progress) {
						onZoomChanged(progress);
						sliderInfo.setLevelLabel(String.format("%.1fx", (float) zoomRatios.get(progress) / 100f));
					}
				}
			}
			break;
		case IDACTION_EXPOSURE:
			if (sliderInfo.getTag() != null) {
				// Relies on showExposureMenu having stored a Float tag.
				Float exposureStep = (Float) sliderInfo.getTag();
				sliderInfo.setLevelLabel(String.format("%.1f", exposureStep * progress));
				onExposureChanged(progress);
			}
			break;
		}
	}
	// popup callback
	@Override
	public void onPopupDismissed(BasePopupWindow popupWindow) {
		LogHelper.logDebug(false, this, "onPopupWindowDismiss");
		if (popupWindow == this.sliderPopup) {
			this.sliderPopup = null;
		}
	}

	/**
	 * Protected so subclasses can change what the footer's black-screen action does.
	 */
	protected void onBlackScreenClicked() {
		LogHelper.logDebug(false, this, "onClickedBlackScreen");
		toggleBlackCameraPreview();
	}
	public abstract void takePicture();
	public abstract void toggleVolume();
	public abstract void toggleFullScreen();
	public abstract String getActionBarTitle();
	public abstract int getActionBarIconRes();
	public abstract void selectFocusMode(String focusMode);
	public abstract boolean isLocalCamera();
	public abstract boolean isAudioEnabled();
	public abstract boolean isKeepRunningEnabled();
	public abstract boolean selectPreviewSize(int width, int height);
	public abstract void onZoomChanged(int zoom);
	public abstract void onExposureChanged(int exposureCompensation);
	public abstract void selectRotation(int rotation);
	public abstract void afterSurfaceChanged(int format, int width, int height);
	/**
	 * Return true to consume the message; the base switch in handleMessage then skips it.
	 */
	public abstract boolean filterMessage(final Message msg);
	// camera callback
	public abstract void onCameraSurfaceReady();
	public abstract void onCameraReady();
	public abstract void onPreviewStopping();
	public abstract void onPreviewStopped();
	public abstract void onCameraOpening();
	public abstract void onCameraOpened();
	public abstract void onCameraClosing();
	public abstract void onCameraClosed();
	public abstract void stopCamera();
	public abstract void switchToNextCamera();
	/**
	 * Called once during initComponents. Its result answers isReady for openCamera and getCount
	 * for onCapabilitiesReady.
	 */
	public abstract CameraCapabilities createCameraInfo();
	public abstract void switchFlashMode();
	/**
	 * Called only while cameraPreview is null, and must not return null, because setListener is
	 * called on the result at once.
	 */
	public abstract CameraPreview createCameraPreview(
			ViewGroup surfaceContainer);
	public abstract void beforeInit();
	public abstract void afterInit();
	public abstract void beforeRelease();
	public abstract void afterRelease();
	public abstract void beforeSurfaceChanged(int format, int width, int height);
	// camera
	@Override
	public void onCapabilitiesReady() {
		LogHelper.logDebug(false, this, "onDeviceCameraInfoReady");
		int what = HANDLER_FAIL_TO_OPEN_CAMERA;
		if (cameraInfo.getCount() > 0) {
			what = HANDLER_DO_OPEN_CAMERA;
		}
		HandlerUtils.sendEmptyMessage(messageHandler, what);
	}
	@Override
	public void onBackPressed() {
		LogHelper.logDebug(false, this, "onBackPressed");
		if (backPressedOnce) {
			backPressedOnce = false;
			HandlerUtils.removeMessages(messageHandler, HANDLER_RESET_BACK_BUTTON);
			hintToast.cancelToast();
			super.onBackPressed();
		} else {
			backPressedOnce = true;
			hintToast.showToast(this, StringResIds.PressBackButtonAgain,
					Toast.LENGTH_SHORT);
			HandlerUtils.sendEmptyMessageDelayed(messageHandler,
					HANDLER_RESET_BACK_BUTTON,
					2000L);
		}
	}
	@Override
	public void onClick(View v) {
		LogHelper.logDebug(false, this, "onClick: v.getId=" + v.getId());
		int id = v.getId();
		if (id == IdResources.IDRELATIVE_FAKE_HOME_CONTAINER) {
			finish();
		} else if (id == IdResources.IDFRAMELAYOUT_SURFACE_VIEW_CONTAINER) {
			toggleActionBar();
		} else if (id == IdResources.IDFRAMELAYOUT_BLACK_CAMERA_PREVIEW) {
			toggleBlackCameraPreview();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogHelper.logDebug(false, this, "onConfigurationChanged");
		final int portraitOrientation = Configuration.ORIENTATION_PORTRAIT;
		final int landscapeOrientation = Configuration.ORIENTATION_LANDSCAPE;
		int currentOrientation = newConfig.orientation;
		switch (currentOrientation) {
		case portraitOrientation:
		case landscapeOrientation:
			final boolean isPortrait = currentOrientation == portraitOrientation;
			onOrientationChanged(isPortrait);
			break;
		}
		updateAdBanner(false);
		updateAdBanner(true);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.logDebug(false, this, "onCreate");
		// The layout must be set first, because the banner and initComponents look up views in it.
		setContentView(LayoutIds.activity_ip_camera);
		updateAdBanner(true);
		initComponents();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LogHelper.logDebug(false, this, "onCreateOptionsMenu");
		getMenuInflater().inflate(MenuResources.actionbar_menu_standard, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onDestroy() {
		if(adBanner != null){
			adBanner.destroy();
		}
		super.onDestroy();
		LogHelper.logDebug(false, this, "onDestroy");
		// release
		releaseComponents();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogHelper.logDebug(false, this, "onOptionsItemSelected");
		boolean succeed = false;
		if(item.getItemId() == IdResources.IDACTION_MORE_OPTIONS){
			View moreBtn = findViewById(IdResources.IDACTION_MORE_OPTIONS);
			succeed = PopupMenuHelper.showMoreOptionsMenu(this, moreBtn, this,
					closeAllReceiver);
		} else {
			succeed = StandardOptionsActionProvider.onOptionsItemSelected(this, closeAllReceiver,
					item);
			if (!succeed) {
				// not handled here: let super handle it
				return super.onOptionsItemSelected(item);
			}
		}
		return succeed;
	}
	@Override
	protected void onPause() {
		if(adBanner != null){
			adBanner.pause();
		}
		super.onPause();
		LogHelper.logDebug(false, this, "onPause");
		// close
		closeCamera();
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.logDebug(false, this, "onResume");
		if(adBanner != null){
			adBanner.resume();
		}
		// reopen
		openCamera();
	}
	/**
	 * Updates the footer layout, dismisses any open popup menu or slider, re-applies the preview's
	 * display orientation and moves the info container.
	 */
	private void onOrientationChanged(boolean portrait) {
		LogHelper.logDebug(false, this, "orientationChanged: portrait=" + portrait);
		if (footerBar != null) {
			footerBar.onOrientationChanged(portrait);
		}
		if (footerPopupMenu != null) {
			footerPopupMenu.dismiss();
		}
		if (sliderPopup != null) {
			sliderPopup.dismiss();
		}
		if (cameraPreview != null) {
			cameraPreview.updateDisplayOrientation(this);
		}
		resetCameraInfoPos();
	}
	/**
	 * Maps mode 0, 1 or 2 to a label, icon and requested orientation. For example, 2 gives the
	 * landscape label and icon, SCREEN_ORIENTATION_LANDSCAPE, and orientationMode 2. Any other
	 * value returns before touching the footer, the requested orientation or the field.
	 */
	public void applyOrientation(int orientationMode) {
		int labelId = 0;
		int drawableId = 0;
		int orientationValue = 0;
		// orientation modes: 0 sensor, 1 portrait, 2 landscape
		switch (orientationMode) {
		case 0:
			labelId = StringResIds.Action_Orientation_Sensor;
			drawableId = DrawableRes.ic_action_access_screen_rotation;
			orientationValue = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			break;
		case 1:
			labelId = StringResIds.Action_Orientation_Portrait;
			drawableId = DrawableRes.ic_action_access_screen_locked_to_portrait;
			orientationValue = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case 2:
			labelId = StringResIds.Action_Orientation_Landscape;
			drawableId = DrawableRes.ic_action_access_screen_locked_to_landscape;
			orientationValue = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		default:
			return;
		}
		footerBar
				.updateFooterActionResourceAndBind(
						IDACTION_ORIENTATION, labelId, drawableId, true);
		setRequestedOrientation(orientationValue);
		this.orientationMode = orientationMode;
	}
	/**
	 * Shows or hides the action bar and slides the footer container in or out to match. A hidden
	 * footer is INVISIBLE, so it keeps its layout space.
	 */
	private void showActionBar(boolean showNow) {
		LogHelper.logDebug(false, this, "showAtionBar");
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			int animId = 0;
			int visibility = 0;
			if (showNow) {
				actionBar.show();
				animId = AnimResources.abc_slide_in_bottom;
				visibility = View.VISIBLE;
			} else {
				actionBar.hide();
				animId = AnimResources.abc_slide_out_bottom;
				visibility = View.INVISIBLE;
			}
			View footerBar = findViewById(IdResources.IDLINEARLAYOUT_FOOTER_CONTAINER);
			if (footerBar != null) {
				Animation anim = AnimationUtils.loadAnimation(this, animId);
				if (anim != null) {
					footerBar.clearAnimation();
					footerBar.startAnimation(anim);
				}
				footerBar.setVisibility(visibility);
			}
		}
	}
	/**
	 * Enabling goes full screen, hides the info overlay, the action bar and the footer, raises the
	 * black overlay to the front and shows a long hint toast. Disabling reverses these steps and
	 * sets the overlay to GONE. Nothing changes if the black view is absent from the layout.
	 */
	private void setBlackCameraPreviewEnabled(boolean isEnabled) {
		LogHelper.logDebug(false, this, "enableBlackCameraPreview");
		View blackCameraPreview = findViewById(IdResources.IDFRAMELAYOUT_BLACK_CAMERA_PREVIEW);
		if (blackCameraPreview != null) {
			ActivityHelper.setFullScreen(this, isEnabled);
			View infoContainerView = findViewById(IdResources.IDRELATIVE_CAMERA_INFO_CONTAINER);
			if (infoContainerView != null) {
				int visibility = isEnabled ? View.INVISIBLE : View.VISIBLE;
				infoContainerView.setVisibility(visibility);
			}
			if (isEnabled) {
				showActionBar(false);
				blackCameraPreview.setVisibility(View.VISIBLE);
				blackCameraPreview.bringToFront();
				hintToast
						.showToast(
								this,
								StringResIds.ClickScreenToExitBlackScreen,
								Toast.LENGTH_LONG);
			} else {
				hintToast.cancelToast();
				blackCameraPreview.setVisibility(View.GONE);
				showActionBar(true);
			}
		}
	}
	/**
	 * Picks the label and icon as a pair: when flash is off it uses the FlashModeTorch label with
	 * the flash-off icon, and otherwise the FlashModeOff label with the torch icon.
	 */
	private void setFlashIcon(boolean isFlashOff) {
		footerBar.updateFooterActionResource(
				IDACTION_FLASHMODE,
				isFlashOff ? StringResIds.FlashModeTorch
						: StringResIds.FlashModeOff,
				isFlashOff ? DrawableRes.ic_action_flash_off : DrawableRes.ic_action_flash_torch);
	}
}
