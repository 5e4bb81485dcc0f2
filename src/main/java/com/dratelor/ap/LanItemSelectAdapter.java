/*
 * Shows setup choices in a RecyclerView from parallel arrays that share one index: mode name,
 * optional explanation, label, top icon and arrow icon. Binding a row attaches two listeners that
 * each post a LanItemSelectEvent with the adapter's source tag and the row position. Tag 0 marks a
 * tap on the mode area and tag 1 a tap on the explanation text, so the owning screen handles the
 * tap through EventBus. The last row gets extra bottom padding.
 */
package com.dratelor.ap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.bean.LanItemSelectEvent;

import org.greenrobot.eventbus.EventBus;

public class LanItemSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private String mSource;

    private String[] mModeNameArray;
    /**
     * May be null, in which case every row shows an empty explanation.
     */
    private String[] mModeNameExplainArray;
    private String[] mNameArray;
    private int[] mIconArray;
    private int[] mRightArrowIconArray;

    public LanItemSelectAdapter(Context context, String source, String[] modeNameArray, String[] modeNameExplainArray, String[] nameArray,
                                int[] iconArray, int[] rightArrowIconArray) {
        this.mContext = context;
        this.mSource = source;
        this.mModeNameArray = modeNameArray;
        this.mModeNameExplainArray = modeNameExplainArray;
        this.mNameArray = nameArray;
        this.mIconArray = iconArray;
        this.mRightArrowIconArray = rightArrowIconArray;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lan_select_comm, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        doItem(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // Only mNameArray sets the count. The other arrays are indexed by the same position and
        // must be at least as long, or doItem throws ArrayIndexOutOfBoundsException. A null
        // mNameArray gives zero rows.
        return mNameArray != null ? mNameArray.length : 0;
    }

    /**
     * Holds the views of one row, looked up once by ButterKnife when the holder is made.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.dratelor.oem.R.id.tv_mode_name)
        TextView mModeName;
        @BindView(com.dratelor.oem.R.id.tv_mode_explain)
        TextView mModeNameExplain;
        @BindView(com.dratelor.oem.R.id.tv_name)
        TextView mName;
        @BindView(com.dratelor.oem.R.id.llyt_container)
        ViewGroup mContainer;
        @BindView(com.dratelor.oem.R.id.rlyt_mode)
        ViewGroup mRlytMode;
        @BindView(com.dratelor.oem.R.id.iv_arrow)
        ImageView mRightArrow;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * position is final so the click listeners below can capture it. A recycled holder gets fresh
     * listeners on each bind, which replace the previous ones.
     */
    private void doItem(ViewHolder viewHolder, final int position) {
        String modeName = mModeNameArray[position];
        String modeNameExplain = "";
        if (mModeNameExplainArray != null) {
            modeNameExplain = mModeNameExplainArray[position];
        }
        final String name = mNameArray[position];
        int iconResId = mIconArray[position];
        int rightArrowIconResId = mRightArrowIconArray[position];
        viewHolder.mModeName.setText(modeName);
        viewHolder.mModeNameExplain.setText(modeNameExplain);
        viewHolder.mName.setText(name);
        // drawableTop设置
        Drawable icon = mContext.getResources().getDrawable(iconResId);
        // setCompoundDrawables draws with the bounds already set on the drawable. They are set
        // here to its minimum size before it is placed above the label.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        viewHolder.mName.setCompoundDrawables(null, icon, null, null);
        // 右方向箭头设置
        viewHolder.mRightArrow.setImageResource(rightArrowIconResId);
        viewHolder.mRlytMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanItemSelectEvent event = new LanItemSelectEvent();
                event.setEventTag(0);
                event.setSource(mSource);
                event.setIndex(position);

                EventBus.getDefault().post(event);
            }
        });

        viewHolder.mModeNameExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanItemSelectEvent event = new LanItemSelectEvent();
                event.setEventTag(1);
                event.setSource(mSource);
                event.setIndex(position);

                EventBus.getDefault().post(event);
            }
        });

        // 最底下一项增加底部间距
        if (position == getItemCount() - 1) {
            int bottom = mContext.getResources().getDimensionPixelSize(R.dimen.margin_45);
            viewHolder.mContainer.setPadding(0, 0, 0, bottom);
        } else {
            // Padding is reset because holders are recycled. A holder that once showed the last
            // row would otherwise keep the margin_45 bottom padding when reused for another row.
            viewHolder.mContainer.setPadding(0, 0, 0, 0);
        }
    }

}
