package app.srt.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SubtitleProjectData;

import com.norverix.subtitlecreator.R;

import java.util.List;

/**
 * It bind element view to the project list
 *
 * @property context Context base context of the class
 * @property projects MutableList<SubtitleProjectData> list of all projects saved in the database
 * @property selectedPosition Int?
 */
public final class ProjectListAdapter extends RecyclerView.g {
  /**
   * Binds saved projects to rows. selectedPosition is the last tapped row; the constructor always
   * sets it to null and ignores its own selectedPosition and flags arguments.
   */
  public Context context;
  public List<SubtitleProjectData> projects;
  public Integer selectedPosition;

  @Override
  public RecyclerView.d0 e(ViewGroup parent, int viewType) {
    if (parent == null) {
      n.r.b.g.f("parent");
      throw null;
    } else {
      // attachToRoot is false because RecyclerView adds the row view itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_list_layout, parent, false);
      n.r.b.g.b(view, "LayoutInflater.from(pare\u2026st_layout, parent, false)");
      return new ProjectViewHolder(view);
    }
  }

  @Override
  public void d(RecyclerView.d0 viewHolder, int position) {
    ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
    ImageView iconView;
    int iconRes;
    if (holder == null) {
      n.r.b.g.f("holder");
      throw null;
    } else {
      // A mimeType of "url" gets the globe icon and "video" the film icon. Any other value, null
      // included, gets the headset icon.
      if (n.r.b.g.a(projects.get(position).mimeType, "url")) {
        iconView = holder.imageView;
        iconRes = R.drawable.ic_globe;
      } else if (n.r.b.g.a(projects.get(position).mimeType, "video")) {
        iconView = holder.imageView;
        iconRes = R.drawable.ic_film;
      } else {
        iconView = holder.imageView;
        iconRes = R.drawable.ic_headset;
      }

      iconView.setImageResource(iconRes);
      String[] languageCodeList = context.getResources().getStringArray(R.array.language_code);
      n.r.b.g.b(languageCodeList, "context.resources.getStr\u2026ay(R.array.language_code)");
      SubtitleProjectData project = projects.get(position);
      // The index found in language_code is used to read language_list_with_native_name, so both
      // arrays must keep the same order.
      int languageIndex = n.f.y(languageCodeList, project != null ? project.langCode : null);
      TextView textView = holder.langText;
      n.r.b.g.b(textView, "holder.idPLLprojectLang");
      textView.setText(context.getResources().getStringArray(R.array.language_list_with_native_name)[languageIndex]);
      textView = holder.nameText;
      n.r.b.g.b(textView, "holder.idPLLprojectName");
      SubtitleProjectData named = projects.get(position);
      textView.setText(named != null ? named.projectName : null);
      // A new listener is made on each bind and keeps the position given here. After items move,
      // it stays correct only once the row is rebound.
      holder.itemLayout.setOnClickListener(new ProjectItemClickListener(this, position));
    }
  }

  @Override
  public int b() {
    // The row count is read straight from the projects list that the constructor was given.
    return projects.size();
  }

  /**
   * @param context Context context of the Fragment
   * @param my_data MutableList<SubtitleProjectData> list of saved project data
   */
  public ProjectListAdapter(Context context, List<SubtitleProjectData> my_data, Integer selectedPosition, int flags) {
    super();
    // A null context or list throws instead of building an empty adapter.
    if (context == null) {
      n.r.b.g.f("context");
      throw null;
    } else if (my_data == null) {
      n.r.b.g.f("my_data");
      throw null;
    } else {
      this.context = context;
      this.projects = my_data;
      this.selectedPosition = null;
    }
  }

  /**
   * @property imageView ImageView project image
   * @property nameText TextView name of the project
   * @property langText TextView language of the subtitle
   * @property itemLayout ConstraintLayout layout of the element
   */
  public static final class ProjectViewHolder extends RecyclerView.d0 {
    public ImageView imageView;
    public TextView nameText;
    public TextView langText;
    public ConstraintLayout itemLayout;

    /**
     * Views are looked up once per holder. Ids missing from project_list_layout leave the fields
     * null.
     */
    public ProjectViewHolder(View itemView) {
      super(itemView);
      this.imageView = (ImageView) itemView.findViewById(R.id.idPLLprojectImg);
      this.nameText = (TextView) itemView.findViewById(R.id.idPLLprojectName);
      this.langText = (TextView) itemView.findViewById(R.id.idPLLprojectLang);
      this.itemLayout = (ConstraintLayout) itemView.findViewById(R.id.idSubtitleProject);
      CardView cardView = (CardView) itemView.findViewById(R.id.idPLLayout);
    }
  }
}
