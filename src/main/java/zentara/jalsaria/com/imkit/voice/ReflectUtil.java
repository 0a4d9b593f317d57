/*
 * Wraps a stream in android.media.AmrInputStream, looked up and built by reflection. Any failure
 * is printed and yields null, so callers must check the result.
 */
package zentara.jalsaria.com.imkit.voice;

import java.io.InputStream;
import java.lang.reflect.Constructor;

public class ReflectUtil {
    public static InputStream getAmrInputStream(InputStream in) {
        InputStream amrInStream = null;
        try {
            Class<?> cl = Class.forName("android.media.AmrInputStream");

            Constructor<?> ctor = cl.getConstructor(InputStream.class);
            amrInStream = (InputStream) ctor.newInstance(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return amrInStream;
    }
}
