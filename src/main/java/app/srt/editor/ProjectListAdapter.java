/*
 * Feeds the saved subtitle projects to a RecyclerView, one project_list_layout row per list entry.
 * Each bind picks an icon from the project's media type, shows the language's native name and the
 * project name, and attaches a ProjectItemClickListener for that position. The list is held by
 * reference, and ProjectItemClickListener reads projects, context and selectedPosition straight
 * from the adapter.
 */
package app.srt.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SubtitleProjectData;

import com.norverix.subtitlecreator.R;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * It bind element view to the project list
 *
 * @property context Context base context of the class
 * @property projects MutableList<SubtitleProjectData> list of all projects saved in the database
 * @property selectedPosition Int?
 */
public final class ProjectListAdapter extends RecyclerView.Adapter {
  public Context context;
  public List<SubtitleProjectData> projects;
  /**
   * Position of the row whose edit dialog was opened last, or null before any row is tapped;
   * ProjectItemClickListener refreshes the old row and writes the new value.
   */
  public Integer selectedPosition;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (parent == null) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      throw null;
    } else {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_list_layout, parent, false);
      return new ProjectViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
    ImageView iconView;
    int iconRes;
    if (holder == null) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      throw null;
    } else {
      // Icon choice by mimeType: "url" gives the globe, "video" the film, and any other value,
      // null included, the headset; areEqual compares without failing on null.
      if (Intrinsics.areEqual(projects.get(position).mimeType, "url")) {
        iconView = holder.imageView;
        iconRes = R.drawable.ic_globe;
      } else if (Intrinsics.areEqual(projects.get(position).mimeType, "video")) {
        iconView = holder.imageView;
        iconRes = R.drawable.ic_film;
      } else {
        iconView = holder.imageView;
        iconRes = R.drawable.ic_headset;
      }

      iconView.setImageResource(iconRes);
      String[] languageCodeList = context.getResources().getStringArray(R.array.language_code);
      SubtitleProjectData project = projects.get(position);
      // The position of langCode in language_code indexes language_list_with_native_name, so both
      // arrays must stay in the same order; for example, a code at index 3 shows the fourth native
      // name.
      int languageIndex = ArraysKt.indexOf(languageCodeList, project != null ? project.langCode : null);
      holder.langText.setText(context.getResources().getStringArray(R.array.language_list_with_native_name)[languageIndex]);
      SubtitleProjectData named = projects.get(position);
      holder.nameText.setText(named != null ? named.projectName : null);
      // A fresh listener holds this position, so after items are moved or removed the row must be
      // rebound for the tap to open the right project.
      holder.itemLayout.setOnClickListener(new ProjectItemClickListener(this, position));
    }
  }

  @Override
  public int getItemCount() {
    return projects.size();
  }

  /**
   * @param context Context context of the Fragment
   * @param projects MutableList<SubtitleProjectData> list of saved project data
   */
  public ProjectListAdapter(Context context, List<SubtitleProjectData> projects, Integer selectedPosition, int flags) {
    super();
    if (context == null) {
      Intrinsics.checkNotNullParameter(context, "context");
      throw null;
    } else if (projects == null) {
      Intrinsics.checkNotNullParameter(projects, "projects");
      throw null;
    } else {
      this.context = context;
      this.projects = projects;
      // A new adapter starts with no selected row.
      this.selectedPosition = null;
    }
  }

  /**
   * @property imageView ImageView project image
   * @property nameText TextView name of the project
   * @property langText TextView language of the subtitle
   * @property itemLayout ConstraintLayout layout of the element
   */
  public static final class ProjectViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView nameText;
    public TextView langText;
    public ConstraintLayout itemLayout;

    public ProjectViewHolder(View itemView) {
      super(itemView);
      // Views are looked up once per holder and reused on every rebind.
      this.imageView = itemView.findViewById(R.id.idPLLprojectImg);
      this.nameText = itemView.findViewById(R.id.idPLLprojectName);
      this.langText = itemView.findViewById(R.id.idPLLprojectLang);
      this.itemLayout = itemView.findViewById(R.id.idSubtitleProject);
    }
  }
}
