package net.garrimex.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.CustomConfig;
import net.garrimex.ui.adapter.faq.FaqCardLayoutAdapter;
import net.garrimex.utils.Styles;

/**
 * Stand-in for the GarriMex support SDK: a titled card listing an adapter's FAQ rows, rebuilt
 * whenever the adapter's data changes.
 */
public class GarriMexFaqCardLayout extends LinearLayout {

    private final TextView mTitle;
    private final LinearLayout mRows;
    private FaqCardLayoutAdapter mAdapter;
    private boolean mShowDivider;

    public GarriMexFaqCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        addView(mTitle);
        mRows = new LinearLayout(context);
        mRows.setOrientation(VERTICAL);
        addView(mRows);
    }

    public void updateTitleIcon(boolean show, Drawable icon) {
        mTitle.setCompoundDrawablesWithIntrinsicBounds(show ? icon : null, null, null, null);
    }

    public void updateTitleText(boolean show, String text) {
        mTitle.setVisibility(show ? VISIBLE : GONE);
        Styles.reRenderTextView(mTitle, text);
    }

    /** Lists the adapter's rows, with a thin line between rows when showDivider. */
    public void setup(boolean showDivider, FaqCardLayoutAdapter adapter) {
        mShowDivider = showDivider;
        mAdapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                fillRows();
            }
        });
        fillRows();
    }

    private void fillRows() {
        mRows.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mShowDivider && i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Styles.getColorWithAlpha(CustomConfig.CommonSetting.textColor, 0.2f));
                mRows.addView(divider, LayoutParams.MATCH_PARENT, 1);
            }
            mRows.addView(mAdapter.getView(i, null, mRows));
        }
    }
}
