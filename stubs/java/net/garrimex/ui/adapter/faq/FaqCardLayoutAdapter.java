package net.garrimex.ui.adapter.faq;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.data.model.faq.FaqListEntity;
import net.garrimex.ui.listener.FaqFlowListener;
import net.garrimex.ui.wrapper.FaqSelectedListenerWrapper;
import net.garrimex.utils.Styles;

/**
 * Stand-in for the GarriMex support SDK: the rows of a GarriMexFaqCardLayout, one FAQ title each
 * (with its display id first when showDisplayId). A tap goes to the selected-listener, or else
 * opens the FAQ through the flow listener with the setup bundle.
 */
public class FaqCardLayoutAdapter extends BaseAdapter {

    private final Context mContext;
    private final boolean mShowDisplayId;
    private final List<FaqListEntity> mItems = new ArrayList<>();
    private Bundle mBundle;
    private FaqFlowListener mFlowListener;
    private Fragment mFragment;
    private FaqSelectedListenerWrapper mSelectedListener;

    public FaqCardLayoutAdapter(Context context, boolean showDisplayId) {
        mContext = context;
        mShowDisplayId = showDisplayId;
    }

    public void setup(Bundle bundle, FaqFlowListener flowListener, Fragment fragment) {
        mBundle = bundle;
        mFlowListener = flowListener;
        mFragment = fragment;
    }

    public void setOnFaqSelectedListener(FaqSelectedListenerWrapper listener) {
        mSelectedListener = listener;
    }

    public void update(List<FaqListEntity> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FaqListEntity getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FaqListEntity item = getItem(position);
        TextView row = new TextView(mContext);
        Styles.reRenderTextView(row, mShowDisplayId ? item.getFaqDisplayId() + " " + item.getFaqTitle() : item.getFaqTitle());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mSelectedListener) {
                    mSelectedListener.onIntentToQuestionContent(item);
                } else if (mFragment.isAdded()) {
                    Bundle bundle = new Bundle(mBundle);
                    bundle.putString("faq_main_id", item.getFaqMainId());
                    mFlowListener.onIntentToQuestionContent(bundle, true);
                }
            }
        });
        return row;
    }
}
