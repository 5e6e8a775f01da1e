/*
 * A loading-indicator contract that both MVP base screens implement with a LoadingDialog.
 */
package net.rennetec.base;

/**
 * 基础view,一些共性方法抽出
 *
 */
public interface BaseView {
    void showLoading();

    void dismissLoading();
}
