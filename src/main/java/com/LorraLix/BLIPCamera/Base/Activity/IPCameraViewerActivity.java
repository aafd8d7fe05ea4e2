/*
 * Shows a remote camera's picture and sound received over HTTP through HttpClientService, which
 * afterInit binds with ViewerServiceConnection. Replies arrive in onResponse keyed by request
 * number (1 connect, 2 multipart video, 3 stream, 4 audio, 5 settings, 7 stop), and the parsers
 * call back into onPartReceived and onFrame with each JPEG or audio frame. Results go to
 * messageHandler as numbered messages, which filterMessage turns into view updates, toasts,
 * finish() or request restarts. cameraParams, muted, fitScreen, rotation and resumed are shared
 * across these paths; the last three are loaded from settingsManager in afterInit and saved in
 * beforeRelease.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.LorraLix.BLIPCamera.Base.ArrayResources;
import com.LorraLix.BLIPCamera.Base.DrawableRes;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.Service.FrameListener;
import com.LorraLix.BLIPCamera.Base.Service.HttpClientService;
import com.LorraLix.BLIPCamera.Base.Service.HttpResponseCallback;
import com.LorraLix.BLIPCamera.Base.Service.MultipartParser;
import com.LorraLix.BLIPCamera.Base.Service.MultipartPartListener;
import com.LorraLix.BLIPCamera.Base.Service.StreamParser;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreview;
import com.LorraLix.BLIPCamera.Base.audio.CameraSettings;
import com.LorraLix.BLIPCamera.Base.audio.CameraSettingsController;
import com.LorraLix.BLIPCamera.Base.audio2.PCMAudioPlayer;
import com.LorraLix.BLIPCamera.Base.http.CameraXmlCodec;
import com.LorraLix.BLIPCamera.Base.capability.CameraCapabilities;
import com.LorraLix.BLIPCamera.Base.capability.CapabilityXmlLoader;
import com.LorraLix.BLIPCamera.Base.capability.Resolution;
import com.LorraLix.BLIPCamera.Base.preview.JpegPreviewView;
import com.LorraLix.CustomView.dialog.ConfirmDialog;
import com.LorraLix.log.LogHelper;
import com.LorraLix.util.HandlerUtils;
import com.LorraLix.util.TimeFormatter;
import com.LorraLix.xml.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.w3c.dom.Document;

public class IPCameraViewerActivity extends BaseCameraActivity implements HttpResponseCallback, MultipartPartListener, FrameListener {

    /**
     * Built in afterInit from the stored server info with a null first argument and true; nothing
     * else in this class reads or writes it.
     */
    ServerProfile deviceSettings = null;
    /**
     * Every method here that sends, starts or cancels a request checks this for null first, so
     * while it is null those calls do nothing and selectPreviewSize returns false.
     */
    HttpClientService clientService = null;
    /**
     * Created lazily in onFrame case 2 from the audio stream's headers; setAudioStopped(false)
     * resets it to null so the next audio stream builds a fresh player from its own headers.
     */
    private PCMAudioPlayer audioPlayer = null;
    /**
     * Set from the connect reply, replaced whole by message 2, and changed one field at a time by
     * handleParamsResponse for single-setting replies; createCameraPreview hands it to the
     * controller.
     */
    private CameraSettings cameraParams = null;
    /**
     * Read from the connect reply; while false, setAudioOn and setAudioStopped do nothing.
     */
    private boolean audioEnabled = false;
    private boolean keepServerRunning = false;
    /**
     * True from onCameraReady until onPreviewStopped; the stream handlers post their restart or
     * failure messages only while it is true.
     */
    private boolean resumed = false;

    /**
     * muted, fitScreen and rotation are restored in afterInit, re-applied by message 100 and saved
     * in beforeRelease.
     */
    private boolean muted = false;
    private boolean fitScreen = false;
    private int rotation = 0;

    /**
     * Device name from the connect reply; takePicture puts it, plus an underscore, in front of
     * saved file names.
     */
    private String namePrefix = null;

    private ServiceConnection serviceConnection = new ViewerServiceConnection(this);

    private void savePicture(String filename, byte[] rawData)
    {
        writePicture(filename, rawData, 0, rawData.length);
    }

    /**
     * Writes length bytes starting at offset into the public Pictures directory under filename,
     * then registers the file with the media scanner.
     */
    private void writePicture(String filename, byte[] rawData, int offset, int length)
    {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File f = new File(file, filename);

        try {
            // Creates the directory first because FileOutputStream cannot create missing parent
            // folders; an existing directory is left as is.
            file.mkdirs();

            OutputStream out = new FileOutputStream(f);
            // The finally block closes the stream even if write throws; an IOException from either
            // step skips the scan and is only logged.
            try {
                out.write(rawData, offset, length);
            } finally {
                out.close();
            }

            // Runs only after a successful write; MediaScanListener receives the file name for
            // when the scan completes.
            MediaScannerConnection.scanFile(this, new String[] { f.toString() }, null, new MediaScanListener(this, filename));
        }
        catch (IOException e)
        {
            e.printStackTrace();

            LogHelper.logDebug(false, this, "Error writing " + f);
        }
    }

    /**
     * msgWhat starts at 101, the toast-and-finish failure. The only way out without a message is
     * the return after capabilities load. A 200 reply whose settings parse to null, whose
     * capability load fails, or whose body throws still ends in 101. A 401 switches to 102, which
     * shows a toast but keeps the activity open.
     */
    private void handleConnectResponse(HttpResponse resp, Object obj) {
        int msgWhat = 101;
        if (resp != null) {
            StatusLine statusLine = resp.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    try {
                        InputStream inputStream = resp.getEntity().getContent();
                        Document doc = XmlUtil.parseDocument(inputStream);
                        String deviceName = CameraXmlCodec.getDeviceName(doc);

                        if (deviceName != null) {
                            // Message 103 puts the name in the IDTV_IP_ADDR text view.
                            HandlerUtils.sendMessage(messageHandler, 103, deviceName);

                            namePrefix = deviceName;
                        }

                        // These flags keep their new values even if the capability step below
                        // fails and 101 is sent.
                        keepServerRunning = CameraXmlCodec.isKeepRunningEnabled(doc);

                        audioEnabled = CameraXmlCodec.isAudioEnabled(doc);

                        cameraParams = CameraXmlCodec.parseCameraStatus(doc);

                        if (cameraParams != null) {
                            // The cast holds when cameraInfo came from createCameraInfo, which
                            // builds a CapabilityXmlLoader.
                            CapabilityXmlLoader capbilities = (CapabilityXmlLoader) cameraInfo;
                            // Returning here skips the final send, so a successful connect posts
                            // no message besides 103.
                            if (capbilities.loadFromXml(doc))
                                return;
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();

                        break;
                    } catch (IOException e) {
                        e.printStackTrace();

                        break;
                    }

                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    msgWhat = 102;
                    break;
                default:
                    break;
            }
        }

        // Reached for a null reply, any status other than 200, an exception while reading the
        // body, or a failed settings or capability load.
        HandlerUtils.sendEmptyMessage(messageHandler, msgWhat);
    }

    /**
     * This has no effect unless the connect response enabled audio. muted becomes the inverse
     * of audioOn. Through setAudioStopped, true stops audio request 4 and false restarts it.
     */
    private void setAudioOn(boolean audioOn) {
        if (audioEnabled) {
            muted = ! audioOn;
            // Muted shows the VolumeOn label with the muted icon; unmuted shows VolumeOff with the
            // volume-on icon.
            footerBar.updateFooterActionResourceAndBind(IDACTION_VOLUME, muted ? StringResIds.VolumeOn : StringResIds.VolumeOff, muted ? DrawableRes.ic_action_volume_muted : DrawableRes.ic_action_volume_on, true);

            setAudioStopped(muted);
        }
    }

    /**
     * Null replies and non-200 statuses are ignored without any message. A full settings document
     * goes out as message 2. Otherwise only the first element found, in the order PreviewSize,
     * Zoom, FlashMode, FocusMode, Exposure, is applied in place to cameraParams, followed by its
     * update message. Example: if parseCameraStatus returns null and the document has Zoom with
     * text 5, the zoom becomes 5 and message 4 is sent, even if an Exposure element is also
     * present.
     */
    private void handleParamsResponse(HttpResponse resp, Object obj) {
        if (resp != null) {
            StatusLine statusLine = resp.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                try {
                    InputStream inputStream = resp.getEntity().getContent();
                    Document doc = XmlUtil.parseDocument(inputStream);
                    CameraSettings settings = CameraXmlCodec.parseCameraStatus(doc);
                    if (settings != null)
                        HandlerUtils.sendMessage(messageHandler, 2, settings);
                    else if (CameraXmlCodec.hasElement(doc, "PreviewSize")) {
                        String sizeText = CameraXmlCodec.getElementText(doc, "PreviewSize");
                        if (sizeText != null) {

                            Resolution resolution = Resolution.parseResolution(sizeText);

                            cameraParams.setPreviewWidth(resolution.width);
                            cameraParams.setPreviewHeight(resolution.height);
                            // The preview width and height travel as the message's two integer
                            // arguments.
                            HandlerUtils.sendMessage(messageHandler, HANDLER_UPDATE_RESOLUTION, cameraParams.getPreviewWidth(), cameraParams.getPreviewHeight());
                        }
                    }
                    else if (CameraXmlCodec.hasElement(doc, "Zoom")) {
                        String strZoom = CameraXmlCodec.getElementText(doc, "Zoom");
                        if (strZoom != null) {
                            cameraParams.setZoom(Integer.parseInt(strZoom));
                            // Messages 4, 6, 7 and HANDLER_UPDATE_FLASH_MODE are not handled in
                            // filterMessage, which returns false for them.
                            HandlerUtils.sendEmptyMessage(messageHandler, 4);
                        }
                    }
                    else if (CameraXmlCodec.hasElement(doc, "FlashMode")) {
                        String flashMode = CameraXmlCodec.getElementText(doc, "FlashMode");
                        if (flashMode != null)
                        {
                            cameraParams.setFlashMode(flashMode);

                            HandlerUtils.sendEmptyMessage(messageHandler, HANDLER_UPDATE_FLASH_MODE);
                        }
                    }
                    else if (CameraXmlCodec.hasElement(doc, "FocusMode")) {
                        String focusMode = CameraXmlCodec.getElementText(doc, "FocusMode");
                        if (focusMode != null)
                        {
                            cameraParams.setFocusMode(focusMode);

                            HandlerUtils.sendEmptyMessage(messageHandler, 6);
                        }
                    }
                    else if (CameraXmlCodec.hasElement(doc, "Exposure")) {
                        String strExposure = CameraXmlCodec.getElementText(doc, "Exposure");
                        if (strExposure != null)
                        {
                            cameraParams.setExposureCompensation(Integer.parseInt(strExposure));
                            HandlerUtils.sendEmptyMessage(messageHandler, 7);
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The fit-screen state lives in the controller's stretched flag, which toggleFullScreen reads
     * back. The field is only updated while a preview exists.
     */
    private void setFitScreen(boolean fitScreen)
    {
        // With no preview the call changes nothing, not even the field, so the previous value is
        // what beforeRelease saves.
        if (cameraPreview != null) {

            ((CameraSettingsController)cameraPreview).setStretched(fitScreen);

            footerBar.updateFooterActionResourceAndBind(IDACTION_TOGGLE_FULLSCREEN, fitScreen ? StringResIds.FitScreen : StringResIds.FullScreen, fitScreen ? DrawableRes.ic_action_full_screen : DrawableRes.ic_action_fit_screen, true);

            this.fitScreen = fitScreen;
        }
    }

    /**
     * Request number 0 routes each part to onPartReceived case 0. When the response ends and the
     * activity is still resumed, success posts 106 one second later, which starts request 3.
     * Failure posts 105 at once, which shows a toast and finishes.
     */
    private void handleVideoResponse(HttpResponse resp,Object obj)
    {
        boolean succ = MultipartParser.parseMultipartResponse(resp, this, 0);

        if (resumed)
            HandlerUtils.sendEmptyMessageDelayed(messageHandler, succ ? 106 : 105, succ ? 1000 : 0);
    }

    /**
     * Either way the current player is stopped. Stopping cancels request 4 but keeps the player
     * reference. Starting drops the player so the new stream's headers create a matching one, then
     * starts request 4.
     */
    private void setAudioStopped(boolean stopped)
    {
        if (audioEnabled && (clientService != null)) {
            if (audioPlayer != null)
                audioPlayer.stop();

            if (stopped)
                clientService.cancelRequest(4);
            else {
                audioPlayer = null;
                clientService.startCommand(4);
            }
        }
    }

    /**
     * Request number 1 sends each frame to onFrame case 1. After the stream ends, a resumed
     * activity restarts request 3 one second later on success, or posts 105 (toast and finish) at
     * once on failure.
     */
    private void handleStreamResponse(HttpResponse resp,Object obj)
    {
        boolean succ = StreamParser.parseStream(resp, this, 1);

        if (resumed)
            HandlerUtils.sendEmptyMessageDelayed(messageHandler, succ ? 106 : 105, succ ? 1000 : 0);
    }

    private void handleAudioResponse(HttpResponse resp,Object obj)
    {

        // Passing 2 delivers frames to onFrame case 2, the audio path. 108 re-applies
        // setAudioStopped on success, while 107 only shows a toast.
        boolean succ = StreamParser.parseStream(resp, this, 2);
        if (resumed)
            HandlerUtils.sendEmptyMessageDelayed(messageHandler, succ ? 108 : 107, succ ? 1000 : 0);
    }

    /**
     * Only a 200 reply closes the viewer; a null reply or any other status posts 110, a toast, and
     * leaves it open.
     */
    private void handleStopResponse(HttpResponse resp,Object obj)
    {
        if (resp != null) {
            StatusLine statusLine = resp.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK)
                finish();
            else
                HandlerUtils.sendEmptyMessage(messageHandler, 110);
        }
        else
            HandlerUtils.sendEmptyMessage(messageHandler, 110);
    }

    /**
     * Saves the JPEG the preview view currently holds rather than capturing a new one; nothing
     * happens without a preview or data.
     */
    @Override
    public void takePicture()
    {
        if (cameraPreview != null)
        {
            JpegPreviewView previewView = (JpegPreviewView) ((CameraSettingsController)cameraPreview).getSurfaceView();

            if (previewView != null) {
                byte[] picData = previewView.getJpegRawData();
                if (picData != null) {
                    // Pattern letter k counts hours 1 to 24, so the midnight hour is written as
                    // 24.
                    SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_kkmmss");
                    // A prefix of Lobby gives Lobby_ followed by the date, an underscore, the time
                    // and .jpg; with no prefix the name starts with the date.
                    String name = (namePrefix == null ? "" : (namePrefix + "_") ) + s.format(new Date()) + ".jpg";

                    savePicture(name, picData);
                }
            }
        }
    }

    @Override
    public void toggleVolume()
    {
        // Passing the current value flips muted, since setAudioOn stores its negation.
        setAudioOn(muted);
    }

    /**
     * Reads the controller's stretched flag rather than the fitScreen field and sets its opposite.
     */
    @Override
    public void toggleFullScreen()
    {
        if (cameraPreview != null)
            setFitScreen(! ((CameraSettingsController)cameraPreview).isStretched());
    }

    @Override
    public CameraPreview createCameraPreview(ViewGroup ctrlHolder) {
        // Receives whatever cameraParams holds at that moment, which is null until the connect
        // reply or message 2 sets it.
        return new CameraSettingsController(this, ctrlHolder, cameraParams);
    }

    /**
     * Only parts from request number 0 are shown; each part's bytes replace the displayed JPEG,
     * and the headers are ignored.
     */
    @Override
    public void onPartReceived(int which, ArrayList headerList, byte[] partData)
    {
        switch (which) {
            case 0:
                if (cameraPreview != null) {
                    JpegPreviewView previewView = (JpegPreviewView) ((CameraSettingsController)cameraPreview).getSurfaceView();

                    if (previewView != null)
                        previewView.setJpegData(partData);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFrame(int which, ArrayList headerList,
                        byte[] data, long dataSize) {

        LogHelper.logDebug(false, this, "onHttpStreamReaderCallback: data.length=" + data.length);

        switch (which) {
            case 1:
                if (cameraPreview != null) {
                    JpegPreviewView previewView = (JpegPreviewView) ((CameraSettingsController)cameraPreview).getSurfaceView();

                    if (previewView != null)
                        previewView.setJpegData(data);

                    // The dataSize argument is formatted as a timestamp with this pattern and
                    // posted as 104, which writes it into IDTV_TIMESTAMP.
                    HandlerUtils.sendMessage(messageHandler, 104, TimeFormatter.formatTimestamp("yyyy/MM/dd HH:mm:ss", dataSize, false, false));
                }
                break;
            case 2:
                // A player is built once, from the first frame whose headers carry all four
                // values; later frames reuse it and their headers are not read.
                if ((audioPlayer == null) && (headerList != null))
                {
                    // -1 marks a value as not yet seen, so a header whose value is -1 counts as
                    // missing.
                    int nSamplesPerSecond = -1;
                    int nChannelNumbers = -1;
                    int nBitsPerSample = -1;
                    int nMinBufferSize = -1;

                    for (NameValuePair header : (ArrayList<NameValuePair>) headerList) {
                        LogHelper.logDebug(false, this, "onHttpStreamReaderCallback: " + header.getName() + "=" + header.getValue());

                        String name = header.getName();
                        if ("BLIPCamera-SampleRate".equalsIgnoreCase(name))
                            nSamplesPerSecond = Integer.parseInt(header.getValue());
                        else if ("BLIPCamera-ChannelNumbers".equalsIgnoreCase(name))
                            nChannelNumbers = Integer.parseInt(header.getValue());
                        else if ("BLIPCamera-BitsPerSecond".equalsIgnoreCase(name))
                            nBitsPerSample = Integer.parseInt(header.getValue());
                        else if ("BLIPCamera-MinBufferSize".equalsIgnoreCase(name))
                            nMinBufferSize = Integer.parseInt(header.getValue());
                    }

                    // Example: if BLIPCamera-MinBufferSize is absent, no player is created and the
                    // write below skips every frame, until a later frame brings all four headers.
                    if ((nSamplesPerSecond != -1) && (nChannelNumbers != -1) && (nBitsPerSample != -1) && (nMinBufferSize != -1))
                        audioPlayer = new PCMAudioPlayer(nSamplesPerSecond, nChannelNumbers, nBitsPerSample, nMinBufferSize);
                }
                if (audioPlayer != null)
                    audioPlayer.write(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(int which, HttpResponse resp, Object obj) {
        // Request number 6 and any other unlisted number are ignored.
        switch (which) {
            case 1:
                handleConnectResponse(resp, obj);
                break;
            case 2:
                handleVideoResponse(resp, obj);
                break;
            case 3:
                handleStreamResponse(resp, obj);
                break;
            case 4:
                handleAudioResponse(resp, obj);
                break;
            case 5:
                handleParamsResponse(resp, obj);
                break;
            case 7:
                handleStopResponse(resp, obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void selectFocusMode(String focusMode) {
        if (clientService != null)
            clientService.sendControlCommand("FocusMode", focusMode);
    }

    @Override
    public boolean selectPreviewSize(int width, int height) {
        if (clientService == null)
            return false;

        // This returns whatever sendControlCommand reports, and false when no service is bound.
        return clientService.sendControlCommand("PreviewSize", Resolution.formatResolution(width, height));
    }

    @Override
    public boolean filterMessage(Message msg) {
        // True means the message was handled here. Unlisted numbers return false. Case 2 returns
        // false after it applies settings, but returns true and drops the message when there is no
        // preview or no object.
        boolean bFiltered = true;

        switch (msg.what) {
            case 100:
                // Passing the negation leaves muted unchanged but re-applies the button and
                // audio stream state. The next two calls re-apply the restored fit-screen and
                // rotation.
                setAudioOn(! muted);
                setFitScreen(fitScreen);
                selectRotation(rotation);
                break;
            case 101:
                // A failed connect closes the viewer, whereas 102 (unauthorized) only shows a
                // toast.
                hintToast.showToast(this, StringResIds.FailToConnectServer, Toast.LENGTH_LONG);
                finish();
                break;
            case 102:
                hintToast.showToast(this, StringResIds.UnauthorizedToConnectServer, Toast.LENGTH_LONG);
                break;
            case 2:
                if ((cameraPreview != null) && (msg.obj != null)) {
                    cameraParams = (CameraSettings) msg.obj;
                    ((CameraSettingsController)cameraPreview).setSettings(cameraParams);
                    // Pushes the new preview size out the same way a single PreviewSize reply
                    // does.
                    HandlerUtils.sendMessage(messageHandler, HANDLER_UPDATE_RESOLUTION, cameraParams.getPreviewWidth(), cameraParams.getPreviewHeight());
                    bFiltered = false;
                }
                break;
            case 105:
                hintToast.showToast(this, StringResIds.FailToReceiveVideo, Toast.LENGTH_LONG);
                finish();
                break;
            case 107:
                hintToast.showToast(this, StringResIds.FailToReceiveAudio, Toast.LENGTH_LONG);
                break;
            case 104:
            {
                TextView tv = (TextView) findViewById(IdResources.IDTV_TIMESTAMP);
                if (tv != null)
                    tv.setText((String) msg.obj);
            }
            break;
            case 103:
            {
                TextView tv = (TextView) findViewById(IdResources.IDTV_IP_ADDR);
                if (tv != null)
                    tv.setText((String) msg.obj);
            }
            break;
            case 106:
                // The resumed check makes a delayed 106 that fires after onPreviewStopped do
                // nothing.
                if (resumed && (clientService != null))
                    clientService.startCommand(3);
                break;
            case 108:
                // Re-applies the current muted state after an audio stream ends: unmuted starts
                // request 4 again with a new player, muted cancels it.
                setAudioStopped(muted);
                break;
            case 109: {
                // msg.obj holds the saved file name, which is placed into the
                // SuccToSavePictureFormat string.
                String saveName = (String) msg.obj;
                hintToast.showToast(this, String.format(getString(StringResIds.SuccToSavePictureFormat), saveName), Toast.LENGTH_LONG);
            }
            break;
            case 110:
                hintToast.showToast(this, StringResIds.FailToStopCamera, Toast.LENGTH_LONG);
                break;
            default:
                bFiltered = false;
                break;
        }

        return bFiltered;
    }

    @Override
    public void beforeSurfaceChanged(int format, int width, int height) {
    }

    @Override
    public void afterSurfaceChanged(int format, int width, int height) {
    }

    @Override
    public int getActionBarIconRes() {
        return DrawableRes.ic_btn_viewer;
    }

    @Override
    public String getActionBarTitle() {
        return getString(StringResIds.Viewer);
    }

    @Override
    public boolean isLocalCamera() {
        LogHelper.logDebug(false, this, "isLocalCamera");
        return false;
    }

    @Override
    public boolean isAudioEnabled() {
        LogHelper.logDebug(false, this, "isDeviceAudioEnabled");
        return audioEnabled;
    }

    @Override
    public boolean isKeepRunningEnabled() {
        LogHelper.logDebug(false, this, "isDeviceHttpServerKeepRunningEnabled");
        return keepServerRunning;
    }

    @Override
    public void onZoomChanged(int progress) {
        if (clientService != null)
            clientService.sendControlCommand("Zoom", String.valueOf(progress));
    }

    @Override
    public void onExposureChanged(int progress) {
        if (clientService != null)
            clientService.sendControlCommand("Exposure", String.valueOf(progress));
    }

    /**
     * Finds degrees in RotationValues and uses the name at the same index of RotationNames, so
     * both arrays must line up. The icon depends on the value: 180 gives ic_action_rotation_180,
     * and any value other than 90, 180 or 270 gives the 0 icon. An unlisted value changes neither
     * the image nor the footer.
     */
    @Override
    public void selectRotation(int degrees) {
        if (cameraPreview != null) {
            Resources rsc = getResources();
            int[] values = rsc.getIntArray(ArrayResources.RotationValues);
            String[] names = rsc.getStringArray(ArrayResources.RotationNames);

            for (int i = 0; i < values.length; ++ i) {
                if (values[i] == degrees) {
                    int drawableId = DrawableRes.ic_action_rotation_0;

                    switch (values[i])
                    {
                        case 90:
                            drawableId = DrawableRes.ic_action_rotation_90;
                            break;
                        case 180:
                            drawableId = DrawableRes.ic_action_rotation_180;
                            break;
                        case 270:
                            drawableId = DrawableRes.ic_action_rotation_270;
                            break;
                        default:
                            break;
                    }

                    ((CameraSettingsController)cameraPreview).setImageRotation(degrees);
                    footerBar.updateFooterAction(IDACTION_ROTATION, names[i], drawableId, true);

                    break;
                }
            }

            // Stored even when no entry matched, so beforeRelease saves an unlisted value too;
            // without a preview nothing is stored.
            rotation = degrees;
        }
    }

    @Override
    public CameraCapabilities createCameraInfo() {
        // The activity is passed as both constructor arguments.
        return new CapabilityXmlLoader(this, this);
    }

    @Override
    public void beforeInit() {
        // Sets the isViewer flag before the inherited setup runs.
        isViewer = true;
    }

    @Override
    public void afterInit() {
        // The saved audio flag is inverted here, and beforeRelease inverts it back.
        muted = ! settingsManager.isViewerVolumeEnabled();
        fitScreen = settingsManager.isViewerFullScreenEnabled();
        rotation = settingsManager.getViewerRotation();

        // Built before the service is bound; the service reply comes later through
        // serviceConnection.
        deviceSettings = new ServerProfile(null, settingsManager.getServerInfo(), true);

        Intent intent = new Intent(this, HttpClientService.class);

        // BIND_AUTO_CREATE creates the service if it is not running; clientService stays null
        // until the connection delivers it.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCameraSurfaceReady() {
    }

    @Override
    public void onCameraReady() {
        // Set before the null check, so the later stream restarts work even if the service
        // connects after this call.
        resumed = true;
        if (clientService != null) {
            clientService.startCommand(3);
            // Message 100 re-applies stored volume, fit-screen and rotation only when the service
            // is already available.
            HandlerUtils.sendEmptyMessage(messageHandler, 100);
        }
    }

    @Override
    public void beforeRelease() {
        LogHelper.logDebug(false, this, "deinitBefore");
        // Negated back, so the stored setting means volume enabled.
        settingsManager.setViewerVolumeEnabled(! muted);
        settingsManager.setViewerFullScreenEnabled(fitScreen);
        settingsManager.setViewerRotation(rotation);

        // Nothing reaches storage until commit runs.
        settingsManager.commit();
    }


    @Override
    public void afterRelease() {
        LogHelper.logDebug(false, this, "deinitAfter");
        // The listener is removed first so nothing is delivered to the activity after unbinding.
        if (clientService != null)
            clientService.removeListener(this);

        // Called even if clientService is still null, since the binding from afterInit exists
        // either way.
        unbindService(serviceConnection);
    }

    @Override
    public void onPreviewStopping() {
    }

    @Override
    public void onPreviewStopped() {
        // Cleared before stopping request 3, so the ending stream posts no failure or restart
        // message. setAudioStopped(true) also stops audio.
        resumed = false;
        if (clientService != null) {
            clientService.cancelRequest(3);

            setAudioStopped(true);
        }
    }

    @Override
    public void onCameraOpening() {
    }

    @Override
    public void onCameraOpened() {
        // Resends the known preview size when the camera opens; with no settings yet, nothing is
        // sent.
        if (cameraParams != null)
            HandlerUtils.sendMessage(messageHandler, HANDLER_UPDATE_RESOLUTION, cameraParams.getPreviewWidth(), cameraParams.getPreviewHeight());
    }

    @Override
    public void onCameraClosing() {
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void stopCamera() {
        if (clientService != null) {
            // Shown only while the service is available; what happens after the user answers is
            // left to ViewerCallback.
            ConfirmDialog.showConfirmDialog(this, getString(StringResIds.app_name), getString(StringResIds.ConfirmToStopCameraAndExit), true, new ViewerCallback(this));
        }
    }

    @Override
    public void switchToNextCamera() {
        // switch use device camera
        if (clientService != null)
            clientService.sendControlCommand("SwitchCamera");
    }

    //-------------------------------------------------
    //	Flash Mode
    //-------------------------------------------------
    @Override
    public void switchFlashMode() {
        // A mode of off becomes torch, any other non-null mode becomes off, and a null mode sends
        // nothing. Example: auto becomes off. Only the command is sent here; this method does not
        // change the stored mode.
        if (clientService != null) {
            // Toggle flash mode.
            String newMode = null;
            String curMode = cameraPreview.getFlashMode();

            if (curMode == null) {
                // Do nothing.
            } else if ("off".equalsIgnoreCase(curMode)) {
                newMode = "torch";
            } else {
                newMode = "off";
            }

            // Update mode.
            if (newMode != null)
                clientService.sendControlCommand("FlashMode", newMode);
        }
    }
}
