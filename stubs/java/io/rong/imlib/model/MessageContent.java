/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): a message's
 * content: its JSON encoding, and the parcel form that screens pass it in
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
