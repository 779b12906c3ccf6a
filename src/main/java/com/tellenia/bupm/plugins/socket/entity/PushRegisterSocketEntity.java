package com.tellenia.bupm.plugins.socket.entity;

import android.text.TextUtils;

/**
 * 推送注册的结果，也是建立IM长连接所需的全部信息。由应用的推送配置（appInfoDto、重试次数和间隔）
 * 解析而来，注册成功后填入服务端返回的 clientId、secret、deviceId、socketUrl、socketPort，
 * 以JSON存在偏好设置里（TelleniaPreferenceManager.savePushRegisterInfo）。
 */
public class PushRegisterSocketEntity {

    private PushAppInfo appInfoDto;

    private String[] tagNames;

    private String userName;

    private String clientId;

    private String secret;

    private String deviceId;

    private String socketUrl;

    private int socketPort;

    /**
     * socket重连的最多次数，0 时用默认值
     */
    private int tryCount;

    /**
     * socket重连的间隔（分钟），0 时用默认值
     */
    private int tryInterval;

    /**
     * 推送注册失败后重新注册的间隔（分钟），0 时用默认值
     */
    private int retryInterval;

    /**
     * 有连接所需的 clientId、deviceId、secret、socketUrl 和大于0的端口时才有效
     */
    public boolean isVailEntity() {
        return !TextUtils.isEmpty(clientId)
                && !TextUtils.isEmpty(deviceId)
                && !TextUtils.isEmpty(secret)
                && !TextUtils.isEmpty(socketUrl)
                && socketPort > 0;
    }

    public PushAppInfo getAppInfoDto() {
        return appInfoDto;
    }

    public String[] getTagNames() {
        return tagNames;
    }

    public void setTagNames(String[] tagNames) {
        this.tagNames = tagNames;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public int getTryInterval() {
        return tryInterval;
    }

    public void setTryInterval(int tryInterval) {
        this.tryInterval = tryInterval;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }
}
