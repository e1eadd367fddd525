/*
 * Builds a title bar by inflating the actionbar_header layout into itself and gives callers
 * setters for three regions: a back area (icon plus text), a centre title, and a right area
 * holding two texts and an icon. Every setter works on child views that init looks up once, so
 * init must run in the constructor before any other call. The right-area add methods all put their
 * click listener on the shared right container, so each call replaces the listener set by the one
 * before. The remove methods only hide a child and leave its text, image and listener in place.
 */
package scene.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.device.R;

import scene.utils.DpPxUtil;

public class CustomTitleDev extends RelativeLayout {

    /**
     * Kept for the dp/px conversion that sets the compound drawable padding in addRightAreaText2.
     */
    Context context;
    ViewGroup mRoot;
    RelativeLayout rlayout_root;
    LinearLayout llayout_back;
    LinearLayout llayout_right;
    ImageView img_back;
    TextView txt_back;
    TextView txt_title;
    TextView txt_1;
    TextView txt_2;
    ImageView img_1;

    public CustomTitleDev(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate adds the layout's views as children of this view
        // and returns this view, so mRoot is the title bar itself.
        mRoot = (ViewGroup) li.inflate(R.layout.actionbar_header, this, true);

        rlayout_root = (RelativeLayout) mRoot.findViewById(R.id.rlayout_root);
        llayout_back = (LinearLayout) mRoot.findViewById(R.id.llayout_back);
        llayout_right = (LinearLayout) mRoot.findViewById(R.id.llayout_right);

        img_back = (ImageView) mRoot.findViewById(R.id.img_back);
        txt_back = (TextView) mRoot.findViewById(R.id.txt_back);
        txt_title = (TextView) mRoot.findViewById(R.id.txt_title);

        img_1 = (ImageView) mRoot.findViewById(R.id.img_1);
        txt_1 = (TextView) mRoot.findViewById(R.id.txt_1);
        txt_2 = (TextView) mRoot.findViewById(R.id.txt_2);
    }

    /**
     * Background calls go to the inflated inner root rather than to this outer layout, so the
     * colour or drawable is shown on the visible bar.
     */
    @Override
    public void setBackground(Drawable background) {
        rlayout_root.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        rlayout_root.setBackgroundColor(color);
    }

    public void setTitle(String title) {
        txt_title.setText(title);
    }

    /**
     * The text is trimmed, so a title set as " Home " reads back as "Home".
     */
    public String getTitle() {
        return txt_title.getText().toString().trim();
    }

    /**
     * GONE hides the whole back area, icon and text together, and frees its space; the next two
     * methods toggle each part on its own inside it.
     */
    public void setShowBackAreaEnabled(boolean bEnable) {
        llayout_back.setVisibility(bEnable ? View.VISIBLE : View.GONE);
    }

    public void setShowBackIconEnabled(boolean bEnable) {
        img_back.setVisibility(bEnable ? View.VISIBLE : View.GONE);
    }

    public void setShowBackTextEnabled(boolean bEnable) {
        txt_back.setVisibility(bEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the back container's id, so a shared click listener can tell back taps apart with
     * View.getId().
     */
    public int getBackAreaId() {
        return llayout_back.getId();
    }

    public void setOnBackAreaClick(OnClickListener l) {
        llayout_back.setOnClickListener(l);
    }

    public void setBackAreaIcon(Drawable d) {
        img_back.setImageDrawable(d);
    }

    public void setBackAreaText(String text) {
        txt_back.setText(text);
    }

    /**
     * Shows txt_1 and returns it for further styling; the listener goes on the right container,
     * not on txt_1.
     */
    public TextView addRightAreaText1(String text, OnClickListener l) {
        txt_1.setText(text);
        llayout_right.setOnClickListener(l);
        txt_1.setVisibility(View.VISIBLE);

        return txt_1;
    }

    public TextView addRightAreaText2(String text, OnClickListener l) {
        txt_2.setText(text);
        llayout_right.setOnClickListener(l);
        txt_2.setVisibility(View.VISIBLE);
        return txt_2;
    }

    /**
     * leftDrawable must not be null, because its size is read before it is attached.
     */
    public TextView addRightAreaText2(String text, OnClickListener l, Drawable leftDrawable) {
        txt_2.setText(text);
        llayout_right.setOnClickListener(l);
        txt_2.setVisibility(View.VISIBLE);

        // setCompoundDrawables draws nothing without bounds, so the bounds are first set to the
        // drawable's minimum size.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        txt_2.setCompoundDrawables(leftDrawable, null, null, null);
        txt_2.setCompoundDrawablePadding((int) (DpPxUtil.px2dp(context, 5)));
        return txt_2;
    }

    public ImageView addRightAreaIcon(Drawable d, OnClickListener l) {
        img_1.setImageDrawable(d);
        llayout_right.setOnClickListener(l);
        img_1.setVisibility(View.VISIBLE);
        return img_1;
    }

    public void removeRightAreaText1() {
        txt_1.setVisibility(View.GONE);
    }

    public void removeRightAreaText2() {
        txt_2.setVisibility(View.GONE);
    }

    public void removeRightAreaIcon() {
        img_1.setVisibility(View.GONE);
    }

    /**
     * Only hides the three children; a later add call with new content makes each one visible
     * again.
     */
    public void removeRightArea() {
        removeRightAreaText1();
        removeRightAreaText2();
        removeRightAreaIcon();
    }

    /**
     * Same as addRightAreaText2, but also sets txt_2's own background to d; it sets no compound
     * drawable.
     */
    public TextView setAreaText2Background(String text, OnClickListener l, Drawable d) {
        txt_2.setText(text);
        llayout_right.setOnClickListener(l);
        txt_2.setVisibility(View.VISIBLE);
        txt_2.setBackground(d);
        return txt_2;
    }

    /**
     * Changes only the image, not its visibility or listener, so the icon stays hidden until
     * addRightAreaIcon has shown it.
     */
    public void setImg_Right(Drawable d) {
        img_1.setImageDrawable(d);
    }
}
