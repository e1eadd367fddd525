/*
 * Lists the device actions of a system scene with one row per SystemSceneDetaiActionModel, in the
 * same row layout as DevicePresetAdapter: device type name, delay in hours and minutes, and a tile
 * per action item. getView reuses rows through HoldView and calls setData to fill them. In edit
 * mode (isShowBtn) the delete icon slides a row left to show a delete button, whose tap goes to
 * the OnClikBtn listener; the rows themselves get no click handling here.
 */
package scene.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.R;

import java.util.List;

import scene.model.custom.SystemSceneDetaiActionModel;
import scene.model.custom.UserSubActionItemsModel;
import scene.utils.StringUtil;

public class DevicePresetSystemAdapter extends BaseAdapter {

    private Context mContext;
    private List<SystemSceneDetaiActionModel> mSystemActionModel;

    /**
     * Fixed at construction; controls whether the delete icon is shown and whether it can slide a
     * row open.
     */
    private boolean isShowBtn;

    /**
     * Must be set through setmOnClikBtn before a delete button is tapped, since the click calls it
     * directly.
     */
    private OnClikBtn mOnClikBtn;

    public DevicePresetSystemAdapter(Context context, List<SystemSceneDetaiActionModel> systemActionModel, boolean isshowBtn) {
        this.mContext = context;
        this.mSystemActionModel = systemActionModel;
        this.isShowBtn = isshowBtn;
    }

    @Override
    public int getCount() {
        return mSystemActionModel == null ? 0 : mSystemActionModel.size();
    }

    @Override
    public Object getItem(int i) {
        return mSystemActionModel.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HoldView mHoldView;
        final SystemSceneDetaiActionModel ua = mSystemActionModel.get(i);

        // Only a new row is inflated and gets a HoldView tag; a recycled row reuses the cached
        // views.
        if (view == null) {
            mHoldView = new HoldView();
            view = LayoutInflater.from(mContext).inflate(R.layout.scene_adapter_device_preset, null);
            mHoldView.device_time_tv = (TextView) view.findViewById(R.id.device_time_tv);
            mHoldView.device_name_tv = (TextView) view.findViewById(R.id.device_name_tv);
            mHoldView.delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
            mHoldView.delete_tv_btn = (TextView) view.findViewById(R.id.delete_tv_btn);
            mHoldView.all_ll = (LinearLayout) view.findViewById(R.id.all_ll);
            mHoldView.ScrollView_ll = (LinearLayout) view.findViewById(R.id.ScrollView_ll);
            mHoldView.horizontal_rl = (RelativeLayout) view.findViewById(R.id.horizontal_rl);
            view.setTag(mHoldView);
        } else {
            mHoldView = (HoldView) view.getTag();
        }
        // Rebound on each getView so the tap reports the item now at this position.
        mHoldView.delete_tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClikBtn.onclikBtn(R.id.delete_tv_btn, ua);
            }
        });
        if (ua != null) {
            setData(mHoldView, ua);
        }
        return view;
    }


    public void setData(final HoldView mHoldView, final SystemSceneDetaiActionModel userSubActionsModel) {
        mHoldView.device_name_tv.setText(userSubActionsModel.getDeviceTypeName());
        // The delay is whole seconds: "3720" gives 3720 / 3600 = 1 hour and (3720 % 3600) / 60 = 2
        // minutes, so 延时1小时2分钟; an unset delay shows zero of both.
        String time = "延时0小时0分钟";
        if (!StringUtil.isNullOrEmpty(userSubActionsModel.getDelayTime())) {
            time = "延时" + Integer.valueOf(userSubActionsModel.getDelayTime()) / 3600 + "小时" + ((Integer.valueOf(userSubActionsModel.getDelayTime()) % 3600) / 60) + "分钟";
        }
        mHoldView.device_time_tv.setText(time);
        // Hidden on every bind so a delete button opened on a recycled row does not carry over.
        mHoldView.delete_tv_btn.setVisibility(View.GONE);
        if (isShowBtn) {
            // A row slid left for another item is slid back.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 0;
            mHoldView.all_ll.setLayoutParams(lp);
            mHoldView.delete_iv.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // In edit mode horizontal_rl is pushed 90 px right; outside it the margin is set back
            // to zero.
            lp1.leftMargin = 90;
            mHoldView.horizontal_rl.setLayoutParams(lp1);
        } else {
            mHoldView.delete_iv.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.leftMargin = 0;
            mHoldView.horizontal_rl.setLayoutParams(lp1);
        }
        // Slides the row 100 px left to show the delete button; binding the row again slides it
        // back.
        mHoldView.delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowBtn) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = -100;
                    mHoldView.all_ll.setLayoutParams(lp);
                    mHoldView.delete_tv_btn.setVisibility(View.VISIBLE);
                }
            }
        });
        // Removes the previous item's tiles before adding one per action item, in list order;
        // getActionsItems must not be null.
        mHoldView.ScrollView_ll.removeAllViews();
        for (int i = 0; i < userSubActionsModel.getActionsItems().size(); i++) {
            mHoldView.ScrollView_ll.addView(addView(userSubActionsModel.getActionsItems().get(i)));
        }
    }

    /**
     * Holds a row's child views so lookups happen once per inflated row.
     */
    class HoldView {
        LinearLayout ScrollView_ll, all_ll;
        TextView device_time_tv, device_name_tv, delete_tv_btn;
        ImageView delete_iv;
        RelativeLayout horizontal_rl;
    }

    public void setmOnClikBtn(OnClikBtn onClikBtn) {
        this.mOnClikBtn = onClikBtn;
    }


    /**
     * The view id passed is R.id.delete_tv_btn, from the only caller, plus the row's model.
     */
    public interface OnClikBtn {
        void onclikBtn(int viewId, SystemSceneDetaiActionModel actionModel);
    }

    /**
     * 绘制圆形
     */
    public static void drawCircle(ImageView iv, int color) {
        // 创建新的Bitmap
        Bitmap bmp = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        // 创建画布
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(); // 创建画笔
        p.setColor(color); // 设置颜色
        p.setAntiAlias(true); // 设置是否抗锯齿
        // Radius 39 around (39, 39) keeps the disc within the 80 × 80 bitmap.
        c.drawCircle(39, 39, 39, p); // 画圆形
        // The circle is set as the view's image, not as its background as in
        // DevicePresetAdapter.drawCircle.
        iv.setImageBitmap(bmp);
    }

    /**
     * 动态添加视图
     */
    private View addView(UserSubActionItemsModel u) {
        // Tile, icon and label margin are raw pixels (190, 90, 21), not dp converted by density,
        // so their size on screen varies with the display.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(190, 190);

        RelativeLayout view = new RelativeLayout(mContext);
        view.setLayoutParams(lp);

        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(90, 90);
        vlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams vlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        vlp2.topMargin = 21;
        vlp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Places the label under the child whose id is 1, the icon set below.
        vlp2.addRule(RelativeLayout.BELOW, 1);

        SimpleDraweeView sv = new SimpleDraweeView(mContext);
        sv.setId(1);
        // Exactly one source is used, in order: colour circle, then picture URL, then the default
        // drawable; a colour suppresses the picture, unlike DevicePresetAdapter.
        if (!StringUtil.isNullOrEmpty(u.getColorRGB())) {
            // colorRGB holds hex digits without '#'; a value Color.parseColor cannot read throws
            // IllegalArgumentException.
            String mColor = "#" + u.getColorRGB();
            sv.setBackgroundDrawable(null);
            drawCircle(sv, Color.parseColor(mColor));
        } else if (!StringUtil.isNullOrEmpty(u.getPictureUrl())) {
            sv.setImageURI(Uri.parse(u.getPictureUrl()));
        } else {
            sv.setBackgroundResource(R.drawable.scene_device_default);
        }
        TextView tv = new TextView(mContext);
        tv.setTextColor(mContext.getResources().getColor(R.color.color3));
        tv.setTextSize(13f);
        tv.setText(u.getFunctionParamName());
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);

        view.addView(sv, vlp);
        view.addView(tv, vlp2);
        return view;
    }

}
