package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates by this name. It joins the app's mapper, which brings in
 * its own dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new app.ui.LayoutBinderMapper());
  }
}
