/*
 * Edits either the name (type 1) or the description (type 2) of a SceneDiyModel passed in the
 * intent. It sends the changed model through SceneApi.addOrUpdateCustomScene and, on success,
 * returns the new text to the caller. startActivity uses the type as request code, and the result
 * carries the text under "data" with result code 100 for a name or 101 for a description.
 * initResource picks the visible field from the type and installs a watcher that filters and caps
 * the name field. The save button validates the name before commitData runs.
 */
package scene.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

import scene.api.SceneApi;
import scene.model.custom.SceneDiyModel;
import scene.utils.PromptUtil;
import scene.utils.StringUtils;
import scene.utils.ToastUtils;

public class SceneNameEditActivity extends BaseActivity {
    CommonTopBar mCommonTopBar;

    DefaultEditText mCustomSceneAddSceneName;
    EditText mCustom_scene_describe_edit;
    TextView des_tv;


    /**
     * Cap applied only to the name field, by its text watcher; the description field has no
     * watcher.
     */
    int mMaxLenth = 16;
    private static final String SCENE_DIY_MODEL = "scenediymodel";
    private SceneDiyModel mSceneDiyModel;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_custom_scene_edit_scene_name);
        initResource();
        initView();
    }

    private void initView() {
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setUpTextOption(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is validated: it must be non-empty per StringUtils.isNull and pass
                // StringUtils.checkFace, otherwise a toast shows and no request is made. The
                // description is committed as typed.
                if (type == 1) {

                    if (StringUtils.isNull(mCustomSceneAddSceneName.getText().toString())) {
                        ToastUtils.showShort(mContext, R.string.custom_scene_please_add_scene_name);
                    } else {
                        if (StringUtils.checkFace(mCustomSceneAddSceneName.getText().toString())) {
                            commitData();

                        } else {
                            ToastUtils.showShort(mContext, R.string.custom_scene_expression_symbol);
                        }
                    }
                } else {
                    commitData();
                }

            }
        });
    }

    private void initResource() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCustomSceneAddSceneName = (DefaultEditText) findViewById(R.id.custom_scene_add_scene_name);

        mCustom_scene_describe_edit = (EditText) findViewById(R.id.custom_scene_describe_edit);

        des_tv = (TextView) findViewById(R.id.des_tv);


        mSceneDiyModel = new SceneDiyModel();

        mSceneDiyModel = (SceneDiyModel) getIntent().getSerializableExtra(SCENE_DIY_MODEL);
        type = getIntent().getIntExtra("type", 0);
        // Any type other than 1 or 2 leaves both fields as the layout defines them and sets no
        // title.
        if (type == 1) {
            mCommonTopBar.setTitle(R.string.custom_scene_name);
            des_tv.setText(getResources().getString(R.string.custom_scene_nameedit_max_num));
            mCustom_scene_describe_edit.setVisibility(View.GONE);
            mCustomSceneAddSceneName.setVisibility(View.VISIBLE);
            mCustomSceneAddSceneName.setText(mSceneDiyModel.userSceneName);
        } else if (type == 2) {
            mCommonTopBar.setTitle(R.string.custom_scene_describe);
            des_tv.setText(getResources().getString(R.string.custom_scene_describe_max_num));
            mCustomSceneAddSceneName.setVisibility(View.GONE);
            mCustom_scene_describe_edit.setVisibility(View.VISIBLE);
            mCustom_scene_describe_edit.setText(mSceneDiyModel.summary);
        }
        mCustomSceneAddSceneName.addTextChangedListener(new TextWatcher() {
            private int cou = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // cou ends up as the field length after filtering; this first value is overwritten
                // below.
                cou = before + count;
                String editable = mCustomSceneAddSceneName.getText().toString();
                String str = StringUtils.stringFilter2(editable);
                // setText re-enters this watcher; the nested call finds the text already filtered
                // and does not set it again, which ends the recursion.
                if (!editable.equals(str)) {
                    mCustomSceneAddSceneName.setText(str);
                }
                // The cursor is moved to the end, so afterTextChanged can delete from the cap to
                // the selection end. Example: pasting up to a length of 20 gives cou 20 > 16, and
                // characters 16 to 20 are deleted, leaving 16.
                mCustomSceneAddSceneName.setSelection(mCustomSceneAddSceneName.length());
                cou = mCustomSceneAddSceneName.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            int selectionEnd = 0;

            @Override
            public void afterTextChanged(Editable s) {
                if (cou > mMaxLenth) {
                    selectionEnd = mCustomSceneAddSceneName.getSelectionEnd();
                    s.delete(mMaxLenth, selectionEnd);
                }
            }
        });
    }

    /**
     * @param type 1 编辑名称，2 编辑描述；结果码 100、101 带回新的名称、描述
     */
    public static void startActivity(Activity activity, SceneDiyModel sceneDiyModel, int type) {
        Intent intent = new Intent(activity, SceneNameEditActivity.class);
        intent.putExtra(SCENE_DIY_MODEL, sceneDiyModel);
        intent.putExtra("type", type);
        // The type doubles as request code, so callers can tell which field came back.
        activity.startActivityForResult(intent, type);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void commitData() {
        showDialog();
        // The edited text is written into mSceneDiyModel before the request, so the model holds it
        // even if the request fails.
        if (type == 1) {
            mSceneDiyModel.userSceneName = mCustomSceneAddSceneName.getText().toString();
        } else if (type == 2) {
            mSceneDiyModel.summary = mCustom_scene_describe_edit.getText().toString();
        }

        //添加或修改场景接口
        SceneApi mSceneApi = new SceneApi();
        mSceneApi.addOrUpdateCustomScene(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                hideDialog();
                Intent intent = new Intent();
                // For any other type no result is set before finishing.
                if (type == 1) {
                    intent.putExtra("data", mCustomSceneAddSceneName.getText().toString());
                    setResult(100, intent);//成功数据返回
                } else if (type == 2) {
                    intent.putExtra("data", mCustom_scene_describe_edit.getText().toString());
                    setResult(101, intent);//成功数据返回
                }
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                //error为string类型，直接提示即可
                PromptUtil.showShortToast(mContext, msg);
            }
        }, mSceneDiyModel);

    }
}
