package androidx.databinding;

/**
 * Entry mapper that DataBindingUtil creates by name. It joins this app's mapper, which in turn
 * brings in the one of the adapters library.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new uk.co.privazo.privazo.DataBinderMapperImpl());
  }
}
