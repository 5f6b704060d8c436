package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

/**
 * The view arguments are listed in the order MainActivityBinding casts them from its mapped array,
 * which is not the index order of its id table.
 */
public abstract class MainActivityBindingBase extends ViewDataBinding {

  /**
   * Only obj, view and i reach the superclass. Keep the view parameter order in step with the
   * casts in MainActivityBinding when a view is added or removed.
   */
  public MainActivityBindingBase(Object obj, View view, int i, TextView textView, FloatingActionButton floatingActionButton, FloatingActionButton floatingActionButton2, FloatingActionButton floatingActionButton3, PlayerView playerView, ImageButton imageButton, FloatingActionButton floatingActionButton4, EditText editText, FastScrollRecyclerView fastScrollRecyclerView, LinearLayout linearLayout, TextView textView2, FrameLayout frameLayout) {
    super(obj, view, i);

  }
}
