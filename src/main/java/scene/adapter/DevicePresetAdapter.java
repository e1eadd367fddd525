/*
 * Lists a scene's device actions with one row per UserSubActionsModel, showing the device name,
 * its delay as hours and minutes, and a strip of tiles, one per sub-action item, each with a
 * colour circle or picture and a label. getView reuses rows through HoldView and hands each item
 * to setData, which resets the row's state and listeners. When isShowBtn is true, a delete icon
 * slides the row left to reveal a delete button that reports to the OnClikBtn listener, and
 * tapping the row either slides it back or passes the item to the static DevicePresetActivity
 * instance.
 */
package scene.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import scene.model.custom.UserSubActionItemsModel;
import scene.model.custom.UserSubActionsModel;
import scene.ui.DevicePresetActivity;
import scene.utils.StringUtil;

public class DevicePresetAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserSubActionsModel> mUserSubActionsModel;
    /**
     * Edit-mode flag fixed at construction; it decides whether the delete icon shows and whether
     * rows take their own clicks.
     */
    private boolean isShowBtn;
    private  OnClikBtn mOnClikBtn;

    /**
     * Receives the id of the tapped view, always R.id.delete_tv_btn here, and the row's model.
     */
    public interface OnClikBtn{
        public void onclikBtn(int viewId,UserSubActionsModel mUserSubActionsModel);
    }
    public void setmOnClikBtn(OnClikBtn onClikBtn){
        this.mOnClikBtn=onClikBtn;
    }

    public DevicePresetAdapter(Context context, List<UserSubActionsModel> userSubActionsModel,boolean isshowBtn) {
        this.mContext = context;
        this.mUserSubActionsModel = userSubActionsModel;
        this.isShowBtn=isshowBtn;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows; getItem and getView still index
        // the list directly.
        return mUserSubActionsModel == null ? 0 : mUserSubActionsModel.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserSubActionsModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final HoldView mHoldView;
        final  UserSubActionsModel ua=  mUserSubActionsModel.get(position);

        // Only a new row is inflated and has its views cached in a HoldView tag; a recycled row
        // gets its holder back from the tag.
        if (view == null) {
            mHoldView = new HoldView();
            view =  LayoutInflater.from(mContext).inflate(R.layout.scene_adapter_device_preset,null);
            mHoldView.device_time_tv=(TextView)view.findViewById(R.id.device_time_tv);
            mHoldView.device_name_tv=(TextView)view.findViewById(R.id.device_name_tv);
            mHoldView.delete_iv=(ImageView)view.findViewById(R.id.delete_iv);
            mHoldView.delete_tv_btn=(TextView)view.findViewById(R.id.delete_tv_btn);
            mHoldView.all_ll=(LinearLayout)view.findViewById(R.id.all_ll);
            mHoldView.ScrollView_ll=(LinearLayout)view.findViewById(R.id.ScrollView_ll);
            mHoldView.horizontal_rl=(RelativeLayout)view.findViewById(R.id.horizontal_rl);
            view.setTag(mHoldView);
        } else {
            mHoldView = (HoldView)view.getTag();
        }
        // Set again on every bind so the closure holds this position's item, not the one the
        // recycled row showed before; mOnClikBtn must be set before the delete button can be
        // tapped.
        mHoldView.delete_tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClikBtn.onclikBtn(R.id.delete_tv_btn,ua);
            }
        });
        if(ua!=null){
            setData(mHoldView,ua);
        }
        return view;
    }

    public void setData(final HoldView mHoldView, final UserSubActionsModel userSubActionsModel) {
        mHoldView.device_name_tv.setText(userSubActionsModel.getDeviceName());
        // The delay is read as whole seconds: for "5400" the text becomes 延时1小时30分钟, since 5400 /
        // 3600 = 1 and (5400 % 3600) / 60 = 30. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        String time = "延时0小时0分钟";
        if ( !StringUtil.isNullOrEmpty(userSubActionsModel.getDelayTime())) {
            time = "延时" + Integer.valueOf(userSubActionsModel.getDelayTime()) /3600  + "小时" + ( (Integer.valueOf( userSubActionsModel.getDelayTime()) % 3600)/60) + "分钟";
        }
        mHoldView.device_time_tv.setText(time);
        // Every bind starts with the delete button hidden, so a button opened for another item
        // does not stay open after reuse.
        mHoldView.delete_tv_btn.setVisibility(View.GONE);
        // Edit mode resets all_ll's margin to undo an earlier slide, shows the delete icon and
        // moves horizontal_rl 90 px right; otherwise the icon is hidden and the margin is zero.
        if(isShowBtn) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin=0;
            mHoldView.all_ll.setLayoutParams(lp);
            mHoldView.delete_iv.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = 90;
            mHoldView.horizontal_rl.setLayoutParams(lp1);
        }else{
            mHoldView.delete_iv.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.leftMargin=0;
            mHoldView.horizontal_rl.setLayoutParams(lp1);
        }
        // Slides all_ll 100 px left with a negative margin and shows the delete button; it does
        // nothing outside edit mode.
        mHoldView.delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowBtn) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = -100;
                    mHoldView.all_ll.setLayoutParams(lp);
                    mHoldView.delete_tv_btn.setVisibility(View.VISIBLE);
                }
            }
        });
        // In edit mode a tap first closes an open delete button; only with the button hidden does
        // it pass commitData of this item and the item's device type id to complete on the static
        // DevicePresetActivity instance, if one exists.
        mHoldView.all_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowBtn) {
                    if(mHoldView.delete_tv_btn.getVisibility()==View.VISIBLE){
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = 0;
                        mHoldView.all_ll.setLayoutParams(lp);
                        mHoldView.delete_tv_btn.setVisibility(View.GONE);
                    }else {
                        if(DevicePresetActivity .mDevicePresetActivity!=null){
                            DevicePresetActivity .mDevicePresetActivity .complete(DevicePresetActivity .mDevicePresetActivity .commitData(userSubActionsModel),userSubActionsModel.getDeviceTypeId());
                        }
                    }
                }
            }
        });
        // Repeats the all_ll handling for the tile strip, so taps on the tiles act the same as
        // taps on the rest of the row.
        mHoldView.ScrollView_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowBtn) {
                    if (mHoldView.delete_tv_btn.getVisibility() == View.VISIBLE) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = 0;
                        mHoldView.all_ll.setLayoutParams(lp);
                        mHoldView.delete_tv_btn.setVisibility(View.GONE);
                    } else {
                        if (DevicePresetActivity.mDevicePresetActivity != null) {
                            DevicePresetActivity.mDevicePresetActivity.complete(DevicePresetActivity.mDevicePresetActivity.commitData(userSubActionsModel), userSubActionsModel.getDeviceTypeId());
                        }
                    }
                }
            }
        });
        // 不在编辑状态时行内不处理点击，让列表的行点击收到
        mHoldView.all_ll.setClickable(isShowBtn);
        mHoldView.ScrollView_ll.setClickable(isShowBtn);
        // Clears tiles left by the item this recycled row showed before, then adds one tile per
        // sub-action item in list order; getUserSubActionItems must not be null.
        mHoldView.ScrollView_ll.removeAllViews();
        for (int i=0;i<userSubActionsModel.getUserSubActionItems().size();i++){
            mHoldView.ScrollView_ll.addView(addView(userSubActionsModel.getUserSubActionItems().get(i)));
        }
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    class HoldView{
        LinearLayout ScrollView_ll,all_ll;
        TextView device_time_tv,device_name_tv, delete_tv_btn;
        ImageView delete_iv;
        RelativeLayout horizontal_rl;
    }
    /**
     * 绘制圆形
     */
    public static void drawCircle(ImageView iv,int color) {
        // 创建新的Bitmap
        Bitmap bmp = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        // 创建画布
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(); // 创建画笔
        p.setColor(color); // 设置颜色
        p.setAntiAlias(true); // 设置是否抗锯齿
        // Centre (39, 39) and radius 39 keep the disc within 0 to 78 on both axes of the 80 × 80
        // bitmap.
        c.drawCircle(39,39,39, p); // 画圆形

        // The circle becomes the view's background, so an image set later with setImageURI draws
        // over it.
        Drawable drawable = new BitmapDrawable(bmp);
        iv.setBackground(drawable);
    }
    /**
     * 动态添加视图
     *
     */
    private View addView(UserSubActionItemsModel u) {
        // Each tile is 63 dp square, with a 31 dp icon centred at the top and a label centred 7 dp
        // below it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dip2px(mContext,63), dip2px(mContext,63));
        RelativeLayout view = new RelativeLayout(mContext);
        view.setLayoutParams(lp);

        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(dip2px(mContext,31), dip2px(mContext,31));
            vlp.addRule(RelativeLayout.CENTER_HORIZONTAL ,RelativeLayout.TRUE);
        RelativeLayout.LayoutParams vlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            vlp2.topMargin=dip2px(mContext,7);
            vlp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // The rule refers to id 1, which sv receives below; each tile is its own
            // RelativeLayout, so the same id in many tiles is resolved within each tile.
            vlp2.addRule(RelativeLayout.BELOW, 1);

        SimpleDraweeView sv = new SimpleDraweeView(mContext);
        sv.setId(1);
        // colorRGB holds hex digits without a leading '#', e.g. "FF8800" becomes "#FF8800"; text
        // Color.parseColor cannot read throws IllegalArgumentException.
        if(!StringUtil.isNullOrEmpty(u.getColorRGB())){
            String mColor="#"+u.getColorRGB();
            sv.setBackgroundDrawable(null);
            drawCircle(sv, Color.parseColor(mColor));
        }
        // With both a colour and a URL, the picture draws over the colour circle; with neither,
        // the default image shows.
        if(!StringUtil.isNullOrEmpty(u.getPictureUrl())){
            sv.setImageURI(Uri.parse(u.getPictureUrl()));
        }else if(StringUtil.isNullOrEmpty(u.getColorRGB())){
            sv.setBackgroundResource(R.drawable.scene_device_default);
        }
        TextView tv = new TextView(mContext);
        // The label stays on one line and is cut with an ellipsis at the end, so long names fit
        // the fixed tile width.
        tv.setTextColor(mContext.getResources().getColor(R.color.color3));
        tv.setTextSize(13f);
        tv.setText(u.getFunctionParamName());
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);

        view.addView(sv, vlp);
        view.addView(tv, vlp2);
        return view;
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies dp by the screen density and adds 0.5 so the int cast rounds to nearest: 31
        // dp at density 1.5 is 46.5 + 0.5 = 47 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
