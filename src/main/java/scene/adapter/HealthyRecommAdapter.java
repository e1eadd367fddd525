/*
 * Shows a list of RunModel entries, each row with an icon loaded from its URL and a title, plus a
 * divider that is short under every row except the last, where it is long. Rows are reused through
 * a Holder kept in the view tag.
 */
package scene.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.R;

import java.util.List;

import scene.model.RunModel;

public class HealthyRecommAdapter extends BaseAdapter {
    private List<RunModel> mHealthRecommList;
    private Context mContext;
    public HealthyRecommAdapter(Context context,List<RunModel> healthRecommList){
        this.mContext=context;
        this.mHealthRecommList=healthRecommList;
    }
    @Override
    public int getCount() {
        return mHealthRecommList==null?0:mHealthRecommList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHealthRecommList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views cached in the tag; a recycled row takes them back
        // from the tag.
        Holder holder;
        if(convertView==null){
            holder=new Holder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.scene_adapter_run_item,null);
            holder.simpleDraweeView=(SimpleDraweeView)convertView.findViewById(R.id.imv_operating);
            holder.title=(TextView)convertView.findViewById(R.id.tvw_operating);
            holder.longLine=convertView.findViewById(R.id.bottom_line_long);
            holder.shortLine=convertView.findViewById(R.id.bottom_line_short);
            convertView.setTag(holder);
        }else {
            holder=(Holder)convertView.getTag();
        }

        RunModel runModel=mHealthRecommList.get(position);
        // Concatenating with "" turns a null URL or title into the text "null" rather than passing
        // null on.
        holder.simpleDraweeView.setImageURI(Uri.parse(""+runModel.getIconUrl()));
        holder.title.setText(""+runModel.getTitle());
        // With three entries, positions 0 and 1 show the short line and position 2 the long one;
        // both visibilities are set each time because rows are reused.
        if(position!=mHealthRecommList.size()-1){
            holder.shortLine.setVisibility(View.VISIBLE);
            holder.longLine.setVisibility(View.GONE);
        }else{
            holder.longLine.setVisibility(View.VISIBLE);
            holder.shortLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    class Holder{
        public SimpleDraweeView simpleDraweeView;
        public TextView title;
        public View longLine,shortLine;
    }
}
