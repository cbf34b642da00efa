/*
 * Returns a per-installation id, cached in a static field after the first call. On a miss it reads
 * the first line of a private file. When that file is absent, unreadable or empty, it makes a new
 * id and writes it there. The method is synchronized, so concurrent first calls share one id.
 */
package com.belnonex.mobile_phone.emailcommon;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * The id this installation gives itself towards mail servers. Made once and kept in a private
 * file, so it stays the same across restarts.
 */
public class Device {
    private static final String DEVICE_ID_FILE = "deviceName";
    private static String sDeviceId;

    public static synchronized String getDeviceId(Context context) throws IOException {
        if (sDeviceId != null) {
            return sDeviceId;
        }
        File f = context.getFileStreamPath(DEVICE_ID_FILE);
        if (f.exists() && f.canRead()) {
            BufferedReader rdr = new BufferedReader(new FileReader(f));
            try {
                String id = rdr.readLine();
                if (id != null && !id.isEmpty()) {
                    sDeviceId = id;
                    return id;
                }
            } finally {
                rdr.close();
            }
        }
        // The prefix is followed by the first 16 hex digits of a random UUID with its dashes
        // removed, for 24 characters in all.
        String id = "androidc" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        BufferedWriter w = new BufferedWriter(new FileWriter(f));
        try {
            w.write(id);
        } finally {
            w.close();
        }
        sDeviceId = id;
        return id;
    }
}
