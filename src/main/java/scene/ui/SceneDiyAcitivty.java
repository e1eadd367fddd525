/*
 * Edits one user scene that arrives as a serialized Intent extra. The page shows the scene's
 * picture, name and summary and changes the received model in place. Name and summary are edited
 * in SceneNameEditActivity and come back through onActivityResult with result codes 100 and 101. A
 * picked picture is copied to the cache directory and uploaded with the current name and summary,
 * and the returned URL replaces the old one. The condition page is refused while the scene is
 * running.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import scene.api.SceneApi;
import scene.manager.SceneManager;
import scene.model.UserSceneModel;
import scene.model.custom.SceneDiyModel;
import scene.model.custom.SceneIDModel;
import scene.utils.PromptUtil;

/**
 * 功能: 编辑用户场景的信息：图片（从相册选择后上传）、名称和描述（在 SceneNameEditActivity 中编辑），
 * 并可进入条件设置
 */
public class SceneDiyAcitivty extends BaseActivity {
    /**
     * Extra key shared by startSceneDiyActivity and onCreate, so both must use the same string.
     */
    private static final String USERSCENEMODEL = "UserSceneModel";
    /**
     * 选择图片的请求码；1、2 为名称、描述（SceneNameEditActivity 的 type）
     */
    private static final int REQUEST_PICTURE = 102;

    CommonTopBar mCommonTopBar;
    private SimpleDraweeView scene_pic;
    private TextView scene_name_tv;
    private TextView scene_summary_tv;
    private UserSceneModel mUserSceneModel;

    public static void startSceneDiyActivity(Context context, UserSceneModel userSceneModel) {
        Intent intent = new Intent(context, SceneDiyAcitivty.class);
        intent.putExtra(USERSCENEMODEL, userSceneModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_diy);
        // Needs the extra set by startSceneDiyActivity, because every later method reads this
        // model.
        mUserSceneModel = (UserSceneModel) getIntent().getSerializableExtra(USERSCENEMODEL);
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCommonTopBar.setTitle(R.string.scene_edit_information);
        mCommonTopBar.setUpNavigateMode();
        scene_pic = (SimpleDraweeView) findViewById(R.id.scene_pic);
        scene_name_tv = (TextView) findViewById(R.id.scene_name_tv);
        scene_summary_tv = (TextView) findViewById(R.id.scene_summary_tv);
        scene_pic.setOnClickListener(this);
        findViewById(R.id.scene_name_rl).setOnClickListener(this);
        findViewById(R.id.scene_summary_rl).setOnClickListener(this);
        findViewById(R.id.scene_condition_tv).setOnClickListener(this);
        // Fills the views from the model once all three of them have been found.
        refreshView();
    }

    private void refreshView() {
        scene_name_tv.setText(mUserSceneModel.getSceneName());
        scene_summary_tv.setText(mUserSceneModel.getSummary());
        // A null URL clears the image instead of being passed to Uri.parse.
        scene_pic.setImageURI(mUserSceneModel.getPictureUrl() == null ? null : Uri.parse(mUserSceneModel.getPictureUrl()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scene_name_rl) {
            // The third argument picks the field to edit: 1 for the name and 2 for the summary.
            // onActivityResult takes result code 100 as a new name and 101 as a new summary.
            SceneNameEditActivity.startActivity(this, sceneDiyModel(null), 1);
        } else if (id == R.id.scene_summary_rl) {
            SceneNameEditActivity.startActivity(this, sceneDiyModel(null), 2);
        } else if (id == R.id.scene_pic) {
            // Asks any app that can return an image; the chosen content Uri comes back to
            // onActivityResult with REQUEST_PICTURE.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
        } else if (id == R.id.scene_condition_tv) {
            // 运行中的场景先停止才能改条件
            if (SceneManager.OPENING.equals(mUserSceneModel.getRunStatus())) {
                PromptUtil.showShortToast(mContext, getString(R.string.scene_stopscene));
            } else {
                // Reached only when the run status is not OPENING.
                SceneDiyConditionActivity.startSceneDiyConditionActivity(mContext, mUserSceneModel);
            }
        }
    }

    /**
     * 场景当前的信息，带上要上传的图片（可为空）
     */
    private SceneDiyModel sceneDiyModel(File picture) {
        // With no logged-in user this is null, and a null user id is sent.
        UserModel user = UserManager.getInstance().getUserModel();
        // Always built from the model's current name and summary, so an upload carries any edits
        // made earlier on this page.
        return new SceneDiyModel(mUserSceneModel.getUserSceneId(), user == null ? null : user.getUserId(),
                mUserSceneModel.getSceneName(), picture, mUserSceneModel.getSummary());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked before the request code, so a 100 or 101 from any request is
        // taken as a name or a summary.
        if (resultCode == 100) {
            // The new text comes in the "data" extra.
            mUserSceneModel.setSceneName(data.getStringExtra("data"));
        } else if (resultCode == 101) {
            mUserSceneModel.setSummary(data.getStringExtra("data"));
        } else if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadPicture(data.getData());
        }
        // Runs after every result, a cancelled picker included, so the views always match the
        // model.
        refreshView();
    }

    /**
     * 把选中的图片复制到缓存目录后上传，成功后显示新的图片地址
     */
    private void uploadPicture(Uri uri) {
        // One fixed cache file name, so each upload overwrites the copy of the previous one.
        File picture = new File(getCacheDir(), "scene_picture");
        // try-with-resources closes both streams even when the copy fails.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(picture)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // If the copy fails, nothing is uploaded and no dialog is shown.
            PromptUtil.showShortToast(mContext, e.getMessage());
            return;
        }
        // Both callbacks hide the loading dialog.
        showDialog();
        new SceneApi().addOrUpdateCustomScene(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                hideDialog();
                // The response is parsed as JSON and only its picture URL is used; a null parse
                // leaves the old picture in place.
                SceneIDModel sceneIDModel = GsonUtil.getGsonInstance().fromJson(s, SceneIDModel.class);
                if (sceneIDModel != null) {
                    mUserSceneModel.setPictureUrl(sceneIDModel.getPictureUrl());
                    refreshView();
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);
            }
        }, sceneDiyModel(picture));
    }
}
