/*
 * Feeds a ViewPager with one OneFragment per UserCustomSceneModel, keeping them in FragmentList
 * and tracking the primary page in currentFragment. notifyDataSetChanged records the page count so
 * getItemPosition reports that many pages as removed, forcing the pager to rebuild them.
 */
package scene.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import scene.model.custom.UserCustomSceneModel;
import scene.ui.fragment.OneFragment;

public class NavPagerAdatper extends FragmentStatePagerAdapter {
    public OneFragment currentFragment;
    public List<OneFragment> FragmentList = new ArrayList<OneFragment>();
    private List<UserCustomSceneModel> mDataList = new ArrayList<>();
    private int mChildCount = 0;

    public NavPagerAdatper(FragmentManager fm,String userSceneId) {
        super(fm);
        // mDataList is still the empty list from its initializer here, so a new adapter starts
        // with no fragments.
        setDataListToView(mDataList,userSceneId);
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end gives null rather than an exception.
        return FragmentList.size() > 0 && FragmentList.size() > position ? FragmentList.get(position) : null;

    }

    @Override
    public int getCount() {
        return FragmentList != null && FragmentList.size() > 0 ? FragmentList.size() : 0;
    }

    /**
     * 清空Fragment
     */
    public void removeView() {
        if (FragmentList != null && FragmentList.size() > 0) {
            FragmentList.removeAll(FragmentList);
            FragmentList.clear();
            FragmentList = null;
        }
        if (FragmentList == null) {
            FragmentList = new ArrayList<>();
        }
        notifyDataSetChanged();
        return;
    }

    /**
     * Replaces all fragments, passing each its model, index and userSceneId; a null list leaves
     * the fragments as they were, and the pager is not notified here.
     */
    public void setDataListToView(List<UserCustomSceneModel> dataList,String userSceneId) {
        if (dataList != null) {
            if(FragmentList == null)
                FragmentList = new ArrayList<OneFragment>();
            else
                FragmentList.clear();

            for(int i=0;i<dataList.size();i++) {
                FragmentList.add(OneFragment.newInstance(dataList.get(i),i,userSceneId));
            }
        }
    }

    /**
     * Only stores the list and notifies; the fragments come from setDataListToView.
     */
    public List<UserCustomSceneModel> setDataList(List<UserCustomSceneModel> list) {
        mDataList = list;
        notifyDataSetChanged();
        return mDataList;
    }

    public OneFragment getFragment(int position) {
        return FragmentList.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Counts down from the page count saved at notify time: with 3 pages the next three calls
        // return POSITION_NONE, so each page is destroyed and rebuilt, then the default result
        // applies.
        if ( mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast requires every page object to be a OneFragment.
        currentFragment = (OneFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
