package scene;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static scene.SceneListTest.rows;
import static scene.SceneListTest.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.bindlibrary.ui.BindMainActivity;
import com.calsalio.device.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import het.com.zm.app.AppTestRunner;
import scene.View.wheeltools.WheelView;
import scene.adapter.NavPagerAdatper;
import scene.model.UserSceneModel;
import scene.model.custom.UserCustomSceneModel;
import scene.model.custom.UserSubActionsModel;
import scene.ui.DevicePresetActivity;
import scene.ui.SceneDiyAcitivty;
import scene.ui.SceneDiyConditionActivity;
import scene.ui.SceneNameEditActivity;
import scene.ui.SystemSceneListActivity;
import scene.ui.TriggerPresetActivity;
import scene.ui.UserSceneActivity;
import scene.ui.dev.AromaActivity;
import scene.ui.dev.HumidifierActivity;
import scene.ui.dev.LedActivity;
import scene.ui.fragment.OneFragment;
import standin.SceneArea;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class SceneEditTest {

    /** Starts the screen the activity started last. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls step through
        // the started screens. peekNextStartedActivity, used for waiting, leaves the intent in
        // place.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early, naming both classes, if a different screen was started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void save(Activity activity) {
        // The save option is the title bar's right text. Its parent's background must be a
        // ColorDrawable, or the cast below throws.
        TextView save = (TextView) activity.findViewById(R.id.right_text);
        // the option is not in the colour of its bar
        assertNotEquals(((ColorDrawable) ((View) save.getParent()).getBackground()).getColor(), save.getCurrentTextColor());
        save.performClick();
    }

    /** A sub-scene's screen for the scene's first sub-scene. */
    static <T extends Activity> T open(Class<T> type, String userSceneId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("userSceneId", userSceneId).putExtra("subSceneIndex", "0");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks hour and minute in the wheel dialog on screen and confirms. */
    static void pickTime(int hour, int minute) {
        // The wheel dialog is the latest dialog, and its controls are found through its window's
        // decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) dialog.findViewById(R.id.hourWv)).setCurrentItem(hour);
        ((WheelView) dialog.findViewById(R.id.minuteWv)).setCurrentItem(minute);
        // Wheel items are indices: pickTime(7, 30) shows as 07:30 on the timer row.
        dialog.findViewById(R.id.saveTv).performClick();
    }

    static NavPagerAdatper pages(SceneDiyConditionActivity activity) {
        return (NavPagerAdatper) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
    }

    /** A view of a sub-scene page, once the page is on screen. */
    static View page(SceneDiyConditionActivity activity, int page, int id) {
        // Both the page count and the fragment's view are polled, since a fragment's view exists
        // only after the pager has laid it out.
        idleUntil(() -> pages(activity).getCount() > page && pages(activity).getFragment(page).getView() != null);
        return pages(activity).getFragment(page).getView().findViewById(id);
    }

    /** Back on the scene's pages: they are loaded again. */
    static void reload(ActivityController<SceneDiyConditionActivity> controller) {
        // Compared by identity: after resume the adapter must hand out a new fragment object.
        Object before = pages(controller.get()).getFragment(0);
        controller.pause().resume();
        idleUntil(() -> pages(controller.get()).getFragment(0) != before);
    }

    /** The custom scene made from the system scene list. */
    static ActivityController<SceneDiyConditionActivity> createScene() {
        SystemSceneListActivity system = Robolectric.buildActivity(SystemSceneListActivity.class).setup().get();
        system.findViewById(R.id.diyscene_rl).performClick();
        // Peeks rather than gets, so next can still take the intent.
        idleUntil(() -> shadowOf(system).peekNextStartedActivity() != null);
        // The custom scene already exists on the server once this screen starts; callers read it
        // as the user's first scene id.
        return next(system, SceneDiyConditionActivity.class);
    }

    static SceneArea.SubScene subScene(String userSceneId, int index) {
        return StandInServer.get().scene.userScene(userSceneId).subScenes.get(index);
    }

    @Test
    public void createSceneWithStartNowAndLed() throws Exception {
        String userId = signIn("13800000031", "小吴");
        String lampId = StandInServer.get().scene.addDevice(userId, "14003", "台灯", "卧室");
        ActivityController<SceneDiyConditionActivity> controller = createScene();
        SceneDiyConditionActivity diy = controller.get();
        String userSceneId = StandInServer.get().scene.userSceneIds(userId).get(0);

        page(diy, 0, R.id.preset_iv).performClick();
        idleUntil(() -> shadowOf(diy).peekNextStartedActivity() != null);
        TriggerPresetActivity trigger = next(diy, TriggerPresetActivity.class).get();
        // Three options: start now, a timer, and a device condition, here the lamp's on-condition
        // at row 2.
        ListView options = rows(trigger, R.id.option_list, 3);
        assertEquals("台灯 开启时", text(options.getChildAt(2), R.id.name));
        options.performItemClick(options.getChildAt(0), 0, 0);
        idleUntil(() -> "已选择".equals(text(options.getChildAt(0), R.id.tv_right)));
        save(trigger);
        idleUntil(trigger::isFinishing);
        // Saving writes the trigger into the server's first sub-scene.
        assertEquals("立即启动", subScene(userSceneId, 0).conditions.get(0).conditionName);

        // The pages are rebuilt on return, so the add-device view is looked up again on the new
        // fragment.
        reload(controller);
        View addDevice = page(diy, 0, R.id.preset_device_iv);
        idleUntil(addDevice::isClickable);
        // Waits 800 ms of real time before the click, beyond what idleUntil waits for.
        Thread.sleep(800);
        addDevice.performClick();
        idleUntil(() -> shadowOf(diy).peekNextStartedActivity() != null);
        DevicePresetActivity preset = next(diy, DevicePresetActivity.class).get();
        ListView devices = rows(preset, R.id.list, 1);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        LedActivity led = next(preset, LedActivity.class).get();
        led.findViewById(R.id.restRe).performClick();
        // The mode clicked last is stored as the action's last item, three items in all.
        led.findViewById(R.id.readRe).performClick();
        save(led);
        idleUntil(led::isFinishing);
        SceneArea.Action action = subScene(userSceneId, 0).actions.get(0);
        assertEquals(lampId, action.deviceId);
        assertEquals("阅读", action.items.get(action.items.size() - 1).functionParamName);
        assertEquals(3, action.items.size());

        reload(controller);
        // The saved lamp action must show on the rebuilt page before the scene itself is saved.
        idleUntil(() -> ((ListView) page(diy, 0, R.id.device_preset_list)).getChildCount() == 1);
        save(diy);
        assertEquals(true, diy.isFinishing());
        UserSceneActivity mine = Robolectric.buildActivity(UserSceneActivity.class).setup().get();
        // The new scene keeps its default name in the user's scene list.
        assertEquals("自定义场景", text(rows(mine, 1).getChildAt(0), R.id.scene_title));
    }

    @Test
    public void timerWithWeekDaysAndADeviceConditionBothNeeded() {
        String userId = signIn("13800000032", "小郑");
        StandInServer.get().scene.addDevice(userId, "5003", "加湿器", "客厅");
        String userSceneId = StandInServer.get().scene.addUserScene(userId, "3");
        // The trigger screen is opened directly on the seeded scene's first sub-scene, skipping
        // the pages.
        TriggerPresetActivity trigger = open(TriggerPresetActivity.class, userSceneId);
        ListView options = rows(trigger, R.id.option_list, 3);
        options.performItemClick(options.getChildAt(1), 1, 1);
        pickTime(7, 30);
        idleUntil(() -> "07:30".equals(text(options.getChildAt(1), R.id.tv_right)));
        ListView days = rows(trigger, R.id.weekday_list, 7);
        for (int day : new int[]{1, 3, 5, 6}) {
            // Each row's position is passed as both position and id.
            days.performItemClick(days.getChildAt(day), day, day);
        }
        options.performItemClick(options.getChildAt(2), 2, 2);
        // The timer and the humidifier condition are already chosen, so this third choice is
        // refused with the limit toast.
        options.performItemClick(options.getChildAt(0), 0, 0);
        assertEquals("最多选择两个条件", ShadowToast.getTextOfLatestToast());
        trigger.findViewById(R.id.relation_and).performClick();
        save(trigger);
        idleUntil(trigger::isFinishing);
        SceneArea.SubScene subScene = subScene(userSceneId, 0);
        assertEquals("周一 周三 周五 07:30", subScene.conditions.get(0).conditionValueName);
        assertEquals("加湿器", subScene.conditions.get(1).conditionName);
        assertEquals("&&", subScene.logicalExpression);
    }

    @Test
    public void aromaAndHumidifierActions() {
        String userId = signIn("13800000033", "小冯");
        String aromaId = StandInServer.get().scene.addDevice(userId, "11003", "香薰机", "卧室");
        StandInServer.get().scene.addDevice(userId, "5003", "加湿器", "客厅");
        String userSceneId = StandInServer.get().scene.addUserScene(userId, "3");
        DevicePresetActivity preset = open(DevicePresetActivity.class, userSceneId);
        // Rows follow the order the devices were added: row 0 opens the aroma screen and row 1 the
        // humidifier screen.
        ListView devices = rows(preset, R.id.list, 2);

        devices.performItemClick(devices.getChildAt(0), 0, 0);
        ActivityController<AromaActivity> aroma = next(preset, AromaActivity.class);
        aroma.get().findViewById(R.id.greenIv).performClick();
        aroma.get().findViewById(R.id.mistRe).performClick();
        aroma.get().findViewById(R.id.img_timer_rl).performClick();
        pickTime(1, 30);
        save(aroma.get());
        idleUntil(aroma.get()::isFinishing);
        aroma.destroy();
        // Index 1: the new action follows the action the template's sub-scene already held, and
        // the humidifier's action lands at 2.
        SceneArea.Action action = subScene(userSceneId, 0).actions.get(1);
        assertEquals(aromaId, action.deviceId);
        // The timer picked as 1 h 30 min is stored as a delay in seconds: 1×3600 + 30×60 = 5400.
        assertEquals("5400", action.delayTime);
        // Three items, although only colour and mist were clicked.
        assertEquals("[绿色, 半雾化, 关闭灯]", names(action.items));

        devices.performItemClick(devices.getChildAt(1), 1, 1);
        HumidifierActivity humidifier = next(preset, HumidifierActivity.class).get();
        humidifier.findViewById(R.id.lightRe).performClick();
        assertEquals("全亮灯", text(humidifier, R.id.lightTv));
        // Turning power off shows the closed panel. openBtn turns it back on, so the saved action
        // keeps its mist and light items.
        humidifier.findViewById(R.id.togglePowerBtn).performClick();
        assertEquals(View.VISIBLE, humidifier.findViewById(R.id.closedLl).getVisibility());
        humidifier.findViewById(R.id.openBtn).performClick();
        save(humidifier);
        idleUntil(humidifier::isFinishing);
        assertEquals("[全雾化, 全亮灯]", names(subScene(userSceneId, 0).actions.get(2).items));
    }

    static String names(List<SceneArea.ActionItem> items) {
        // Joined in List.toString form, as "[a, b]", for a one-line comparison.
        return items.stream().map(item -> item.functionParamName).collect(Collectors.toList()).toString();
    }

    @Test
    public void editAndDeleteAnActionTurnThePageDeleteASubScene() {
        String userId = signIn("13800000034", "小陈");
        String userSceneId = StandInServer.get().scene.addUserScene(userId, "1");
        DevicePresetActivity preset = open(DevicePresetActivity.class, userSceneId);
        ListView actions = rows(preset, R.id.list_old, 2);
        // Clicking an existing action opens the LED screen with that action passed as a serialized
        // extra.
        actions.getChildAt(0).findViewById(R.id.all_ll).performClick();
        Intent edit = shadowOf(preset).getNextStartedActivity();
        assertEquals(LedActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(subScene(userSceneId, 0).actions.get(0).items.get(0).configDataField,
                ((UserSubActionsModel) edit.getSerializableExtra("UserSubActionsModel")).getUserSubActionItems().get(0).getConfigDataField());

        actions.getChildAt(0).findViewById(R.id.delete_iv).performClick();
        // Deleting takes two steps: first the row's delete icon, then its delete button.
        actions.getChildAt(0).findViewById(R.id.delete_tv_btn).performClick();
        rows(preset, R.id.list_old, 1);
        // The LED action is gone, and the aroma action is now first.
        assertEquals("11003", subScene(userSceneId, 0).actions.get(0).deviceTypeId);

        UserSceneModel model = new UserSceneModel();
        model.setUserSceneId(userSceneId);
        // The model carries only the scene id; the screen loads everything else itself.
        SceneDiyConditionActivity.startSceneDiyConditionActivity(preset, model);
        SceneDiyConditionActivity diy = next(preset, SceneDiyConditionActivity.class).get();
        View right = page(diy, 0, R.id.page_right);
        idleUntil(() -> right.getVisibility() == View.VISIBLE);
        right.performClick();
        idleUntil(() -> ((ViewPager) diy.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        View delete = page(diy, 0, R.id.btn_del);
        idleUntil(() -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        // One of the two sub-scenes is deleted; the one left has the timer condition.
        idleUntil(() -> StandInServer.get().scene.userScene(userSceneId).subScenes.size() == 1);
        assertEquals("定时", subScene(userSceneId, 0).conditions.get(0).conditionName);
    }

    @Test
    public void newSceneNotSavedWithoutAConditionNoDeviceToBindDeletedOnLeaving() {
        String userId = signIn("13800000035", "小何");
        SceneDiyConditionActivity diy = createScene().get();
        String userSceneId = StandInServer.get().scene.userSceneIds(userId).get(0);
        // the new scene has no sub-scene yet: its action screen shows none
        DevicePresetActivity preset = open(DevicePresetActivity.class, userSceneId);
        // Waits for the action screen's loading dialog to close before checking it.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, preset.findViewById(R.id.tv_old).getVisibility());
        // Only waits for the page to be on screen before the save attempt.
        page(diy, 0, R.id.preset_iv);
        save(diy);
        // No trigger is set yet, so saving is refused with a toast and the screen stays open.
        assertEquals("请先设置触发条件", ShadowToast.getTextOfLatestToast());
        assertFalse(diy.isFinishing());
        page(diy, 0, R.id.preset_iv).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive) != null);
        // The user owns no device, so the trigger button offers to bind one; confirming opens the
        // bind screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        idleUntil(() -> shadowOf(diy).peekNextStartedActivity() != null);
        assertEquals(BindMainActivity.class.getName(), shadowOf(diy).getNextStartedActivity().getComponent().getClassName());

        diy.findViewById(R.id.left_img_back).performClick();
        // Leaving an unsaved new scene asks first; confirming deletes the scene on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        idleUntil(diy::isFinishing);
        assertNull(StandInServer.get().scene.userScene(userSceneId));
    }

    @Test
    public void pageMadeWithoutActionsShowsThoseLoadedLater() {
        String userId = signIn("13800000037", "小林");
        String userSceneId = StandInServer.get().scene.addUserScene(userId, "1");
        UserCustomSceneModel model = new UserCustomSceneModel();
        model.setSubSceneIndex("0");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The model holds only a sub-scene index and no actions, so the page must fetch the two
        // actions of the template's first sub-scene itself.
        OneFragment page = OneFragment.newInstance(model, 0, userSceneId);
        // A bare FragmentActivity hosts the page, so none of the scene screens feeds it data.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        idleUntil(() -> page.getView() != null);
        ListView actions = (ListView) page.getView().findViewById(R.id.device_preset_list);
        idleUntil(() -> actions.getChildCount() == 2);
    }

    @Test
    public void nameWithAnEmojiRefused() {
        String userId = signIn("13800000036", "小罗");
        createScene();
        UserSceneActivity mine = Robolectric.buildActivity(UserSceneActivity.class).setup().get();
        ListView list = rows(mine, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        SceneDiyAcitivty info = next(mine, SceneDiyAcitivty.class).get();
        info.findViewById(R.id.scene_name_rl).performClick();
        // The name screen is started for result, so its intent is taken from the result queue.
        ShadowActivity.IntentForResult toEdit = shadowOf(info).getNextStartedActivityForResult();
        SceneNameEditActivity edit = Robolectric.buildActivity(SceneNameEditActivity.class, toEdit.intent).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.custom_scene_add_scene_name);
        assertEquals("自定义场景", name.getText().toString());
        // The escapes are the surrogate pair of one emoji. The field's input filtering drops it
        // and keeps the text around it.
        name.setText("客厅\uD83D\uDE00晚安");
        assertEquals("客厅晚安", name.getText().toString());
        save(edit);
        idleUntil(edit::isFinishing);
        String userSceneId = StandInServer.get().scene.userSceneIds(userId).get(0);
        assertEquals("客厅晚安", StandInServer.get().scene.userScene(userSceneId).sceneName);
        // The edit screen's result code and intent are handed back by hand to the scene screen
        // that asked for them.
        shadowOf(info).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("客厅晚安", text(info, R.id.scene_name_tv));
    }
}
