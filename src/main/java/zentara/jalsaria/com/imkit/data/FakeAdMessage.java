/*
 * Custom Rong message content carrying an ad serialized as a string plus an optional extra. It
 * converts to and from JSON bytes through encode and the byte[] constructor. It converts to and
 * from a Parcel through writeToParcel, the Parcel constructor and CREATOR. obtain builds an
 * instance with only the message set.
 */
package zentara.jalsaria.com.imkit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value names this content type to the Rong SDK.
 */
@MessageTag(value = "RC:FakeAd", flag = 1)
public class FakeAdMessage extends MessageContent {

    private String message;
    private String extra;

    /**
     * Decodes the UTF-8 JSON produced by encode. optString gives an empty value for a missing key,
     * so a field that encode skipped comes back empty rather than null.
     */
    public FakeAdMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.setMessage(jsonObject.optString("message"));
            this.setExtra(jsonObject.optString("extra"));
        } catch (JSONException e) {
            // A malformed payload is logged and leaves both fields unset.
            RLog.e("FakeAdMessage", "JSONException", e);
        }

    }

    /**
     * Leaves extra null, so encode will omit it.
     */
    public static FakeAdMessage obtain(String message) {
        FakeAdMessage obj = new FakeAdMessage();
        obj.message = message;
        return obj;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // Null or empty fields are left out of the JSON. For example, message {"id":1} with no
            // extra encodes to {"message":"{\"id\":1}"}.
            if (!TextUtils.isEmpty(this.message)) {
                jsonObj.put("message", this.message);
            }

            if (!TextUtils.isEmpty(this.getExtra())) {
                jsonObj.put("extra", this.getExtra());
            }
        } catch (JSONException e) {
            RLog.e("FakeAdMessage", "JSONException", e);
        }

        // Returns null if UTF-8 encoding is unsupported.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    private FakeAdMessage() {
    }

    /**
     * Reads message then extra, the same order writeToParcel writes them. Changing one side alone
     * would swap the two fields.
     */
    public FakeAdMessage(Parcel in) {
        this.message = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.message);
        ParcelUtils.writeToParcel(dest, this.extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<FakeAdMessage> CREATOR = new Parcelable.Creator() {
        public FakeAdMessage createFromParcel(Parcel source) {
            return new FakeAdMessage(source);
        }

        public FakeAdMessage[] newArray(int size) {
            return new FakeAdMessage[size];
        }
    };
}
