package menu;

/**
 * A menu and its callback (appcompat's MenuBuilder).
 */
public class MenuModel {
    public MenuModelCallback callback;
}
