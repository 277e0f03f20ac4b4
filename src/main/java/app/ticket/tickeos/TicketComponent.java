/*
 * Wires the ticket screen's objects by hand: the builder collects three inputs and rejects nulls,
 * and the component calls the ticket module's factory methods in dependency order to produce the
 * view model.
 */
package app.ticket.tickeos;

import android.content.Context;
import core.AppSettings;
import dagger.internal.Preconditions;

/**
 * Builds the ticket screen's view model: the SDK gateway on the given context, the loader for this
 * device's SDK version, and the view model over them.
 */
public abstract class TicketComponent {
    public static Builder builder() {
        return new Builder();
    }

    public abstract TicketingViewModelBase viewModel();

    public static final class Builder {
        private AppSettings appSettings;
        private TicketModule ticketModule;
        private Context context;

        private Builder() {
        }

        public Builder appSettings(AppSettings appSettings) {
            // A null argument throws here, at the setter, rather than later in build.
            this.appSettings = Preconditions.checkNotNull(appSettings);
            return this;
        }

        public Builder ticketModule(TicketModule ticketModule) {
            this.ticketModule = Preconditions.checkNotNull(ticketModule);
            return this;
        }

        public Builder context(Context context) {
            this.context = Preconditions.checkNotNull(context);
            return this;
        }

        /**
         * Throws IllegalStateException if any of the three setters was never called.
         */
        public TicketComponent build() {
            Preconditions.checkBuilderRequirement(this.appSettings, AppSettings.class);
            Preconditions.checkBuilderRequirement(this.ticketModule, TicketModule.class);
            Preconditions.checkBuilderRequirement(this.context, Context.class);
            return new TicketComponentImpl(this.ticketModule, this.context);
        }
    }

    private static final class TicketComponentImpl extends TicketComponent {
        private final TicketModule ticketModule;
        private final Context context;

        private TicketComponentImpl(TicketModule ticketModule, Context context) {
            this.ticketModule = ticketModule;
            this.context = context;
        }

        @Override
        public TicketingViewModelBase viewModel() {
            TicketModule m = this.ticketModule;
            // The manager is built on the context first, the load action takes that manager and
            // the SDK version, and the view model takes the load action.
            return m.createViewModel(m.createLoadAction(m.createTickeosManager(this.context), m.sdkVersion()));
        }
    }
}
