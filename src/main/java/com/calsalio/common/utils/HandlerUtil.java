/*
 * A main-thread Handler that forwards each message to a weakly held listener, so a pending message
 * does not keep the listener alive.
 */
package com.calsalio.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 防止内存泄漏的 Handler：只弱引用消息监听者
 */
public class HandlerUtil {

    public interface MessageListener {
        void handleMessage(Message msg);
    }

    public static class StaticHandler extends Handler {
        private final WeakReference<MessageListener> mListener;

        public StaticHandler(MessageListener listener) {
            super(Looper.getMainLooper());
            mListener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the listener has been collected, messages that still arrive are dropped
            // silently; the caller keeps its own strong reference for as long as it wants
            // messages.
            MessageListener listener = mListener.get();
            if (listener != null) {
                listener.handleMessage(msg);
            }
        }
    }
}
