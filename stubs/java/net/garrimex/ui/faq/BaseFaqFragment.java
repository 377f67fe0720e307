package net.garrimex.ui.faq;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.garrimex.core.util.bus.EventBus;
import net.garrimex.data.logic.faq.FaqPresenter;
import net.garrimex.data.model.faq.FaqContentEntity;
import net.garrimex.ui.listener.CustomerServiceEntrance;
import net.garrimex.ui.listener.FaqFlowListener;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Stand-in for the GarriMex support SDK: base of the FAQ screens. It creates the presenter named
 * by the subclass's type argument, inflates getLayout(), keeps the loading target hidden until
 * content arrives, and shows titleText as the activity title.
 */
public abstract class BaseFaqFragment<P extends FaqPresenter> extends Fragment {

    protected P mPresenter;
    protected String titleText;
    /** The bundle's "intent_mode"; 4 when the screen was opened from a notification. */
    protected int intentMode;
    /** The host activity when it offers customer service, else null. */
    protected CustomerServiceEntrance csEntrance;

    private View mLoadingTarget;

    protected abstract void getBundleAfterDataPrepared(Bundle bundle);

    protected abstract int getLayout();

    protected abstract int getLoadingTargetViewId();

    protected abstract void initEventAndData(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CustomerServiceEntrance) {
            csEntrance = (CustomerServiceEntrance) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getMergedBundle();
        intentMode = bundle.getInt("intent_mode");
        mLoadingTarget = view.findViewById(getLoadingTargetViewId());
        mLoadingTarget.setVisibility(View.INVISIBLE);
        initEventAndData(view);
        getBundleAfterDataPrepared(bundle);
        if (!TextUtils.isEmpty(titleText)) {
            requireActivity().setTitle(titleText);
        }
    }

    /** Called on the main thread with the fetched FAQ, or null when there is none. */
    public void refreshQuestionContent(FaqContentEntity entity, String faqMainId, String search) {
        mLoadingTarget.setVisibility(View.VISIBLE);
    }

    protected void showEmpty() {
        mLoadingTarget.setVisibility(View.GONE);
        TextView emptyView = new TextView(requireContext());
        emptyView.setGravity(Gravity.CENTER);
        Styles.reRenderTextView(emptyView, ResResolver.getString("garrimex_faq_search_empty"));
        ((ViewGroup) requireView()).addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected <T extends View> T get(String idName) {
        return requireView().findViewById(ResResolver.getViewId(idName));
    }

    /** A new bundle: the activity's extras overlaid with this fragment's arguments. */
    protected Bundle getMergedBundle() {
        Bundle bundle = new Bundle();
        if (null != requireActivity().getIntent().getExtras()) {
            bundle.putAll(requireActivity().getIntent().getExtras());
        }
        if (null != getArguments()) {
            bundle.putAll(getArguments());
        }
        return bundle;
    }

    protected FaqFlowListener getFaqFlowListener() {
        return (FaqFlowListener) requireActivity();
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return ((Class<P>) type).getConstructor(BaseFaqFragment.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
