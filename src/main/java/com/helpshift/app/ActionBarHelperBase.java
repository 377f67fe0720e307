/*
 * Builds a hand-made action bar inside the activity's custom title container, for when the
 * platform action bar is not used. onCreate requests the custom title feature and obtains an
 * inflater. onPostCreate installs the title layout and adds the home icon, title text and progress
 * bar. It then builds the options menu through the activity's own callbacks, adds a view for each
 * item whose id is in actionIds, and binds the stored query and expand listeners to the search
 * view. Listeners therefore have to be registered, and onCreate has to run, before onPostCreate.
 */
package com.helpshift.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.helpshift.DefStyleAttr;
import com.helpshift.DimenRes;
import com.helpshift.IdRes;
import com.helpshift.LayoutRes;
import com.helpshift.j.AppIconLoader;
import com.helpshift.k.ExpandListener;
import com.helpshift.k.QueryListener;
import com.helpshift.widget.SimpleSearchView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActionBarHelperBase extends ActionBarHelper {

    /**
     * Built from ActionBarHelper's class name, not this subclass, so both share one tag.
     */
    static final String TAG = ActionBarHelper.class.getName();
    /**
     * Stays null until onCreate runs; addHomeView inflates with it.
     */
    LayoutInflater inflater;
    /**
     * In onPostCreate, only menu items whose id is in this set get a view in the bar.
     */
    Set<Integer> actionIds = new HashSet<Integer>();
    Map<Integer, String> itemTitles = new HashMap<Integer, String>();
    Map<Integer, Integer> showAsActionFlags = new HashMap<Integer, Integer>();
    /**
     * Keyed by menu item id, so a second registration for the same id replaces the first. These
     * listeners are read only in onPostCreate, so later registrations never reach the search view.
     */
    private Map<Integer, QueryListener> queryListeners = new HashMap<Integer, QueryListener>();
    private Map<Integer, ExpandListener> expandListeners = new HashMap<Integer, ExpandListener>();
    /**
     * Becomes true once addHomeAndTitle finds the container; until then setTitle and
     * setProgressVisible do not look up the title or progress views.
     */
    private boolean hasTitleView = false;
    /**
     * Remembered so that a progress bar created after setProgressVisible was called starts in the
     * requested state.
     */
    private boolean progressVisible = false;
    protected boolean homeEnabled = false;

    public ActionBarHelperBase(Activity activity) {
        super(activity);
    }

    @Override
    public MenuInflater getMenuInflater(MenuInflater superInflater) {
        return new MenuInflaterImpl(this, activity, superInflater);
    }

    public ViewGroup getActionBarContainer() {
        // Returns null until the custom title layout is installed in onPostCreate, which is why
        // addHomeAndTitle and addMenuItemView check for null.
        return (ViewGroup) activity.findViewById(IdRes.containerId);
    }

    @Override
    public void setProgress(int progress) { /* Do nothing */ }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android only accepts window feature requests before content is set, so this has to
        // happen in onCreate.
        activity.requestWindowFeature(7); // custom title feature
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onSearchCollapsed(MenuItem item) {
        // The item argument is ignored; it always collapses the view with the search view id.
        SimpleSearchView searchView = (SimpleSearchView) getActionBarContainer()
                .findViewById(IdRes.searchViewId);
        searchView.collapse();
    }

    @Override
    public void setExpandListener(MenuItem item, ExpandListener listener) {
        this.expandListeners.put(item.getItemId(), listener);

    }

    @Override
    public void setQueryListener(MenuItem item, QueryListener listener) {
        this.queryListeners.put(item.getItemId(), listener);
    }

    @Override
    public void setTitle(String title) {
        // The window title is always updated, even before the bar's own title view exists.
        activity.setTitle(title);
        if (hasTitleView) {
            TextView titleView = (TextView) getActionBarContainer().findViewById(
                    android.R.id.title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void setHomeButtonEnabled(boolean enabled) { /* Do nothing */ }

    @Override
    public String getSearchQuery(MenuItem item) {
        final int itemId = item.getItemId();
        // Only the search item yields a query; any other item gets an empty string.
        if (itemId == IdRes.searchViewId) {
            SimpleSearchView searchView = (SimpleSearchView) getActionBarContainer().findViewById(
                    IdRes.searchViewId);
            return searchView.getQuery();
        }
        return "";
    }

    @Override
    public void setDisplayOptions(int options) { /* Do nothing */ }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Installs the layout for the feature requested in onCreate, using the same feature
        // number. It has to come before addHomeAndTitle, which looks up the container this layout
        // supplies.
        activity.getWindow().setFeatureInt(7, LayoutRes.progressFeatureValue);

        // Home, title and progress are added first, so they sit ahead of the menu item views in
        // the container.
        addHomeAndTitle();
        MenuBuilderImpl menuBuilder = new MenuBuilderImpl(activity);
        // A fresh builder is filled through the activity's own menu callbacks, the same way the
        // platform would fill it.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menuBuilder);
        activity.onPrepareOptionsMenu(menuBuilder);
        // Every view is added in this first pass. Binding in the second pass looks up the search
        // view, title and search container by id, so those views must already be in the container.
        for (int index = 0; index < menuBuilder.size(); index++) {
            MenuItem item = menuBuilder.getItem(index);
            if (this.actionIds.contains(item.getItemId())) {
                addMenuItemView(item);
            }
        }
        for (int index = 0; index < menuBuilder.size(); index++) {
            MenuItem item = menuBuilder.getItem(index);
            if (this.actionIds.contains(item.getItemId())) {
                bindQueryListener(item);
                bindExpandListener(item);
            }
        }
    }

    private void addProgressBar(ViewGroup container) {
        // The bar is half the icon size and centred in an icon-sized slot. For example, with dim
        // 48 and marginTopDim 56 it is 24x24, with side margins (48-24)/2=12 and top margin
        // (56-24)/2=16.
        final int progressIconDim = DimenRes.iconSize;
        final int progressMarginTop = DimenRes.progressTopMargin;
        ProgressBar progressbar = new ProgressBar(activity, null,
                DefStyleAttr.progressBarStyle);
        int dim = activity.getResources().getDimensionPixelSize(progressIconDim);
        int marginTopDim = activity.getResources().getDimensionPixelSize(progressMarginTop);
        LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(dim / 2,
                dim / 2);
        pLayoutParams.setMargins((dim - dim / 2) / 2, (marginTopDim - dim / 2) / 2,
                (dim - dim / 2) / 2, 0);
        progressbar.setLayoutParams(pLayoutParams);
        // Applies any visibility set by setProgressVisible before this bar existed.
        if (progressVisible) {
            progressbar.setVisibility(ProgressBar.VISIBLE);
        } else {
            progressbar.setVisibility(ProgressBar.GONE);
        }
        // This id is how setProgressVisible finds the bar later.
        progressbar.setId(IdRes.progressBarId);
        container.addView(progressbar);
    }

    private void addHomeView(ViewGroup container, MenuItem item) {
        // The view is inflated without attaching it to the container, then added explicitly below
        // only if inflation returned a view.
        HomeView homeView = (HomeView) inflater.inflate(LayoutRes.homeViewLayout,
                container, false);
        if (homeView != null) {
            homeView.setOnClickListener(new HomeClickListener(this, item));
            homeView.setClickable(true);
            homeView.setFocusable(true);
            homeView.setIcon(item.getIcon());
            container.addView(homeView);
        }
    }

    private void addIconButton(ViewGroup container, MenuItem item) {
        // getDimension returns a float and the cast truncates, so 48.7 becomes 48.
        final float iconSizeF = activity.getResources().getDimension(DimenRes.iconSize);
        int iconSize = (int) iconSizeF;
        ImageButton imgBtn = new ImageButton(activity, null,
                DefStyleAttr.imageButtonStyle);
        // A height of -1 is MATCH_PARENT, so the button fills the bar's height.
        imgBtn.setLayoutParams(new ViewGroup.LayoutParams(iconSize, -1));
        imgBtn.setImageDrawable(item.getIcon());
        imgBtn.setScaleType(ImageView.ScaleType.CENTER);
        imgBtn.setContentDescription(item.getTitle());
        imgBtn.setOnClickListener(new ButtonClickListener(this, item));
        container.addView(imgBtn);
        // The cast requires a MenuItemImpl. The button is handed to the item inside an
        // IconCallback.
        MenuItemImpl mItem = (MenuItemImpl) item;
        mItem.setIconCallback(new IconCallback(this, imgBtn));
    }

    private void addHomeAndTitle() {
        // Add Home icon and Title
        ViewGroup container = getActionBarContainer();
        if (container != null) {
            ApplicationInfo appInfo = activity.getApplicationInfo();
            // This builder is only used to construct the home and progress items; the activity
            // never sees it.
            MenuBuilderImpl menuBuilder = new MenuBuilderImpl(activity);
            // The android.R.id.home id makes addMenuItemView route this item to addHomeView.
            MenuItemImpl homeItem = new MenuItemImpl(menuBuilder, android.R.id.home, 0,
                    appInfo.name);
            homeItem.setIcon(AppIconLoader.loadIcon(activity));
            ActionBarHelperBase.this.addMenuItemView(homeItem);

            // Zero width with weight 1 gives the title all remaining width, pushing later views to
            // the far end.
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(0, -1);
            titleLayoutParams.weight = 1;
            TextView titleView = new TextView(activity, null,
                    DefStyleAttr.textViewStyle);
            titleView.setLayoutParams(titleLayoutParams);
            titleView.setText(activity.getTitle());
            titleView.setId(android.R.id.title);
            container.addView(titleView);

            // The android.R.id.progress id makes addMenuItemView route this item to
            // addProgressBar.
            MenuItemImpl progressMenuItem = new MenuItemImpl(menuBuilder, android.R.id.progress,
                    0, appInfo.name);

            addMenuItemView(progressMenuItem);

            // Set only when the container was found, so the title and progress views exist from
            // here on.
            hasTitleView = true;
        }
    }

    private void addMenuItemView(MenuItem item) {
        ViewGroup container = getActionBarContainer();
        if (container != null) {
            MenuItemImpl mItem = (MenuItemImpl) item;
            // An item's own action view takes priority over every built-in widget.
            View view = mItem.getActionView();
            if (view != null) {
                container.addView(view);
            } else {
                // The item id picks the widget: progress bar, home view, or a plain icon button
                // for any other id.
                switch (item.getItemId()) {
                    case android.R.id.progress:
                        addProgressBar(container);
                        break;
                    case android.R.id.home:
                        addHomeView(container, item);
                        break;
                    default:
                        addIconButton(container, item);
                        break;
                }
            }
        }
    }

    private void bindExpandListener(MenuItem item) {
        final int itemId = item.getItemId();
        ViewGroup container = getActionBarContainer();
        final View title = container.findViewById(android.R.id.title);
        final View searchBar = container.findViewById(IdRes.searchContainerId);
        // Both a registered listener and the search view id are required; other items are skipped.
        // The title and search container views looked up above are passed to ActionExpandListener
        // along with the listener.
        if (expandListeners.containsKey(itemId) && itemId == IdRes.searchViewId) {
            final ExpandListener expandListener = expandListeners.get(itemId);
            SimpleSearchView searchView = (SimpleSearchView) getActionBarContainer().findViewById(
                    IdRes.searchViewId);
            searchView.setOnActionExpandListener(new ActionExpandListener(this, title, searchBar,
                    expandListener));
        }
    }

    private void bindQueryListener(MenuItem item) {
        final int itemId = item.getItemId();
        // As with expand listeners, a listener is bound only for the search view id.
        if (this.queryListeners.containsKey(itemId) && itemId == IdRes.searchViewId) {
            final QueryListener queryListener = this.queryListeners.get(itemId);
            SimpleSearchView searchView = (SimpleSearchView) getActionBarContainer().findViewById(
                    IdRes.searchViewId);
            searchView.setQueryTextListener(new QueryTextListener(this, queryListener));
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Before the views exist only the flag is stored, and addProgressBar applies it later.
        if (hasTitleView) {
            ViewGroup parentLayout = getActionBarContainer();
            View progressView = parentLayout.findViewById(IdRes.progressBarId);
            if (visible) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
        progressVisible = visible;
    }

    protected boolean isHomeEnabled() {
        return homeEnabled;
    }

    @Override
    public void clearSearchFocus(MenuItem item) {
        // Items other than the search item are ignored.
        if (item.getItemId() == IdRes.searchViewId) {
            SimpleSearchView searchView = (SimpleSearchView) getActionBarContainer().findViewById(
                    IdRes.searchViewId);
            searchView.clearFocus();
        }
    }

}
