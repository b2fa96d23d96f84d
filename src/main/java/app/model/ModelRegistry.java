package app.model;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for storing the mapping from {@link RemoteModel}'s to {@link d3.b_2}'s
 */
public class ModelRegistry {
    private final Map<Class, d3.b_2> translators = new HashMap<>();

    /**
     * The map is keyed by class. If two registrations share a remote class, the later one in Set
     * iteration order replaces the earlier.
     */
    public ModelRegistry(@NonNull Set<Registration> registrations) {
        for (Registration registration : registrations) {
            translators.put(registration.getRemoteClass(), registration.getTranslator());
        }
    }

    /**
     * A registration of a {@link RemoteModel} class
     */
    public static class Registration {
        private final Class remoteClass;
        private final d3.b_2 translator;

        /**
         * The bound limits registrations to RemoteModel subclasses, but the stored fields drop the
         * generic type.
         */
        public <RemoteT extends RemoteModel> Registration(
                @NonNull Class<RemoteT> remoteClass, @NonNull d3.b_2<Object> translator) {
            this.remoteClass = remoteClass;
            this.translator = translator;
        }

        final d3.b_2 getTranslator() {
            return translator;
        }

        final Class getRemoteClass() {
            return remoteClass;
        }
    }
}
