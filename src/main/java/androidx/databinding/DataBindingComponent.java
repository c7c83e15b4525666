package androidx.databinding;

/**
 * The component interface the data-binding compiler writes for an app. The app declares no
 * binding adapters that need an instance, so it has no members.
 */
public interface DataBindingComponent {
}
