package com.game.baseutil.pages.fragments;

/**
 * Base of the page fragments.
 */
public class BaseFragment extends com.daltedex.dialer.base.fragment.BaseFragment {
}
