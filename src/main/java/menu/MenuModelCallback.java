package menu;

/**
 * Told when a menu switches between its action bar and overflow forms (MenuBuilder.Callback).
 */
public interface MenuModelCallback {
    void onModeChange(MenuModel menu);
}
