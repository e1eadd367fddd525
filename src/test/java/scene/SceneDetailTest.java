package scene;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static scene.SceneEditTest.next;
import static scene.SceneListTest.text;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calsalio.device.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import het.com.zm.app.AppTestRunner;
import scene.manager.SceneManager;
import scene.ui.SceneDetailActivity;
import scene.ui.UserSceneActivity;
import scene.utils.ScenePopUpUtils;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class SceneDetailTest {

    /** Opens my only scene from my scene list. */
    private SceneDetailActivity openMyScene() {
        return openMySceneScreen().get();
    }

    private ActivityController<SceneDetailActivity> openMySceneScreen() {
        UserSceneActivity list = Robolectric.buildActivity(UserSceneActivity.class).setup().get();
        ListView rows = SceneListTest.rows(list, 1);
        // Row 0 is the scene just added on the server for the signed-in user.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ActivityController<SceneDetailActivity> detail = next(list, SceneDetailActivity.class);
        // The first section's container turning visible marks the detail as loaded.
        idleUntil(() -> detail.get().findViewById(R.id.presetlist_ll_one).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void myScenesDetail() {
        String userId = signIn("13800000021", "小赵");
        StandInServer.get().scene.addUserScene(userId, "1");
        SceneDetailActivity detail = openMyScene();
        assertEquals("回家模式", text(detail, R.id.tvw_scene_name));
        assertEquals("到家时开灯、打开香薰", text(detail, R.id.tvw_scene_summary));
        // The icon is loaded from exactly the URL the server holds for the scene.
        assertEquals(StandInServer.get().scene.userScene("1").pictureUrl,
                ((SimpleDraweeView) detail.findViewById(R.id.imv_scene_icon)).getImageUri().toString());
        assertEquals("立即启动", text(detail, R.id.title1_one));
        ListView actions = (ListView) detail.findViewById(R.id.device_preset_list_one);
        idleUntil(() -> actions.getChildCount() == 2);
        assertEquals("LED灯", text(actions.getChildAt(0), R.id.device_name_tv));
        assertEquals("延时1小时2分钟", text(actions.getChildAt(1), R.id.device_time_tv));
        // the aroma diffuser's colour, which has no picture, shows as its 80 px colour circle
        View colour = ((ViewGroup) ((ViewGroup) actions.getChildAt(1).findViewById(R.id.ScrollView_ll)).getChildAt(1)).getChildAt(0);
        assertEquals(80, ((BitmapDrawable) colour.getBackground()).getBitmap().getWidth());
        assertEquals("定时", text(detail, R.id.title2_one));
        assertEquals("空气净化器", text(detail, R.id.title2_two));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv2).getVisibility());
        // The template's scene fills two sections: the second is shown and the third stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.presetlist_ll_three).getVisibility());
    }

    @Test
    public void systemSceneDetail() {
        UserSceneActivity list = Robolectric.buildActivity(UserSceneActivity.class).setup().get();
        ListView rows = SceneListTest.rows(list, 2);
        // The second row of the full list is a system scene. Nobody signs in here and no user
        // scene is added.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        SceneDetailActivity detail = next(list, SceneDetailActivity.class).get();
        ListView actions = (ListView) detail.findViewById(R.id.device_preset_list_one);
        idleUntil(() -> actions.getChildCount() == 2);
        assertEquals("离家模式", text(detail, R.id.tvw_scene_name));
        assertEquals("立即启动", text(detail, R.id.title1_one));
        assertEquals("香薰机", text(actions.getChildAt(1), R.id.device_name_tv));
        // A system scene offers no delete button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_del_scene).getVisibility());
    }

    @Test
    public void subSceneDeletedElsewhereGoneOnReturnEditPopupOfTheScreenOnShow() {
        String userId = signIn("13800000024", "小吴");
        String userSceneId = StandInServer.get().scene.addUserScene(userId, "1");
        ActivityController<SceneDetailActivity> controller = openMySceneScreen();
        SceneDetailActivity detail = controller.get();
        detail.findViewById(R.id.right_text).performClick();
        // The popup lives in a static field, so it is dismissed before a second detail screen
        // opens its own.
        ScenePopUpUtils.mPopupWindow.dismiss();
        SceneDetailActivity again = openMyScene();
        again.findViewById(R.id.right_text).performClick();
        // The static popup now belongs to the newer screen, not to the first screen, which is
        // still alive.
        assertSame(again, ScenePopUpUtils.mPopupWindow.getContentView().getContext());

        View second = detail.findViewById(R.id.device_presetlist_two);
        idleUntil(() -> second.getVisibility() == View.VISIBLE);
        // Sub-scene 1 is removed on the server only. Resuming the first screen must reload it and
        // hide that section.
        StandInServer.get().scene.userScene(userSceneId).subScenes.remove(1);
        controller.pause().resume();
        idleUntil(() -> second.getVisibility() == View.GONE);
        assertEquals(View.GONE, detail.findViewById(R.id.presetlist_ll_two).getVisibility());
    }

    @Test
    public void deleteMyScene() {
        String userId = signIn("13800000022", "小孙");
        String userSceneId = StandInServer.get().scene.addUserScene(userId, "2");
        SceneDetailActivity detail = openMyScene();
        detail.findViewById(R.id.btn_del_scene).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dialog_positive).performClick();
        idleUntil(detail::isFinishing);
        assertNull(StandInServer.get().scene.userScene(userSceneId));
        // The screen finishes with result code 1 for its caller, and the local scene cache is
        // emptied as well.
        assertEquals(1, shadowOf(detail).getResultCode());
        assertEquals(0, SceneManager.getInstance(detail).getUserAllSceneModelList().size());
    }

    @Test
    public void deleteOfASceneGoneElsewhereIsRefused() {
        String userId = signIn("13800000023", "小周");
        String userSceneId = StandInServer.get().scene.addUserScene(userId, "2");
        SceneDetailActivity detail = openMyScene();
        // The scene is removed on the server after the screen has loaded it, so the screen still
        // offers delete.
        StandInServer.get().scene.deleteUserScene(userSceneId);
        detail.findViewById(R.id.btn_del_scene).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        idleUntil(() -> "场景不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete keeps the screen open and closes the confirm dialog.
        assertFalse(detail.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
