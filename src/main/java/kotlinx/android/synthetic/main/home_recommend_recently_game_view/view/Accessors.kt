package kotlinx.android.synthetic.main.home_recommend_recently_game_view.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.game.matrix_crazygame.R

// Hand-written view accessors for layout home_recommend_recently_game_view.
val View.rvRecentPlay: RecyclerView get() = findViewById(R.id.rvRecentPlay)
