/*
 * Reads and writes a plain-text preset format made of double-quoted fields, six per record.
 * serializeConfig writes one record: a signature, version 1.0, then name, module, priority and
 * description, each quoted on its own line. parseConfig decodes the bytes as UTF-8 and turns each
 * complete six-field record into a PresetEntry. It stops at the first short or invalid record and
 * keeps the records before it.
 */
package com.LorraLix.BLIPCamera.Base.capability;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class BlipConfigFile
{
    /**
     * Fields are found by pairing double quotes, so text between the pairs, newlines included, is
     * ignored, and a value cannot contain a quote. Every record repeats the signature and version
     * fields. For example, the bytes from serializeConfig("Night", "mod", 5, "Soft") yield one
     * entry with name Night, value mod, priority 5 and description Soft.
     */
    public static List parseConfig(byte[] data, int len) {
        List ret = null;
        try {
            String parseData = new String(data, 0, len, "UTF-8");
            ret = new ArrayList();
            int startPos = 0;
            int fieldPos = 0;
            PresetEntry entry = null;
            int pos1 = 0, pos2 = 0;
            String value = null;
            boolean fatalError = false;
            while(true) {
                entry = new PresetEntry();
                fieldPos = 0;
                fatalError = false;
                pos1 = 0;
                pos2 = 0;
                // At most six fields are read. When a field is bad, the flag ends the record at
                // the top of the next pass. When a closing quote is missing, the loop ends with
                // fieldPos below 6.
                while(fieldPos < 6) {
                    if (fatalError) {
                        break;
                    }
                    pos1 = parseData.indexOf("\"", startPos);
                    if(pos1 == -1) {
                        break;
                    }

                    pos2 = parseData.indexOf("\"", pos1 + 1);
                    if(pos2 == -1) {
                        break;
                    }

                    value = parseData.substring(pos1 + 1, pos2);
                    switch(fieldPos) {
                    case 0:
                        if(!"BLIPCAM".equalsIgnoreCase(value)) {
                            // It's not a valid config file.
                            fatalError = true;
                        }
                        break;
                    case 1:
                        if(!"1.0".equalsIgnoreCase(value)) {
                            // Only support v1.0.
                            fatalError = true;
                        }
                        break;
                    case 2:
                        // The name may be empty, unlike the three fields that follow it.
                        entry.setName(value);
                        break;
                    case 3:
                        if(value == null || value.length() <= 0) {
                            fatalError = true;
                        }
                        else {
                            entry.setValue(value);
                        }
                        break;
                    case 4:
                        if(value == null || value.length() <= 0) {
                            fatalError = true;
                        }
                        else {
                            // A non-numeric priority makes the record bad.
                            try {
                                // Integer.valueOf accepts a leading sign, so "-3" is a valid
                                // priority, while "3.5" or " 3" sets the fatal flag.
                                entry.setPriority(Integer.valueOf(value).intValue());
                            }
                            catch (NumberFormatException e) {
                                fatalError = true;
                            }
                        }
                        break;
                    case 5:
                        if(value == null || value.length() <= 0) {
                            fatalError = true;
                        }
                        else {
                            entry.setDescription(value);
                        }
                        break;
                    }
                    startPos = pos2 + 1;
                    fieldPos++;
                }
                // One bad or incomplete record ends the whole parse, so any later records are not
                // read even if they are valid.
                if(fatalError || fieldPos < 6) {
                    break;
                }

                ret.add(entry);
            }

            // Input with no complete record gives null rather than an empty list.
            if(ret.size() <= 0) {
                ret = null;
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    public static byte[] serializeConfig(String name, String module, int priority, String description)
    {
        // A null argument becomes an empty field. parseConfig rejects an empty module or
        // description, so such a record does not read back. A quote inside any argument shifts the
        // field pairing when the record is read.
        String parseData = String.format("\"%s\"\n\"%s\"\n\"%s\"\n\"%s\"\n\"%d\"\n\"%s\"\n", new Object[] {
                "BLIPCAM", "1.0", name == null ? "" : name, module == null ? "" : module, 
                Integer.valueOf(priority), description == null ? "" : description});

        byte[] ret = null;
        try
        {
            ret = parseData.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return ret;
    }
}
