/*
 * Presents a single object adapter as a vertical grid with a fixed number of columns.
 * onCreateViewHolder inflates the grid and applies columnCount. On a presenter's first call it
 * also works out the shadow style: it fills the process-wide PartnerConfig.instance from a system
 * partner package if none exists yet. It then caches a helper in adapterHolder and an object in
 * selectedPresenter, which every later grid reuses. Binding and unbinding only attach and detach
 * the adapter, and each grid's top padding is increased by the fragment's barHeight.
 */
package app.brivozo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.a2_2;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.m2_2;
import androidx.leanback.widget.n2_2;
import androidx.leanback.widget.z1_2;

import app.list.ListTouchHandler;
import app.partner.PartnerConfig;
import app.util.ValueHolder;
import net.obvalia.tv.FrontTVGridFragment;
import net.alfacastx.R;

// Vertical grid presenter for the front screen; keeps the grid clear of the top bar.
public final class FrontGridPresenter extends Presenter {
  /**
   * Must be set before the first view holder is created; onCreateViewHolder throws while it is still -1.
   */
  public int columnCount = -1;
  /**
   * Read only on the first call to onCreateViewHolder. The helper built from it is cached in adapterHolder, so
   * changing this afterwards has no effect on this presenter.
   */
  public boolean shadowEnabled = true;
  /**
   * Used only for its resources, to read barHeight.
   */
  public final FrontTVGridFragment fragment;
  public androidx.leanback.app.h_2 rowPresenter;
  public a2_2 adapterHolder;
  public androidx.emoji2.text.p_2 selectedPresenter;
  public androidx.emoji2.text.p_2 headerPresenter;

  public FrontGridPresenter(FrontTVGridFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
    // Binding hands the item to the grid's adapter and then attaches that adapter to the view;
    // onUnbindViewHolder undoes both, so an unbound grid holds no reference to the old item.
    n2_2 gridHolder = (n2_2) viewHolder;
    gridHolder.b.l((androidx.leanback.widget.ObjectAdapter) item);
    gridHolder.c.setAdapter(gridHolder.b);
  }

  @Override
  public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    n2_2 gridHolder = (n2_2) viewHolder;
    gridHolder.b.l(null);
    gridHolder.c.setAdapter(null);
  }

  @Override
  public n2_2 onCreateViewHolder(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(androidx.leanback.R.layout.lb_vertical_grid, parent, false);
    VerticalGridView gridView = (VerticalGridView) view.findViewById(androidx.leanback.R.id.browse_grid);
    n2_2 gridHolder = new n2_2(gridView);
    gridHolder.d = false;
    gridHolder.b = new m2_2(this);
    // The count is checked after the holder and its adapter exist but before anything reads it, so
    // a presenter left at -1 fails on its first grid.
    int numberOfColumns = this.columnCount;
    if (numberOfColumns == -1) {
      throw new IllegalStateException("Number of columns must be set");
    }
    gridView.setNumColumns(numberOfColumns);
    gridHolder.d = true;
    Context context = gridView.getContext();
    // adapterHolder is set only inside this block, so the block runs once per presenter; every
    // later grid reuses what this first call built.
    if (adapterHolder == null) {
      // PartnerConfig.instance is static, so the first presenter in the process to get here fills
      // it and all other presenters read that result.
      if (PartnerConfig.instance == null) {
        PartnerConfig newConfig = new PartnerConfig();
        PackageManager packageManager = context.getPackageManager();
        ValueHolder partner = null;
        Resources partnerResources = null;
        String partnerPackage = null;
        // look for a system package that customizes leanback
        for (ResolveInfo info : packageManager.queryBroadcastReceivers(new Intent("android.support.v17.leanback.action.PARTNER_CUSTOMIZATION"), 0)) {
          ActivityInfo activityInfo = info.activityInfo;
          partnerPackage = activityInfo.packageName;
          if (partnerPackage != null && (activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            try {
              partnerResources = packageManager.getResourcesForApplication(partnerPackage);
            } catch (PackageManager.NameNotFoundException e) {
              // ignored
            }
          }
          if (partnerResources != null) {
            break;
          }
        }
        // With no receiver, no system receiver, or no resources loaded, partner stays null and the
        // defaults below hold.
        if (partnerResources != null) {
          partner = new ValueHolder(2);
          partner.first = partnerResources;
          partner.second = partnerPackage;
        }
        Rect tempRect = z1_2.h;
        newConfig.preferStaticShadows = false;
        if (partner != null) {
          Resources res = (Resources) partner.first;
          int identifier = res.getIdentifier("leanback_prefer_static_shadows", "bool", (String) partner.second);
          // getIdentifier returns 0 when the partner does not define the bool, so a missing entry
          // leaves the preference false.
          newConfig.preferStaticShadows = identifier > 0 ? res.getBoolean(identifier) : false;
        }
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
        if (partner != null) {
          Resources res = (Resources) partner.first;
          int identifier = res.getIdentifier("leanback_outline_clipping_disabled", "bool", (String) partner.second);
          if (identifier > 0) {
            res.getBoolean(identifier);
          }
        }
        PartnerConfig.instance = newConfig;
      }
      boolean areStaticShadowsEnabled = PartnerConfig.instance.preferStaticShadows;
      // shadow modes: 1 none, 2 static, 3 dynamic
      a2_2 shadowOverlayHelper = new a2_2();
      shadowOverlayHelper.a = 1;
      shadowOverlayHelper.b = shadowEnabled;
      shadowOverlayHelper.d = context.getResources().getDimensionPixelSize(androidx.leanback.R.dimen.lb_rounded_rect_corner_radius);
      // Worked cases: shadowEnabled with no static preference gives mode 3 and reads the focused
      // and normal shadow z dimensions. shadowEnabled with a partner that prefers static shadows
      // gives mode 2, and shadowEnabled false gives mode 1. Every branch sets c to true, so
      // selectedPresenter is always created below.
      if(shadowOverlayHelper.b) {
        if (!areStaticShadowsEnabled) {
          shadowOverlayHelper.a = 3;
          Resources res = context.getResources();
          shadowOverlayHelper.f = res.getDimension(androidx.leanback.R.dimen.lb_material_shadow_focused_z);
          shadowOverlayHelper.e = res.getDimension(androidx.leanback.R.dimen.lb_material_shadow_normal_z);
          shadowOverlayHelper.c = true;
        } else {
          shadowOverlayHelper.a = 2;
          shadowOverlayHelper.c = true;
        }
      } else {
        shadowOverlayHelper.a = 1;
        shadowOverlayHelper.c = true;
      }
      this.adapterHolder = shadowOverlayHelper;
      if (adapterHolder.c) {
        selectedPresenter = new androidx.emoji2.text.p_2(5, adapterHolder);
      }
    }
    // Every grid from this presenter shares the one selectedPresenter built on the first call.
    gridHolder.b.e = selectedPresenter;
    // In static mode the grid lays out by optical bounds; the other modes keep the layout mode
    // from the inflated layout.
    if (adapterHolder.a == 2) {
      gridView.setLayoutMode(VerticalGridView.LAYOUT_MODE_OPTICAL_BOUNDS);
    }
    // Focus drawing order is turned off only in mode 3 and stays on in modes 1 and 2.
    boolean flag = adapterHolder.a == 3;
    gridView.setFocusDrawingOrderEnabled(!flag);
    gridHolder.b.f = new androidx.leanback.widget.q_2();
    gridView.setOnChildSelectedListener(new ListTouchHandler(this, gridHolder, 6, false));
    // push the grid below the top bar
    VerticalGridView verticalGridView = (VerticalGridView) gridHolder.c;
    int barHeight = (int) fragment.getResources().getDimension(R.dimen.barHeight);
    // Each call to onCreateViewHolder inflates a fresh grid, so the bar height is added once per
    // view. Layout padding 24 plus a bar of 64 gives 88.
    int topPadding = verticalGridView.getPaddingTop() + barHeight;
    int bottomPadding = verticalGridView.getPaddingBottom();
    verticalGridView.setPadding(verticalGridView.getPaddingLeft(), topPadding, verticalGridView.getPaddingRight(), bottomPadding);
    if (!gridHolder.d) {
      throw new RuntimeException("super.initializeGridViewHolder() must be called");
    }
    return gridHolder;
  }

}
