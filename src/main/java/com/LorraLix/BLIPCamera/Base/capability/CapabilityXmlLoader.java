/*
 * Fills capabilities from an XML document instead of the camera. On a non-null list, every record
 * is appended, ready is set and the listener is notified before it returns true. A null list
 * returns false and sends no notice.
 */
package com.LorraLix.BLIPCamera.Base.capability;

import android.content.Context;

import com.LorraLix.BLIPCamera.Base.http.CameraXmlCodec;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class CapabilityXmlLoader extends CameraCapabilities
{
    public CapabilityXmlLoader(Context ctx, CapabilityListener l) {
        super(ctx, l);
    }
    
    public boolean loadFromXml(Document doc) {
        List l = CameraXmlCodec.parseCameraInfoList(doc);
        if (l != null) {
            Iterator iter = l.iterator();
            while (iter.hasNext()) {
                CameraCapability c = (CameraCapability) iter.next();
                // Records are appended, so loading twice keeps both copies and getInfo returns the
                // first.
                capabilities.add(c);
            }
            ready = true;
            if (listener != null) {
                listener.onCapabilitiesReady();
            }
            return true;
        }
        return false;
    }
}
