/*
 * A button-like layout that inflates its own children and shows exactly one of five states: add,
 * loading, refresh, added and already added. Each handle method makes one child visible and hides
 * the other four. The add and refresh states also install a click listener on the whole layout,
 * while the other states leave whatever listener was set last in place.
 */
package scene.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.device.R;

public class CustomSceneAddBtn extends RelativeLayout {
   /**
    * One child per state, found in init; each handle method toggles all of them.
    */
   TextView  mSystemScenceAdd;
   ProgressBar mSystemScenceLoading;
   TextView mSystemScenceRefresh;
   ImageView mSystemScenceAdded;
    TextView mSystemScenceAddedAlready;

    ViewGroup mRoot ;
    Context context;

    /**
     * Only the attribute constructor exists, so this view is created from layout XML.
     */
    public CustomSceneAddBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }
    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // Inflating with attachToRoot true adds the children to this layout and returns this
       // layout, so mRoot is the button itself.
       mRoot = (ViewGroup)li.inflate(R.layout.scene_widget_add_btn, this, true);
        mSystemScenceAdd = (TextView)mRoot.findViewById(R.id.system_scence_add);
        mSystemScenceLoading = (ProgressBar)mRoot.findViewById(R.id.system_scence_loading);
        mSystemScenceRefresh = (TextView)mRoot.findViewById(R.id.system_scence_refresh);
        mSystemScenceAdded = (ImageView)mRoot.findViewById(R.id.system_scence_added);
        mSystemScenceAddedAlready = (TextView)mRoot.findViewById(R.id.system_scence_add_already);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void handleAdd(OnClickListener onClickListener){
        mSystemScenceAdd.setVisibility(VISIBLE);
        // The listener is set on the whole layout, so a tap anywhere in the button reaches it.
        setOnClickListener(onClickListener);

        mSystemScenceLoading.setVisibility(GONE);
        mSystemScenceRefresh.setVisibility(GONE);
        mSystemScenceAdded.setVisibility(GONE);
        mSystemScenceAddedAlready.setVisibility(GONE);
    }
    /**
     * The listener from an earlier add or refresh state is not cleared here, so taps while loading
     * still reach it.
     */
    public void handleLoading(){
        mSystemScenceAdd.setVisibility(GONE);

        mSystemScenceLoading.setVisibility(VISIBLE);
        mSystemScenceRefresh.setVisibility(GONE);
        mSystemScenceAdded.setVisibility(GONE);
        mSystemScenceAddedAlready.setVisibility(GONE);
    }
    public void handleRefresh(OnClickListener onClickListener){
        mSystemScenceAdd.setVisibility(GONE);

        mSystemScenceLoading.setVisibility(GONE);
        mSystemScenceRefresh.setVisibility(VISIBLE);
        // Replaces the add listener, so a tap in this state runs the refresh action instead.
        setOnClickListener(onClickListener);

        mSystemScenceAdded.setVisibility(GONE);
        mSystemScenceAddedAlready.setVisibility(GONE);
    }
    /**
     * Like loading, this state keeps the last click listener.
     */
    public void handleAdded(){
        mSystemScenceAdd.setVisibility(GONE);

        mSystemScenceLoading.setVisibility(GONE);
        mSystemScenceRefresh.setVisibility(GONE);
        mSystemScenceAdded.setVisibility(VISIBLE);
        mSystemScenceAddedAlready.setVisibility(GONE);
    }
    /**
     * The already-added state differs from added only in which child is shown; the click listener
     * stays as it was.
     */
    public void handleAddedAlready(){
        mSystemScenceAdd.setVisibility(GONE);

        mSystemScenceLoading.setVisibility(GONE);
        mSystemScenceRefresh.setVisibility(GONE);
        mSystemScenceAdded.setVisibility(GONE);
        mSystemScenceAddedAlready.setVisibility(VISIBLE);
    }
}
