package com.tellenia.bupm.plugins.socket.atwork.im.sdk.protocol;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.Message;

import java.nio.ByteBuffer;

/**
 * 一帧数据。帧格式（字节）：
 * <pre>
 * [0]        高4位类型码，低4位qos
 * [1]        验签信息长度 n（0..127）
 * [2..n+1]   验签信息
 * [n+2,n+3]  消息体长度 m，大端 short（0..32767）
 * [n+4..]    消息体 m 字节
 * </pre>
 * 接收时由 content 解码出各部分（receive 包的处理器），发送时由各部分编码成 content（toBytes）。
 */
public class Protocol {

    private byte[] content;

    private int type;

    private int qos;

    private byte[] digest = new byte[0];

    private byte[] body = new byte[0];

    private Message message;

    private Protocol() {
    }

    /**
     * 收到的一帧
     */
    public static Protocol newReceiveProtocol(byte[] content) {
        Protocol protocol = new Protocol();
        protocol.content = content;
        return protocol;
    }

    /**
     * 要发出的消息
     */
    public static Protocol newSendProtocol(Message message) {
        Protocol protocol = new Protocol();
        protocol.message = message;
        return protocol;
    }

    /**
     * 按帧格式拼出要发送的字节；验签信息超过127字节或消息体超过32767字节时抛出 IllegalArgumentException
     */
    public byte[] toBytes() {
        if (digest.length > Byte.MAX_VALUE || body.length > Short.MAX_VALUE) {
            throw new IllegalArgumentException("frame too long: digest " + digest.length + ", body " + body.length);
        }
        ByteBuffer buffer = ByteBuffer.allocate(4 + digest.length + body.length);
        buffer.put((byte) (((type & 0x0F) << 4) | (qos & 0x0F)));
        buffer.put((byte) digest.length);
        buffer.put(digest);
        buffer.putShort((short) body.length);
        buffer.put(body);
        content = buffer.array();
        return content;
    }

    public byte[] getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public byte[] getDigest() {
        return digest;
    }

    public void setDigest(byte[] digest) {
        this.digest = digest;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
