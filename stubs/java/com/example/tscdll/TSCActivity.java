// Stand-in for the TSC label printer SDK: writes the TSPL job to a file instead of a Bluetooth printer.
package com.example.tscdll;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Each call becomes its TSPL command line, appended to the file named by the system property
 * "tsc.output" (default target/tsc-printer.txt). openport writes "OPEN <address>" and closeport
 * "CLOSE"; commands sent while no port is open go nowhere, as with a printer that is not there.
 */
public class TSCActivity {
    /** The address of the printer the port is open to, or null. */
    private String port;

    public void openport(String address) {
        port = address;
        write("OPEN " + address);
    }

    public void sendcommand(String command) {
        for (String line : command.split("\r?\n")) {
            if (line.length() > 0) {
                write(line);
            }
        }
    }

    public void clearbuffer() {
        write("CLS");
    }

    public void printerfont(int x, int y, String font, int rotation, int xMultiplication, int yMultiplication,
                            String text) {
        write("TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + "," + xMultiplication + ","
                + yMultiplication + ",\"" + text + "\"");
    }

    public void barcode(int x, int y, String type, int height, int humanReadable, int rotation, int narrow, int wide,
                        String content) {
        write("BARCODE " + x + "," + y + ",\"" + type + "\"," + height + "," + humanReadable + "," + rotation + ","
                + narrow + "," + wide + ",\"" + content + "\"");
    }

    public void printlabel(int sets, int copies) {
        write("PRINT " + sets + "," + copies);
    }

    /** The timeout is how long a printer would be given to take the job; the file takes it at once. */
    public void closeport(int timeout) {
        if (port != null) {
            write("CLOSE");
            port = null;
        }
    }

    private void write(String line) {
        if (port == null) {
            return;
        }
        File file = new File(System.getProperty("tsc.output", "target/tsc-printer.txt"));
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(line + "\n");
        } catch (IOException e) {
            throw new IllegalStateException("cannot write to the printer file " + file, e);
        }
    }
}
