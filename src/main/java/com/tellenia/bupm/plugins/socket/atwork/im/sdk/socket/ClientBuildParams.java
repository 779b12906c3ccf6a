package com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket;

/**
 * 建立长连接的参数：推送注册得到的 clientId、deviceId、secret、socket地址和端口，租户，心跳间隔
 */
public class ClientBuildParams {

    private String clientId;
    private String deviceId;
    private String secret;
    private String tenantId;
    private String host;
    private int port;
    private long heartBeat;

    public static ClientBuildParams newInstance() {
        return new ClientBuildParams();
    }

    public ClientBuildParams clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ClientBuildParams deviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ClientBuildParams secret(String secret) {
        this.secret = secret;
        return this;
    }

    public ClientBuildParams tenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public ClientBuildParams host(String host) {
        this.host = host;
        return this;
    }

    public ClientBuildParams port(int port) {
        this.port = port;
        return this;
    }

    public ClientBuildParams heartBeat(long heartBeat) {
        this.heartBeat = heartBeat;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSecret() {
        return secret;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public long getHeartBeat() {
        return heartBeat;
    }
}
