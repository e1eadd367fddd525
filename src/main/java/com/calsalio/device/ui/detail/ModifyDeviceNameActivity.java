/*
 * Lets the user rename one device. The current name arrives in the "DeviceName" extra and the
 * device key in "DeviceId". A TextWatcher undoes any insertion of two or more characters that
 * PatternUtils.checkExpression flags, then shows a toast. Tapping the save option sends the new
 * text to DeviceManager.updateDeviceName. On success the screen returns the name to its caller
 * with RESULT_OK and closes; on failure it stays open and shows a toast.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.PatternUtils;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;

public class ModifyDeviceNameActivity extends BaseActivity {
    EditText mEditText;
    CommonTopBar mActionBar;
    /**
     * Request code that startModifyDeviceNameActivityForResult passes, so a caller can tell this
     * result apart from its other results.
     */
    public static final int REQUEST_NAME = 220;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_modify_name);
        initView();
        mActionBar.setUpNavigateMode();
        mActionBar.setTitle(R.string.device_nick_name);
        // The activity itself is the click listener, and onClick below acts only on a view whose
        // id is right_text.
        mActionBar.setUpTextOption(-1, getString(R.string.save), this);
        // The initial name is set before the watcher is attached, so it is never checked for
        // expressions.
        mEditText.setText(getIntent().getStringExtra("DeviceName"));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // While the watcher's own setText is running, cursorPos and textBeforeChange are
                // left alone so that the state before the rejected edit is kept.
                if (mTextFlag) {
                    return;
                }
                // For an insertion with no selection, the new text starts at this position. For
                // example, with "abc" and the cursor at 3, a two-character paste occupies 3 to 5.
                cursorPos = mEditText.getSelectionEnd();
                textBeforeChange = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (mTextFlag) {
                    mTextFlag = false;
                } else {
                    // Only pure insertions (nothing replaced) of at least two chars are checked,
                    // such as a paste or a character stored as two UTF-16 units; single-char
                    // typing passes unchecked.
                    if (before == 0 && count >= 2) {
                        CharSequence content = s.subSequence(cursorPos, cursorPos + count);
                        boolean isExpression = PatternUtils.checkExpression(content.toString());
                        if (isExpression) {
                            // The flag is set before setText, so the onTextChanged fired by that
                            // setText clears the flag instead of checking the restored text again.
                            mTextFlag = true;
                            mEditText.setText(textBeforeChange);
                            // After restoring, the cursor goes to the end of the text rather than
                            // back to cursorPos.
                            mEditText.setSelection(textBeforeChange.length());
                            mEditText.invalidate();
                            CommonToast.showShortToast(mContext, getString(R.string.device_location_cannot_input_expression));
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.editText_ModifyDeviceName);
        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text) {
            // A name of spaces only is rejected.
            if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                CommonToast.showShortToast(this, getString(R.string.device_name_not_empty));
            } else {
                // The progress dialog stays up until the async update reports back; both callbacks
                // hide it.
                showDialog();
                Intent intent = getIntent();
                // The device object is looked up in DeviceManager's map by the "DeviceId" extra
                // from the launching intent. The name sent is the raw text, untrimmed.
                DeviceManager.getInstance().updateDeviceName(new ICallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        CommonToast.showShortToast(ModifyDeviceNameActivity.this, getString(R.string.successfully_changed_the_device_name));
                        hideDialog();
                        Intent intent = new Intent();
                        // The text is read again when the success callback runs, so the result
                        // holds what the field shows at that moment, untrimmed.
                        intent.putExtra("DeviceName", mEditText.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        hideDialog();
                        CommonToast.showShortToast(ModifyDeviceNameActivity.this, getString(R.string.failed_to_modify_the_device_name));
                    }
                }, DeviceManager.getInstance().getDeviceMap().get(intent.getStringExtra("DeviceId")), mEditText.getText().toString());
            }
        }
    }

    /**
     * Guards the TextWatcher against reacting to its own setText; cursorPos and textBeforeChange
     * hold the state from just before the latest edit.
     */
    private boolean mTextFlag;
    private int cursorPos;
    private String textBeforeChange;


    /**
     * The result comes back under REQUEST_NAME, with the new name in the "DeviceName" extra.
     */
    public static void startModifyDeviceNameActivityForResult(Activity context, final String deviceName, String deviceId) {
        Intent intent = new Intent(context, ModifyDeviceNameActivity.class);
        intent.putExtra("DeviceName", deviceName);
        intent.putExtra("DeviceId", deviceId);
        context.startActivityForResult(intent, REQUEST_NAME);
    }
}
