package com.tellenia.netParse;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * TCP连通测试：对域名解析出的每个地址，连接其80端口若干次，记录每次的连接耗时
 */
public class LDNetSocket {

    private static final int PORT = 80;
    private static final int CONNECT_TIMES = 4;
    private static final int TIMEOUT_MS = 6000;

    private static LDNetSocket instance;

    /** 域名解析出的地址（由调用方在exec前设置） */
    public InetAddress[] _remoteInet;
    /** 域名解析出的IP文本（由调用方在exec前设置） */
    public List<String> _remoteIpList;
    /** 是否使用native方式连接；此处只有Java Socket的实现，此开关不起作用 */
    public boolean isCConn;

    private LDNetSocketListener listener;

    public interface LDNetSocketListener {
        /** 每完成一次连接尝试，log为本次结果 */
        void OnNetSocketUpdated(String log);

        /** 全部结束，log为完整记录 */
        void OnNetSocketFinished(String log);
    }

    public static synchronized LDNetSocket getInstance() {
        if (instance == null) {
            instance = new LDNetSocket();
        }
        return instance;
    }

    private LDNetSocket() {
    }

    public void initListener(LDNetSocketListener listener) {
        this.listener = listener;
    }

    /**
     * @param host 被测试的域名（只用于记录）
     * @return 任一地址至少有一次连接成功为true
     */
    public boolean exec(String host) {
        StringBuilder log = new StringBuilder();
        boolean connected = false;
        if (_remoteInet == null || _remoteInet.length == 0) {
            log.append("connect to host ").append(host).append(" failed: no address\n");
            finish(log);
            return false;
        }
        for (int i = 0; i < _remoteInet.length; i++) {
            InetAddress address = _remoteInet[i];
            String ip = (_remoteIpList != null && i < _remoteIpList.size())
                    ? _remoteIpList.get(i) : address.getHostAddress();
            log.append("connect to host ").append(host).append(" [").append(ip).append("]...\n");
            int success = 0;
            long total = 0;
            for (int n = 1; n <= CONNECT_TIMES; n++) {
                long time = connect(address);
                String line;
                if (time >= 0) {
                    success++;
                    total += time;
                    line = n + "'s time=" + time + "ms";
                } else {
                    line = n + "'s time=TimeOut";
                }
                log.append(line).append('\n');
                if (listener != null) {
                    listener.OnNetSocketUpdated(line);
                }
            }
            if (success > 0) {
                connected = true;
                log.append("average=").append(total / success).append("ms\n");
            }
        }
        finish(log);
        return connected;
    }

    /**
     * @return 连接耗时（毫秒），失败为-1
     */
    private long connect(InetAddress address) {
        Socket socket = new Socket();
        long start = System.currentTimeMillis();
        try {
            socket.connect(new InetSocketAddress(address, PORT), TIMEOUT_MS);
            return System.currentTimeMillis() - start;
        } catch (IOException e) {
            return -1;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private void finish(StringBuilder log) {
        if (listener != null) {
            listener.OnNetSocketFinished(log.toString());
        }
    }
}
