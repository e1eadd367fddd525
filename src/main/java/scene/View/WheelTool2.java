/*
 * Builds a bottom dialog with two wheels filled from two string lists and reports the pair of
 * strings picked when save is tapped. The constructor stores the lists and starting indexes and
 * sets any index that is out of range to 0. createCustomDialog builds a new dialog on each call,
 * sets both wheels to those indexes and wires cancel and save. Save reads each wheel's current
 * item as an index into its list, dismisses the dialog, then calls the listener.
 */
package scene.View;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.device.R;

import java.util.ArrayList;

import scene.View.wheeltools.OnWheelChangedListener;
import scene.View.wheeltools.OnWheelScrollListener;
import scene.View.wheeltools.WheelView;
import scene.View.wheeltools.adapter.HourDialogAdapter;
import scene.View.wheeltools.adapter.MinuteDialogAdapter;

public class WheelTool2 {

	private Context context;
	private boolean scrolling = false;
	/**
	 * Read directly by wheel position in the save handler, so each list must match its wheel's
	 * adapter.
	 */
	private ArrayList<String> mFirstDatas;
	private ArrayList<String> mSecondDatas;
	OnConfirmListener mListener;
	int mCurIndex1;
	int mCurIndex2;
	
	

	public WheelTool2(Context context, ArrayList<String> firstDatas, ArrayList<String> secondDatas,int curIndex1,int curIndex2
			, OnConfirmListener listener) {
		mFirstDatas = firstDatas;
		mSecondDatas = secondDatas;
		this.context = context;
		mListener = listener;
		mCurIndex1=curIndex1;
		mCurIndex2=curIndex2;
		
		// Example with 3 items: an index of 3 or -2 becomes 0, and 1 is kept. With a null list
		// only a negative index is reset.
		if(mCurIndex1<0||(mFirstDatas!=null&&mCurIndex1>=mFirstDatas.size())){
			mCurIndex1=0;
		}

		if(mCurIndex2<0||(mSecondDatas!=null&&mCurIndex2>=mSecondDatas.size())){
			mCurIndex2=0;
		}
	}

	public Dialog createCustomDialog(int style) {
		final Dialog customDialog = new Dialog(context, style);
		View view = LayoutInflater.from(context).inflate(
				R.layout.scene_time_dialog2, null);

		final WheelView hourWv = (WheelView) view.findViewById(R.id.hourWv);
		final WheelView minuteWv = (WheelView) view.findViewById(R.id.minuteWv);
		TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
		TextView saveTv = (TextView) view.findViewById(R.id.saveTv);
	
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.dismiss();
			}
		});
		saveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both strings are read before the dialog closes; the listener is called only
				// after dismiss.
				String firstStr = mFirstDatas.get(hourWv.getCurrentItem());
				String secondStr = mSecondDatas.get(minuteWv.getCurrentItem());
				customDialog.dismiss();
				if (mListener != null) {
					mListener.onConfirm(firstStr, secondStr);
				}
			}
		});

		// Each wheel shows two items at a time.
		hourWv.setVisibleItems(2);
		hourWv.setViewAdapter(new HourDialogAdapter(context, mFirstDatas));
		hourWv.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		hourWv.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});

		minuteWv.setVisibleItems(2);
		minuteWv.setViewAdapter(new MinuteDialogAdapter(context, mSecondDatas));
		minuteWv.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		minuteWv.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});

		// The starting indexes are applied only after the adapters are set, since they refer to
		// adapter items.
		hourWv.setCurrentItem(mCurIndex1);
		minuteWv.setCurrentItem(mCurIndex2);

		// Anchors the window to the bottom of the screen before the content view is set.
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

		// After the content is set, the window gets the AnimBottom animation, bottom gravity, full
		// screen width and content height.
		Window window = customDialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.AnimBottom);
		// 设置显示位置
		window.setGravity(Gravity.BOTTOM);
		// 保证按钮可以水平满屏
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		return customDialog;
	}

	/**
	 * Receives the first wheel's string, then the second wheel's.
	 */
	public interface OnConfirmListener {
		public void onConfirm(String first, String second);
	}
}
