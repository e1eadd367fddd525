/*
 * A feedback form where the user types up to 100 characters, counted after trimming, while a
 * counter shows how many are left. Submitting sends the text through WeatherBiz.addFeedback. A
 * successful submit, or the back arrow, sets result code 1 and finishes, so the screen that opened
 * this one can reload its list. An underlined link dials the support number directly.
 */
package het.com.zm.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;

import het.com.zm.Api.WeatherBiz;
import het.com.zm.R;
import het.com.zm.base.BaseActivity;

/**
 * 新建反馈页面
 */
public class QuestionNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by the text watcher, by addFeedBack and by toActivity, which also needs its window
     * token to hide the keyboard.
     */
    private EditText contentEt;
    /**
     * Set in initView; toActivity uses it, so it must not run before onCreate has finished.
     */
    private InputMethodManager imm;
    private TextView countView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_new);
        initView();
    }

    private void initView() {
    /*—————————————————————————顶部标题区开始———————————————— ———————————————*/
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setTitle("新建反馈信息");
        // Going back also goes through toActivity, so the caller receives result code 1 even when
        // nothing was submitted.
        mCommonTopBar.setUpNavigate(R.drawable.common_icon_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(FeedBackActivity.class);
            }
        });

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        TextView callphoneBtn = (TextView) findViewById(R.id.callphoneBtn);
        callphoneBtn.setOnClickListener(this);
        callphoneBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    /*—————————————————————————反馈意见添加开始———————————————— ———————————————*/

        contentEt = (EditText) findViewById(R.id.contentEt);
        contentEt.addTextChangedListener(mTextWatcher);
    /*—————————————————————————反馈意见提交开始———————————————— ———————————————*/
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        // Until the first text change, the counter keeps whatever text the layout gives it.
        countView = (TextView) findViewById(R.id.count);

    }

    @Override
    public void onClick(View v) {
        // Only the submit and call buttons are routed here; any other id does nothing.
        switch (v.getId()) {
            case R.id.submitBtn:
                addFeedBack();
                break;
            case R.id.callphoneBtn:
                callPhone();
                break;
        }
    }

    /**
     * 拨打客服电话
     */
    private void callPhone() {
        // ACTION_CALL places the call at once, instead of opening the dialer with the number
        // filled in.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    /**
     * Enforces the 100-character limit by putting back the text that was there before the edit
     * that went over it.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        // Filled by beforeTextChanged, which runs before onTextChanged for the same edit, so it
        // always holds the text from just before the current change.
        String beforeText = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Leading and trailing spaces do not count: for "  abc " len is 3, so the counter
            // shows 97.
            int len = contentEt.getText().toString().trim().length();
            if (len > 100) {
                CommonToast.showShortToast(QuestionNewActivity.this, R.string.userinfo_addr_toolong);
                // setText runs this watcher again. This time beforeTextChanged records the
                // over-limit text, and onTextChanged finds the restored length at or under 100, so
                // it refreshes the counter.
                contentEt.setText(beforeText);
                // The trimmed length is never longer than the full text, so the cursor index stays
                // in range.
                contentEt.setSelection(contentEt.getText().toString().trim().length());
            } else if (len <= 100) {
                // For example, 30 counted characters show "70".
                countView.setText((100 - len) + "");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 提交用户反馈信息
     */
    private void addFeedBack() {
        // The text is sent as typed, without trimming.
        String content = contentEt.getText().toString();

        if (StringUtils.isNull(content)) {
            CommonToast.showShortToast(QuestionNewActivity.this, "反馈信息不能为空");
        } else {
            // On success the user is sent back with the reload result. On failure only a toast
            // appears, so the text stays in place and can be submitted again.
            WeatherBiz.addFeedback(new ICallback<String>() {

                @Override
                public void onSuccess(String data, int id) {
                    Toast.makeText(QuestionNewActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    toActivity(FeedBackActivity.class);
                }

                @Override
                public void onFailure(int errorCode, String msg, int id) {
                    Toast.makeText(QuestionNewActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }, content);
        }

    }

    /**
     * 返回，通知问题界面的新数据加载
     */
    private void toActivity(Class<?> cls) {
        Intent intent = new Intent();
        // Result code 1 with an empty intent is what tells the opening screen to load new data.
        setResult(1, intent);
        finish();
        // Hides the soft keyboard that the content field may have left open.
        imm.hideSoftInputFromWindow(contentEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


}
