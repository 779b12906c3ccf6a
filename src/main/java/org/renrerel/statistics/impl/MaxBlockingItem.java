package org.renrerel.statistics.impl;

/**
 * 上传线程的消息码槽：与BlockingItem相同，只是等待中已有码时保留较大的一个，
 * 这样较弱的请求（如 CHECK_AND_UPLOAD=1）不会覆盖尚未取走的较强请求（FORCE_UPLOAD=2、UPLOAD_AND_CLOSE=3）
 */
public class MaxBlockingItem extends BlockingItem<Integer> {

    @Override
    public void put(Integer code) {
        lock.lock();
        try {
            Integer waiting = peek();
            if (waiting != null && (code == null || waiting > code)) {
                code = waiting;
            }
            super.put(code);
        } finally {
            lock.unlock();
        }
    }
}
