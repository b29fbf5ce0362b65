package menuview;

import android.view.View;

import menu.MenuModel;

/**
 * The overflow state of an action bar menu (appcompat's ActionMenuPresenter): the menu, its
 * view, the open popup and a pending open request.
 */
public class OverflowMenuController {
    public MenuModel menu;
    public View menuView;
    public OverflowPopupWindow overflowPopup;
    public Object pendingOpen;
}
