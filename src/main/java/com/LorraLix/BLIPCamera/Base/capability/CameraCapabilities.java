/*
 * Holds the per-camera capability records and answers queries about them by camera id. Subclasses
 * fill the capabilities list, set ready and then notify the CapabilityListener. Each per-camera
 * query finds the record with getInfo and delegates to it. When no record has that id, it returns
 * a neutral value: false, null, 0, or -1 for max zoom. localizeFocusMode turns a focus mode string
 * into a display label taken from string resources.
 */
package com.LorraLix.BLIPCamera.Base.capability;

import android.content.Context;

import com.LorraLix.BLIPCamera.Base.StringResIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraCapabilities
{
    protected Context               context     = null;
    protected CapabilityListener    listener    = null;
    protected ArrayList             capabilities = null;
    protected boolean               ready       = false;
    public CameraCapabilities(Context ctx, CapabilityListener l) {
        context = ctx;
        listener = l;
        capabilities = new ArrayList();
    }
    
    /**
     * Matching ignores case. All three auto-style modes share the auto label, so
     * continuous-picture and continuous-video display the same as auto. Unknown modes, or a null
     * context or mode, return null.
     */
    public static String localizeFocusMode(Context ctx, String mode) {
        String ret = null;
        if (ctx != null && mode != null) {
            if ("auto".equalsIgnoreCase(mode)) {
                ret = ctx.getResources().getString(StringResIds.FocusModeAuto);
            }
            else if ("continuous-picture".equalsIgnoreCase(mode)) {
                ret = ctx.getResources().getString(StringResIds.FocusModeAuto);
            }
            else if ("continuous-video".equalsIgnoreCase(mode)) {
                ret = ctx.getResources().getString(StringResIds.FocusModeAuto);
            }
            
            else if ("edof".equalsIgnoreCase(mode)) {
                ret = ctx.getResources().getString(StringResIds.FocusModeEDOF);
            }
            else if ("fixed".equalsIgnoreCase(mode)) {
                ret = ctx.getResources().getString(StringResIds.FocusModeFixed);
            }
            else if ("infinity".equalsIgnoreCase(mode)) {
                ret = ctx.getResources().getString(StringResIds.FocusModeInfinity);
            }
            else if ("macro".equalsIgnoreCase(mode)) {
                ret = ctx.getResources().getString(StringResIds.FocusModeMacro);
            }
        }
        return ret;
    }
    
    /**
     * Linear scan in list order that skips null entries; the first record whose id matches wins.
     * Returns null when nothing matches.
     */
    public CameraCapability getInfo(int id)
    {
        if (capabilities != null) {
            Iterator i = capabilities.iterator();
            while (i.hasNext()) 
            {
                CameraCapability c = (CameraCapability) i.next();
                if(c != null)
                {
                    if(c.getId() == id) {
                        return c;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns null rather than an empty array when there are no records. Ids follow list order,
     * and a null entry leaves 0 in its slot.
     */
    public int[] getIds() {
        int[] ret = null;
        if (capabilities != null) {
            int count = capabilities.size();
            if (count != 0) {
                ret = new int[count];
                CameraCapability c = null;
                for (int i = 0; i < count; i++) {
                    c = (CameraCapability) capabilities.get(i);
                    if (c != null) {
                        ret[i] = c.getId();
                    }
                }
            }
        }
        return ret;
    }
    
    public boolean isReady()
    {
        // Stays false until a subclass finishes loading; queries made before then only see the
        // records added so far.
        return ready;
    }
    
    public int getCount()
    {
        // Counts list entries, null ones included.
        return capabilities == null ? 0 : capabilities.size();
    }
    
    public boolean hasPreviewSizes(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        // The record's own check needs more than one size, so a camera with a single allowed size
        // reports false here.
        return c == null ? false : c.hasPreviewSizes();
    }
    
    public List getPreviewSizes(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        return c == null ? null : c.getPreviewSizes();
    }
    
    public boolean hasFlashModes(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        return c == null ? false : c.hasFlashModes();
    }
    
    public List getFlashModes(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        return c == null ? null : c.getFlashModes();
    }
    
    public boolean hasFocusModes(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        return c == null ? false : c.hasFocusModes();
        
    }
    
    public List getFocusModes(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        return c == null ? null : c.getFocusModes();
    }
    
    public boolean hasExposureCompensation(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        return c == null ? false : c.hasExposureCompensation();
        
    }
    
    public int getMaxExposureCompensation(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        // With no record both bounds read 0, the same as a camera that has no exposure
        // compensation.
        return c == null ? 0 : c.getMaxExposureCompensation();
    }
    
    public int getMinExposureCompensation(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        return c == null ? 0 : c.getMinExposureCompensation();
    }
    
    public float getExposureCompensationStep(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        // The int 0 widens to 0.0f when no record matches.
        return c == null ? 0 : c.getExposureCompensationStep();
    }
    
    public boolean isZoomSupported(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        return c == null ? false : c.isZoomSupported();
    }
    
    public int getMaxZoom(int cameraId)
    {
        CameraCapability c = getInfo(cameraId);
        // Gives -1 both for an unknown camera and for one without zoom, because the record also
        // returns -1 when zoom is unsupported.
        return c == null ? -1 : c.getMaxZoom();
    }

    public List getZoomRatios(int cameraId) {
        CameraCapability c = getInfo(cameraId);
        return c == null ? null : c.getZoomRatios();
    }
}
