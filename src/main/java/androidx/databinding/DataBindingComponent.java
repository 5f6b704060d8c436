package androidx.databinding;

/**
 * The component type that the data binding runtime names (a Gradle build generates it). The app
 * binds no instance adapters, so it has no members.
 */
public interface DataBindingComponent {
}
