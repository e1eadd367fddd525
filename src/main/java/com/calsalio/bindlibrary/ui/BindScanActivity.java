/*
 * Drives the device scan-and-bind screen: it animates while scanning, lists discovered devices for
 * selection, starts a bind on request and shows the success or failure result. Callbacks from the
 * inherited base (scanProgress, scanFinish, updateScanView, bindProgress, bindTips, bindSuccess,
 * bindFailed) each switch the layout through one of the switch…View methods. Those methods toggle
 * scan_view against discover_view and record a BindState. scanProgress reads that state to decide
 * whether to show progress, and the bottom button reads it to choose between reporting the bound
 * device and rescanning. Selection is kept in step between each DeviceModel's check flag and
 * bindBiz through addSelect and deleteSelect.
 */
package com.calsalio.bindlibrary.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.adpter.BindDeviceScanAdapter;
import com.calsalio.bindlibrary.biz._BindScanActivity;
import com.calsalio.bindlibrary.tool.ActivityStackManager;
import com.calsalio.bindlibrary.widget.CircleWaveView;
import com.calsalio.bindlibrary.widget.NetProgressDialog;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.NetTools;

public class BindScanActivity extends _BindScanActivity
{

    /**
     * Screen phases. switchScanView sets SCANNING, switchScanFailedView sets SCANFAIL,
     * switchDiscoverView sets DISCOVER, switchBindSucessView sets BINDDONE, and BINDFAIL is
     * assigned by switchBindFailedView, switchBindingView and the bind button handler.
     */
    enum BindState
    {
        SCANNING, SCANFAIL, DISCOVER, BINDDING, BINDFAIL, BINDDONE
    }

    /**
     * Starts as SCANNING. Only scanProgress and the bottom_btn branch of onClick read it.
     */
    private BindState state = BindState.SCANNING;
    private View discover_view;

    private View scan_view;
    private TextView bind_tips1;
    private TextView bind_tips2;

    private Button bottom_btn;
    private ListView can_bind_device_list;

    private BindDeviceScanAdapter scanAdapter;
    private AnimationDrawable animationDrawableStatus;
    private CircleWaveView waveView;

    private ImageView xiaoc;
    private View scan_bowen;
    private Animation out;
    private Animation in;
    private View bottom_layout;
    private View select_all;

    private void println(String msg)
    {
    }

    /**
     * Prints each constant through its default toString, which is its declared name. It touches no
     * activity state.
     */
    public static void main(String[] args)
    {
        BindState scanning = BindState.BINDDING;

        System.out.println("scanning=" + scanning + " scanfail=" + BindState.SCANFAIL + " diecover=" + BindState.DISCOVER + " bindding=" + BindState.BINDDING + " bindfail=" + BindState.BINDFAIL + " binddone=" + BindState.BINDDONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Routes the back key on the network progress dialog to onBackKeyClick, so leaving during
        // a bind first asks for confirmation.
        setNetProDlgOnBackKeyListener(new NetProgressDialog.OnBackKeyClickListener()
        {
            @Override
            public void onBackKeyClick()
            {
                BindScanActivity.this.onBackKeyClick();
            }
        });
    }

    @Override
    protected void bleBindAnimView()
    {
        switchBindingView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The bind is stopped before bindBiz is released when the screen is destroyed.
        if (bindBiz != null)
        {
            bindBiz.stopBind();
            bindBiz.release();

        }
    }

    @Override
    protected CharSequence getHeadTitle()
    {
        // Bind type 2 gets the Bluetooth search title. Every other value, and a null dModel, gets
        // the WiFi title.
        if (dModel != null && dModel.getBindType() == 2)
        {
            return "蓝牙搜索";
        }
        else
        {
            return "WiFi搜索";
        }
    }

    /**
     * Resets to the scanning layout: scan_view is shown, the discover list is hidden, the status
     * and wave animations run, and the bottom button is removed. Called from initView and again on
     * every rescan.
     */
    private void switchScanView()
    {
        state = BindState.SCANNING;
        scan_view.setVisibility(View.VISIBLE);
        discover_view.setVisibility(View.GONE);
        scan_view.startAnimation(in);

        xiaoc.setImageResource(R.drawable.bind_scanning_anim);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        // Starts the frame animation only when it is not already running.
        if (animationDrawableStatus != null && !animationDrawableStatus.isRunning())
        {
            animationDrawableStatus.start();
        }
        startScanAnimation();
        // Module id 1 gets a prompt with an enlarged red Bluetooth word rendered from HTML. Any
        // other module, or a null dModel, gets the plain listening-state prompt.
        if (dModel != null && dModel.getModuleId() == 1)
        {
            bind_tips2.setText(Html.fromHtml("请确认您设备<font color='#ff0000'><big><big>蓝牙</big></big></font>已开启"));
        }
        else
        {
            bind_tips2.setText("请确认您的设备处于监听状态");
        }

        bottom_btn.setVisibility(View.GONE);

        // The success view sets bind_tips1 to GONE, so a later rescan has to make it visible
        // again.
        if (bind_tips1.getVisibility() != View.VISIBLE)
        {
            bind_tips1.setVisibility(View.VISIBLE);
        }
        bind_tips1.setText("正在搜索设备");

        if (titile != null)
        {
            titile.setText("正在扫描...");
        }

    }

    /**
     * Reached from scanFinish when the scan ended with an empty list. The wave stops and the
     * bottom button is offered for a rescan.
     */
    private void switchScanFailedView()
    {
        state = BindState.SCANFAIL;
        stopScanAnimation();
        scan_view.setVisibility(View.VISIBLE);
        discover_view.setVisibility(View.GONE);
        scan_view.startAnimation(out);
        scan_view.startAnimation(in);
        xiaoc.setImageResource(R.drawable.anim_bind_failed);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        animationDrawableStatus.start();
        bind_tips1.setVisibility(View.VISIBLE);
        bind_tips1.setText("扫描失败");
        println("扫描超时，请重新扫描");
        bottom_btn.setVisibility(View.VISIBLE);
        bottom_btn.setText("重新扫描");

        if (titile != null)
        {
            titile.setText("扫描失败");
        }
    }

    /**
     * Shows the failure graphic and a rebind label. The bottom_btn handler treats every state
     * other than BINDDONE as a rescan, so pressing the button here clears the list and scans
     * again.
     */
    private void switchBindFailedView()
    {
        state = BindState.BINDFAIL;

        stopScanAnimation();
        discover_view.setVisibility(View.GONE);
        scan_view.setVisibility(View.VISIBLE);
        scan_view.startAnimation(in);
        xiaoc.setImageResource(R.drawable.anim_bind_failed);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        animationDrawableStatus.start();
        bind_tips1.setVisibility(View.VISIBLE);
        bind_tips1.setText("绑定失败");
        bottom_btn.setVisibility(View.VISIBLE);
        bottom_btn.setText("重新绑定");
        if (titile != null)
        {
            titile.setText("绑定失败");
        }
    }

    /**
     * Views are swapped and animated only while the discover list is still hidden. Repeated
     * updateScanView calls as more devices arrive therefore do not replay the animation or reset
     * the title.
     */
    private void switchDiscoverView()
    {
        state = BindState.DISCOVER;
        stopScanAnimation();
        if (discover_view.getVisibility() == View.GONE)
        {
            scan_view.setVisibility(View.GONE);
            discover_view.setVisibility(View.VISIBLE);
            scan_view.startAnimation(out);
            discover_view.startAnimation(in);
            if (titile != null)
            {
                titile.setText("发现设备");

            }
        }
    }

    /**
     * Used by bleBindAnimView and after bindBiz.bind returns without throwing. The button is set
     * to INVISIBLE rather than GONE, so it keeps its layout space while the bind runs.
     */
    private void switchBindingView()
    {
        state = BindState.BINDFAIL;
        stopScanAnimation();
        scan_view.setVisibility(View.VISIBLE);
        discover_view.setVisibility(View.GONE);
        discover_view.startAnimation(out);
        scan_view.startAnimation(in);
        xiaoc.setImageResource(R.drawable.anim_bind_bouding);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        if (animationDrawableStatus != null && !animationDrawableStatus.isRunning())
        {
            animationDrawableStatus.start();
        }
        bind_tips1.setVisibility(View.VISIBLE);
        bind_tips1.setText("绑定中...");

        bottom_btn.setVisibility(View.INVISIBLE);
        bottom_btn.setText("正在绑定中...");

        if (titile != null)
        {
            titile.setText("正在绑定中...");
        }
    }

    /**
     * Records BINDDONE so that the next bottom_btn press reports bindSucessDeivce and closes the
     * activity stack instead of rescanning. bind_tips1 is hidden because the button label carries
     * the result.
     */
    private void switchBindSucessView()
    {
        state = BindState.BINDDONE;
        stopScanAnimation();
        scan_view.setVisibility(View.VISIBLE);
        discover_view.setVisibility(View.GONE);
        scan_view.startAnimation(in);
        xiaoc.setImageResource(R.drawable.anim_bind_sucess);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        animationDrawableStatus.start();
        bind_tips1.setVisibility(View.GONE);

        println("绑定成功，欢迎使用");
        bottom_btn.setVisibility(View.VISIBLE);
        bottom_btn.setText("绑定成功");
        if (titile != null)
        {
            titile.setText("绑定成功");

        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.bind_ble_scan_layout;
    }

    @Override
    protected void leftClick()
    {

        finish();
    }

    @Override
    protected void rightClick()
    {
    }

    @Override
    protected void initView()
    {
        hideRight();

        // Both push animations must be loaded before switchScanView runs at the end of this
        // method, because every switch…View method starts one of them.
        out = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        in = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);

        discover_view = findViewById(R.id.discover_view);

        scan_view = findViewById(R.id.scan_view);

        bottom_layout = findViewById(R.id.bottom_layout);
        select_all = findViewById(R.id.select_all);
        can_bind_device_list = (ListView) findViewById(R.id.can_bind_device_list);
        // The adapter wraps scanList itself. Additions by bindBiz.scan and the clear before a
        // rescan therefore appear once notifyDataSetChanged is called.
        scanAdapter = new BindDeviceScanAdapter(this, scanList, R.layout.bind_discover_list_item);
        can_bind_device_list.setAdapter(scanAdapter);

        discover_view.setVisibility(View.GONE);
        bind_tips1 = (TextView) findViewById(R.id.bind_tips1);
        bind_tips2 = (TextView) findViewById(R.id.bind_tips2);

        bottom_btn = (Button) findViewById(R.id.bottom_btn);

        xiaoc = (ImageView) findViewById(R.id.xiaoc);
        scan_bowen = findViewById(R.id.scan_bowen);
        // Starts an initial scanning frame animation. switchScanView, called below, then replaces
        // it with bind_scanning_anim.
        xiaoc.setImageResource(R.drawable.anim_bind_scanning);
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        animationDrawableStatus.start();
        waveView = (CircleWaveView) findViewById(R.id.waveview);
        waveView.setWaveColor(getResources().getColor(R.color.title_bar_bg_color));
        switchScanView();
    }

    /**
     * Unchecks every scanned device and takes each checked one out of the bind selection, so that a
     * tap leaves at most one device selected.
     */
    private void setScanListCheckable()
    {
        for (DeviceModel dm : scanList)
        {
            // Only devices that were checked are removed from bindBiz, and only when bindBiz
            // exists. Every flag is cleared regardless.
            if (dm.isbCheck() && bindBiz != null)
            {
                bindBiz.deleteSelect(dm);
            }
            dm.setbCheck(false);
        }
    }

    @Override
    protected void initViewOnClick()
    {     

        bottom_layout.setOnClickListener(this);

        // Single selection. The new flag is computed before all rows are cleared, so tapping the
        // checked row unchecks it and tapping another row moves the selection. Example: A is
        // checked and B is tapped, so check=true, A is cleared and deleted from bindBiz, B is set,
        // then addSelect(B) runs below.
        can_bind_device_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                DeviceModel model = scanList.get(position);
                if (model != null)
                {
                    boolean check = !model.isbCheck();
                    setScanListCheckable();
                    model.setbCheck(check);
                    // When the list has exactly one device, updateScanView checks that device
                    // again. It therefore stays selected even when tapped off, and the branch
                    // below adds it.
                    updateScanView();
                }

                if (bindBiz != null)
                {
                    if (model.isbCheck())
                    {
                        try
                        {
                            bindBiz.addSelect(model);
                        }
                        catch (Exception e)
                        {

                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try
                        {
                            bindBiz.deleteSelect(model);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a confirm/cancel dialog. Both buttons share listener, which acts only on the positive
     * button.
     */
    private void onBackKeyClick()
    {
        AlertDialog isExit = new AlertDialog.Builder(this).create();
        // 设置对话框标题
        isExit.setTitle("温馨提示");
        // 设置对话框消息
        isExit.setMessage("确定要退出绑定吗");
        // 添加选择按钮并注册监听
        isExit.setButton("确定", listener);
        isExit.setButton2("取消", listener);
        // 显示对话框
        isExit.show();
    }

    /**
     * The positive button stops the bind and dismisses the progress dialog but leaves this
     * activity open. The negative button only closes the alert.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {

            switch (which)
            {
            case AlertDialog.BUTTON_POSITIVE:// "确认"按钮停止绑定
                bindBiz.stopBind();
                dismiss();
                break;
            case AlertDialog.BUTTON_NEGATIVE:// "取消"按钮仅关闭对话框
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v != null)
        {
            int id = v.getId();
            // Checks every scanned device and adds each one to bindBiz. A failed addSelect is
            // logged and the loop moves on to the next device.
            if (id == R.id.select_all)
            {
                for (DeviceModel model : scanList)
                {
                    model.setbCheck(true);
                    if (bindBiz != null)
                    {
                        try
                        {
                            bindBiz.addSelect(model);
                        }
                        catch (Exception e)
                        {

                            e.printStackTrace();
                            Logc.e("全选异常:" + e.getMessage());
                        }

                    }
                }
            }
            else if (id == R.id.bottom_layout || id == R.id.bottom_bind)
            {
                // Without a network the bind is not attempted and the view stays as it is.
                if (!NetTools.isNetworkAvailable(this))
                {
                    tips("网络连接失败,请检查网络连接!");
                    return;
                }
                state = BindState.BINDFAIL;

                // If bind throws, its message is shown and the method returns before the binding
                // view is entered.
                try
                {
                    bindBiz.bind();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    tips(e.getMessage());
                    return;
                }
                bind_tips2.setText("");
                switchBindingView();
            }
            else if (id == R.id.bottom_btn)
            {
                // After a success, the bound device is reported and every activity in the stack is
                // finished.
                if (state == BindState.BINDDONE)
                {
                    setResult();
                    ActivityStackManager.getInstance().finishAllActivity();
                }
                else
                {
                    if (bindBiz != null)
                    {
                        // Rescan: the list is cleared in place so the adapter keeps the same
                        // object. The device type id is passed only when it is positive, otherwise
                        // null; for example, id 5 is passed as "5".
                        scanList.clear();
                        String devicetype = null;
                        if (dModel != null && dModel.getDeviceTypeId() > 0)
                        {
                            devicetype = "" + dModel.getDeviceTypeId();
                        }
                        bindBiz.scan(scanList, devicetype);
                    }
                    bind_tips2.setText("");
                    tips("重新扫描");
                    switchScanView();
                }
            }
        }
    }

    /**
     * Reports only when bindSuccess has stored a device.
     */
    private void setResult()
    {
        if (bindSucessDeivce != null)
        {
            callBindComplete(0, bindSucessDeivce);
        }
    }

    /**
     * setResult passes error code 0. Any exception thrown while fetching or calling the WiFi
     * callback is printed and swallowed, so the caller goes on to close the activity stack.
     */
    private void callBindComplete(int errorCode, DeviceModel deviceModel)
    {
        try
        {
            bindManager.getWifiCallBack().onComplete(errorCode, deviceModel);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 开始动画
     */
    private void startScanAnimation()
    {
        scan_bowen.setVisibility(View.VISIBLE);
        waveView.start();
    }

    /**
     * Counterpart of startScanAnimation. INVISIBLE keeps the wave area's space in the layout.
     */
    private void stopScanAnimation()
    {
        scan_bowen.setVisibility(View.INVISIBLE);
        waveView.stop();
    }

    /**
     * Called for scan results and after list taps. It copies product details onto the devices,
     * shows the discover list, auto-selects a sole device, then refreshes the adapter.
     */
    @Override
    public void updateScanView()
    {

        setDeviceIcon();

        switchDiscoverView();
        // Example: a scan yielding one unchecked device marks it checked and adds it to bindBiz,
        // so the user can bind without tapping. With two or more devices nothing is selected
        // automatically.
        if (scanList != null && scanList.size() == 1)
        {
            DeviceModel dm = scanList.get(0);

            if (dm != null && !dm.isbCheck())
            {
                dm.setbCheck(true);

                if (bindBiz != null)
                {
                    try
                    {
                        bindBiz.addSelect(dm);
                    }
                    catch (Exception e)
                    {

                        e.printStackTrace();

                    }

                }
            }
        }

        scanAdapter.notifyDataSetChanged();

    }

    /**
     * Overwrites the display and product fields of every scanned device with dModel's values. This
     * happens only when the list is non-empty, dModel is set and its product icon is non-empty.
     * Numeric ids are stored as text, for example subtype id 3 becomes "3".
     */
    private void setDeviceIcon()
    {
        if (scanList != null && scanList.size() > 0)
        {
            if (dModel != null)
            {
                if (!TextUtils.isEmpty(dModel.getProductIcon()))
                {

                    String imgurl = dModel.getProductIcon();
                    for (DeviceModel dm : scanList)
                    {
                        dm.setDeviceIcon(imgurl);
                        dm.setDeviceName(dModel.getDeviceSubtypeName());
                        dm.setDeviceType("" + dModel.getDeviceTypeId());
                        dm.setDeviceSubType("" + dModel.getDeviceSubtypeId());
                        dm.setDeviceBrandId(dModel.getDeviceBrandId());
                        dm.setProductId(dModel.getProductId());
                        dm.setModuleType(dModel.getModuleType());
                        dm.setModuleId(dModel.getModuleId());
                    }
                }
            }
        }
    }

    @Override
    public void scanProgress(int persent)
    {
        // Progress is shown only while SCANNING, so a late report cannot overwrite the discover or
        // bind text. Example: 40 is shown as "正在搜索设备:40%".
        if (state == BindState.SCANNING)
        {
            if (bind_tips1.getVisibility() != View.VISIBLE)
            {
                bind_tips1.setVisibility(View.VISIBLE);
            }
            bind_tips1.setText("正在搜索设备:" + persent + "%");
        }
    }

    @Override
    public void scanFinish()
    {
        // A non-empty list leaves the discover view in place.
        if (scanList.size() == 0)
        {
            switchScanFailedView();

        }
    }

    @Override
    public void bindTips(MessgeModel messge)
    {
        if (messge != null)
        {
            bind_tips2.setText(messge.getMessage());
            println(messge.getMessage());
        }
    }

    @Override
    public void bindProgress(int persent)
    {
        if (bind_tips1.getVisibility() != View.VISIBLE)
        {
            bind_tips1.setVisibility(View.VISIBLE);
        }

        // 0 shows the connecting message and any other value shows a bare percentage, for example
        // 75 becomes "75%". Unlike scanProgress, this is not gated by state.
        if (persent == 0)
        {
            bind_tips1.setText("与设备连接中...");
        }
        else
        {
            bind_tips1.setText(persent + "%");
        }
    }

    @Override
    public void bindSuccess(DeviceModel deviceInfo)
    {
        dismiss();
        // The device is stored before the view switch so that the bottom button can later pass it
        // to callBindComplete.
        bindSucessDeivce = deviceInfo;
        switchBindSucessView();
    }

    @Override
    public void bindFailed()
    {
        dismiss();
        switchBindFailedView();
    }

}
