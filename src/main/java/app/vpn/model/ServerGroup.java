/*
 * Gson-mapped server group read from the JSON keys "cc", "gname", "ugid", "vip" and "hosts",
 * exposed through plain getters and setters; vip defaults to 0 when absent, and the other fields
 * default to null.
 */
package app.vpn.model;

import com.google.gson.annotations.SerializedName;
import cloud.zentetro.common.core.bean.VPNServer;
import com.kaziland.tahiti.StringBuilderFactory;

import java.util.List;

/**
 * 服务器分组数据结构
 */
public class ServerGroup {

    /**
     * 国家编码
     */
    @SerializedName("cc")
    private String countryCode;

    /**
     * 组名
     */
    @SerializedName("gname")
    private String groupName;

    /**
     * 分组编号
     */
    @SerializedName("ugid")
    private String groupId;

    /**
     * 是否是VIP服务器
     */
    @SerializedName("vip")
    private int vip = 0;

    /**
     * 组下的 VPN 服务器列表
     */
    @SerializedName("hosts")
    private List<VPNServer> hosts;

    public String getCountryCode() {
        return countryCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Null when the JSON carries no "hosts" key.
     */
    public List<VPNServer> getHosts() {
        return hosts;
    }

    /**
     * An int flag, not a boolean; 0 is the default.
     */
    public int getVip() {
        return vip;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHosts(List<VPNServer> hosts) {
        this.hosts = hosts;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Calls hosts.size(), so hosts must be non-null; the text carries the country code, group
        // id and host count, then the list's own toString of every host, and ends with a newline.
        return StringBuilderFactory.create("{")
                .append(countryCode).append(" ")
                .append(groupId)
                .append(" size =").append(hosts.size()).append("\n")
                .append(hosts)
                .append("}\n").toString();
    }
}
