/*
 * Views are found by id on each property read, with nothing kept between reads.
 */
package kotlinx.android.synthetic.main.home_recommend_vertical_card_view.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.matrix_crazygame.R

// Hand-written view accessors for layout home_recommend_vertical_card_view.
val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
/**
 * Importing another layout package with tvTitle alongside this one makes the name ambiguous.
 */
val View.tvTitle: TextView get() = findViewById(R.id.tvTitle)
