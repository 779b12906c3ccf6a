package com.tellenia.netParse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * 用系统的ping命令测试某个IP：发出count个ICMP包，记录每个回包；
 * 没有任何回包时记录"Timeout"，主机无法解析时记录"Unknown host"
 */
public class LDNetPing {

    private final LDNetPingListener listener;
    private final int count;

    public interface LDNetPingListener {
        /** 一次ping结束，log为完整记录 */
        void OnNetPingFinished(String log);
    }

    /**
     * @param count 每次ping发出的包数
     */
    public LDNetPing(LDNetPingListener listener, int count) {
        this.listener = listener;
        this.count = count > 0 ? count : 1;
    }

    /**
     * 同步执行ping
     *
     * @return 记录：收到的回包行；或含"Timeout" / "Unknown host"
     */
    public String exec(String host) {
        StringBuilder log = new StringBuilder();
        log.append("ping ").append(host).append("...\n");
        int replies = 0;
        boolean unknownHost = false;
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", String.valueOf(count),
                    "-w", String.valueOf(count * 2), host)
                    .redirectErrorStream(true)
                    .start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.contains("bytes from") && lower.contains("time=")) {
                    replies++;
                    log.append(line).append('\n');
                } else if (lower.contains("unknown host") || lower.contains("name or service not known")) {
                    unknownHost = true;
                }
            }
            reader.close();
            process.waitFor();
        } catch (IOException e) {
            // ping不可用，按超时处理
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        if (unknownHost) {
            log.append("Unknown host: ").append(host).append('\n');
        } else if (replies == 0) {
            log.append("Timeout\n");
        }
        String result = log.toString();
        if (listener != null) {
            listener.OnNetPingFinished(result);
        }
        return result;
    }
}
