/*
 * Writes code and then data, and reads them back in that same order.
 */
package com.samsung.android.sdk.cup;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the CUP SDK's command parcel, which no registry serves: a code and its data. */
public class ScupIPCCommand implements Parcelable {

    public final int code;
    public final String data;

    public ScupIPCCommand(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public static final Creator<ScupIPCCommand> CREATOR = new Creator<ScupIPCCommand>() {
        @Override
        public ScupIPCCommand createFromParcel(Parcel in) {
            return new ScupIPCCommand(in.readInt(), in.readString());
        }

        @Override
        public ScupIPCCommand[] newArray(int size) {
            return new ScupIPCCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(code);
        out.writeString(data);
    }
}
