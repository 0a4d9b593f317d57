/*
 * Converts a WAV file to AMR by reading it through the reflected AmrInputStream and writing the
 * AMR magic header before the encoded bytes. When the wrapper is unavailable nothing is written
 * and no exception is thrown.
 */
package zentara.jalsaria.com.imkit.voice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Wav2Amr {
    public static void convert(String wavPath, String amrPath) throws IOException {
        InputStream inStream = new FileInputStream(wavPath);

        // Put a AmrInputStream around it
        InputStream amrInStream = ReflectUtil.getAmrInputStream(inStream);
        if (amrInStream != null) {

            File amrFile = new File(amrPath);
            amrFile.createNewFile();
            OutputStream out = new FileOutputStream(amrFile);
            byte[] x = new byte[1024];
            // AMR file header "#!AMR\n"
            out.write('#');
            out.write('!');
            out.write('A');
            out.write('M');
            out.write('R');
            out.write('\n');

            // Copies in 1 KB chunks until read returns 0 or -1 at end of stream.
            for (int len = amrInStream.read(x); len > 0; len = amrInStream.read(x)) {
                out.write(x, 0, len);
            }
            out.close();
            amrInStream.close();
        }
    }
}
