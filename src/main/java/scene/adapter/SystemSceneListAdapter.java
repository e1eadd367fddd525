/*
 * Drives a list of system scenes. Each row shows a picture, name and summary, plus exactly one of
 * five action widgets: an add button, a spinner, a refresh button, an added icon or an
 * added-already label. getView fills each row from a SystemSceneModel and picks the widget from
 * the login state and the model's added status, and each handle method sets one of those widget
 * states by toggling all five views. The add and refresh clicks read the scene id back from a view
 * tag set in getView, show the spinner, send the request and switch the row from the callback.
 */
package scene.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.device.R;

import java.util.List;

import scene.api.SceneApi;
import scene.manager.SceneManager;
import scene.model.SystemSceneModel;
import scene.model.UserSceneIdModel;
import scene.utils.PromptUtil;

public class SystemSceneListAdapter extends BaseAdapter {
    private Context mActivity;
    private SceneManager mSceneManager;
    private ICallback mICallback;
    /**
     * Public so callers can assign or replace the rows. With the first constructor it stays null
     * until set, and getCount then reports no rows; the add success callback walks and updates
     * this same list.
     */
    public List<SystemSceneModel> mSystemSceneModelList;
    /**
     * The added-status value that means a scene is already added; getView compares against it and
     * the add success callback writes it into the model.
     */
    public static final String ADDED = "1";


    /**
     * Keeps the context used for inflating rows, starting the login screen and showing toasts, and
     * fetches the SceneManager for it; the row list is left for the caller to assign.
     */
    public SystemSceneListAdapter(Context activity, ICallback iCallback) {
        mActivity = activity;
        mSceneManager = SceneManager.getInstance(mActivity);
        mICallback = iCallback;

    }

    /**
     * Takes the rows directly, along with the context used for inflating and for the click
     * actions.
     */
    public SystemSceneListAdapter(Context activity, List<SystemSceneModel> systemSceneModelList) {
        mActivity = activity;

        mSystemSceneModelList = systemSceneModelList;
    }


    @Override
    public int getCount() {
        return mSystemSceneModelList == null ? 0 : mSystemSceneModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly, so the position must be below getCount.
        return mSystemSceneModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // Inflates a row only when no recycled view is offered; the Holder kept as the view's tag
        // spares repeated findViewById lookups when the view is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.scene_widget_system_list_item, null);
            holder.simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.scene_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.scene_title);
            holder.summary = (TextView) convertView.findViewById(R.id.scene_summary);
            holder.system_scence_holder = (RelativeLayout) convertView.findViewById(R.id.scene_btn_help);
            holder.mSystemScenceAdd = (TextView) convertView.findViewById(R.id.system_scence_add);
            holder.mSystemScenceLoading = (ProgressBar) convertView.findViewById(R.id.system_scence_loading);
            holder.mSystemScenceRefresh = (TextView) convertView.findViewById(R.id.system_scence_refresh);
            holder.mSystemScenceAdded = (ImageView) convertView.findViewById(R.id.system_scence_added);
            holder.mSystemScenceAddedAlready = (TextView) convertView.findViewById(R.id.system_scence_add_already);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Clears the picture first so a recycled row never keeps the previous scene's image,
        // including when the new model has no picture URL.
        holder.simpleDraweeView.setImageURI(null);
        final SystemSceneModel systemSceneModel = mSystemSceneModelList.get(position);
        if (systemSceneModel.getPictureUrl() != null) {
            holder.simpleDraweeView.setImageURI(Uri.parse(systemSceneModel.getPictureUrl()));
        }

        holder.titleView.setText(systemSceneModel.getSceneName());
        holder.summary.setText(systemSceneModel.getSummary());
        // The scene id rides on the help layout's tag; the add and refresh click handlers read it
        // back at click time instead of capturing the model.
        holder.system_scence_holder.setTag(systemSceneModel.getSceneId());
        // Logged-in users see the added-already label when the status equals ADDED and the add
        // button otherwise; logged-out users always get an add button that opens login.
        if (LoginManager.isLogin()) {

            if (systemSceneModel.getAddedStatus().equals(ADDED)) {
                handleAddedAlready(holder);
            } else {
                handleAddLogin(holder);
            }
        } else {
            handleAddNoLogin(holder);

        }

        return convertView;
    }

    /**
     * Shows only the add button and wires it to the add request. Because the listener reads the id
     * from the tag when clicked, a reused row sends the id of whichever scene it shows at that
     * moment.
     */
    public void handleAddLogin(Holder holder) {
        holder.mSystemScenceAdd.setVisibility(View.VISIBLE);
        holder.mSystemScenceAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sceneId = (String) holder.system_scence_holder.getTag();
                // Switching to the spinner hides the add button, so the row cannot start a second
                // request while this one runs.
                handleLoading(holder);

                SceneManager.getInstance(mActivity).addScence(sceneId, new ICallback() {
                    @Override
                    public void onSuccess(Object o, int id) {
                        // The scene's model is marked added, so a redrawn row shows it added too.
                        for (SystemSceneModel model : mSystemSceneModelList) {
                            // Every model carrying this id is updated, so duplicate entries for
                            // one scene all flip to added.
                            if (sceneId.equals(model.getSceneId())) {
                                model.setAddedStatus(ADDED);
                            }
                        }
                        // handleAdded and then handleAddedAlready run back to back, so the row
                        // ends on the added-already label, the same widget getView now picks for
                        // this model.
                        handleAdded(holder);
                        handleAddedAlready(holder);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        // On failure the add button comes back with a fresh listener so the user
                        // can retry, and the server's message is shown as a toast.
                        handleAddLogin(holder);
                        PromptUtil.showShortToast(mActivity, msg);
                    }
                });
            }
        });

        // Hides the other four widgets so only the add button is visible, whatever state the
        // recycled row was left in.
        holder.mSystemScenceLoading.setVisibility(View.GONE);
        holder.mSystemScenceRefresh.setVisibility(View.GONE);
        holder.mSystemScenceAdded.setVisibility(View.GONE);
        holder.mSystemScenceAddedAlready.setVisibility(View.GONE);
    }


    /**
     * Same widget layout as the logged-in case, but a click only opens the login screen and sends
     * no request.
     */
    public void handleAddNoLogin(Holder holder) {
        holder.mSystemScenceAdd.setVisibility(View.VISIBLE);
        holder.mSystemScenceAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startLoginActivity(mActivity);

            }
        });

        holder.mSystemScenceLoading.setVisibility(View.GONE);
        holder.mSystemScenceRefresh.setVisibility(View.GONE);
        holder.mSystemScenceAdded.setVisibility(View.GONE);
        holder.mSystemScenceAddedAlready.setVisibility(View.GONE);
    }


    /**
     * Shows the spinner alone; both the add and the refresh clicks use it while their request is
     * in flight.
     */
    public void handleLoading(Holder holder) {
        holder.mSystemScenceAdd.setVisibility(View.GONE);
        holder.mSystemScenceLoading.setVisibility(View.VISIBLE);
        holder.mSystemScenceRefresh.setVisibility(View.GONE);
        holder.mSystemScenceAdded.setVisibility(View.GONE);
        holder.mSystemScenceAddedAlready.setVisibility(View.GONE);


    }

    /**
     * Shows only the refresh button. Its click calls SceneApi.sceneReAdaptation for the tagged
     * scene with no house or room, and on success switches the row to the added-already label.
     */
    public void handleRefresh(final Holder holder) {
        holder.mSystemScenceAdd.setVisibility(View.GONE);
        holder.mSystemScenceLoading.setVisibility(View.GONE);
        holder.mSystemScenceRefresh.setVisibility(View.VISIBLE);
        holder.mSystemScenceAdded.setVisibility(View.GONE);
        holder.mSystemScenceAddedAlready.setVisibility(View.GONE);

        holder.mSystemScenceRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sceneId = (String) holder.system_scence_holder.getTag();
                handleLoading(holder);
                SceneApi sceneApi = new SceneApi();
                sceneApi.sceneReAdaptation(new ICallback<UserSceneIdModel>() {
                    @Override
                    public void onSuccess(UserSceneIdModel userSceneIdModel, int id) {
                        handleAdded(holder);
                        handleAddedAlready(holder);

                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        // Only a toast is shown here, so the row keeps the spinner that
                        // handleLoading set before the request.
                        PromptUtil.showShortToast(mActivity, msg);
                    }
                }, null, null, sceneId, -1);
            }
        });

    }


    /**
     * Shows only the added icon.
     */
    public void handleAdded(Holder holder) {
        holder.mSystemScenceAdd.setVisibility(View.GONE);
        holder.mSystemScenceLoading.setVisibility(View.GONE);
        holder.mSystemScenceRefresh.setVisibility(View.GONE);
        holder.mSystemScenceAdded.setVisibility(View.VISIBLE);
        holder.mSystemScenceAddedAlready.setVisibility(View.GONE);

    }

    /**
     * Shows only the added-already label, the row's final state after a successful add or
     * re-adaptation.
     */
    public void handleAddedAlready(Holder holder) {
        holder.mSystemScenceAdd.setVisibility(View.GONE);
        holder.mSystemScenceLoading.setVisibility(View.GONE);
        holder.mSystemScenceRefresh.setVisibility(View.GONE);
        holder.mSystemScenceAdded.setVisibility(View.GONE);
        holder.mSystemScenceAddedAlready.setVisibility(View.VISIBLE);

    }

    /**
     * Per-row cache of the views looked up once at inflation, stored as the row view's tag.
     */
    class Holder {
        public SimpleDraweeView simpleDraweeView;
        public TextView titleView;
        public TextView summary;
        public RelativeLayout system_scence_holder;
        public TextView mSystemScenceAdd;
        public ProgressBar mSystemScenceLoading;
        public TextView mSystemScenceRefresh;
        public ImageView mSystemScenceAdded;
        public TextView mSystemScenceAddedAlready;

    }
}
