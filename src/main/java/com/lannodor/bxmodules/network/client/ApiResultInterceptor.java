/*
 * Unwraps each API reply. The JSON envelope is parsed and its fields are read into ApiResult. The
 * response is then rebuilt with only the result payload, or on failure with the envelope fields
 * and status 401. A positive expireInSeconds also adds Cache-Control and Vary headers, so a cached
 * reply is kept apart per user token, device and app headers.
 */
package com.lannodor.bxmodules.network.client;

import android.text.TextUtils;
import android.util.Log;

import com.jalsaria.network.Call;
import com.jalsaria.network.builtin.Interceptors;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lannodor.bxmodules.util.GsonProvider;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiResultInterceptor extends Interceptors.DefaultInterceptor {

    @Override
    public Response interceptResponse(Response response) throws IOException {
        Response.Builder builder = response.newBuilder();
        GsonProvider gson = GsonProvider.getInstance();
        String content = "";
        JsonElement data;
        JsonElement result;
        try {
            // string() consumes the body, so every path below builds a new one; unreadable,
            // unparsable or non-object JSON returns error -1 with status 0, before any cache
            // headers are added.
            content = response.body().string();
            data = new JsonParser().parse(content);
            result = data.getAsJsonObject().get("result");
        } catch (Throwable e) {
            Log.i("BxNetwork", "错误数据" + content);
            return builder.body(ResponseBody.create(Call.JSON, gson.toJson(new ApiResult(-1, "网络错误，请稍候重试"))))
                    .code(0)
                    .build();
        }

        String resultContent = null;
        if (result != null && !result.isJsonNull()) {
            // A string result loses its quotes ("abc" becomes abc), while objects and arrays keep
            // their JSON text.
            resultContent = result instanceof JsonPrimitive ? result.getAsString() : result.toString();
        }

        ApiResult info;
        try {
            info = gson.fromJson(data, ApiResult.class);
        } catch (Throwable e) {
            return builder.body(ResponseBody.create(Call.JSON, gson.toJson(new ApiResult(-1, "网络错误，请稍候重试"))))
                    .code(0)
                    .build();
        }

        //返回数据中的有效期 >0 时，客户端才会认为数据可缓存
        long expire = info.getExpireInSeconds();
        if (expire > 0) {
            // With expireInSeconds 300 this gives max-age=300.
            builder.header("Cache-Control", "max-age=" + expire);
            String vary = response.header("Vary");
            vary = vary == null ? "" : vary;
            // Any existing Vary value stays in front, so Accept-Encoding becomes
            // Accept-Encoding,BAPI-USER-TOKEN,udid,BAPI-APP-KEY,APP-VERSION,User-Agent.
            vary = TextUtils.join(",", new String[]{vary, "BAPI-USER-TOKEN", "udid", "BAPI-APP-KEY", "APP-VERSION", "User-Agent"});
            builder.header("Vary", vary);
        }


        Response res;
        // Error 0 with a missing or JSON-null result still takes the 401 branch.
        if (info.getError() == 0 && resultContent != null) {
            //防止android的gzip解压抱异常
            res = builder.removeHeader("Content-Encoding")
                    .removeHeader("Content-Length")
                    .body(ResponseBody.create(Call.JSON, resultContent))
                    .build();
        } else {
            builder.code(401);//自定义错误码，提供errorHandler来处理错误信息
            // Only the four ApiResult fields survive; any other envelope members are dropped.
            ApiResult bxErrorInfo = new ApiResult(info);
            res = builder.body(ResponseBody.create(Call.JSON, gson.toJson(bxErrorInfo)))
                    .build();
        }
        return res;
    }

}
