/*
 * Reads the module's subject and casts it, throwing if the module returned null.
 */
package app.privacy.di;

import dagger.internal.Preconditions;

public abstract class ComponentAccess implements Bc.e {

    public static ed.b_2 resolveComponent(PrivacyModule module) {
        return (ed.b_2) Preconditions.checkNotNullFromProvides(module.getSubject());
    }

}
