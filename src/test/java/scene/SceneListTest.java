/*
 * Checks the scene screens under Robolectric against the StandInServer scene data: example scenes
 * while signed out and the user's own scenes after sign-in, running and stopping a user scene, and
 * adding a system scene. Clicks never start activities by themselves, so each test takes the
 * intent with shadowOf(...).getNextStartedActivity() and builds the next activity from it. When
 * server data changes behind an open screen, the test pauses and resumes that activity and then
 * waits with idleUntil for the list to show the new rows.
 */
package scene;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.ui.LoginActivity;
import com.calsalio.device.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import het.com.zm.MainActivity;
import het.com.zm.app.AppTestRunner;
import scene.adapter.UserSceneListAdapter;
import scene.manager.SceneManager;
import scene.model.SystemSceneModel;
import scene.model.UserSceneModel;
import scene.ui.SceneDetailActivity;
import scene.ui.SystemSceneListActivity;
import scene.ui.UserSceneActivity;
import standin.SceneArea;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class SceneListTest {

    static String text(Activity activity, int id) {
        // Searches the window's decor view, so any view in the activity's window can be found, not
        // only views under a given row.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if no
        // view has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The scene list's rows once the answer is in and the list is laid out. */
    static ListView rows(Activity activity, int count) {
        return rows(activity, R.id.listView_scene, count);
    }

    static ListView rows(Activity activity, int id, int count) {
        ListView list = (ListView) activity.findViewById(id);
        // Waits on three things: the adapter is set, it holds count items, and the ListView has
        // laid out count child rows. The last check means getChildAt(0) up to getChildAt(count -
        // 1) are non-null once this returns.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list;
    }

    @Test
    public void examplesWhenSignedOutThenMyScenes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops whatever MainActivity started during setup, so the next call returns the intent
        // from the scene button click.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(het.com.zm.R.id.main_scene).performClick();
        Intent toScenes = shadowOf(main).getNextStartedActivity();
        ActivityController<UserSceneActivity> controller = Robolectric.buildActivity(UserSceneActivity.class, toScenes).setup();
        UserSceneActivity activity = controller.get();
        ListView list = rows(activity, 2);
        assertEquals("示例场景", text(activity, R.id.title));
        assertEquals("回家模式", text(list.getChildAt(0), R.id.scene_title));
        assertEquals("离家模式", text(list.getChildAt(1), R.id.scene_title));
        // Arguments are the row view, position 1 and id 1, so this clicks the second row, 离家模式.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SceneDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default is true, so this passes only if the intent carries isUserScene set to false.
        assertEquals(false, detail.getBooleanExtra("isUserScene", true));

        String userId = signIn("13800000011", "小张");
        StandInServer.get().scene.addUserScene(userId, "3");
        controller.pause().resume();
        // The old example adapter is still in place right after resume, so the test first waits
        // for the adapter type to change. Only then can rows(activity, 1) match the new user scene
        // list.
        idleUntil(() -> list.getAdapter() instanceof UserSceneListAdapter);
        rows(activity, 1);
        assertEquals("我的场景", text(activity, R.id.title));
        assertEquals("睡眠模式", text(list.getChildAt(0), R.id.scene_title));
        list.performItemClick(list.getChildAt(0), 0, 0);
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SceneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("睡眠模式", ((UserSceneModel) detail.getSerializableExtra("sceneModel")).getSceneName());
    }

    @Test
    public void runThenStop() {
        String userId = signIn("13800000012", "小刘");
        String userSceneId = StandInServer.get().scene.addUserScene(userId, "2");
        // The activity is built after sign-in and after the scene is added, so its first load
        // already shows the one user scene.
        UserSceneActivity activity = Robolectric.buildActivity(UserSceneActivity.class).setup().get();
        ListView list = rows(activity, 1);
        SceneArea.UserScene scene = StandInServer.get().scene.userScene(userSceneId);

        list.getChildAt(0).findViewById(R.id.scene_run_btn).performClick();
        // The server's run status and the row's button text are checked together, since either one
        // can change before the other. After this the server holds "1" and the button reads 停止;
        // the next click must bring both back to "0" and 启动.
        idleUntil(() -> "1".equals(scene.runStatus) && "停止".equals(text(list.getChildAt(0), R.id.scene_run_btn)));
        list.getChildAt(0).findViewById(R.id.scene_run_btn).performClick();
        idleUntil(() -> "0".equals(scene.runStatus) && "启动".equals(text(list.getChildAt(0), R.id.scene_run_btn)));
    }

    @Test
    public void addSystemSceneOrSignInFirst() {
        SystemSceneListActivity signedOut = Robolectric.buildActivity(SystemSceneListActivity.class).setup().get();
        // While signed out, the add button on a system scene row leads to LoginActivity instead of
        // adding the scene.
        rows(signedOut, 3).getChildAt(0).findViewById(R.id.system_scence_add).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        String userId = signIn("13800000013", "小陈");
        ActivityController<UserSceneActivity> controller = Robolectric.buildActivity(UserSceneActivity.class).setup();
        UserSceneActivity mine = controller.get();
        // The user is signed in but has no scenes yet, so the screen still shows the two example
        // scenes.
        rows(mine, 2);
        assertEquals("示例场景", text(mine, R.id.title));
        mine.findViewById(R.id.btn_add_scene).performClick();
        Intent toList = shadowOf(mine).getNextStartedActivity();
        SystemSceneListActivity activity = Robolectric.buildActivity(SystemSceneListActivity.class, toList).setup().get();
        ListView rows = rows(activity, 3);
        // the examples, reloaded behind this screen, are fewer than the scenes it shows
        controller.pause().resume();
        // The shared SceneManager list now holds 2 scenes while this screen still shows 3 rows.
        // Clicking row index 2 then has no matching entry in the shared list. The assert requires
        // the intent to carry the third row's scene, id "3".
        idleUntil(() -> SceneManager.getInstance(mine).getSystemSceneModelList().size() == 2);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("3", ((SystemSceneModel) detail.getSerializableExtra("sceneModel")).getSceneId());

        View home = rows.getChildAt(0);
        home.findViewById(R.id.system_scence_add).performClick();
        idleUntil(() -> home.findViewById(R.id.system_scence_add_already).getVisibility() == View.VISIBLE);
        // getView with a null convertView builds a new row from the adapter's data, so this checks
        // the adapter's state and not only the clicked row view.
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.system_scence_add).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.system_scence_add).getVisibility());
        // The first user scene on the server now has sceneId "1", the scene of the row that was
        // added.
        assertEquals("1", StandInServer.get().scene.userScene(StandInServer.get().scene.userSceneIds(userId).get(0)).sceneId);

        controller.pause().resume();
        // Once the user has a scene of their own, the title changes from 示例场景 to 我的场景 and the list
        // shows just that scene.
        idleUntil(() -> "我的场景".equals(text(mine, R.id.title)));
        assertEquals("回家模式", text(rows(mine, 1).getChildAt(0), R.id.scene_title));
    }
}
