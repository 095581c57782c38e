package com.daltedex.smartdialer.home.recommend.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import rx.subscriptions.CompositeSubscription

/**
 * A home tab page: inflates getLayoutResId(), then runs initWidget() and initData() once the view
 * belongs to the fragment. Requests added to subscription are released with the fragment.
 */
abstract class BaseTabFragment : Fragment() {

    val subscription = CompositeSubscription()

    abstract fun getLayoutResId(): Int

    abstract fun initWidget()

    open fun initData() {
    }

    /** Called when the page is hidden or shown again. */
    open fun hiddenChanged(hidden: Boolean) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidget()
        initData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        hiddenChanged(hidden)
    }

    override fun onDestroy() {
        subscription.unsubscribe()
        super.onDestroy()
    }
}
