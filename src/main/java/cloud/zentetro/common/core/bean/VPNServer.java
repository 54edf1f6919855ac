/*
 * Carries one server entry between JSON, the Android Parcel mechanism and the rest of the app.
 * Gson fills the fields tagged with SerializedName from keys such as addr, port and pass.
 * enabledFlag, checked, note and extra have no SerializedName, so Gson would match them by their
 * own field names. writeToParcel and the Parcel constructor move fourteen values in one fixed
 * sequence, so the two lists must change together. The copy constructor goes through the getters,
 * so a default applied by a getter, such as the cipher method, becomes a stored value in the copy.
 */
package cloud.zentetro.common.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

public class VPNServer implements Parcelable {
    @SerializedName("addr")
    private String address = null;
    @SerializedName("port")
    private int port = 0;
    @SerializedName("pass")
    private String password = null;
    @SerializedName("rank")
    private int rank = 0;
    @SerializedName("ipv6")
    private int ipv6 = 0; // 0: false; non-zero: true - support ipv6
    @SerializedName("method")
    private String method = null;

    @SerializedName("version")
    private String version = null;

    @SerializedName("id")
    private String id = null;
    @SerializedName("ip")
    private String ip = null;
    @SerializedName("flag")
    private String flag = null;
    @SerializedName("hex")
    private String handshakeHex = null;

    /**
     * Stored as an int rather than a boolean. enabled() treats only 1 as true, so a value of 2
     * reads as disabled, while setEnabled writes only 0 or 1.
     */
    private int enabledFlag = 0;
    /**
     * writeToParcel leaves this selection state out, so an instance rebuilt from a Parcel starts
     * with false. The copy constructor does not copy it either, so a copy also starts with false.
     */
    private boolean checked = false;

    private String note = null;
    private String extra = null;

    /**
     * Used when Gson builds an instance, so any JSON key that is missing keeps the initializer
     * value above; for example, port stays 0 and method stays null.
     */
    public VPNServer() {

    }

    public String getAddress() {
        return address;
    }

    /**
     * The host name to connect to is the address.
     */
    public String getHost() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getFlag() {
        return flag;
    }

    public String getHandshakeHex() {
        return handshakeHex;
    }

    public int getIpv6() {
        return ipv6;
    }

    public boolean enabled() {
        return enabledFlag == 1;
    }

    /**
     * Returns the cipher method, "aes-256-gcm" when none is set.
     */
    public String getMethod() {
        // TextUtils.isEmpty covers both null and the empty string, so a server whose JSON had no
        // method key, or an empty one, reports the default.
        if (TextUtils.isEmpty(method)) {
            return "aes-256-gcm";
        }
        return method;
    }

    public String getPassword() {
        return password;
    }

    public int getRank() {
        return rank;
    }

    public String getNote() {
        return note;
    }

    public String getExtra() {
        return extra;
    }

    public int getPort() {
        return port;
    }

    public String getVersion() {
        return version;
    }

    public int getEnabledFlag() {
        return enabledFlag;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Unlike enabled(), any non-zero value counts here, so ipv6 = 2 gives true.
     */
    public boolean hasIpv6() {
        return ipv6 != 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIpv6(int ipv6) {
        this.ipv6 = ipv6;
    }

    public void setEnabled(boolean enabled) {
        this.enabledFlag = enabled ? 1 : 0;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here is the wire format, and the Parcel constructor reads in exactly this
        // sequence. Swapping two writes of the same type, such as note and extra, would silently
        // swap their values.
        dest.writeString(address);
        dest.writeInt(port);
        dest.writeString(method);
        dest.writeString(password);
        dest.writeString(note);
        dest.writeString(extra);
        dest.writeInt(rank);
        dest.writeInt(enabledFlag);
        dest.writeInt(ipv6);
        dest.writeString(version);
        dest.writeString(id);
        dest.writeString(ip);
        dest.writeString(flag);
        dest.writeString(handshakeHex);
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public VPNServer(Parcel parcel) {
        address = parcel.readString();
        port = parcel.readInt();
        method = parcel.readString();
        password = parcel.readString();
        note = parcel.readString();
        extra = parcel.readString();
        rank = parcel.readInt();
        enabledFlag = parcel.readInt();
        ipv6 = parcel.readInt();
        version = parcel.readString();
        id = parcel.readString();
        ip = parcel.readString();
        flag = parcel.readString();
        handshakeHex = parcel.readString();
    }

    /**
     * Because getMethod substitutes the default, a source with a null method yields a copy whose
     * method field holds aes-256-gcm.
     */
    public VPNServer(@NonNull VPNServer otherObject) {
        setAddress(otherObject.getAddress());
        setPort(otherObject.getPort());
        setMethod(otherObject.getMethod());
        setPassword(otherObject.getPassword());
        setNote(otherObject.getNote());
        setExtra(otherObject.getExtra());
        setRank(otherObject.getRank());
        setEnabled(otherObject.enabled());
        setIpv6(otherObject.getIpv6());
        setVersion(otherObject.getVersion());
        // These four fields have no setters, so they are assigned directly.
        id = otherObject.getId();
        ip = otherObject.getIp();
        flag = otherObject.getFlag();
        handshakeHex = otherObject.getHandshakeHex();
    }

    /**
     * Android uses this creator to rebuild single instances and arrays when a VPNServer is read
     * back from a Parcel.
     */
    public static final Parcelable.Creator<VPNServer> CREATOR = new Parcelable.Creator<VPNServer>() {
        @Override
        public VPNServer createFromParcel(Parcel parcel) {
            return new VPNServer(parcel);
        }

        @Override
        public VPNServer[] newArray(int size) {
            return new VPNServer[size];
        }
    };
}
