/*
 * Shows one page of a custom scene editor: up to two trigger conditions with an AND/OR badge, a
 * list of device actions, page dots and paging arrows. newInstance packs the scene model, page
 * index and user scene id into arguments; onCreateView reads them and draws from that model, and
 * onResume reloads the sub-scene through SceneApi and redraws. Page changes, the result of a
 * delete and "go add" prompts are not handled here but posted as Messages (what 1, 2 and 3) to
 * DispatchHandler's handler. Page count, dot count and per-page visibility come from static state
 * in DataManager and SceneDiyConditionActivity.
 */
package scene.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseFragment;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.List;

import scene.View.SimpleListView;
import scene.adapter.DevicePresetAdapter;
import scene.api.SceneApi;
import scene.manager.DataManager;
import scene.manager.DispatchHandler;
import scene.model.custom.OptionOneModel;
import scene.model.custom.SceneDeviceModel;
import scene.model.custom.UserCustomSceneModel;
import scene.model.custom.UserSubActionsModel;
import scene.model.custom.UserSubConditionsModel;
import scene.ui.DevicePresetActivity;
import scene.ui.SceneDiyConditionActivity;
import scene.ui.TriggerPresetActivity;
import scene.ui.dev.AromaActivity;
import scene.ui.dev.HumidifierActivity;
import scene.ui.dev.LedActivity;
import scene.utils.AppPreferencesUtils;
import scene.utils.CommonUtils;
import scene.utils.PromptUtil;
import scene.utils.StringUtil;
import scene.utils.ToastUtils;

/**
 * The fragment is the click listener for every button wired in initView, and onClick tells them
 * apart by view id.
 */
public class OneFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private Animation fadeInAnim;
    /**
     * presetlist_rl holds the condition rows and device_presetlist_ll the action list; on a page,
     * either preset_ll plus preset_data_ll or preset_add_ll is visible, as chosen by updateView.
     */
    private LinearLayout presetlist_rl, device_presetlist_ll, preset_ll, preset_add_ll, preset_data_ll;
    /**
     * The five point_*_iv dots stand for page indices 0 to 4; updateView focuses the one at
     * curPage and refreshView decides how many are visible.
     */
    private ImageView point_one_iv, point_two_iv, point_three_iv, point_four_iv, point_five_iv, preset_iv, preset_device_iv, preset_add_iv, condition_iv;
    private SimpleDraweeView condition_sv_one, condition_sv_two;
    private TextView edit_preset_iv, edit_device_preset_iv, condition_title_one, condition_des_one, condition_title_two, condition_des_two, tv_two;
    private Button btn_del;
    private SimpleListView device_preset_list;
    private DevicePresetAdapter mDevicePresetAdapter;
    private RelativeLayout guide_rl, add_device_rl;
    private ImageView page_left, page_right;
    private Context mContext;
    /**
     * The adapter is built on this exact list instance, so getUserSubScene clears and refills it
     * in place rather than replacing it; notifyDataSetChanged then shows the new rows.
     */
    private List<UserSubActionsModel> mUserSubActionsModel;
    /**
     * May be null after initSource when the model has no conditions; every reader checks for null,
     * and getUserSubScene allocates a list if needed.
     */
    private List<UserSubConditionsModel> mUserSubConditionsList;
    private UserCustomSceneModel mUserCustomSceneModel;
    private String subSceneIndex, userSceneId;
    /**
     * Page index from the "whichPager" argument; it picks the focused dot, the
     * DataManager.SubSceneShowList key, and the page passed to the preset activities.
     */
    private int curPage;
    /**
     * Holds only the instance most recently built by newInstance, so with several pages
     * getInstance returns whichever was created last.
     */
    private static OneFragment oneFragment = null;
    /**
     * Defaults to "||"; refreshDataView draws scene_condition_huo for "||" and scene_condition_he
     * for any other value.
     */
    private String mLogicalExpression = "||";

    /**
     * The bundle keys written here are the ones onCreateView reads back; the fragment is also
     * recorded as the static instance before it is returned.
     */
    public static OneFragment newInstance(UserCustomSceneModel userCustomSceneModel, int whichPager, String mUserSceneId) {
        OneFragment newFragment = new OneFragment();
        Bundle toBundle = new Bundle();
        toBundle.putSerializable("UserCustomSceneModel", userCustomSceneModel);
        toBundle.putInt("whichPager", whichPager);
        toBundle.putString("userSceneId", mUserSceneId);
        newFragment.setArguments(toBundle);
        oneFragment = newFragment;
        return newFragment;
    }

    /**
     * Returns null until newInstance has been called at least once.
     */
    public static OneFragment getInstance() {
        return oneFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.scene_fragment_one, null);
        mContext = getActivity();
        Bundle toArguments = getArguments();
        // The arguments must be read before initView and initSource run, because initSource and
        // refreshDataView read the model and these fields.
        mUserCustomSceneModel = (UserCustomSceneModel) toArguments.getSerializable("UserCustomSceneModel");
        this.curPage = toArguments.getInt("whichPager");
        this.userSceneId = toArguments.getString("userSceneId");
        // subSceneIndex and userSceneId together identify this page in every SceneApi call made by
        // the fragment.
        this.subSceneIndex = mUserCustomSceneModel.getSubSceneIndex();
        if (mUserCustomSceneModel != null) {
            // The default "||" is replaced only by a non-empty expression from the model.
            if (!StringUtils.isNull(mUserCustomSceneModel.getLogicalExpression())) {
                mLogicalExpression = mUserCustomSceneModel.getLogicalExpression();
            }
        }
        // initView must run first: initSource sets the adapter on device_preset_list and
        // refreshDataView writes to views that initView looks up.
        initView();
        initSource();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sub-scene is fetched again on every resume, so changes made in the device or trigger
        // activities opened from this page show up on return.
        getUserSubScene();
    }

    private void initView() {
        presetlist_rl = (LinearLayout) view.findViewById(R.id.presetlist_rl);
        device_presetlist_ll = (LinearLayout) view.findViewById(R.id.device_presetlist_ll);
        preset_ll = (LinearLayout) view.findViewById(R.id.preset_ll);
        preset_add_ll = (LinearLayout) view.findViewById(R.id.preset_add_ll);
        preset_data_ll = (LinearLayout) view.findViewById(R.id.preset_data_ll);
        preset_iv = (ImageView) view.findViewById(R.id.preset_iv);
        preset_device_iv = (ImageView) view.findViewById(R.id.preset_device_iv);
        preset_add_iv = (ImageView) view.findViewById(R.id.preset_add_iv);
        point_one_iv = (ImageView) view.findViewById(R.id.point_one_iv);
        point_two_iv = (ImageView) view.findViewById(R.id.point_two_iv);
        point_three_iv = (ImageView) view.findViewById(R.id.point_three_iv);
        point_four_iv = (ImageView) view.findViewById(R.id.point_four_iv);
        point_five_iv = (ImageView) view.findViewById(R.id.point_five_iv);
        tv_two = (TextView) view.findViewById(R.id.tv_two);

        edit_preset_iv = (TextView) view.findViewById(R.id.edit_preset_iv);
        edit_device_preset_iv = (TextView) view.findViewById(R.id.edit_device_preset_iv);
        btn_del = (Button) view.findViewById(R.id.btn_del);

        condition_iv = (ImageView) view.findViewById(R.id.condition_iv);
        condition_sv_one = (SimpleDraweeView) view.findViewById(R.id.condition_sv_one);
        condition_sv_two = (SimpleDraweeView) view.findViewById(R.id.condition_sv_two);
        condition_title_one = (TextView) view.findViewById(R.id.condition_title_one);
        condition_title_two = (TextView) view.findViewById(R.id.condition_title_two);
        condition_des_one = (TextView) view.findViewById(R.id.condition_des_one);
        condition_des_two = (TextView) view.findViewById(R.id.condition_des_two);
        page_left = (ImageView) view.findViewById(R.id.page_left);
        page_right = (ImageView) view.findViewById(R.id.page_right);
        guide_rl = (RelativeLayout) view.findViewById(R.id.guide_rl);
        add_device_rl = (RelativeLayout) view.findViewById(R.id.add_device_rl);
        device_preset_list = (SimpleListView) view.findViewById(R.id.device_preset_list);
        // The position indexes mUserSubActionsModel, the same list the adapter displays, so a
        // tapped row opens the editor for that action.
        device_preset_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                jumpToDeviceActivity(position);
            }
        });
        // All of these buttons share onClick, which branches on the view id.
        preset_iv.setOnClickListener(this);
        preset_device_iv.setOnClickListener(this);
        preset_add_iv.setOnClickListener(this);
        edit_preset_iv.setOnClickListener(this);
        edit_device_preset_iv.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        page_left.setOnClickListener(this);
        page_right.setOnClickListener(this);
        guide_rl.setOnClickListener(this);
        add_device_rl.setOnClickListener(this);
    }

    private void initSource() {
        mUserSubConditionsList = new ArrayList<>();
        mUserSubActionsModel = new ArrayList<>();
        // These assignments replace the empty lists just created, so the conditions may end up
        // null if the model has none; a model with no actions keeps the empty list, which the
        // adapter below is built on.
        mUserSubConditionsList = mUserCustomSceneModel.getmUserSubConditionsList();
        if (mUserCustomSceneModel.getmUserSubActionsModel() != null) {
            mUserSubActionsModel = mUserCustomSceneModel.getmUserSubActionsModel();
        }
        // The adapter is handed the field list itself, which is why later refreshes keep the same
        // instance.
        mDevicePresetAdapter = new DevicePresetAdapter(mContext, mUserSubActionsModel, false);
        device_preset_list.setAdapter(mDevicePresetAdapter);
        // Loaded once and replayed by updateView each time the content panel is shown.
        fadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.scene_alphaanim);
        // Draws the initial state from the argument model; onResume then redraws with fresh server
        // data.
        refreshDataView();
    }


    /**
     * Builds a slide-in that starts 60% of the view's own height above its place and settles at
     * rest over 1200 ms, with X unchanged; for a 200 px tall view the start offset is -120 px.
     */
    public static TranslateAnimation moveToViewLocation() {
        TranslateAnimation showAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.6f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        showAction.setDuration(1200);
        return showAction;
    }

    /**
     * Draws condition and action content from the fields. With no conditions, the condition block
     * is hidden and the add-device button is greyed and unclickable, so actions can't be added
     * before a condition. Only the first two conditions are drawn, and any further entries are
     * ignored.
     */
    private void refreshDataView() {
        if (mUserSubConditionsList == null || mUserSubConditionsList.size() <= 0) {
            presetlist_rl.setVisibility(View.GONE);
            preset_device_iv.setBackgroundResource(R.drawable.scene_preset_device_nopress);
            tv_two.setTextColor(mContext.getResources().getColor(R.color.color4));
            preset_device_iv.setClickable(false);
        } else {
            presetlist_rl.setVisibility(View.VISIBLE);
            preset_device_iv.setBackgroundResource(R.drawable.scene_preset_device_btn_selector);
            tv_two.setTextColor(mContext.getResources().getColor(R.color.color2));
            preset_device_iv.setClickable(true);
            // The AND/OR badge only means something between two conditions, so it is shown only
            // when there are at least two and is left INVISIBLE otherwise, which keeps its space
            // in the layout.
            if (mUserSubConditionsList.size() > 1) {
                condition_iv.setVisibility(View.VISIBLE);
                if (mLogicalExpression.equals("||")) {
                    condition_iv.setBackgroundResource(R.drawable.scene_condition_huo);
                } else {
                    condition_iv.setBackgroundResource(R.drawable.scene_condition_he);
                }
            } else {
                condition_iv.setVisibility(View.INVISIBLE);
            }

        }
        if (mUserSubActionsModel == null || mUserSubActionsModel.size() <= 0) {
            device_presetlist_ll.setVisibility(View.GONE);
        } else {
            device_presetlist_ll.setVisibility(View.VISIBLE);
        }
        if (mUserSubConditionsList != null && mUserSubConditionsList.size() > 0) {
            if (mUserSubConditionsList.get(0) != null) {
                // A picture URL wins. Without one, condition type id "3" gets
                // scene_condition_time, "4" gets scene_condition_now, and any other id gets
                // scene_device_default.
                if (!StringUtils.isNull(mUserSubConditionsList.get(0).getPictureUrl())) {
                    condition_sv_one.setImageURI(Uri.parse(mUserSubConditionsList.get(0).getPictureUrl()));
                } else if (mUserSubConditionsList.get(0).getConditionTypeId().equals("3")) {
                    condition_sv_one.setBackgroundResource(R.drawable.scene_condition_time);
                } else if (mUserSubConditionsList.get(0).getConditionTypeId().equals("4")) {
                    condition_sv_one.setBackgroundResource(R.drawable.scene_condition_now);
                } else {
                    condition_sv_one.setBackgroundResource(R.drawable.scene_device_default);
                }
                condition_title_one.setText(mUserSubConditionsList.get(0).getConditionName());
                condition_des_one.setText(mUserSubConditionsList.get(0).getConditionValueName());
            }
            // The second slot uses the same image rules as the first.
            if (mUserSubConditionsList.size() > 1) {
                if (mUserSubConditionsList.get(1) != null) {
                    if (!StringUtils.isNull(mUserSubConditionsList.get(1).getPictureUrl())) {
                        condition_sv_two.setImageURI(Uri.parse(mUserSubConditionsList.get(1).getPictureUrl()));
                    } else if (mUserSubConditionsList.get(1).getConditionTypeId().equals("3")) {
                        condition_sv_two.setBackgroundResource(R.drawable.scene_condition_time);
                    } else if (mUserSubConditionsList.get(1).getConditionTypeId().equals("4")) {
                        condition_sv_two.setBackgroundResource(R.drawable.scene_condition_now);
                    } else {
                        condition_sv_two.setBackgroundResource(R.drawable.scene_device_default);
                    }
                    condition_title_two.setText(mUserSubConditionsList.get(1).getConditionName());
                    condition_des_two.setText(mUserSubConditionsList.get(1).getConditionValueName());
                }
            }
        }
    }

    /**
     * Reloads this page from the server and redraws. Only the first returned model is used. If the
     * result is null or empty, the lists keep their old contents but the views are still redrawn.
     */
    public void getUserSubScene() {
        SceneApi mSceneApi = new SceneApi();
        mSceneApi.getUserCustomScene(new ICallback<List<UserCustomSceneModel>>() {
            @Override
            public void onSuccess(List<UserCustomSceneModel> userCustomSceneModel, int id) {
                if (userCustomSceneModel != null && userCustomSceneModel.size() > 0) {
                    mUserCustomSceneModel = userCustomSceneModel.get(0);
                    // Clearing in place keeps the list the adapter holds; a new list is made only
                    // when the field was null.
                    if (mUserSubConditionsList != null) {
                        mUserSubConditionsList.clear();
                    } else {
                        mUserSubConditionsList = new ArrayList<>();
                    }
                    if (mUserSubActionsModel != null) {
                        mUserSubActionsModel.clear();
                    } else {
                        mUserSubActionsModel = new ArrayList<>();
                    }
                    if (userCustomSceneModel.get(0).getmUserSubConditionsList() != null && userCustomSceneModel.get(0).getmUserSubConditionsList().size() > 0) {
                        mUserSubConditionsList.addAll(userCustomSceneModel.get(0).getmUserSubConditionsList());
                    }
                    if (userCustomSceneModel.get(0).getmUserSubActionsModel() != null && userCustomSceneModel.get(0).getmUserSubActionsModel().size() > 0) {
                        mUserSubActionsModel.addAll(userCustomSceneModel.get(0).getmUserSubActionsModel());
                    }
                    // An empty expression in the response keeps the previous value rather than
                    // resetting it to "||".
                    if (!StringUtil.isNullOrEmpty(userCustomSceneModel.get(0).getLogicalExpression())) {
                        mLogicalExpression = userCustomSceneModel.get(0).getLogicalExpression();
                    }
                }
                // Content is drawn first, then the action rows are rebuilt, then the dots and
                // delete button, then the page layout.
                refreshDataView();
                mDevicePresetAdapter.notifyDataSetChanged();
                refreshView();
                updateView();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                PromptUtil.showShortToast(mContext, msg);
                // On failure only the dot and delete-button state is refreshed; the page layout
                // from updateView is left as it was.
                refreshView();
            }
        }, userSceneId, subSceneIndex, -1);
    }


    /**
     * Lays out the page for curPage 0 to 4; any other value changes nothing. Page 0 always shows
     * the content panel, while pages 1 to 4 show it only when SubSceneShowList maps their index to
     * true and otherwise show the add panel. The arrows are only ever made visible here, never
     * hidden.
     */
    public void updateView() {
        if (curPage == 0) {// first
            point_one_iv.setBackgroundResource(R.drawable.point_focus_new);
            point_two_iv.setBackgroundResource(R.drawable.point);
            point_three_iv.setBackgroundResource(R.drawable.point);
            point_four_iv.setBackgroundResource(R.drawable.point);
            point_five_iv.setBackgroundResource(R.drawable.point);
            // The right arrow appears only when another page exists: on page 1 of 3, 3 > 2 shows
            // it, but on page 2 of 3, 3 > 3 is false.
            if (SceneDiyConditionActivity.allSubSceneNum > (curPage + 1)) {
                page_right.setVisibility(View.VISIBLE);
                // The first-use guide overlay can appear only on page 0, only when more pages
                // exist, and only while the preference is still true.
                if (AppPreferencesUtils.getBoolean(mContext, "firsttoscenediyconditionactivity")) {
                    guide_rl.setVisibility(View.VISIBLE);
                }
            }
            preset_add_ll.setVisibility(View.GONE);
            preset_ll.setVisibility(View.VISIBLE);
            preset_data_ll.setVisibility(View.VISIBLE);
            // The animation is cleared first so the fade restarts from the beginning on each
            // redraw.
            preset_data_ll.clearAnimation();
            preset_data_ll.startAnimation(fadeInAnim);
        } else if (curPage == 1) {
            point_one_iv.setBackgroundResource(R.drawable.point);
            point_two_iv.setBackgroundResource(R.drawable.point_focus_new);
            point_three_iv.setBackgroundResource(R.drawable.point);
            point_four_iv.setBackgroundResource(R.drawable.point);
            point_five_iv.setBackgroundResource(R.drawable.point);
            // The left arrow is shown on every page except 0.
            page_left.setVisibility(View.VISIBLE);
            if (SceneDiyConditionActivity.allSubSceneNum > (curPage + 1)) {
                page_right.setVisibility(View.VISIBLE);
            }
            // Keys are page indices as strings, the same form onClick writes with
            // String.valueOf(curPage).
            if (DataManager.SubSceneShowList != null && DataManager.SubSceneShowList.get("1")) {
                preset_add_ll.setVisibility(View.GONE);
                preset_ll.setVisibility(View.VISIBLE);
                preset_data_ll.setVisibility(View.VISIBLE);
                preset_data_ll.clearAnimation();
                preset_data_ll.startAnimation(fadeInAnim);
            } else {
                preset_ll.setVisibility(View.GONE);
                preset_data_ll.setVisibility(View.GONE);
                preset_add_ll.setVisibility(View.VISIBLE);
            }
        } else if (curPage == 2) {
            point_one_iv.setBackgroundResource(R.drawable.point);
            point_two_iv.setBackgroundResource(R.drawable.point);
            point_three_iv.setBackgroundResource(R.drawable.point_focus_new);
            point_four_iv.setBackgroundResource(R.drawable.point);
            point_five_iv.setBackgroundResource(R.drawable.point);
            page_left.setVisibility(View.VISIBLE);
            if (SceneDiyConditionActivity.allSubSceneNum > (curPage + 1)) {
                page_right.setVisibility(View.VISIBLE);
            }
            if (DataManager.SubSceneShowList != null && DataManager.SubSceneShowList.get("2")) {
                preset_add_ll.setVisibility(View.GONE);
                preset_ll.setVisibility(View.VISIBLE);
                preset_data_ll.setVisibility(View.VISIBLE);
                preset_data_ll.clearAnimation();
                preset_data_ll.startAnimation(fadeInAnim);
            } else {
                preset_ll.setVisibility(View.GONE);
                preset_data_ll.setVisibility(View.GONE);
                preset_add_ll.setVisibility(View.VISIBLE);
            }
        } else if (curPage == 3) {
            point_one_iv.setBackgroundResource(R.drawable.point);
            point_two_iv.setBackgroundResource(R.drawable.point);
            point_three_iv.setBackgroundResource(R.drawable.point);
            point_four_iv.setBackgroundResource(R.drawable.point_focus_new);
            point_five_iv.setBackgroundResource(R.drawable.point);
            page_left.setVisibility(View.VISIBLE);
            if (SceneDiyConditionActivity.allSubSceneNum > (curPage + 1)) {
                page_right.setVisibility(View.VISIBLE);
            }
            if (DataManager.SubSceneShowList != null && DataManager.SubSceneShowList.get("3")) {
                preset_add_ll.setVisibility(View.GONE);
                preset_ll.setVisibility(View.VISIBLE);
                preset_data_ll.setVisibility(View.VISIBLE);
                preset_data_ll.clearAnimation();
                preset_data_ll.startAnimation(fadeInAnim);
            } else {
                preset_ll.setVisibility(View.GONE);
                preset_data_ll.setVisibility(View.GONE);
                preset_add_ll.setVisibility(View.VISIBLE);
            }
        } else if (curPage == 4) {
            point_one_iv.setBackgroundResource(R.drawable.point);
            point_two_iv.setBackgroundResource(R.drawable.point);
            point_three_iv.setBackgroundResource(R.drawable.point);
            point_four_iv.setBackgroundResource(R.drawable.point);
            point_five_iv.setBackgroundResource(R.drawable.point_focus_new);
            page_left.setVisibility(View.VISIBLE);
            if (SceneDiyConditionActivity.allSubSceneNum > (curPage + 1)) {
                page_right.setVisibility(View.VISIBLE);
            }
            if (DataManager.SubSceneShowList != null && DataManager.SubSceneShowList.get("4")) {
                preset_add_ll.setVisibility(View.GONE);
                preset_ll.setVisibility(View.VISIBLE);
                preset_data_ll.setVisibility(View.VISIBLE);
                preset_data_ll.clearAnimation();
                preset_data_ll.startAnimation(fadeInAnim);
            } else {
                preset_ll.setVisibility(View.GONE);
                preset_data_ll.setVisibility(View.GONE);
                preset_add_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows as many dots as DataManager.conditionDataList has entries, from 2 to 5. A size of 1
     * hides all dots, since one page needs no indicator, while null, empty or sizes above 5 leave
     * the dots as they were. The delete button is shown when this page has any condition or action
     * and is never hidden here.
     */
    private void refreshView() {
        if (DataManager.conditionDataList != null && DataManager.conditionDataList.size() > 0) {
            if (DataManager.conditionDataList.size() == 1) {
                point_one_iv.setVisibility(View.GONE);
                point_two_iv.setVisibility(View.GONE);
                point_three_iv.setVisibility(View.GONE);
                point_four_iv.setVisibility(View.GONE);
                point_five_iv.setVisibility(View.GONE);
            } else if (DataManager.conditionDataList.size() == 2) {
                point_one_iv.setVisibility(View.VISIBLE);
                point_two_iv.setVisibility(View.VISIBLE);
                point_three_iv.setVisibility(View.GONE);
                point_four_iv.setVisibility(View.GONE);
                point_five_iv.setVisibility(View.GONE);
            } else if (DataManager.conditionDataList.size() == 3) {
                point_one_iv.setVisibility(View.VISIBLE);
                point_two_iv.setVisibility(View.VISIBLE);
                point_three_iv.setVisibility(View.VISIBLE);
                point_four_iv.setVisibility(View.GONE);
                point_five_iv.setVisibility(View.GONE);
            } else if (DataManager.conditionDataList.size() == 4) {
                point_one_iv.setVisibility(View.VISIBLE);
                point_two_iv.setVisibility(View.VISIBLE);
                point_three_iv.setVisibility(View.VISIBLE);
                point_four_iv.setVisibility(View.VISIBLE);
                point_five_iv.setVisibility(View.GONE);
            } else if (DataManager.conditionDataList.size() == 5) {
                point_one_iv.setVisibility(View.VISIBLE);
                point_two_iv.setVisibility(View.VISIBLE);
                point_three_iv.setVisibility(View.VISIBLE);
                point_four_iv.setVisibility(View.VISIBLE);
                point_five_iv.setVisibility(View.VISIBLE);
            }
        }
        if ((mUserSubConditionsList != null && mUserSubConditionsList.size() > 0) || (mUserSubActionsModel != null && mUserSubActionsModel.size() > 0)) {
            btn_del.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Adding or editing devices goes through getDeviceListData, which first requires at least
        // one condition; each request runs only when CommonUtils.isFastClick returns false.
        if (id == R.id.add_device_rl || id == R.id.preset_device_iv || id == R.id.edit_device_preset_iv) {
            if (!CommonUtils.isFastClick()) {
                getDeviceListData();
            }
        } else if (id == R.id.edit_preset_iv || id == R.id.preset_iv) {
            if (!CommonUtils.isFastClick()) {
                getOptionListData();
            }
        } else if (id == R.id.preset_add_iv) {
            // Adding content on this page also retires the first-use guide flag and marks the
            // page shown before redrawing.
            AppPreferencesUtils.putBoolean(mContext, "firsttoscenediyconditionactivity", false);
            // Marking the page as shown makes updateView swap the add panel for the content panel.
            DataManager.SubSceneShowList.put(String.valueOf(curPage), true);
            updateView();
        } else if (id == R.id.btn_del) {
            // A delete is never sent directly; the style-3 dialog asks for confirmation first.
            showPDialogChoose(3);
        } else if (id == R.id.page_left) {
            // The page change is not done here: the target index is posted to the dispatch
            // handler. The arrows appear only where a neighbouring page exists, so no range check
            // is made.
            changePage(curPage - 1);
        } else if (id == R.id.page_right) {
            changePage(curPage + 1);
        } else if (id == R.id.guide_rl) {
            // Dismissing the guide also clears the preference, so updateView won't show it again.
            guide_rl.setVisibility(View.GONE);
            AppPreferencesUtils.putBoolean(mContext, "firsttoscenediyconditionactivity", false);
        }
    }

    /**
     * The progress dialog is hidden on both outcomes. On success the fragment does not update
     * itself but posts what 2 with no data; if no handler is registered, the message is dropped.
     */
    private void deleteSubScene() {
        showDialog();
        SceneApi mSceneApi = new SceneApi();
        mSceneApi.deleteUserSubScene(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                hideDialog();
                Message toMsg = new Message();
                toMsg.what = 2;
                if (DispatchHandler.getHandler() != null) {
                    DispatchHandler.getHandler().sendMessage(toMsg);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);
            }
        }, userSceneId, subSceneIndex, -1);
    }

    /**
     * Acts as the gate for getDeviceListData: returns true when at least one condition exists, and
     * otherwise shows a toast and returns false.
     */
    private boolean checkIsSetCondition(){
        boolean isAdd=false;
        if (mUserSubConditionsList != null && mUserSubConditionsList.size() > 0) {
            isAdd=true;
        } else {
            ToastUtils.showShort(mContext, R.string.notset_condition);
        }
        return isAdd;
    }

    /**
     * Opens an editor by device type id: "14003" goes to LedActivity, "5003" to HumidifierActivity
     * and "11003" to AromaActivity, while any other id does nothing. Each editor receives the
     * scene ids, the device and action ids, the action model and the current logical expression.
     */
    private void jumpToDeviceActivity(int position) {
        if (mUserSubActionsModel.get(position).getDeviceTypeId().equals("14003")) {
            LedActivity.startLedActivity(mContext, userSceneId, subSceneIndex, mUserSubActionsModel.get(position).getDeviceId(), mUserSubActionsModel.get(position).getUserActionsId(), mUserSubActionsModel.get(position), mLogicalExpression);
        } else if (mUserSubActionsModel.get(position).getDeviceTypeId().equals("5003")) {
            HumidifierActivity.startHumidifierActivity(mContext, userSceneId, subSceneIndex, mUserSubActionsModel.get(position).getDeviceId(), mUserSubActionsModel.get(position).getUserActionsId(), mUserSubActionsModel.get(position), mLogicalExpression);
        } else if (mUserSubActionsModel.get(position).getDeviceTypeId().equals("11003")) {
            AromaActivity.startAromaActivity(mContext, userSceneId, subSceneIndex, mUserSubActionsModel.get(position).getDeviceId(), mUserSubActionsModel.get(position).getUserActionsId(), mUserSubActionsModel.get(position), mLogicalExpression);
        }
    }

    /**
     * Fetches the condition options. If any exist, it opens TriggerPresetActivity for this page,
     * with curPage passed as a string; if the list is empty, it shows prompt style 1 instead.
     */
    private void getOptionListData() {
        showDialog();
        SceneApi mSceneApi = new SceneApi();
        mSceneApi.optionList(new ICallback<List<OptionOneModel>>() {
            @Override
            public void onSuccess(List<OptionOneModel> optionModels, int id) {
                hideDialog();
                if (optionModels != null && optionModels.size() > 0) {
                    TriggerPresetActivity.startTriggerPresetActivity(getActivity(), userSceneId, subSceneIndex, String.valueOf(curPage));
                } else {
                    showPDialogChoose(1);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                PromptUtil.showShortToast(mContext, msg);
            }
        }, -1);
    }

    /**
     * Runs only after checkIsSetCondition passes. A non-empty device list opens
     * DevicePresetActivity for this page, and an empty one shows prompt style 2.
     */
    private void getDeviceListData() {
        if(checkIsSetCondition()){
            showDialog();
            SceneApi mSceneApi = new SceneApi();
            mSceneApi.inDeviceList(new ICallback<List<SceneDeviceModel>>() {
                @Override
                public void onSuccess(List<SceneDeviceModel> sceneDeviceModels, int id) {
                    hideDialog();
                    if (sceneDeviceModels != null && sceneDeviceModels.size() > 0) {
                        DevicePresetActivity.startDevicePresetActivity(getActivity(), userSceneId, subSceneIndex, String.valueOf(curPage));
                    } else {
                        showPDialogChoose(2);
                    }
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    hideDialog();
                    PromptUtil.showShortToast(mContext, msg);
                }
            }, -1);
        }
    }

    /**
     * Style 1 means there are no condition options, 2 that there are no devices, and 3 asks to
     * confirm a delete. Confirming 1 or 2 posts what 3 through sendMes, and confirming 3 calls
     * deleteSubScene; any other style shows nothing.
     */
    private void showPDialogChoose(int mStyle) {
        if (mStyle == 1) {
            PromptUtil.showPromptDialog(mContext, getResources().getString(R.string.prompting), getResources().getString(R.string.custom_scene_condition_tip), getResources().getString(R.string.custom_scene_toadd), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendMes();
                    dialog.dismiss();
                }
            });
        } else if (mStyle == 2) {
            PromptUtil.showPromptDialog(mContext, getResources().getString(R.string.prompting), getResources().getString(R.string.custom_scene_device_tip), getResources().getString(R.string.custom_scene_toadd), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendMes();
                    dialog.dismiss();
                }
            });
        } else if (mStyle == 3) {
            // Style 3 passes null for the button text, where the other styles pass the
            // custom_scene_toadd string.
            PromptUtil.showPromptDialog(mContext, getResources().getString(R.string.prompting), getResources().getString(R.string.custom_scene_deletesub_tip), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSubScene();
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Posts what 3 with no data and no page index; if no handler is registered, the message is
     * dropped.
     */
    private void sendMes() {
        Message toMsg = new Message();
        toMsg.what = 3;
        if (DispatchHandler.getHandler() != null) {
            DispatchHandler.getHandler().sendMessage(toMsg);
        }
    }

    /**
     * Posts what 1 with the target index under "whichPager", the same key newInstance uses. From
     * page 2, the left arrow sends 1.
     */
    private void changePage(int toInt) {
        Message toMsg = new Message();
        toMsg.what = 1;
        Bundle toData = new Bundle();
        toData.putInt("whichPager", toInt);
        toMsg.setData(toData);
        if (DispatchHandler.getHandler() != null) {
            DispatchHandler.getHandler().sendMessage(toMsg);
        }
    }

}
