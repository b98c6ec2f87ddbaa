/*
 * Lets a view receive the presenter it works with.
 */
package com.lordario.mp4player.interfaces;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
