package com.dalvenix.core.ui.mvp;

/**
 * The presenter of an MVP screen.
 */
public class BasePresenter {
}
