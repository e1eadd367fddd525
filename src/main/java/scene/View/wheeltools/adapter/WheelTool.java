/*
 * Builds a bottom-anchored two-wheel picker dialog over two arbitrary string lists, reusing the
 * time-dialog layout and the hour and minute adapters. The constructor clamps the starting
 * indexes, createCustomDialog sets them on the wheels, and on save the two selected strings go to
 * an OnConfirmListener. The dialog is returned without being shown, so the caller must call show()
 * on it.
 */
package scene.View.wheeltools.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.device.R;

import java.util.ArrayList;

import scene.View.wheeltools.OnWheelChangedListener;
import scene.View.wheeltools.OnWheelScrollListener;
import scene.View.wheeltools.WheelView;

public class WheelTool {
    private ArrayList<String> mFirstDatas = null;
    private ArrayList<String> mSecondDatas = null;
    private Context context;
    /**
     * Set by either wheel's scroll listener while a drag is in progress and read by the change
     * listeners.
     */
    private boolean scrolling = false;
    OnConfirmListener mListener;
    int mCurIndex1;
    int mCurIndex2;

    public WheelTool(Context context, ArrayList<String> firstDatas, ArrayList<String> secondDatas, int curIndex1, int curIndex2, OnConfirmListener listener) {
        this.mFirstDatas = firstDatas;
        this.mSecondDatas = secondDatas;
        this.context = context;
        this.mListener = listener;
        this.mCurIndex1 = curIndex1;
        this.mCurIndex2 = curIndex2;

        // An index that is negative or beyond the list falls back to 0, e.g. curIndex1 = 5 with a
        // three-item list becomes 0; with a null list, only a negative index is reset.
        if (mCurIndex1 < 0 || (mFirstDatas != null && mCurIndex1 >= mFirstDatas.size())) {
            mCurIndex1 = 0;
        }
        if (mCurIndex2 < 0 || (mSecondDatas != null && mCurIndex2 >= mSecondDatas.size())) {
            mCurIndex2 = 0;
        }
    }

    ;


    public Dialog createCustomDialog(int style) {
        final Dialog customDialog = new Dialog(context, style);
        View view = LayoutInflater.from(context).inflate(
                R.layout.scene_time_dialog, null);

        final WheelView hourWv = (WheelView) view.findViewById(R.id.hourWv);
        final WheelView minuteWv = (WheelView) view
                .findViewById(R.id.minuteWv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
        final TextView saveTv = (TextView) view.findViewById(R.id.saveTv);

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                customDialog.dismiss();

            }
        });

        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The wheel positions index into the same lists the adapters show, so the strings
                // handed on are exactly the visible items.
                String firstStr = mFirstDatas.get(hourWv.getCurrentItem());
                String secondStr = mSecondDatas.get(minuteWv.getCurrentItem());
                // Dismissed before the callback, so a listener that opens another dialog does not
                // stack it on this one.
                customDialog.dismiss();
                // With no listener, saving just closes the dialog.
                if (mListener != null) {
                    mListener.onConfirm(firstStr, secondStr);
                }
            }

        });

        hourWv.setVisibleItems(2);
        hourWv.setViewAdapter(new HourDialogAdapter(context, mFirstDatas));
        hourWv.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {

                }
            }
        });

        hourWv.addScrollingListener(new OnWheelScrollListener() {

            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
            }
        });

        minuteWv.setVisibleItems(2);
        minuteWv.setViewAdapter(new MinuteDialogAdapter(context,
                mSecondDatas));

        minuteWv.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {

                }
            }
        });

        minuteWv.addScrollingListener(new OnWheelScrollListener() {

            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            public void onScrollingFinished(final WheelView wheel) {
                scrolling = false;
            }
        });

        // These indexes were clamped in the constructor, so they lie within the lists unless the
        // lists changed size after construction.
        hourWv.setCurrentItem(mCurIndex1);
        minuteWv.setCurrentItem(mCurIndex2);

        // Anchors the dialog to the bottom edge; the very large minimum width makes the content
        // stretch to the full width the window allows.
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow()
                .getAttributes();

        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        view.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);

        // Not shown here, unlike TimeTools, so the caller decides when, or whether, to display it.
        return customDialog;
    }

    /**
     * Receives the first wheel's selected string, then the second's, each taken from the lists
     * given to the constructor.
     */
    public interface OnConfirmListener {
        public void onConfirm(String firstValue, String second);
    }

}
