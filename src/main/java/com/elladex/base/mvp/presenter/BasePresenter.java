package com.elladex.base.mvp.presenter;

/**
 * The base of the presenters.
 */
public class BasePresenter {
}
