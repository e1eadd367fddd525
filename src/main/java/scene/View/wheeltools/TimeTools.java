/*
 * Builds a bottom-anchored dialog with two wheels for picking an hour and a minute, preselected
 * from the "hour:minute" text already in the given TextView. On save it writes the choice back
 * into that TextView and finds the next time that clock time comes round, today or else tomorrow.
 * It stores the text and its milliseconds in preferences under keys chosen by DeviceFlag, then
 * posts the whole minutes left to the Handler as a Message. Every call to createCustomDialog
 * builds a new dialog from the state passed to the constructor.
 */
package scene.View.wheeltools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calsalio.device.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import scene.View.wheeltools.adapter.HourDialogAdapter;
import scene.View.wheeltools.adapter.MinuteDialogAdapter;
import scene.utils.AppPreferencesUtils;
import scene.utils.TimeUtil;

public class TimeTools {

	/**
	 * Shared by both wheels' scroll listeners, so it is true while either wheel is being dragged;
	 * the change listeners read it.
	 */
	private boolean scrolling = false;
	private ArrayList<String> hourList =null ;
	private ArrayList<String> minuteList=null;
	private Context context;
	private TextView textView;
	private Handler handler;
	private  int Msg_Int ;
	private  int DeviceFlag ;

    /**
     * Msg_Int becomes the Message's what code; DeviceFlag picks which preference keys get the
     * result (1 to 4, any other value stores nothing).
     */
    public TimeTools(ArrayList<String> hourList,ArrayList<String> minuteList, Context context,Handler handler,
                     TextView textView,int Msg_Int ,int DeviceFlag) {
        this.hourList = hourList;
        this.minuteList = minuteList;
		this.context = context;
        this.textView = textView;
        this.handler = handler;
        this.Msg_Int = Msg_Int;
        this.DeviceFlag = DeviceFlag;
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
        // Read before the dialog opens and used only for preselection; the save handler declares
        // its own timeStr.
        final String timeStr = textView.getText().toString().trim();


        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                customDialog.dismiss();
            }
        });


        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Wheel positions index straight into the lists, so the lists must be the same
                // ones given to the adapters, and every entry must be numeric for Integer.valueOf
                // below.
                String hourStr = hourList.get(hourWv.getCurrentItem());
                String minuteStr = minuteList.get(minuteWv.getCurrentItem());
                String timeStr = hourStr + ":" + minuteStr;
                // Written as the list entries appear, e.g. "08:05", which is the form the
                // preselection code splits on ':' the next time the dialog opens.
                textView.setText(timeStr);
                customDialog.dismiss();
                int hour = Integer.valueOf(hourStr);
                int minute = Integer.valueOf(minuteStr);
                int iMinutes = 0;
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so 1 is added to get the month number the date
                // string needs.
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DATE);
                long currmillis = System.currentTimeMillis();
                // If the first parse throws, Endmillis stays 0, the difference below is negative,
                // and the tomorrow branch runs.
                long Endmillis = 0;
                try {
                    Endmillis = TimeUtil.parseMillis(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00", "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // the chosen time has already passed today, so target the same time tomorrow
                if ((Endmillis - currmillis) < 0) {
                    day = day+1;
                    try {
                        Endmillis = TimeUtil.parseMillis(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00", "yyyy-MM-dd HH:mm:ss");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Past case, e.g. now 10:30:20 and 09:00 chosen: tomorrow 09:00 is 22h29m40s
                    // away, which truncates to 1349 minutes with no rounding up.
                    iMinutes = (int) ((Endmillis - currmillis) / 60000);
                } else {
                    // Future case, e.g. now 10:30:20 and 10:45 chosen: 880000 ms / 60000 truncates
                    // to 14, and the +1 gives 15 so a partial minute counts as a whole one.
                    iMinutes = (int) ((Endmillis - currmillis) / 60000) +1 ;
                }
                if (DeviceFlag == 1) {
                    AppPreferencesUtils.putString(context, "HumidifierOpenTime", timeStr);
                    AppPreferencesUtils.putString(context, "HumidifierOpenTime_millis", Endmillis + "");
                } else if (DeviceFlag == 2) {
                    AppPreferencesUtils.putString(context, "AromaOpenTime", timeStr);
                    AppPreferencesUtils.putString(context, "AromaOpenTime_millis", Endmillis + "");
                } else if (DeviceFlag == 3) {
                    AppPreferencesUtils.putString(context, "AromaCloseTime", timeStr);
                    AppPreferencesUtils.putString(context, "AromaCloseTime_millis", Endmillis + "");
                } else if (DeviceFlag == 4) {
                    AppPreferencesUtils.putString(context, "HumidifierCloseTime", timeStr);
                    AppPreferencesUtils.putString(context, "HumidifierCloseTime_millis", Endmillis + "");
                }


                // The count goes out boxed as an Integer in obj and is handled on the Handler's
                // own thread; the message is sent whatever DeviceFlag is.
                Message msg = new Message();
                msg.what = Msg_Int;
                msg.obj = iMinutes;
                handler.sendMessage(msg);


            }

        });

        hourWv.setVisibleItems(2);
        hourWv.setViewAdapter(new HourDialogAdapter(context, hourList));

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
                minuteList));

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

            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
            }
        });

        // An empty TextView puts both wheels at index 0; any other text must hold a ':' or str[1]
        // fails.
        if (!TextUtils.isEmpty(timeStr)) {
            String[] str = timeStr.split(":");
            String hourStr = str[0];
            String minuteStr = str[1];
            // A leading zero is dropped ("08" gives 8), and that number is used directly as the
            // wheel index, so this matches only when list index n holds the value n, such as "00"
            // to "23".
            if (hourStr.substring(0, 1).equals("0")) {
                hourWv.setCurrentItem(Integer.valueOf(hourStr.substring(1, 2)));
            } else {
                hourWv.setCurrentItem(Integer.valueOf(hourStr));
            }
            if (minuteStr.substring(0, 1).equals("0")) {
                minuteWv.setCurrentItem(Integer.valueOf(minuteStr.substring(1, 2)));
            } else {
                minuteWv.setCurrentItem(Integer.valueOf(minuteStr));
            }
        } else {
            hourWv.setCurrentItem(0);
            minuteWv.setCurrentItem(0);
        }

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

        // The dialog is shown only for an Activity that is not finishing, so no window is added
        // for a closing screen; otherwise it is returned unshown.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            if (!activity.isFinishing()) {

                customDialog.show();
            }
        }

        return customDialog;
    }

}
