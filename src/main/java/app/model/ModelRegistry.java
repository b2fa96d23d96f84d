/*
 * Builds a lookup from each RemoteModel subclass to the Provider registered for it, filling a
 * HashMap once from the set of Registration pairs handed to the constructor. Registration only
 * carries the class and provider, and its package-private getters let the registry read them.
 */
package app.model;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.firebase.inject.Provider;

/**
 * Responsible for storing the mapping from {@link RemoteModel}'s to {@link Provider}'s
 */
public class ModelRegistry {
    private final Map<Class, Provider> translators = new HashMap<>();

    /**
     * Iterates the set in its own order; if two registrations name the same class, the later one
     * replaces the earlier in the map.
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
        private final Provider translator;

        public <RemoteT extends RemoteModel> Registration(
                @NonNull Class<RemoteT> remoteClass, @NonNull Provider<Object> translator) {
            this.remoteClass = remoteClass;
            this.translator = translator;
        }

        final Provider getTranslator() {
            return translator;
        }

        final Class getRemoteClass() {
            return remoteClass;
        }
    }
}
