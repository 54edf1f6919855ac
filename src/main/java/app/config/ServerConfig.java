/*
 * Gson-mapped settings block: each field is bound to a short JSON key by @SerializedName and read
 * back through plain getters and setters. The field initializers supply the defaults, so a key
 * missing from the JSON leaves servers and upLink null, the delay at 500 and both test timeouts at
 * 8000.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerConfig {

    @SerializedName("servs")
    private List<String> servers = null;

    /**
     * The accessors getRankDelay and setRankDelay read and write this field under a name without
     * the Ms suffix.
     */
    @SerializedName("rank_delay")
    private int rankDelayMs = 500;

    @SerializedName("test_conn_timeout")
    private int testConnTimeout = 8000;

    @SerializedName("test_read_timeout")
    private int testReadTimeout = 8000;

    @SerializedName("up_suggest")
    private int upSuggest = 0;

    @SerializedName("up_force")
    private int upForce = 0;

    @SerializedName("up_link")
    private String upLink = null;

    /**
     * Returns null when the JSON has no "servs" key, so callers must check before iterating.
     */
    public List<String> getServers() {
        return servers;
    }

    public int getRankDelay() {
        return rankDelayMs;
    }

    public int getTestConnTimeout() {
        return testConnTimeout;
    }

    public int getTestReadTimeout() {
        return testReadTimeout;
    }

    public int getUpForce() {
        return upForce;
    }

    public String getUpLink() {
        return upLink;
    }

    public int getUpSuggest() {
        return upSuggest;
    }

    public void setServers(List<String> servers) {
        this.servers = servers;
    }

    public void setRankDelay(int rankDelay) {
        this.rankDelayMs = rankDelay;
    }

    public void setTestConnTimeout(int testConnTimeout) {
        this.testConnTimeout = testConnTimeout;
    }

    public void setTestReadTimeout(int testReadTimeout) {
        this.testReadTimeout = testReadTimeout;
    }

    public void setUpForce(int upForce) {
        this.upForce = upForce;
    }

    public void setUpLink(String upLink) {
        this.upLink = upLink;
    }

    public void setUpSuggest(int upSuggest) {
        this.upSuggest = upSuggest;
    }
}
