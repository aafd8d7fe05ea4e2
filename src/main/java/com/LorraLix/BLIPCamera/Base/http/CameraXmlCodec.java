/*
 * Converts camera state, per-camera capability lists and device flags to XML and reads them back
 * from parsed DOM documents. Output is built in a fixed order: createWriter opens the root, then
 * any of the write methods add elements in any order, then finishWriter closes the root and
 * returns the text. On the read side, scalar fields go through getElementText and are looked up
 * only inside the first BLIPCamera element. hasElement, parseCameraInfoList and parseCameraStatus
 * search the whole document by tag name. Missing required fields make parseCameraStatus return
 * null and make parseCameraInfoList drop that entry.
 */
package com.LorraLix.BLIPCamera.Base.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.LorraLix.BLIPCamera.Base.audio.CameraStatus;
import com.LorraLix.BLIPCamera.Base.audio.CameraSettings;
import com.LorraLix.BLIPCamera.Base.capability.CameraCapabilities;
import com.LorraLix.BLIPCamera.Base.capability.CameraCapability;
import com.LorraLix.BLIPCamera.Base.capability.Resolution;
import com.LorraLix.xml.XmlBuilder;
import com.LorraLix.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes camera data through XmlBuilder and reads it back from DOM documents. Written output is
 * wrapped in a "BLIPCamera" root element, and getElementText looks up fields only under that root.
 */
public class CameraXmlCodec {

    /**
     * The root element is left open on purpose so that every later write method nests its elements
     * inside it. Each writer returned here must be passed to finishWriter exactly once.
     */
    public static XmlBuilder createWriter() {
        XmlBuilder writer = new XmlBuilder();
        writer.startDocument();
        writer.startElement("BLIPCamera");
        return writer;
    }

    /**
     * The root element must be closed before the document ends and before getOutput is read.
     * Otherwise the returned text would lack the closing BLIPCamera tag.
     */
    public static String finishWriter(XmlBuilder writer) {
        writer.endElement("BLIPCamera");
        writer.endDocument();
        return writer.getOutput();
    }

    public static String getDeviceName(Document doc) {
        return getElementText(doc, "DeviceName");
    }

    /**
     * The result is always true, because the return values of addElement are not checked.
     * camera.getPreviewSize() must not return null, since its width and height are read directly.
     * The preview size is written as one text value through Resolution.formatResolution, and
     * parseCameraStatus turns it back with parseResolution.
     */
    public static boolean writeCameraStatus(XmlBuilder writer, CameraStatus camera) {
        boolean ret = true;

        writer.startElement("CameraStatus");
        writer.addElement("CameraId", String.valueOf(camera.getCameraId()));

        Resolution resolution = camera.getPreviewSize();
        writer.addElement("PreviewSize", Resolution.formatResolution(resolution.width, resolution.height));
        writer.addElement("FlashMode", camera.getFlashMode());
        writer.addElement("FocusMode", camera.getFocusMode());
        writer.addElement("ExposureCompensation", String.valueOf(camera.getExposureCompensation()));
        writer.addElement("Zoom", String.valueOf(camera.getZoom()));

        writer.endElement("CameraStatus");

        return ret;
    }

    /**
     * Writes one CameraInfo element per entry of getIds() and returns false only when that array
     * is empty, in which case nothing is written. getInfo is called with the loop position i, not
     * with cameraIds[i]. The CameraId element therefore comes from info.getId().
     */
    public static boolean writeCameraInfoList(XmlBuilder writer, CameraCapabilities capabilities) {
        boolean ret = false;

        int[] cameraIds = capabilities.getIds();
        if (cameraIds.length > 0) {
            ret = true;
            for (int i = 0; i < cameraIds.length; i++) {
                writer.startElement("CameraInfo");

                CameraCapability info = capabilities.getInfo(i);
                writer.addElement("CameraId", String.valueOf(info.getId()));
                writer.addElement("CameraFacing", String.valueOf(info.getFacing()));

                List list = info.getPreviewSizes();
                // A null or empty list writes no wrapper element at all. A reader sees the list as
                // absent, never as an empty list.
                if (null != list && list.size() > 0) {
                    writer.startElement("PreviewSizesList");
                    for (Iterator it = list.iterator(); it.hasNext();) {
                        Resolution resolution = (Resolution) it.next();
                        writer.addElement("PreviewSize", Resolution.formatResolution(resolution.width, resolution.height));
                    }
                    writer.endElement("PreviewSizesList");
                }

                list = info.getFlashModes();
                if (null != list && list.size() > 0) {
                    writer.startElement("FlashModesList");
                    for (Iterator it = list.iterator(); it.hasNext();)
                        writer.addElement("FlashMode", (String) it.next());
                    writer.endElement("FlashModesList");
                }

                list = info.getFocusModes();
                if (null != list && list.size() > 0) {
                    writer.startElement("FocusModesList");
                    for (Iterator it = list.iterator(); it.hasNext();)
                        writer.addElement("FocusMode", (String) it.next());
                    writer.endElement("FocusModesList");
                }

                // The three exposure values are written together or not at all.
                // parseCameraInfoList reads each of them separately, so a hand-written document
                // may supply only some of them.
                if (info.hasExposureCompensation()) {
                    writer.addElement("MaxExposureCompensation", String.valueOf(info.getMaxExposureCompensation()));
                    writer.addElement("MinExposureCompensation", String.valueOf(info.getMinExposureCompensation()));
                    writer.addElement("StepExposureCompensation", String.valueOf(info.getExposureCompensationStep()));
                }

                // MaxZoom and the ratio list are written only when zoom is supported. The element
                // names "ZoomRadiosList" and "ZoomRadio" must match the "ZoomRadio" tag that
                // parseCameraInfoList reads. Every entry of getZoomRatios must be an Integer, or
                // the cast below throws ClassCastException.
                if (info.isZoomSupported()) {
                    writer.addElement("MaxZoom", String.valueOf(info.getMaxZoom()));
                    list = info.getZoomRatios();
                    if (null != list && list.size() > 0) {
                        writer.startElement("ZoomRadiosList");
                        for (Iterator it = list.iterator(); it.hasNext();)
                            writer.addElement("ZoomRadio", ((Integer) it.next()).toString());
                        writer.endElement("ZoomRadiosList");
                    }
                }

                writer.endElement("CameraInfo");
            }
        }

        return ret;
    }

    public static boolean writeDeviceName(XmlBuilder writer, String value) {
        return writer.addElement("DeviceName", value);
    }

    public static boolean writeIpCameraReady(XmlBuilder writer, boolean value) {
        return writer.addElement("IPCameraReady", String.valueOf(value));
    }

    /**
     * Unlike getElementText, this searches the entire document, not just the BLIPCamera root. It
     * returns false for a null document or a null or empty name.
     */
    public static boolean hasElement(Document doc, String elementName) {
        boolean ret = false;

        if (doc != null && null != elementName && elementName.length() > 0) {
            NodeList list = doc.getElementsByTagName(elementName);
            if (null != list && list.getLength() > 0)
                ret = true;
        }
        return ret;
    }

    public static String getMacAddress(Document doc) {
        return getElementText(doc, "MACAddr");
    }

    /**
     * Only the first BLIPCamera element is searched. If the document has none, list.item(0) is
     * null, and that null is what XmlUtil.getElementText receives. A null document or an empty
     * name returns null without any lookup.
     */
    public static String getElementText(Document doc, String elementName) {
        String ret = null;

        if (doc != null && null != elementName && elementName.length() > 0) {
            NodeList list = doc.getElementsByTagName("BLIPCamera");
            if (null != list)
                ret = XmlUtil.getElementText((Element)list.item(0), elementName);
        }
        return ret;
    }

    public static boolean writeMacAddress(XmlBuilder writer, String value) {
        return writer.addElement("MACAddr", value);
    }

    public static boolean writeKeepRunningEnabled(XmlBuilder writer, boolean value) {
        return writer.addElement("HttpServerKeepRunningEnabled", String.valueOf(value));
    }

    public static boolean writeAudioEnabled(XmlBuilder writer, boolean value) {
        return writer.addElement("AudioEnabled", String.valueOf(value));
    }

    /**
     * A missing or empty IPCameraReady value counts as ready. Any other value is true only when it
     * equals "true" ignoring case. For example, "TRUE" gives true, "yes" gives false, and an
     * absent element gives true.
     */
    public static boolean isIpCameraReady(Document doc) {
        boolean ret = true;

        String text = getElementText(doc, "IPCameraReady");
        if (null != text && text.length() > 0) {
            ret = "true".equalsIgnoreCase(text);
        }

        return ret;
    }

    /**
     * Collects every CameraInfo element anywhere in the document into a list of CameraCapability.
     * It returns null when there are none or when no entry survives the checks. Numeric fields go
     * through Integer.parseInt and Float.parseFloat. Non-numeric text therefore throws
     * NumberFormatException out of this method rather than skipping the entry.
     */
    public static List parseCameraInfoList(Document doc) {
        List infoList = null;

        if (doc != null) {
            NodeList nodeList = doc.getElementsByTagName("CameraInfo");
            if (null != nodeList && nodeList.getLength() > 0) {

                infoList = new ArrayList();

                for (int k = 0; k < nodeList.getLength(); k++) {
                    Element element = (Element)nodeList.item(k);
                    if (null == element)
                        continue;

                    CameraCapability info = new CameraCapability();
                    String text = XmlUtil.getElementText(element, "CameraId");
                    // CameraId and CameraFacing are both required. If either is missing or empty,
                    // the partly filled info object is discarded and the loop moves to the next
                    // CameraInfo.
                    if (null != text && text.length() > 0)
                        info.setId(Integer.parseInt(text));
                    else
                        continue;

                    text = XmlUtil.getElementText(element, "CameraFacing");
                    if (null != text && text.length() > 0)
                        info.setFacing(Integer.parseInt(text));
                    else
                        continue;

                    // At least one PreviewSize that parseResolution accepts is required. Values it
                    // returns null for are skipped. If none remain, the whole entry is dropped
                    // even when flash, focus, exposure or zoom data are present.
                    List nodeValueList = XmlUtil.getElementTexts(element, "PreviewSize");
                    if (null != nodeValueList && nodeValueList.size() > 0) {
                        List arrayList = new ArrayList();

                        for (Iterator it = nodeValueList.iterator(); it.hasNext();) {
                            Resolution resolution = Resolution.parseResolution((String) it.next());
                            if (null != resolution)
                                arrayList.add(resolution);
                        }
                        if (arrayList.size() > 0) {
                            info.setPreviewSizes(arrayList);

                            // Flash and focus modes are stored as the raw text lists returned by
                            // XmlUtil, with no checking of their values.
                            nodeValueList = XmlUtil.getElementTexts(element, "FlashMode");
                            if (null != nodeValueList && nodeValueList.size() > 0)
                                info.setFlashModes(nodeValueList);
                            nodeValueList = XmlUtil.getElementTexts(element, "FocusMode");
                            if (null != nodeValueList && nodeValueList.size() > 0)
                                info.setFocusModes(nodeValueList);

                            text = XmlUtil.getElementText(element, "MaxExposureCompensation");
                            if (null != text && text.length() > 0)
                                info.setMaxExposureCompensation(Integer.parseInt(text));
                            text = XmlUtil.getElementText(element, "MinExposureCompensation");
                            if (null != text && text.length() > 0)
                                info.setMinExposureCompensation(Integer.parseInt(text));
                            text = XmlUtil.getElementText(element, "StepExposureCompensation");
                            if (null != text && text.length() > 0)
                                info.setExposureCompensationStep(Float.parseFloat(text));

                            text = XmlUtil.getElementText(element, "MaxZoom");
                            if (null != text && text.length() > 0)
                                info.setMaxZoom(Integer.parseInt(text));
                            // Each ZoomRadio text is converted with Integer.valueOf. For example,
                            // "150" becomes 150, while "1.5" throws NumberFormatException.
                            nodeValueList = XmlUtil.getElementTexts(element, "ZoomRadio");
                            if (null != nodeValueList && nodeValueList.size() > 0) {
                                List zoomRatios = new ArrayList();
                                for (Iterator it = nodeValueList.iterator(); it.hasNext();)
                                    zoomRatios.add(Integer.valueOf((String) it.next()));
                                info.setZoomRatios(zoomRatios);
                            }

                            infoList.add(info);
                        }
                    }
                }

                // An empty result is turned into null, so callers only need one check, for null.
                if (infoList.size() <= 0)
                    infoList = null;
            }
        }

        return infoList;
    }

    /**
     * It defaults to false when the element is missing, unlike isIpCameraReady, which defaults to
     * true. Only "true" in any letter case gives true.
     */
    public static boolean isKeepRunningEnabled(Document doc) {
        boolean ret = false;

        String text = getElementText(doc, "HttpServerKeepRunningEnabled");
        if (null != text) {
            if ("true".equalsIgnoreCase(text))
                ret = true;
        }
        return ret;
    }

    /**
     * Same rule as isKeepRunningEnabled: a missing value or any text other than "true" (ignoring
     * case) gives false.
     */
    public static boolean isAudioEnabled(Document doc) {
        boolean ret = false;

        String text = getElementText(doc, "AudioEnabled");
        if (null != text) {
            if ("true".equalsIgnoreCase(text))
                ret = true;
        }
        return ret;
    }

    /**
     * Requires exactly one CameraStatus element in the whole document. Zero or two or more give
     * null. Inside it, CameraId must be present and PreviewSize must parse, or the result is null.
     * Exposure compensation and zoom are set only when present, so otherwise they keep
     * CameraSettings' own defaults.
     */
    public static CameraSettings parseCameraStatus(Document doc) {
        CameraSettings settings = null;

        if (doc == null)
            settings = null;
        else {
            NodeList list = doc.getElementsByTagName("CameraStatus");
            if (null == list || list.getLength() != 1)
                settings = null;
            else {
                Element element = (Element)list.item(0);
                if (null == element)
                    settings = null;
                else {
                    settings = new CameraSettings();
                    String text = XmlUtil.getElementText(element, "CameraId");
                    if (null != text && text.length() > 0) {
                        settings.setCameraId(Integer.parseInt(text));
                        // The PreviewSize text may be null here when the element is absent.
                        // parseResolution then decides the outcome, and a null result discards the
                        // settings.
                        Resolution resolution = Resolution.parseResolution(XmlUtil.getElementText(element, "PreviewSize"));
                        if (resolution == null)
                            settings = null;
                        else {
                            settings.setPreviewWidth(resolution.width);
                            settings.setPreviewHeight(resolution.height);

                            // Flash and focus modes are copied even when missing, so the setters
                            // may receive null.
                            settings.setFlashMode(XmlUtil.getElementText(element, "FlashMode"));
                            settings.setFocusMode(XmlUtil.getElementText(element, "FocusMode"));

                            text = XmlUtil.getElementText(element, "ExposureCompensation");
                            if (null != text && text.length() > 0)
                                settings.setExposureCompensation(Integer.parseInt(text));
                            text = XmlUtil.getElementText(element, "Zoom");
                            if (null != text && text.length() > 0)
                                settings.setZoom(Integer.parseInt(text));
                        }
                    } else
                        settings = null;
                }
            }
        }

        return settings;
    }
}
