/*
 * Base for device-action settings screens. Its setContentView(int) override runs attachWidget,
 * initWidgetEvent and initData in that order after the layout is inflated. Views are therefore
 * found before listeners are attached, and both happen before data is shown. It also keeps the
 * activity in mSelfActivity for use by anonymous callbacks, and offers a swipe-right listener that
 * closes the page.
 */
package scene.ui.dev;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * 设备动作设置页的基类：设置布局后依次调用 attachWidget（找控件）、initWidgetEvent（设监听）、initData（填数据）
 */
public abstract class BaseDevActivity extends Activity implements View.OnClickListener {
    protected Activity mSelfActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets inner classes in subclasses use the activity as their Context without writing the
        // outer-class this.
        mSelfActivity = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the layout-id overload triggers the three hooks; setting a View directly would skip
        // them.
        super.setContentView(layoutResID);
        attachWidget();
        initWidgetEvent();
        initData();
    }

    protected abstract void attachWidget();

    protected abstract void initWidgetEvent();

    protected abstract void initData();

    @Override
    public void onClick(View v) {
    }

    /**
     * 在 view 上向右滑过它宽度的三分之一时关闭页面
     */
    protected void finishActivity(View view, final Context context) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = event.getX();
                    // Consuming the down event is what makes the later up event reach this
                    // listener.
                    return true;
                }
                // Only a rightward drag counts: on a 300 px view, down at x=20 and up at x=130
                // gives 110 > 100, so the page closes. The context must be an Activity or the cast
                // throws.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getX() - mDownX > v.getWidth() / 3f) {
                    ((Activity) context).finish();
                }
                return false;
            }
        });
    }
}
