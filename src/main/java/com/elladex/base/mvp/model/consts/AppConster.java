package com.elladex.base.mvp.model.consts;

/**
 * The app's constants interface; the screens that implement it use none of it yet.
 */
public interface AppConster {
}
