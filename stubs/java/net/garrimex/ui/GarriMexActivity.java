package net.garrimex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import net.garrimex.common.API;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.core.util.bus.Subscribe;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.logic.maintenance.MaintenanceState;
import net.garrimex.data.model.rpa.msg.bot.FormUrl;
import net.garrimex.ui.faq.FaqCacheContentFragment;
import net.garrimex.ui.listener.CustomerServiceEntrance;
import net.garrimex.ui.listener.FaqFlowListener;
import net.garrimex.ui.maintenance.MaintenanceFragment;
import net.garrimex.ui.webkit.GarriMexWebFragment;

/**
 * Stand-in for the GarriMex support SDK: the screen that hosts every support page. Its extras name
 * the first page: a single FAQ ("faq_main_id") or a web page ("intent_url"). While
 * MaintenanceState says the service is under maintenance, MaintenanceFragment shows instead of
 * any page. PageHoppingEvent 1009 opens the form page at the event's "intent_url".
 */
public class GarriMexActivity extends FragmentActivity implements FaqFlowListener, CustomerServiceEntrance {

    public static void start(Context context, Bundle bundle) {
        context.startActivity(new Intent(context, GarriMexActivity.class)
                .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (null == savedInstanceState) {
            Bundle extras = getIntent().getExtras();
            show(extras.containsKey("faq_main_id") ? FaqCacheContentFragment.newInstance(extras)
                    : GarriMexWebFragment.newInstance(extras), false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPageHopping(PageHoppingEvent event) {
        if (1009 == event.getType()) {
            Bundle bundle = event.getBundle();
            bundle.putBoolean(GarriMexWebFragment.KEY_FORM, true);
            show(GarriMexWebFragment.newInstance(bundle), true);
        }
    }

    @Override
    public void onIntentToQuestionContent(Bundle bundle, boolean addToBackStack) {
        show(FaqCacheContentFragment.newInstance(bundle), addToBackStack);
    }

    @Override
    public void onIntentToCustomerService(Bundle bundle, FaqFlowListener flowListener, Fragment from) {
        Bundle page = new Bundle(bundle);
        page.putString(GarriMexWebFragment.KEY_URL, FormUrl.getFormattedFormUrl(API.CONVERSATION));
        page.putBoolean(GarriMexWebFragment.KEY_FORM, false);
        show(GarriMexWebFragment.newInstance(page), true);
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (current instanceof FaqCacheContentFragment && !((FaqCacheContentFragment) current).onBackPressed()) {
            return;
        }
        if (current instanceof GarriMexWebFragment && !((GarriMexWebFragment) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private void show(Fragment page, boolean addToBackStack) {
        Fragment fragment = MaintenanceState.getInstance().isMaintaining()
                ? MaintenanceFragment.newInstance(page.getArguments()) : page;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
