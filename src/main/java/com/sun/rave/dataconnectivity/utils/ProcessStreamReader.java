package com.sun.rave.dataconnectivity.utils;

import com.sun.rave.dataconnectivity.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a process stream line by line on its own thread and logs each line with its type, so the
 * process never blocks on a full pipe.
 */
public class ProcessStreamReader extends Thread {

    private final InputStream is;
    private final String type;

    public ProcessStreamReader(InputStream is, String type) {
        this.is = is;
        this.type = type;
    }

    public void run() {
        try {
            // InputStreamReader without a charset decodes with the platform default.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            // Ends when the stream ends, which happens when the process closes it.
            while ((line = br.readLine()) != null) {
                Log.err.log(type + "> " + line); // NOI18N
            }
        } catch (IOException ioe) {
            // A read error is logged and ends the thread. The stream is not closed here.
            Log.err.notify(ioe);
        }
    }
}
