/*
 * Shows a full-screen maintenance notice. The layout, background colour, back button, icon and
 * message are all looked up by resource name and styled through the shared Styles helpers. The
 * message comes from MaintenanceState, with a built-in fallback. Resume and pause flip a shared
 * static flag in Const.
 */
package net.garrimex.ui.maintenance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import net.garrimex.common.Const;
import net.garrimex.common.CustomConfig;
import net.garrimex.data.logic.maintenance.MaintenanceState;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class MaintenanceFragment extends Fragment {

    /**
     * Used when MaintenanceState gives null or empty text; the newline splits it over two lines.
     */
    private static final String DEFAULT_TEXT = "The system is under maintenance.\nPlease try again later.";

    /**
     * Stores the bundle as fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static MaintenanceFragment newInstance(Bundle bundle) {
        final MaintenanceFragment fragment = new MaintenanceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ResResolver.getLayoutId("garrimex_fragment_maintenance"), container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here and set in onResume, so the shared flag is true only while this fragment is
        // resumed.
        Const.isNestedFragmentOnResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Const.isNestedFragmentOnResume = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup background
        final View rootView = view.findViewById(ResResolver.getViewId("garrimex_maintenance_root"));
        rootView.setBackgroundColor(Styles.getColorWithAlpha(CustomConfig.CommonSetting.upperBackgroundColor, CustomConfig.CommonSetting.upperBackgroundAlpha));

        // Back button
        final AppCompatImageView backBtn = view.findViewById(ResResolver.getViewId("garrimex_maintenance_back"));
        Styles.reRenderImageView(backBtn, "garrimex_svg_ic_back", true);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the press to the activity's back handling, which decides whether to pop or
                // finish.
                requireActivity().onBackPressed();
            }
        });

        // Icon
        Styles.reRenderImageView((AppCompatImageView) view.findViewById(ResResolver.getViewId("garrimex_maintenance_icon")), "garrimex_svg_ic_empty");

        // Text
        final TextView textView = view.findViewById(ResResolver.getViewId("garrimex_maintenance_text"));
        final String maintenanceText =  MaintenanceState.getInstance().getDisplayText();
        // TextUtils.isEmpty is true for both null and "", so either one shows DEFAULT_TEXT.
        Styles.reRenderTextView(textView, !TextUtils.isEmpty(maintenanceText) ? maintenanceText : DEFAULT_TEXT);
    }
}
