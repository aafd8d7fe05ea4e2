/*
 * Builds capability records from the platform Camera API. The constructor hands itself to
 * CameraInfoLoader, which calls back once per camera with its info and parameters, then calls
 * onCamerasLoaded. Each record is appended as it arrives; at the end ready is set and the listener
 * is notified. buildCameraCapability keeps only what the app offers: preview sizes listed in a
 * string-array resource, the off and torch flash modes, and focus modes in which the auto variants
 * collapse into one entry.
 */
package com.LorraLix.BLIPCamera.Base.capability;

import android.content.Context;
import android.hardware.Camera;

import com.LorraLix.BLIPCamera.Base.ArrayResources;
import com.LorraLix.BLIPCamera.Base.audio.CameraInfoCallback;
import com.LorraLix.BLIPCamera.Base.audio.CameraInfoLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraCapabilityReader extends CameraCapabilities implements CameraInfoCallback
{
    
    public CameraCapabilityReader(Context ctx, CapabilityListener l) {
        super(ctx, l);
        // Loading starts from the constructor, so until onCamerasLoaded the list may hold only
        // some of the cameras.
        CameraInfoLoader.postCameraInfoLoad(this);
    }

    @Override
    public void onCameraCount(int count) {
    }

    @Override
    public void onCameraInfo(int id, Camera.CameraInfo ci, Camera.Parameters p) {
        CameraCapability c = buildCameraCapability(id, ci, p);
        if (c != null) {
            capabilities.add(c);
        }
    }

    @Override
    public void onCamerasLoaded() {
        ready = true;
        if (listener != null) {
            listener.onCapabilitiesReady();
        }
    }
    
    private CameraCapability buildCameraCapability(int id, Camera.CameraInfo ci, Camera.Parameters p) {
        CameraCapability ret = new CameraCapability();
        ret.setId(id);
        ret.setFacing(ci.facing);
        List l = p.getSupportedPreviewSizes();
        if(l != null) {
            String[] supportedResolutions = context.getResources().getStringArray(ArrayResources.VideoResolutionSupportedValues);
            String res = null;
            boolean supported = false;
            List rl = new ArrayList();
            Resolution resolution = null;
            // A size is kept only if its "WxH" text, such as "1280x720", matches an entry of the
            // resource array, ignoring case, and the device order is kept. If nothing matches, the
            // list is empty and hasPreviewSizes is false.
            for (Iterator s = l.iterator(); s.hasNext();) {
                Camera.Size size = (Camera.Size)s.next();
                res = Resolution.formatResolution(size.width, size.height);
                supported = false;
                for (int i = 0; i < supportedResolutions.length; i++) {
                    if (res.equalsIgnoreCase(supportedResolutions[i])) {
                        supported = true;
                        break;
                    }
                }
                if (supported) {
                    resolution = new Resolution(size.width, size.height);
                    rl.add(resolution);
                }
            }
            ret.setPreviewSizes(rl);
        }
        l = p.getSupportedFlashModes();
        if(l != null) {
            List ml = new ArrayList();
            for (Iterator m = l.iterator(); m.hasNext();)
            {
                String mode = (String)m.next();
                // Every flash mode other than off and torch is dropped, so a camera offering both
                // yields a list of two.
                if("off".equalsIgnoreCase(mode)) {
                    ml.add("off");
                }
                else if("torch".equalsIgnoreCase(mode)) {
                    ml.add("torch");
                }
            }
            ret.setFlashModes(ml);
        }
        l = p.getSupportedFocusModes();
        if(l != null) {
            List msrc = new ArrayList();
            String autoMode = null;
            // Continuous-video beats continuous-picture, which beats auto. For example, ["auto",
            // "continuous-picture", "macro"] gives autoMode "auto", then "continuous-picture", and
            // the final list is ["macro", "continuous-picture"].
            for(Iterator m = l.iterator(); m.hasNext();)
            {
                String mode = (String)m.next();
                if("auto".equalsIgnoreCase(mode)) {
                    if (autoMode == null) {
                        autoMode = "auto";
                    }
                }
                else if("continuous-picture".equalsIgnoreCase(mode)) {
                    if (!"continuous-video".equalsIgnoreCase(autoMode)) {
                        autoMode = "continuous-picture";
                    }
                }
                else if("continuous-video".equalsIgnoreCase(mode)) {
                    autoMode = "continuous-video";
                }
                
                else if("edof".equalsIgnoreCase(mode)) {
                    msrc.add("edof");
                }
                else if("fixed".equalsIgnoreCase(mode)) {
                    msrc.add("fixed");
                }
                else if("infinity".equalsIgnoreCase(mode)) {
                    // Infinity is added at most once, while edof, fixed and macro are added each
                    // time they appear.
                    if (!msrc.contains("infinity")) {
                        msrc.add("infinity");
                    }
                }
                else if("macro".equalsIgnoreCase(mode)) {
                    msrc.add("macro");
                }
            }
            
            if (autoMode != null) {
                // The single auto-style entry always goes at the end of the list.
                msrc.add(autoMode);
            }
            ret.setFocusModes(msrc);
        }
        // Copied as reported; 0 and 0 make hasExposureCompensation false.
        ret.setMaxExposureCompensation(p.getMaxExposureCompensation());
        ret.setMinExposureCompensation(p.getMinExposureCompensation());
        ret.setExposureCompensationStep(p.getExposureCompensationStep());
        
        
        if(p.isZoomSupported()) {
            List zoomRatios = p.getZoomRatios();
            // Zoom is recorded only with at least two ratios. Otherwise zoomSupported stays false
            // and getMaxZoom gives -1. setZoomRatios has already set the flag, so the next line
            // repeats it.
            if(zoomRatios != null && zoomRatios.size() > 1) {
                ret.setZoomRatios(zoomRatios);
                ret.setZoomSupported(true);
                ret.setMaxZoom(p.getMaxZoom());
            }
        }
        
        return ret;
    }
}
