/*
 * Merges the app module's binding mapper, so layout lookups through DataBindingUtil reach its
 * bindings.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by this name: it merges the app's mapper (and, through it,
 * the mappers that one depends on).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.seldedex.ma2.DataBinderMapperImpl());
  }
}
