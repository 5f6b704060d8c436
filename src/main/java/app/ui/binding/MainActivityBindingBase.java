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
   * Only bindingComponent, root and localFieldCount reach the superclass. Keep the view parameter
   * order in step with the casts in MainActivityBinding when a view is added or removed.
   */
  public MainActivityBindingBase(Object bindingComponent, View root, int localFieldCount, TextView idDynamicSubtitleTextview, FloatingActionButton idOpenAudio, FloatingActionButton idOpenUrl, FloatingActionButton idOpenVideo, PlayerView idPlayerView, ImageButton idSaveSrtBits, FloatingActionButton idShowMediaFab, EditText idSrtBits, FastScrollRecyclerView idSrtBitsDisplay, LinearLayout idTextviewLayout, TextView idVideoErrors, FrameLayout standardBottomSheet) {
    super(bindingComponent, root, localFieldCount);

  }
}
