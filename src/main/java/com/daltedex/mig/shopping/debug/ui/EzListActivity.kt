/*
 * Shows each A/B parameter from TestController.ezList as a row with its current value, and lets
 * the user pick a local override from the parameter's allowed values or clear all overrides. Every
 * change rebuilds the rows through refresh.
 */
package com.daltedex.mig.shopping.debug.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.daltedex.mig.shopping.R
import com.daltedex.mig.shopping.debug.model.TestController
import com.daltedex.mig.shopping.ui.base.BaseActivity

/**
 * Lists the A/B parameters; a row click picks one of its values as the local override.
 */
class EzListActivity : BaseActivity() {

    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_activity_ez_list)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<String>())
        val list = findViewById<ListView>(R.id.lv_ez)
        list.adapter = adapter
        // The row position indexes TestController.ezList directly, which works because refresh
        // builds the rows in the same order.
        list.setOnItemClickListener { _, _, position, _ ->
            val bean = TestController.ezList[position]
            AlertDialog.Builder(this).setTitle(bean.name).setItems(bean.params.toTypedArray()) { _, which ->
                TestController.setEzLocalValue(bean.fname, bean.params[which])
                refresh()
            }.show()
        }
        findViewById<Button>(R.id.btn_ez_clean).setOnClickListener {
            // Drops the local overrides, so the rows fall back to each bean's own value.
            TestController.clean()
            refresh()
        }
        refresh()
    }

    private fun refresh() {
        adapter.clear()
        // Each row shows the local override for the lower-cased field name, or the bean's value
        // when there is none.
        adapter.addAll(TestController.ezList.map { "${it.name}(${it.fname}): ${TestController.getEzLocalValue(it.fname, it.value)}" })
    }
}
