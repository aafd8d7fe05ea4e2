/*
 * Holds one preset record that BlipConfigFile.parseConfig fills field by field. The name comes
 * from the third quoted field, the value from the fourth, the priority from the fifth and the
 * description from the sixth. Each field starts null or zero until its setter runs.
 */
package com.LorraLix.BLIPCamera.Base.capability;

public class PresetEntry
{
    private String  name        = null;
    private String  value       = null;
    private int     priority    = 0;
    private String  description = null;
    private boolean enabled     = false;
    public PresetEntry() {
        name        = null;
        value       = null;
        priority    = 0;
        description = null;
        enabled     = false;
    }
    
    public String getName() {
        return name;
    }
    
    public void setPriority(int v) {
        priority = v;
    }
    
    public void setName(String value) {
        name = value;
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String v) {
        value = v;
    }
    
    public int getPriority() {
        return priority;
    }
    
    public void setDescription(String v) {
        description = v;
    }
    
    public String getDescription() {
        return description;
    }
    
    
}
