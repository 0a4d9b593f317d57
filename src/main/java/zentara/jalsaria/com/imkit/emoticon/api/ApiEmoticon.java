/*
 * Fetches the emoticon group description and downloads single emoticon files over HTTP.
 * getEmoticonGroup asks for a fixed item and, inside a response interceptor, reads the server's
 * version field, then either passes the body on or replaces it with an empty EmoticonGroupBean, so
 * callers only receive data for a newer version. downloadEmoticon runs a blocking request on a
 * lazily built client and hands the response to saveData, which streams it to disk.
 */
package zentara.jalsaria.com.imkit.emoticon.api;

import android.content.Context;
import android.text.TextUtils;

import com.jalsaria.network.Call;
import com.jalsaria.network.OkClient;
import com.jalsaria.network.builtin.Interceptors;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lannodor.bxmodules.network.client.BXClient;
import com.lannodor.bxmodules.util.GsonProvider;

import java.io.File;
import java.io.IOException;

import zentara.jalsaria.com.imkit.emoticon.EmoticonManager;
import zentara.jalsaria.com.imkit.emoticon.bean.EmoticonGroupBean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ApiEmoticon {

    /**
     * Built on the first download and reused by every later one; getEmoticonGroup goes through
     * BXClient instead.
     */
    private static OkHttpClient client;
    private static final int DOWNLOAD_CHUNK_SIZE = 2048;

    /**
     * The version argument is the locally held version and is compared as an integer with the
     * server's value, so a non-numeric local version makes every response come back empty.
     */
    public static Call<EmoticonGroupBean> getEmoticonGroup(final Context context, final String version) {
        return BXClient.getClient()
                .url("Tembar.getItem/")
                .addQueryParameter("id", "tbi:563977b04c1a306b238b4568")
                .addInterceptor(new Interceptors.DefaultInterceptor() {
                    @Override
                    public Response interceptResponse(Response response) throws IOException {
                        Response.Builder builder = response.newBuilder();
                        GsonProvider gson = GsonProvider.getInstance();
                        String originRet;
                        String newVersion = null;
                        try {
                            // string() consumes the body, so the response is rebuilt below with a
                            // fresh body rather than returned as is.
                            originRet = response.body().string();
                            JsonElement element = new JsonParser().parse(originRet);
                            // getAsJsonObject throws if the top level is not an object; the catch
                            // below turns that into an IOException.
                            element = element.getAsJsonObject().get("version");
                            if (element == null || element.isJsonNull()) {
                                newVersion = null;
                            } else {
                                // A string or number yields its plain text; an object or array
                                // yields its JSON text, which cannot parse as an integer and so
                                // counts as no newer version.
                                if (element instanceof JsonPrimitive) {
                                    newVersion = element.getAsString();
                                } else {
                                    newVersion = element.toString();
                                }
                            }
                            // Hand back an empty group unless the server offers a newer version not yet present locally
                            boolean nodatas = newVersion == null || !compareVersion(version, newVersion) || EmoticonManager.getInstance().versionValidation(context, newVersion);
                            // Example: local "3", server "5" and versionValidation false keep the
                            // original body; server "3" or "abc" sends a serialized empty bean
                            // instead.
                            return builder.body(ResponseBody.create(Call.JSON, nodatas ? gson.toJson(new EmoticonGroupBean()) : originRet)).build();
                        } catch (Throwable t) {
                            throw new IOException("解析错误", t);
                        }
                    }
                })
                .get()
                .makeCall(EmoticonGroupBean.class);
    }

    /**
     * True only when both strings parse as ints and newer is strictly greater: ("3","5") is true,
     * ("5","5") is false, and null or "1.2" throws NumberFormatException and gives false.
     */
    private static boolean compareVersion(String old,String newer) {
        boolean result = false;
        try {
            Integer oldVersion = Integer.parseInt(old);
            Integer newVersion = Integer.parseInt(newer);
            if (newVersion > oldVersion) {
                result = true;
            }
        } catch (NumberFormatException e){
            result = false;
        }
        return result;
    }

    private static OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = OkClient.newBuilder().build();
        }
        return client;
    }

    /**
     * True only when the server answered with success, the file was written and at least one read
     * succeeded. IO errors are logged and reported as false.
     */
    public static boolean downloadEmoticon(String savePath, String url) {
        boolean result = false;
        final Request request = new Request.Builder().url(url).build();
        try {
            OkHttpClient client = getOkHttpClient();
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful() && saveData(response, savePath)) {
                result = true;
            }
            // The body is closed whether it was saved or not.
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false without touching disk for a null response or an empty path; missing parent
     * directories are created before writing.
     */
    private static boolean saveData(Response response, String filePath) {
        boolean result = false;
        if (response == null || TextUtils.isEmpty(filePath)) {
            return result;
        }
        final ResponseBody body = response.body();
        final BufferedSource source = body.source();
        final File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            long totalRead = 0;
            long read;
            // Each read moves up to 2048 bytes into the sink's own buffer, and close() later
            // writes that buffer to the file; totalRead grows by 2048 per read whatever the real
            // count, so it only tells whether any read returned data, e.g. three reads give 6144.
            while ((read = source.read(sink.buffer(),DOWNLOAD_CHUNK_SIZE)) != -1) {
                totalRead += DOWNLOAD_CHUNK_SIZE;
            }
            sink.writeAll(source);
            sink.close();
            result = totalRead > 0;
        } catch (IOException e) {
            e.printStackTrace();
            // A partial file is not kept.
            Util.closeQuietly(sink);
            file.delete();
        }
        return result;
    }
}
