/*
 * Shows a loading dialog with a tip text and an animated progress view, built once in initUI by
 * either constructor. show restarts the animation and dismiss clears it, so the animation runs
 * only while the dialog is up. dimissToDo closes the dialog and, through a handler message delayed
 * by 500 ms, calls a stored callback afterwards. setText left-aligns the tip and turns web
 * addresses in it into links, while reset brings back the default centred text and shows the
 * progress view again.
 */
package scene.View;

import android.content.Context;
import android.os.Message;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.device.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import scene.utils.StringUtil;

public class HetLoadingDialog extends HetBaseLoadingDialog {

    public static final String TAG = "VercitalAnimDialog";
	/**
	 * Message code for the delayed dismiss callback; the handler ignores every other code.
	 */
	private static final int DISMISS_DELATY_FLAG = 1;
    private TextView mTipTv;
    private View     mProcessView;
    private Animation loadingAnim;
    private Context   mContext;

    /**
     * Set by dimissToDo; passing null there does not clear it, so an earlier listener stays
     * stored.
     */
    private DefaultDismissListener mDissMissListener;

    public HetLoadingDialog(Context context) {
        super(context, R.style.DialogFadeIn);
        mContext = context;
        initUI(null);

    }

    public HetLoadingDialog(Context context, String message) {
        super(context, R.style.DialogFadeIn);
        mContext = context;
        initUI(message);

    }

    private void initUI(String message) {

        View dlgView = LayoutInflater.from(mContext).inflate(R.layout.process_loading_view, null);
        mTipTv = (TextView) dlgView.findViewById(R.id.process_loading_view_text);
        // With a null or empty message the layout's own default text stays.
        if (!StringUtil.isNullOrEmpty(message)) {
            mTipTv.setText(message);
        }
        mProcessView = dlgView.findViewById(R.id.process_loading_view);

        loadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.seacher_animation);
        // Started here once, and restarted in show because dismiss clears it.
        mProcessView.startAnimation(loadingAnim);

        // 添加View
        setContentView(dlgView);

        // 点击空白处是否需要关闭对话框(true:点击窗体外空白处会关闭对话框;false:点击空白处对话框不会被关闭)
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mProcessView.clearAnimation();
    }

    @Override
    public void show() {
        super.show();
        mProcessView.startAnimation(loadingAnim);
    }

    public void setText(String tip) {
        mTipTv.setText(tip);
        mTipTv.setGravity(Gravity.LEFT); // 此处为选择性设置居左和居中
        initDefaultBrower(mTipTv); // 链接分析
    }

    public void setProcessViewVisible(boolean isVisible) {
        if (isVisible) {
            mProcessView.setVisibility(View.VISIBLE);
        } else {
            mProcessView.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is closed first, and the callback runs about 500 ms later. For example,
     * dimissToDo(l) at t=0 hides the dialog at once and calls l.onDismiss at roughly t=500 ms;
     * dimissToDo(null) still sends the message, so a listener stored by an earlier call fires.
     */
    public void dimissToDo(DefaultDismissListener listener) {
        dismiss();
        if (listener != null) {
            mDissMissListener = listener;
        }
        dismissHandler.sendEmptyMessageDelayed(DISMISS_DELATY_FLAG, 500);
    }

    HandlerUtil.MessageListener dismissListener = new HandlerUtil.MessageListener() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DISMISS_DELATY_FLAG:
                if (mDissMissListener != null) {
                    mDissMissListener.onDismiss();
                }
                break;

            default:
                break;
            }

        }

    };

    /**
     * Field initialisers run in order, so dismissListener is already assigned when this handler is
     * built; swapping the two fields would give the handler null.
     */
    HandlerUtil.StaticHandler dismissHandler = new HandlerUtil.StaticHandler(dismissListener);

    public void reset() {
        mProcessView.setVisibility(View.VISIBLE);
        mTipTv.setText(mContext.getString(R.string.default_process_loading_text));
        mTipTv.setGravity(Gravity.CENTER);
    }

    public interface DefaultDismissListener {
        public void onDismiss();
    }

    /**
     * <p>
     * Title: initDefaultBrower
     * </p>
     * <p>
     * Description: TextView optional way to support the links in the process
     * dialog
     * </p>
     * 
     * @param v
     */
    public void initDefaultBrower(TextView v) {
        Pattern webAddressPattern = Pattern
                .compile("(((http\\:\\/\\/)|(https\\:\\/\\/)|(www\\.))[a-zA-Z0-9_\\/\\-\\.]+)");
        // A web address opens in the browser: one starting with www. gets http://, others keep
        // their own scheme.
        Linkify.addLinks(v, webAddressPattern, "", null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {
                return url.startsWith("www.") ? "http://" + url : url;
            }
        });
    }
}
