/*
 * Process-wide singleton that holds requests so they can be sent again later. add keeps one entry
 * per request, cancelAllNetwork stops in-flight calls without dropping them, and
 * cancelAndRemoveByTag does both for one tag. Every read and write of the list happens under the
 * instance lock.
 */
package com.calsalio.common.business.manager;

import com.calsalio.common.business.network.HetBaseNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * 带 token 的请求队列：token 刷新后重新执行队列里的请求
 */
public class NetworkQueueManager {
    private static NetworkQueueManager instance;
    private final List<HetBaseNetwork> mQueue = new ArrayList<>();

    public static synchronized NetworkQueueManager getInstance() {
        if (instance == null) {
            instance = new NetworkQueueManager();
        }
        return instance;
    }

    public synchronized void add(HetBaseNetwork network) {
        // Entries that are equal are skipped, so re-adding a request that is already queued does
        // nothing.
        if (!mQueue.contains(network)) {
            mQueue.add(network);
        }
    }

    public synchronized void remove(HetBaseNetwork network) {
        mQueue.remove(network);
    }

    public synchronized void removeAll() {
        mQueue.clear();
    }

    /**
     * 取消正在进行的请求，请求仍留在队列中
     */
    public synchronized void cancelAllNetwork() {
        for (HetBaseNetwork network : mQueue) {
            network.cancel();
        }
    }

    /**
     * 重新执行队列中的请求，参数（token、时间戳、签名）重新生成
     */
    public void executeAllNetwork() {
        List<HetBaseNetwork> networks;
        synchronized (this) {
            // Copies the list under the lock and commits outside it. A commit that calls add or
            // remove then neither blocks on this lock nor changes the list being walked.
            networks = new ArrayList<>(mQueue);
        }
        for (HetBaseNetwork network : networks) {
            network.commit();
        }
    }

    /**
     * 取消并移除标记为 tag 的请求
     */
    public synchronized void cancelAndRemoveByTag(String tag) {
        // Walks backwards, so removing index i does not shift the indexes still to be visited.
        for (int i = mQueue.size() - 1; i >= 0; i--) {
            HetBaseNetwork network = mQueue.get(i);
            if (network.getTag().equals(tag)) {
                network.cancel();
                mQueue.remove(i);
            }
        }
    }
}
