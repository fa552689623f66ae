package com.vivo.hybrid.game.cardsdk;

/**
 * Callbacks from the game card runtime. GameCard passes it to the card view's create method as a
 * plain Object.
 */
public interface GameCardRuntimeListener
{

    /**
     * show loading view
     */
   public void showGameLoadingView(String packageName, String appName, String iconUrl, String packageDesc);
    /**
     * Runtime created callback
     */
    public void onRuntimeCreated();

    /**
     * Runtime destroy callback
     */
    public void onRuntimeDestoryed();


    /**
     * Runtime Crashed callback
     */
    public void onRuntimeCrashed();

    /**
     * 包安装成功
     */
    public void onPackageInstalled();

    /**
     * 包安装失败
     */
    public void onPackageInstalledFailed(int errorCode, int installStatus);

}
