/*
 * Holds what one camera supports: id, facing, preview sizes, flash and focus modes, exposure range
 * and step, and zoom. A list counts as supported only when it has more than one entry, and its
 * getter then returns the list; otherwise the getter returns null. Zoom support is derived when
 * ratios are set. getMaxZoom and getZoomRatios hide their values while zoom is unsupported.
 */
package com.LorraLix.BLIPCamera.Base.capability;

import java.util.List;

public class CameraCapability
{
    private int     id                          = 0;
    private int     facing                      = 0;
    private List    previewSizes                = null;
    private List    flashModes                  = null;
    private List    focusModes                  = null;
    private int     maxExposureCompensation     = 0;
    private int     minExposureCompensation     = 0;
    private float   exposureCompensationStep    = 0;
    private boolean zoomSupported               = false;
    private int     maxZoom                     = 0;
    private List    zoomRatios                  = null;
    
    public int getId()
    {
        return id;
    }
    
    public void setExposureCompensationStep(float step) {
        exposureCompensationStep = step;
    }
    
    public void setId(int i)
    {
        id = i;
    }
    
    public void setPreviewSizes(List l) {
        previewSizes = l;
    }
    
    public void setZoomSupported(boolean b) {
        zoomSupported = b;
    }

    public int getFacing()
    {
        return facing;
    }

    public void setFacing(int facing)
    {
        this.facing = facing;
    }

    public void setFlashModes(List m)
    {
        flashModes = m;
        
    }

    public void setMaxExposureCompensation(int v)
    {
        maxExposureCompensation = v;
        
    }

    public void setFocusModes(List m)
    {
        focusModes = m;
    }

    public boolean hasPreviewSizes() {
        // For example, a list holding only 640x480 gives false, and getPreviewSizes then returns
        // null.
        return (previewSizes != null && previewSizes.size() > 1);
    }
    
    public List getPreviewSizes() {
        return hasPreviewSizes() ? previewSizes : null;
    }

    public void setMinExposureCompensation(int v)
    {
        minExposureCompensation = v;
        
    }

    public void setZoomRatios(List l)
    {
        zoomRatios = l;
        // If there's not enough list items, means zoom is not supported.
        setZoomSupported(zoomRatios != null && zoomRatios.size() > 1);
    }

    public void setMaxZoom(int m)
    {
        maxZoom = m;
    }
    
    public boolean hasFlashModes()
    {
        // A camera reporting only "off" counts as having no flash modes.
        return flashModes != null && flashModes.size() > 1;
    }
    
    public List getFlashModes()
    {
        return hasFlashModes() ? flashModes : null;
    }
    
    public boolean hasFocusModes()
    {
        return focusModes != null && focusModes.size() > 1;
    }
    
    public List getFocusModes()
    {
        return hasFocusModes() ? focusModes : null;
    }
    
    public boolean hasExposureCompensation()
    {
        // Ranges such as -2..2 or 0..3 both count; only 0..0 means none. The step is not checked.
        return maxExposureCompensation != 0 || minExposureCompensation != 0;
        
    }
    
    public int getMaxExposureCompensation()
    {
        return maxExposureCompensation;
    }
    
    public int getMinExposureCompensation()
    {
        return minExposureCompensation;
    }
    
    public float getExposureCompensationStep()
    {
        return exposureCompensationStep;
    }
    
    public boolean isZoomSupported()
    {
        return zoomSupported;
    }
    
    public int getMaxZoom()
    {
        // Returns -1 while zoom is unsupported, even if setMaxZoom stored a value.
        return isZoomSupported() ? maxZoom : -1;
    }
    
    public List getZoomRatios() {
        return isZoomSupported() ? zoomRatios : null;
    }
}
