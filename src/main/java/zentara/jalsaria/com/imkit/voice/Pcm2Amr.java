package zentara.jalsaria.com.imkit.voice;

import java.io.File;

public class Pcm2Amr {

    /**
     * Goes PCM to a temporary WAV file next to the input, then WAV to AMR. Any exception makes
     * this return false; the temporary file is removed either way.
     */
    public static boolean convert(String pcmFileName, String amrFileName) {
        String wavFileName;
        // "a.pcm" becomes "a.wav"; a name without ".pcm", such as "rec", becomes "rec.wav".
        if (pcmFileName.contains(".pcm")) {
            wavFileName = pcmFileName.replace(".pcm", ".wav");
        } else {
            wavFileName = pcmFileName + ".wav";
        }
        boolean result = false;
        try {
            new Pcm2Wav().convertAudioFiles(pcmFileName, wavFileName);
            Wav2Amr.convert(wavFileName, amrFileName);

            File wavFile = new File(wavFileName);
            if (wavFile.exists()) {
                wavFile.delete();
            }
            result = true;
        } catch (Exception e) {
            new File(wavFileName).delete();
        }
        return result;
    }
}
