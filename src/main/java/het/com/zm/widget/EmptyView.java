/*
 * Stands in for a list's content while it loads, is empty or has failed. Every show* state makes
 * this view visible and hides the bound content, and showContent does the reverse. The retry
 * button shows the loading state and then calls, by reflection, a no-argument method found on the
 * page object.
 */
package het.com.zm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * 列表的加载中、空、出错状态；显示内容时自己隐藏，其他状态时隐藏绑定的内容。出错时的"重新加载"按名字调用页面的方法（私有的也可以）
 */
public class EmptyView extends LinearLayout {
    private final ProgressBar mProgress;
    private final TextView mMessage;
    private final Button mRetry;
    /**
     * Optional view whose visibility is always set opposite to this view's. It is set by bindView.
     */
    private View mContent;
    /** 空状态的提示：先设置再 showEmpty()，或 showEmpty() 后再设置 */
    private String mEmptyMsg = "暂无数据";

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mRetry = new Button(context);
        mRetry.setText("重新加载");
        addView(mProgress);
        addView(mMessage);
        addView(mRetry);
        // Starts in the loading state, so a freshly created view is visible with only the spinner
        // shown.
        showLoading();
    }

    /**
     * @param content 本视图代替显示的内容，可以为 null
     */
    public void bindView(View content) {
        mContent = content;
        if (mContent != null) {
            // At binding time the content takes the opposite visibility to this view. Because the
            // constructor starts in loading, content is normally hidden until showContent.
            mContent.setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    /**
     * 点"重新加载"时调用 target 的无参方法 methodName，在它的类和父类中查找
     */
    public void buttonClick(final Object target, String methodName) {
        // The method is resolved now, not on click, so a wrong name fails at binding with
        // IllegalArgumentException.
        final Method method = findMethod(target.getClass(), methodName);
        mRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is shown before the reload method runs, so the method can
                // switch straight to content, empty or error.
                showLoading();
                try {
                    method.invoke(target);
                } catch (ReflectiveOperationException e) {
                    // Failures from the invoked method, which arrive wrapped in
                    // InvocationTargetException, are rethrown as unchecked errors on the UI
                    // thread.
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static Method findMethod(Class<?> type, String methodName) {
        // Walks from the runtime class up through its superclasses and takes the first declared
        // no-argument match. setAccessible lets private methods be called.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // 到父类中找
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no method " + methodName + "()");
    }

    public void showLoading() {
        show(true, null, false);
    }

    public void showEmpty() {
        show(false, mEmptyMsg, false);
    }

    public void showErr() {
        show(false, "加载失败", true);
    }

    public void showContent() {
        setVisibility(GONE);
        if (mContent != null) {
            mContent.setVisibility(VISIBLE);
        }
    }

    public void setEmptyMsg(String msg) {
        mEmptyMsg = msg;
        // Updates the visible text immediately, so a message set after showEmpty() takes effect
        // without calling it again.
        mMessage.setText(msg);
    }

    /**
     * 设置出错提示，同时显示出错状态
     */
    public void setErrMsg(String msg) {
        // showErr must come first: it writes the default failure text, which this message then
        // replaces.
        showErr();
        mMessage.setText(msg);
    }

    private void show(boolean loading, String msg, boolean retry) {
        setVisibility(VISIBLE);
        if (mContent != null) {
            mContent.setVisibility(GONE);
        }
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        mMessage.setVisibility(loading ? GONE : VISIBLE);
        // In the loading state msg is null, which clears any earlier message.
        mMessage.setText(msg);
        mRetry.setVisibility(retry ? VISIBLE : GONE);
    }
}
