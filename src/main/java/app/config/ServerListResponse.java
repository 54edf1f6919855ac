/*
 * Gson-mapped reply that adds to BaseResponse a list of server groups under key "ss" and a
 * ServerConfig under "cfg"; either getter returns null when its key is absent.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import app.vpn.model.ServerGroup;
import app.model.BaseResponse;

import java.util.List;

public class ServerListResponse extends BaseResponse {

    @SerializedName("ss")
    private List<ServerGroup> nodes = null;

    @SerializedName("cfg")
    private ServerConfig config = null;

    public ServerConfig getConfig() {
        return config;
    }

    public List<ServerGroup> getNodes() {
        return nodes;
    }

    public void setConfig(ServerConfig config) {
        this.config = config;
    }

    public void setNodes(List<ServerGroup> nodes) {
        this.nodes = nodes;
    }
}
