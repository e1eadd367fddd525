/*
 * Robolectric tests for two shared widgets: a PullToRefreshListView in BOTH mode, and a
 * CommonTopBar with a text option and an image option. Each test builds a bare Activity and
 * creates the widget. It drives the widget with synthetic touches or performClick. Anonymous
 * listeners record their callbacks into small arrays or lists that the assertions read. The static
 * drag helper sends a complete down, move and up gesture, so the pull widget gets the event
 * sequence a finger would produce.
 */
package com.calsalio.common.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.CommonTopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import het.com.zm.app.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class WidgetRulesTest {

    /** Drags a finger up or down the view, from fromY to toY. */
    public static void drag(View view, float fromY, float toY) {
        // Every event uses this down time t, so the view treats them as one gesture. Only the
        // event times step forward from it.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // The drag moves in ten equal steps rather than one jump. For a drag from 100 to 600, the
        // moves land at 150, 200, and so on up to 600.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        // The up event comes at t + 120, after the last move at t + 100, and at toY, so the
        // gesture ends where the moves stopped.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullToRefreshListHasOneHeaderAndRefreshesBothWays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView pull = new PullToRefreshListView(activity);
        activity.setContentView(pull);
        ListView list = pull.getRefreshableView();
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        final List<String> events = new ArrayList<>();
        pull.setMode(PullToRefreshBase.Mode.BOTH);
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                events.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                events.add("up");
            }
        });
        final Object[] clicked = new Object[1];
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = parent.getAdapter().getItem(position);
            }
        });
        // Measuring and laying out at 720 by 1200 gives the list real child views, and getChildAt
        // and the drags below depend on them.
        pull.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 720, 1200);

        // The list holds exactly one header view, so list position 2 is adapter item b. Position 0
        // is the header, 1 is a and 2 is b, which the click below checks.
        assertEquals(1, list.getHeaderViewsCount());
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("b", clicked[0]);

        // A downward drag fires onPullDownToRefresh. onRefreshComplete then resets the widget so
        // the upward drag that follows can fire onPullUpToRefresh.
        drag(pull, 100, 600);
        pull.onRefreshComplete();
        drag(pull, 600, 100);
        assertEquals(Arrays.asList("down", "up"), events);

        // After the switch to PULL_FROM_START, an upward drag must add nothing, so events stays at
        // its two entries.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull.onRefreshComplete();
        drag(pull, 600, 100);
        assertEquals(2, events.size());
    }

    @Test
    public void topBarOptionsCarryTheIdsCallersCompare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonTopBar bar = new CommonTopBar(activity);
        final View[] clicked = new View[1];
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = v;
            }
        };
        bar.setTitle("标题");
        bar.setUpTextOption("保存", listener);
        bar.setUpImgOption(R.drawable.common_icon_arrow_back, listener);

        assertEquals("标题", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        // right_text and right_img_one share one listener, so the clicked view's id or identity
        // shows which option fired.
        bar.findViewById(R.id.right_text).performClick();
        assertEquals(R.id.right_text, clicked[0].getId());
        bar.findViewById(R.id.right_img_one).performClick();
        assertSame(bar.findViewById(R.id.right_img_one), clicked[0]);
    }
}
